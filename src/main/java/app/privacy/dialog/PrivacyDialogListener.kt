package app.privacy.dialog

/**
 * Notified when the user declines the privacy terms.
 */
interface PrivacyDialogListener {
    fun onDisagree()
}
