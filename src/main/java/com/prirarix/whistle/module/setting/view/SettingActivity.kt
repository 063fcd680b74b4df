/*
 * Builds a settings screen from a view binding. Each toggle row gets its title, description and
 * starting checked state from the IM settings manager or from local preferences, plus its own
 * change listener. The logout button uses a debounced click handler that checks the network, logs
 * an analytics event, shows a loading dialog and pings the statistics client. Only when that
 * client responds does it ask the application to log out, and on success it opens the login
 * screen. onResume runs after onCreate on every return to the foreground and refreshes the
 * notification status row.
 */
package com.prirarix.whistle.module.setting.view

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.SwipeBackActivity
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.http.StatisticClient
import com.prirarix.whistle.common.manager.IMSettingManager
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.login.view.LoginActivity
import app.listener.ContinuousClickListener
import app.page.BasePresenter
import app.util2.LanguageManager
import app.database.LocalPrefs
import app.api.ApiCallback
import app.api.ApiRequest
import app.album.picker.SyncListener
import app.notice.util.AnalyticsHelper
import app.notice.util.NoticeHelper
import app.ui.binding.SettingsPageBinding
import lib.base.app.module.language.util.LanguageLabels
import app.setting.eggshell.LanguageSetClickListener
import app.setting.eggshell.NoticeSetClickListener
import app.setting.eggshell.SoundSwitchListener
import app.setting.eggshell.VibrateSwitchListener
import app.setting.eggshell.ImMessageSwitchListener
import app.setting.eggshell.RecommendSwitchListener
import app.setting.eggshell.RecentAppSwitchListener

class SettingActivity : SwipeBackActivity<Any, BasePresenter<Any>>() {
    /**
     * Stays null when the application supplies no manager. The sound, vibrate and headphone
     * switches then fall back to checked.
     */
    @JvmField var imSettingManager: IMSettingManager? = null
    /**
     * Assigned in onCreate before it is attached to the logout button, so reading it any earlier
     * would throw.
     */
    private lateinit var listener: View.OnClickListener

