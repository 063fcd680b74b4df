/*
 * Full-screen QR scanning screen that shows a camera preview on a SurfaceView, animates a scan
 * line over the viewfinder and reports outcomes through local broadcasts and an activity result.
 * onCreate asks for the camera permission. onGranted opens the camera directly when the surface
 * already exists; otherwise surfaceCreated posts SurfaceInitRunnable once the surface appears, and
 * onPause releases the camera again. The shared flags cameraPermitted and hasSurface gate all
 * camera work, while fromJsSdk decides whether any result intent is set. The DecodeActivityHandler
 * kept in handler receives restart_preview messages and is stopped in releaseCamera and onDestroy.
 */
package com.prirarix.whistle.module.qrcode.view

import android.Manifest
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.SurfaceHolder
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import app.camera.CameraManager
import app.listener.ContinuousClickListener
import app.notice.util.AppLogger
import app.page.SimplePresenter
import app.platform.base.permission.PermissionUtils
import app.qrcode.listener.DecodeHandlerClickListener
import app.qrcode.listener.ScanLineAnimRunnable
import app.qrcode.listener.ScanLineStartRunnable
import app.qrcode.listener.StoragePermissionClickListener
import app.qrcode.listener.SurfaceInitRunnable
import app.qrcode.touch.ScanTouchListener
import app.ui.binding.MediaItemBinding
import app.notice.util.CommonUtils
import app.util2.LocalBroadcastUtils
import com.prirarix.baselib.permission.PermissionActivity
import com.prirarix.baselib.widget.WhistleIconFont
import com.prirarix.whistle.R
import com.prirarix.whistle.common.app.IphoneTitleBarActivity
import com.prirarix.whistle.common.utils.Constants
import com.prirarix.whistle.common.utils.WhistleUtils
import com.prirarix.whistle.module.browser.sdk.BrowserProxy
import com.prirarix.whistle.module.qrcode.utils.DecodeActivityHandler
import com.mikepenz.iconics.IconicsDrawable
import java.io.IOException
import org.json.JSONObject

/**
 * 本类属于二维码模块
 * func : 自定义二维码扫描界面
 */
