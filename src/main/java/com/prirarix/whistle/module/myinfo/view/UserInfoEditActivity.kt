/*
 * Shows the signed-in user's profile (name, IDs, landline, phones, email, organisations, head
 * photo) and starts edits of the contact data and head photo. onCreate binds the layout, copies
 * the application's cached user into userBean, may request a one-off server sync, draws everything
 * with refreshView and registers a receiver that redraws on MY_INFO_NEED_UPDATE_BROADCAST.
 * refreshView reads most rows from the application's cached user but the organisation list from
 * userBean. Each edit path therefore sets userBean from the application's user before calling
 * broadcastMyInfoChanged, which serializes userBean, stores it back in the application and sends
 * MY_INFO_CHANGED_BROADCAST. The receiver is unregistered in onDestroy.
 */
package com.prirarix.whistle.module.myinfo.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible

import com.prirarix.baselib.permission.PermissionActivity
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.SwipeBackActivity
import com.prirarix.whistle.common.app.WhistleApplication
import com.prirarix.whistle.common.entity.UserBean
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.browser.web.InnerBrowser

import app.notice.util.CommonUtils
import app.api.ApiClient
import app.album.picker.AlbumPicker
import app.notice.util.AnalyticsHelper
import app.notice.util.PhoneIconUtils
import app.util2.DensityUtils
import app.util2.LocalBroadcastUtils
import app.prefs.AppConfig
import app.ui.binding.PreferenceScreenBinding
import app.myinfo.callback.HeadPhotoSelectCallback
import app.myinfo.callback.MaskClickListener
import app.myinfo.callback.UserInfoTouchListener
import app.myinfo.callback.UserInfoSyncCallback
import app.page.BasePresenter
import app.listener.ContinuousClickListener
import app.platform.base.permission.PermissionUtils

class UserInfoEditActivity : SwipeBackActivity<Any, BasePresenter<Any>>(), View.OnClickListener {
    lateinit var binding: PreferenceScreenBinding
    /**
     * Snapshot of the user set in onCreate and after each edit; it feeds the organisation rows and
     * is what broadcastMyInfoChanged serializes.
     */
    var userBean: UserBean? = null
    /**
     * Closed by EditHeadPicCallback when the head-photo request answers; null simply means there
     * is nothing to close.
     */
    @JvmField var loadingDialog: Dialog? = null
    @JvmField var timestamp: Long = 0L
    @JvmField var state: Int = 0