    /**
     * Inflated in onCreate. onResume reads it and relies on onCreate having already run.
     */
    private lateinit var binding: SettingsPageBinding
    override fun createLeftView(): View {
        return super.generateDefaultLeftView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val title = intent.getStringExtra("title")
        // A missing or empty "title" extra falls back to the generic settings title.
        setIphoneTitle(if (TextUtils.isEmpty(title)) resources.getString(R.string.menu_settings) else title)
        imSettingManager = application.imSettingManager
        listener = object : ContinuousClickListener() {
            override fun onContinuousClick(v: View) {
                // Without a network connection the handler returns at once, so no dialog,
                // analytics event or logout happens.
                if (!WhistleUtils.checkNetworkAndToast(
                        this@SettingActivity,
                        true
                    )
                ) {
                    return
                }
                AnalyticsHelper.onCountEventWithParams(
                    this@SettingActivity, "063",
                    AnalyticsHelper.domainParams()
                )
                val mLoadingDialog =
                    WhistleUtils.showLoadingDialog(
                        this@SettingActivity,
                        "",
                        false, null
                    )
                mLoadingDialog.show()
                // Logout is nested inside onResponse, so it starts only after the statistics
                // request delivers a response.
                StatisticClient.getInstance()
                    .onBackground(object : ApiCallback() {
                        override fun onResponse(tInfo: ApiRequest) {
                            application.logout2(this@SettingActivity,
                                object : SyncListener {
                                    override fun onSuccess() {
                                        val loginIntent =
                                            Intent(application, LoginActivity::class.java)
                                        // NEW_TASK together with CLEAR_TOP starts the login screen
                                        // and removes any activities above an existing login
                                        // instance in its task.
                                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(loginIntent)
                                        // Application state is reset only after the login screen
                                        // has been started.
                                        application.firstLaunch = true
                                        application.handler = null
                                        // The dialog is dismissed only while this activity is
                                        // alive, because the logout callback may arrive after the
                                        // screen is gone.
                                        if (!this@SettingActivity.isDestroyed()) {
                                            if (mLoadingDialog != null)
                                                mLoadingDialog.dismiss()
                                        }
                                    }

                                    // On failure the user stays on this screen and only the dialog
                                    // is closed.
                                    override fun onFailure() {
                                        if (!this@SettingActivity.isDestroyed()) {
                                            if (mLoadingDialog != null)
                                                mLoadingDialog.dismiss()
                                        }
                                    }
                                })
                        }
                    })
            }
        }
        binding.settingVoice.title.setText(resources.getString(R.string.setting_sound_remind))
        binding.settingVoice.desc.setText(resources.getString(R.string.hint_setting_voice))
        binding.settingVoice.settingSwitch.isChecked =
            imSettingManager?.isSoundEnabled ?: true
        // The sound, vibrate and headphone listeners are built around this activity, while the
        // recommend and recent-app rows share singleton listeners.
        binding.settingVoice.settingSwitch.setOnCheckedChangeListener(SoundSwitchListener(this))

        binding.settingVibrate.title.setText(resources.getString(R.string.setting_vibrate_remind))
        binding.settingVibrate.desc.setText(resources.getString(R.string.hint_setting_vibrate))
        val manager = imSettingManager
        binding.settingVibrate.settingSwitch.isChecked =
            if (manager == null) true else {
                WhistleApplication.instance.getUserIdOrNull()
                // Settings are reloaded before vibrateEnabled is read, so the switch shows the
                // stored value rather than a stale field.
                manager.loadSettings()
                manager.vibrateEnabled
            }
        binding.settingVibrate.settingSwitch.setOnCheckedChangeListener(VibrateSwitchListener(this))

        binding.settingChat.title.setText(resources.getString(R.string.head_phone_model))
        binding.settingChat.desc.setText(resources.getString(R.string.hint_setting_play_voice_msg))
        binding.settingChat.settingSwitch.isChecked =
            imSettingManager?.isHeadPhoneModel ?: true
        binding.settingChat.settingSwitch.setOnCheckedChangeListener(ImMessageSwitchListener(this))
        // Defaults to 110 when nothing is stored.
        val recommendState = LocalPrefs.getInt2("SP_KEY_MAIN_RECOMMEND_STATE", 110)
        binding.settingMainRecommend.title.setText(resources.getString(R.string.setting_recommend_app))
        binding.settingMainRecommend.desc.setText(resources.getString(R.string.tips_setting_home_sub_app))
        // Both 110 and 111 show as on, and any other value shows as off. For example, a stored 112
        // leaves the switch unchecked.
        binding.settingMainRecommend.settingSwitch.isChecked =
            (recommendState == 110 || recommendState == 111)
        binding.settingMainRecommend.settingSwitch.setOnCheckedChangeListener(RecommendSwitchListener.instance)

        val recentAppShowState = LocalPrefs.getInt2(
            "sp_key_app_center_show_recent_app_state",
            310
        )
        binding.settingRecentApp.title.setText(resources.getString(R.string.recently_used))
        binding.settingRecentApp.desc.setText(resources.getString(R.string.tips_setting_recent_app))
        binding.settingRecentApp.settingSwitch.isChecked  =
            recentAppShowState == 310
        binding.settingRecentApp.settingSwitch.setOnCheckedChangeListener(RecentAppSwitchListener.instance)

        // The language row and both of its dividers share the same test-environment check, so they
        // appear or hide together.
        binding.languagePanel.visibility =
            if (application.isTestEnvironment) View.VISIBLE else View.GONE
        binding.languagePanel.setOnClickListener(LanguageSetClickListener(this@SettingActivity))

        binding.languageDivider.visibility =
            if (application.isTestEnvironment) View.VISIBLE else View.GONE
        binding.languageDivider1.visibility =
            if (application.isTestEnvironment) View.VISIBLE else View.GONE

        // Looks up the current language setting as a key in the collection of labels and shows the
        // matching text.
        binding.language.text = LanguageLabels.getLanguageLabels(this)[
                LanguageManager.getInstance(this).languageSetting
        ]

        binding.settingAppQuit.setText(R.string.app_quit_login)
        binding.settingAppQuit.setOnClickListener(this@SettingActivity.listener)
        val cloudConfig = WhistleApplication.instance.cloudConfig
        // The cloud text replaces the layout's text only when it is non-empty. Otherwise whatever
        // the layout defines stays in place.
        if (!TextUtils.isEmpty(cloudConfig.settingQQTips)) {
            binding.txtQqTips.text = cloudConfig.settingQQTips
        }
    }

    override fun onResume() {
        super.onResume()
        // When set_flag is 1 the status label becomes INVISIBLE, which keeps its layout space. Any
        // other value shows it.
        binding.flagNoticeOpen.visibility = if (1 == application.cloudConfig.set_flag) View.INVISIBLE else View.VISIBLE
        // Checked again on each resume so the label reflects changes the user made in system
        // settings while away.
        val hasOpenedNotice = NoticeHelper.isNotificationEnabled(this)
        binding.flagNoticeOpen.text = getString(
            if (hasOpenedNotice)
                R.string.setting_already_open
            else
                R.string.setting_already_closed
        )

        // A new listener is attached on every resume and replaces the previous one.
        binding.noticeSetting.setOnClickListener(NoticeSetClickListener(this))
    }

    companion object {
        const val DEFAULT_CODE = 0
    }
}