class QRDecodeActivity : IphoneTitleBarActivity<Any, SimplePresenter<Any>>(), SurfaceHolder.Callback {
    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun createLeftView(): View {
        // Back button in the title bar: the same colour state list tints both the text and a 14dp
        // icon font drawable, and the bounds are set explicitly because setCompoundDrawables uses
        // them as given.
        val leftView = generateDefaultLeftView() as TextView;
        leftView.setTextColor(this.resources.getColorStateList(R.color.select_white_menu_btn));
        val leftIcon = IconicsDrawable(this, WhistleIconFont.Icon.ico_front_back)
        leftIcon.sizeDp(14)
        leftIcon.color(this.resources.getColorStateList(R.color.select_white_menu_btn))
        leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight())
        leftView.setCompoundDrawables(leftIcon, null, null, null)
        // Leaving through this button broadcasts CANCEL before finishing, matching onBackPressed,
        // so the listener on the scan-result action learns about every user cancel.
        leftView.setOnClickListener(object : ContinuousClickListener(233) {
            override fun onContinuousClick(v: View) {
                LocalBroadcastUtils.sendActionWithData(
                    "com.prirarix.whistle.action_open_scan_has_result",
                    BrowserProxy.OpenScanState.CANCEL.getType()
                )
                finish()
            }
        })
        return leftView
    }

    @SuppressLint("UseCompatLoadingForColorStateLists")
    override fun createRightView(): View {
        // Album button that opens the storage-permission flow; onCreate hides it when the screen
        // is opened from a scan gun.
        val albumView = generateTextRightView(R.string.add_activity_albumSelect)
        albumView.setTextColor(this.resources.getColorStateList(R.color.select_white_menu_btn))
        val permissions = arrayOf<String>(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        albumClickListener = StoragePermissionClickListener(this, permissions)
        albumView.setOnClickListener(albumClickListener)
        return albumView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results for REQUEST_CODE_QRCODE are mapped to a scan status, and returnScanStatus
        // ignores them unless the screen was opened from the JS SDK.
        if (requestCode == REQUEST_CODE_QRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                returnScanStatus(true)
            } else {
                returnScanStatus(false)
            }
        }
    }

    override fun onBackPressed() {
        LocalBroadcastUtils.sendActionWithData(
            "com.prirarix.whistle.action_open_scan_has_result",
            BrowserProxy.OpenScanState.CANCEL.getType()
        )
        super.onBackPressed()
    }

    /**
     * Null until onCreate creates it; every use goes through a safe call, so calls made before
     * then do nothing.
     */
    private var cameraManager: CameraManager? = null
    /**
     * Set either with the camera in initCamera2 or without it when the permission is refused, so
     * it can exist while no camera is open.
     */
    @JvmField var handler: DecodeActivityHandler? = null
    /**
     * Preview-space area computed by initCropRect after the driver opens; it stays null until
     * then.
     */
    @JvmField var cropRect: Rect? = null
    @JvmField var albumClickListener: View.OnClickListener? = null
    @JvmField var scanLineAnimator: ObjectAnimator? = null
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides whether the camera can open
     * right away or must wait for the surface callback.
     */
    private var hasSurface = false
    /**
     * Gates opening the camera in onGranted, initSurfaceHolder and surfaceCreated, and gates
     * releasing it in onPause.
     */
    @JvmField var cameraPermitted = false
    /**
     * Set from the from_js_sdk extra; when false, returnScanResult and returnScanStatus return
     * without setting a result.
     */
    @JvmField var fromJsSdk = false
    @JvmField var fromScanGun = false

    companion object {
        val REQUEST_CODE_QRCODE: Int = 10101
        @JvmField val TAG = QRDecodeActivity::class.java.getSimpleName()
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; on the scan-finish action it marks
     * success for JS SDK callers and then closes the screen.
     */
    private val scanFinishReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.prirarix.whistle.action_activity_qrcode_scan_finish") {
                if (fromJsSdk) {
                    returnScanStatus(true)
                }
                finish()
            }
        }
    }

    /**
     * Stops the handler first, then closes the camera driver, so the handler does not keep working
     * on a closed driver.
     */
    fun releaseCamera() {
        handler?.quitSynchronously()

        cameraManager?.closeDriver()

        // Without a surface the callback is removed here, and initSurfaceHolder adds it again on
        // the next resume.
        if (!hasSurface) {
            binding.surfaceView.holder.removeCallback(this)
        }
    }

    /**
     * Clearing cameraPermitted here keeps onPause and later resumes from touching the camera after
     * opening it has failed.
     */
    fun showCameraPermissionTip() {
        cameraPermitted = false
        WhistleUtils.createSingleButtonDialog(
            this,
            getString(R.string.tips),
            getString(R.string.permission_not_get_msg, PermissionUtils.permissionNames[Manifest.permission.CAMERA]),
            getString(R.string.ok_ok),
            false,
            DecodeHandlerClickListener(this)
        )
    }

    fun initCamera2(surfaceHolder: SurfaceHolder?) {
        if (surfaceHolder == null) {
            throw IllegalStateException("No SurfaceHolder provided")
        }
        // A null cameraManager counts as not open, so the method goes on to try opening it.
        if (cameraManager?.isOpen() ?: false) {
            AppLogger.warn(TAG, "initCamera() while already open -- late SurfaceView callback?")
            return
        }
        // An IOException and any RuntimeException are handled the same way, by showing the
        // permission tip, so a failure to open stays on this screen as a dialog.
        try {
            cameraManager?.openDriver(surfaceHolder)
            handler = DecodeActivityHandler(this, cameraManager, 768)
            initCropRect()
        } catch (ioe: IOException) {
            AppLogger.warn(TAG, ioe)
            showCameraPermissionTip()
        } catch (e: RuntimeException) {
            AppLogger.warn(TAG, "Unexpected error initializing camera", e)
            showCameraPermissionTip()
        }
    }

    /**
     * Maps the on-screen position of controlsLayout into preview coordinates. The x axis is scaled
     * by preview height and the y axis by preview width, because the axes are swapped between
     * screen and preview.
     */
    fun initCropRect() {
        val cameraSize = cameraManager?.configManager?.previewSize
        val cameraHeight = cameraSize?.height ?: 0
        val cameraWidth = cameraSize?.width ?: 0

        val controlsData = IntArray(2)
        binding.controlsLayout.getLocationInWindow(controlsData)

        val controlsHeight = binding.controlsLayout.measuredHeight

        var x = controlsData[0]
        // The window y position is moved up by 24dp before scaling, so the crop area starts that
        // far above the controls layout.
        var y = controlsData[1] - CommonUtils.dpToPx(this, 24f)
        val width = binding.controlsLayout.getWidth()
        val height = binding.controlsLayout.getHeight()

        val viewWidth = binding.rootLayout.getWidth()
        val viewHeight = binding.rootLayout.getHeight()
        // Integer math truncates. Example: with a 1920x1080 preview, a 1080x2160 root, x=140 and
        // y=600 (assuming 24dp is 72px), x stays 140 and y becomes 528*1920/2160 = 469.
        x = x * cameraHeight / viewWidth
        y = y * cameraWidth / viewHeight

        // Continuing the example, an 800x800 layout gives Rect(140, 469, 940, 1180), because the
        // height scales to 800*1920/2160 = 711. A root view with zero width or height would make
        // these divisions invalid, so this runs only after layout.
        cropRect = Rect(x, y, x + width * cameraHeight / viewWidth, y + height * cameraWidth / viewHeight)
        AppLogger.debug(TAG, "mCropRect = new ${x}${y} ${(width * cameraHeight / viewWidth)} ${(height * cameraWidth / viewHeight)}")
    }

    /**
     * Called from onResume. Once the surface exists it reopens the camera if permitted; otherwise
     * it registers for the surface callbacks, and surfaceCreated continues from there.
     */
    fun initSurfaceHolder() {
        if (hasSurface) {
            if (cameraPermitted) {
                initCamera2(binding.surfaceView.holder)
            }
        } else {
            binding.surfaceView.holder.addCallback(this)
        }
    }

    /**
     * Does nothing while handler is null; the default delay of 0 queues the restart at once.
     */
    fun restartPreviewDelayed(delayMills: Long = 0) {
        handler?.sendEmptyMessageDelayed(R.id.restart_preview, delayMills)
    }

    /**
     * Both result methods always use RESULT_OK and tell themselves apart by KEY_QRCODE_TYPE, which
     * holds either the decoded text or a success flag.
     */
    fun returnScanResult(result: String?) {
        if (!fromJsSdk) {
            return
        }
        val resultIntent = Intent()
        resultIntent.putExtra(Constants.KEY_IS_QRCODE_FROM_JS_SDK, true)
        resultIntent.putExtra(Constants.KEY_QRCODE_TYPE, Constants.QRCODE_TYPE_RESULT)
        resultIntent.putExtra(Constants.KEY_QRCODE_RESULT, result)
        this.setResult(RESULT_OK, resultIntent)
    }

    /**
     * Called on the scan-finish broadcast and from onActivityResult, each time replacing any
     * result set earlier.
     */
    fun returnScanStatus(success: Boolean) {
        if (!fromJsSdk) {
            return
        }
        val resultIntent = Intent()
        resultIntent.putExtra(Constants.KEY_IS_QRCODE_FROM_JS_SDK, true)
        resultIntent.putExtra(Constants.KEY_QRCODE_TYPE, Constants.QRCODE_TYPE_SCAN_STATUS)
        resultIntent.putExtra(Constants.KEY_QRCODE_STATUS, success)
        this.setResult(RESULT_OK, resultIntent)
    }

    lateinit var binding: MediaItemBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Sets a cancelled result by default, so leaving without a later setResult reports
        // cancellation.
        setResult(Activity.RESULT_CANCELED)
        fromJsSdk = intent.hasExtra("from_js_sdk")
        fromScanGun = intent.hasExtra("key_from_scan_gun")
        if (fromScanGun) {
            rightView?.visibility = View.GONE
        } else {
            rightView?.visibility = View.VISIBLE
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        binding = MediaItemBinding.inflate(layoutInflater)
        setContentView(binding.getRoot())
        setTitleNameColor(R.color.WhiteColor)
        setIphoneTitle(R.string.read_qrcode)
        getTitleBarDivider().visibility = View.GONE
        setTitleBgColor(this.resources.getColor(android.R.color.transparent))
        fullScreenContent()
        binding.controlsLayout.setOnTouchListener(ScanTouchListener())

        cameraManager = CameraManager(this)
        // Moves the scan line from its place down by 280dp and back, 2000ms each way, forever. A
        // posted runnable starts it 500ms later, and onPause and onResume pause and restart it.
        scanLineAnimator = ObjectAnimator
            .ofFloat(binding.imageScanLine, "translationY", CommonUtils.dpToPx(this, 280f).toFloat())
            .apply {
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = AccelerateDecelerateInterpolator()
                duration = 2000
            }
        binding.imageScanLine.postDelayed(ScanLineAnimRunnable(this), 500)
        // Each permission outcome is also broadcast as SUCCESS or FAILED on the scan-result
        // action.
        requestPermission(arrayOf(Manifest.permission.CAMERA), object : PermissionActivity.PermissionCallback() {
            override fun onDenied(context: Context, permissionList: MutableList<String>) {
                super.onDenied(context, permissionList)
                cameraPermitted = false
                // A handler is still created without a camera manager, so code that uses handler
                // has an object to work with when the camera is refused.
                handler = DecodeActivityHandler(this@QRDecodeActivity, 768)
                LocalBroadcastUtils.sendActionWithData(
                    "com.prirarix.whistle.action_open_scan_has_result",
                    BrowserProxy.OpenScanState.FAILED.getType()
                )
            }

            override fun onGranted() {
                cameraPermitted = true
                // When the surface is not ready yet, surfaceCreated takes over because
                // cameraPermitted is now true.
                if (hasSurface) {
                    initCamera2(binding.surfaceView.holder)
                }
                LocalBroadcastUtils.sendActionWithData(
                    "com.prirarix.whistle.action_open_scan_has_result",
                    BrowserProxy.OpenScanState.SUCCESS.getType()
                )
            }

            override fun onNeverAsk(permissionList: MutableList<String>): Boolean {
                cameraPermitted = false
                handler = DecodeActivityHandler(this@QRDecodeActivity, 768)
                LocalBroadcastUtils.sendActionWithData(
                    "com.prirarix.whistle.action_open_scan_has_result",
                    BrowserProxy.OpenScanState.FAILED.getType()
                )
                return super.onNeverAsk(permissionList)
            }
        })

        // An optional hint is read from the JSON in the param extra. Any exception while parsing,
        // or a missing or empty hint, leaves the default durationText.
        if (fromJsSdk || fromScanGun) {
            val intent = intent

            val paramJson = intent.getStringExtra("param")

            try {
                val paramObj = JSONObject(paramJson)
                val hint: String? = CommonUtils.optString(paramObj, "hint")
                if (!TextUtils.isEmpty(hint)) {
                    binding.durationText.text = hint;
                }
            } catch (e: Exception) {
            }
        }

        LocalBroadcastUtils.registerActions(
            scanFinishReceiver,
            "com.prirarix.whistle.action_activity_qrcode_scan_finish"
        )
    }

    override fun onDestroy() {
        // Clears every pending message, including queued restart_preview messages, before the
        // activity goes away.
        handler?.removeCallbacksAndMessages(null)
        if (dialog?.isShowing ?: false) {
            dialog?.dismiss()
        }
        // The animator is cancelled only while it is running; removing its update listeners first
        // stops any further frame callbacks.
        scanLineAnimator?.let {
            if (it.isRunning) {
                it.removeAllUpdateListeners()
                it.cancel()
            }
        }
        LocalBroadcastUtils.unregisterReceiver2(scanFinishReceiver)
        super.onDestroy()
    }

    override fun onPause() {
        // The camera is released only when it may have been opened, and the scan line is paused
        // and hidden while the screen is in the background.
        if (cameraPermitted) {
            releaseCamera()
        }
        scanLineAnimator?.let {
            if (it.isRunning) {
                it.pause()
                binding.imageScanLine.visibility = View.GONE
            }
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Restores the surface and camera state after a pause. The scan line is restarted only if
        // onPause paused it, again after a 500ms delay.
        initSurfaceHolder()
        scanLineAnimator?.let {
            if (it.isPaused) {
                binding.imageScanLine.postDelayed(ScanLineStartRunnable(this), 500)
            }
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        hasSurface = true
        if (cameraPermitted) {
            // Camera setup is posted on rootLayout instead of being run from inside this callback.
            binding.rootLayout.post(SurfaceInitRunnable(this, holder))
        }
    }

    /**
     * Only the flag is cleared here; the camera itself is released in onPause.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        hasSurface = false
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
    /**
     * Dismissed in onDestroy if it is still showing.
     */
    @JvmField var dialog: Dialog? = null


}
