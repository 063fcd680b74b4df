package app.privacy.dialog

/**
 * Notified when the user accepts the privacy terms.
 */
interface PrivacyDialogListener {
    fun onAgree()
}