    /**
     * Registered in onCreate and unregistered in onDestroy; intents with any other action are
     * ignored.
     */
    val infoChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (MY_INFO_NEED_UPDATE_BROADCAST == intent.action) { // 我的信息有变化需要ui刷新
                refreshView()
            }
        }
    }

    /**
     * Builds one title/content row for the organisation list; with a null parent the row's root
     * layout params are not applied, and refreshView adds the row to orgTitleContainer.
     */
    @SuppressLint("InflateParams")
    fun createOrgItemView(title: String, text: String): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_user_info_title_org_layout, null)
        val titleView = view.findViewById<TextView>(R.id.title)
        val contentView = view.findViewById<TextView>(R.id.content)
        titleView.text = title
        contentView.text = text
        return view
    }

    /**
     * 刷新该页面的样式
     */
    fun refreshView() {
        // With no cached user nothing is redrawn, so the views keep whatever they showed before.
        val cacheUserInfo = application.currentUser ?: return
        binding.userHead.setUserBean(cacheUserInfo)

        val landlineStr = cacheUserInfo.landlineText
        binding.friendInfoLandline.apply {
            // An empty or null landline hides the row, but content and icon are still set so they
            // are ready if it shows later.
            isVisible = !TextUtils.isEmpty(landlineStr)
            setContent(landlineStr)
            setContentDrawableLeft(R.drawable.icon_landline)
        }

        val cloudConfig = WhistleApplication.instance.cloudConfig
        val appCfg = cloudConfig.app_cfg
        val phoneStr2 = cacheUserInfo.phoneText2
        val phoneStr3 = cacheUserInfo.phoneText3
        // Only when isLocalGround is set and bindTellStatus is 1: the row is hidden if no
        // cellphone exists, and no click handler is attached.
        val canBindPhone = appCfg.isLocalGround && appCfg.bindTellStatus == 1
        binding.friendInfoPhone1.apply{
            if (canBindPhone && TextUtils.isEmpty(cacheUserInfo.celphone)) {
                isVisible = false
            } else {
                setFlagTextVisible(if (!canBindPhone) View.VISIBLE else View.GONE) // 当支持绑定手机的话，就不显示已绑定或者没有绑定的标识了
                // The generic cellphone title is set only when neither a second nor a third number
                // exists; otherwise the row keeps its current title.
                if (TextUtils.isEmpty(phoneStr2) && TextUtils.isEmpty(phoneStr3)) {
                    setTitle(getString(R.string.friend_info_cellphone))
                }
                val isBind = cacheUserInfo.hasBindPhone()
                val flagTextView = flagText
                flagTextView.isVisible = true
                // Bound gives theme-colour text on a theme-colour background; unbound gives grey
                // text on the f4 background with the "unbound" label.
                flagTextView.setTextColor(flagTextView.resources.getColor(if (isBind) R.color.app_theme_color else R.color.text_color_90))
                flagTextView.background = DensityUtils.createRoundedDrawable(if (isBind) DensityUtils.themeColor else flagTextView.resources.getColor(R.color.background_color_f4), 2, 26)
                flagTextView.text = getString(if (isBind) R.string.mine_phone_bind_ed else R.string.mine_phone_un_bind)

                val hasPhone1 = !TextUtils.isEmpty(cacheUserInfo.phoneText1)
                // Without a first phone text the row shows a bind prompt instead, and no number
                // icon is set.
                setContent(if (hasPhone1) cacheUserInfo.phoneText1 else getString(R.string.bind_phone))
                if (hasPhone1) {
                    setContentDrawableLeft(PhoneIconUtils.getIconRes(cacheUserInfo.celphone))
                }
                // 0xFF707070 is a Long literal because it exceeds Int.MAX_VALUE; toInt keeps its
                // 32 bits, giving an opaque grey ARGB colour.
                setContentColor(0xFF707070.toInt())
                if (!canBindPhone){
                    setOnClickListener(object : ContinuousClickListener() {
                        override fun onContinuousClick(v: View) {
                            // With isLocalGround set but no bind_tell value, a not-supported
                            // dialog is shown instead of opening the bind browser.
                            if (appCfg.isLocalGround && TextUtils.isEmpty(appCfg.bind_tell)) {
                                WhistleUtils.showSingleButtonDialogRes(this@UserInfoEditActivity, R.string.tips, R.string.core_setting_un_support_tips, R.string.confirm, false, null)
                                return
                            }
                            WhistleUtils.openBindBrowser(this@UserInfoEditActivity, false)
                        }
                    })
                }
            }
        }

        binding.friendInfoPhone2.apply {
            // Same pattern as the landline row: hidden when the second number text is empty, icon
            // chosen from celphone_two.
            isVisible = !TextUtils.isEmpty(phoneStr2)
            setContent(phoneStr2)
            setContentDrawableLeft(PhoneIconUtils.getIconRes(cacheUserInfo.celphone_two))
        }

        binding.friendInfoPhone3.apply {
            isVisible = !TextUtils.isEmpty(phoneStr3)
            setContent(phoneStr3)
            setContentDrawableLeft(PhoneIconUtils.getIconRes(cacheUserInfo.celphone_three))
        }

        // Mirrors the phone rule, driven by bindMailStatus instead of bindTellStatus.
        val canBindEmail = appCfg.isLocalGround && appCfg.bindMailStatus == 1
        binding.friendInfoEmail.apply {
            if (canBindEmail && TextUtils.isEmpty(cacheUserInfo.email)) {
                isVisible = false
            } else {
                setFlagTextVisible(if (!canBindEmail) View.VISIBLE else View.GONE)
                val isBind = cacheUserInfo.isBindEmail
                val flag = flagText
                flag.isVisible = true
                flag.setTextColor(flag.resources.getColor(if (isBind) R.color.app_theme_color else R.color.text_color_90))
                flag.background = DensityUtils.createRoundedDrawable(if (isBind) DensityUtils.themeColor else flag.resources.getColor(R.color.background_color_f4), 2, 26)
                flag.text = getString(if (isBind) R.string.mine_phone_bind_ed else R.string.mine_phone_un_bind)

                val hasEmail = !TextUtils.isEmpty(cacheUserInfo.email)
                val email = if (hasEmail) {
                    // Long addresses are shortened in the local part so the result is 30
                    // characters. Example: a 35-character local part and an 11-character domain
                    // give needHideCount 19, so 15 characters + "..." + "@" + domain = 30. Without
                    // an "@", or with a short local part, the full address is shown.
                    if (cacheUserInfo.email?.length ?: 0 > 30) {
                        // 超过30个字符的话，就显示部分
                        val strings = cacheUserInfo.email!!.split("@")
                        if (strings.size > 1) {
                            val needHideCount = 30 - strings[1].length
                            if (strings[0].length > needHideCount) {
                                // If the domain alone has 34 or more characters, needHideCount - 4
                                // is negative; coerceAtLeast(0) then leaves just "..." before the
                                // "@".
                                strings[0].substring(0, (needHideCount - 4).coerceAtLeast(0)) + "..." + "@" + strings[1]
                            } else cacheUserInfo.email
                        } else cacheUserInfo.email
                    } else cacheUserInfo.email
                } else getString(R.string.core_user_bind_email)

                setContent(email)
                setContentColor(0xFF707070.toInt())
                if (hasEmail){
                    setContentDrawableLeft(R.drawable.icon_card_email)
                }
                if (!canBindEmail){
                    setOnClickListener(object : ContinuousClickListener(233) {
                        override fun onContinuousClick(v: View) {
                            // This URL only decides whether binding is supported; the URL that is
                            // actually opened is built again below.
                            val bindMailUrl = if (appCfg.isLocalGround)  appCfg.bind_mail else appCfg.bindEmailUrl
                            if (TextUtils.isEmpty(bindMailUrl)) {
                                WhistleUtils.showSingleButtonDialogRes(this@UserInfoEditActivity, R.string.tips, R.string.core_setting_un_support_tips, R.string.confirm, false, null)
                                return
                            }
                            val bindIntent = Intent(this@UserInfoEditActivity, InnerBrowser::class.java)
                            bindIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            bindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            bindIntent.putExtra("hide_right_view", true)// 给浏览器提供一个参数,可以标识浏览器右上角是否隐藏
                            // The config is read again at click time rather than reusing the
                            // appCfg captured when the row was drawn.
                            val currentCfg = WhistleApplication.instance.cloudConfig.app_cfg
                            var bindUrl: String?
                            if (currentCfg.isLocalGround && currentCfg.bindMailStatus != 3){
                                bindUrl = currentCfg.bind_mail
                            } else {
                                bindUrl = currentCfg.bindEmailUrl
                                if (!TextUtils.isEmpty(bindUrl)) {
                                    val currentUser = WhistleApplication.instance.currentUser
                                    if (currentUser != null) {
                                        bindUrl = bindUrl + "domain=" + WhistleApplication.instance.appId + "&student_number=" + currentUser.student_number +
                                                "&email=" + currentUser.email + "&language=" + WhistleApplication.instance.language + "&bind_type=email"
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(bindUrl)) {
                                bindIntent.putExtra("url", if ((bindUrl != null && !bindUrl.contains("://"))) "http://" + bindUrl else bindUrl)
                                this@UserInfoEditActivity.startActivity(bindIntent)
                            }
                        }
                    })
                }
            }
        }

        binding.friendInfoName.setContent(cacheUserInfo.name)
        binding.friendInfoStudentNumber.setContent(cacheUserInfo.student_number)
        binding.friendInfoWhistleId.setContent(cacheUserInfo.jid)
        // Cleared before refilling so repeated refreshView calls do not stack duplicate
        // organisation rows.
        binding.orgTitleContainer.removeAllViews()
        // 展示多个组织的信息
        val user = userBean
        if (user != null) {
            val organizationNames = CommonUtils.getTitleOrgNames(user, false)
            // Rows are only drawn when the names come back as an ArrayList. A single name gets the
            // plain position title; with three names the titles are numbered 1, 2 and 3, each
            // followed by the position label in full-width brackets.
            if (!CommonUtils.isListNullOrEmpty(organizationNames) && organizationNames is ArrayList<String>){
                for (i in 0 .. (organizationNames.size-1)) {
                    val title = organizationNames[i]
                    if (i == 0 && organizationNames.size <= 1) {
                        binding.orgTitleContainer.addView(createOrgItemView(getString(R.string.mine_organization_position), title))
                    } else {
                        binding.orgTitleContainer.addView(createOrgItemView(getString(R.string.friend_info_organization_id) + (i + 1) + "（" + getString(R.string.friend_info_position) + "）", title))
                    }
                }
            }
        }
    }

    /**
     * Stores the uploaded head photo URL as the user's head; EditHeadPicCallback closes the loading
     * dialog and shows the local file once the server accepts it.
     */
    fun editHeadPic(head: String, localPath: String) {
        // The head value goes to the server under photo_live; localPath is not sent and is only
        // kept by the callback for display and the broadcast.
        val params = HashMap<String, String>()
        params["photo_live"] = head
        ApiClient.getInstance(this).setUserInfo(params, EditHeadPicCallback(this, head, localPath))
    }

    override fun createLeftView(): View {
        return generateDefaultLeftView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_setting_show -> startActivity(Intent(this, UserInfoVisibleSettingActivity::class.java))
            R.id.head_panel -> {
                // Both storage permissions must already be granted before the picker is shown.
                val permissions = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                if (!PermissionUtils.hasPermissions(this, *permissions)) {
                    requestPermission(permissions, object : PermissionActivity.PermissionCallback() {
                        override fun onGranted() {
                            // After the grant, onClick is entered again for the head panel, so the
                            // check passes and the picker opens; no other permission callback is
                            // overridden here.
                            onClick(binding.headPanel)
                        }
                    })
                    return
                }
                AnalyticsHelper.onCountEventWithParams(this, "057", AnalyticsHelper.domainParams())
                val albumPicker = WhistleApplication.instance.albumPicker
                // 头像只允许选择图片
                albumPicker.selectionMode = "mode_only_image"
                albumPicker.showSourcePicker(this, 1, 0, HeadPhotoSelectCallback(this))
            }
            R.id.btn_edit_contact -> startActivityForResult(Intent(this, EditContactActivity::class.java), REQUEST_EDIT_CONTACT,
                    object : PreferenceManager.OnActivityResultListener {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                            // A cancelled or failed edit leaves the screen unchanged and reports
                            // the result as not handled.
                            if (resultCode != Activity.RESULT_OK) {
                                return false
                            }
                            if (requestCode == REQUEST_EDIT_CONTACT) {
                                // userBean is refreshed before refreshView and the broadcast,
                                // because both the organisation rows and the broadcast payload
                                // read userBean.
                                userBean = application.currentUser
                                refreshView()
                                // 我的信息有变更,发广播给所关心我的信息的其他地方
                                broadcastMyInfoChanged(this@UserInfoEditActivity, null)
                                return true
                            }
                            return false
                        }
                    })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreferenceScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)

        userBean = application.currentUser
        val titleStr = intent.getStringExtra("title")
        // The optional "title" extra overrides the default personal-info title; an empty or
        // missing extra falls back.
        setIphoneTitle(if (TextUtils.isEmpty(titleStr)) resources.getString(R.string.user_personal_info) else titleStr)

        // Must be set before refreshView below, which inflates organisation rows and reads
        // resources through context.
        context = this
        binding.maskLayer.setOnClickListener(MaskClickListener.INSTANCE)
        binding.btnEditContact.setOnClickListener(this)
        binding.btnSettingShow.setOnClickListener(this)
        binding.headPanel.setOnClickListener(this)
        binding.friendInfoWhistleId.setOnTouchListener(UserInfoTouchListener(this))

        val config = AppConfig.getInstance(applicationContext)
        val pInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0)
        val version = pInfo.versionName
        // The key includes versionName, so each app version gets its own flag; while it is false
        // and the user has a non-empty user_id, a server sync is requested.
        val isFirstGetUserInfoDetail = config.preferences.getBoolean("sync_user_info_$version", false)
        if (!isFirstGetUserInfoDetail && userBean != null && !TextUtils.isEmpty(userBean?.user_id)) {
            val userId = userBean?.user_id
            ApiClient.getInstance().getUserInfo(userId, UserInfoSyncCallback(this))
        }

        // Draws the cached data at once, without waiting for the sync requested above to answer.
        refreshView()
        // Registered after the first draw; a later MY_INFO_NEED_UPDATE_BROADCAST redraws from the
        // application's cached user.
        LocalBroadcastUtils.registerActions(infoChangedReceiver, MY_INFO_NEED_UPDATE_BROADCAST)
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastUtils.unregisterReceiver2(infoChangedReceiver)
    }

    companion object {
        @JvmField
        val TAG: String = UserInfoEditActivity::class.java.simpleName

        /**
         * Request code that the contact-editor result listener in onClick checks before
         * refreshing.
         */
        private const val REQUEST_EDIT_CONTACT = 1017
        private const val MY_INFO_CHANGED_BROADCAST = "com.prirarix.my_info_changed"
        /**
         * Separate from MY_INFO_CHANGED_BROADCAST: this screen only sends the "changed" action and
         * only listens for the "need update" one, so its own broadcast does not trigger its own
         * refresh.
         */
        private const val MY_INFO_NEED_UPDATE_BROADCAST = "com.prirarix.action_need_update_my_info_changed"
        private const val EXTRA_MY_INFO = "my_info"
        private const val EXTRA_HEAD = "head_local_path"

        /**
         * Packs userBean as JSON under my_info and stores it back in the application. On the
         * head-photo path, EditHeadPicCallback has already called updateUserInfo with the same
         * object before this runs.
         */
        @JvmStatic
        fun broadcastMyInfoChanged(activity: UserInfoEditActivity, localPath: String?) {
            val bundle = Bundle()
            bundle.putString(EXTRA_MY_INFO, WhistleUtils.gson.toJson(activity.userBean))
            // 同步内存中我的信息
            activity.application.updateUserInfo(activity.userBean)
            // head_local_path is only added for head changes; the contact-edit path passes null,
            // so receivers get just the JSON.
            if (localPath != null) {
                bundle.putString(EXTRA_HEAD, localPath)
            }
            LocalBroadcastUtils.sendActionWithExtras(MY_INFO_CHANGED_BROADCAST, bundle)
        }
    }
}
