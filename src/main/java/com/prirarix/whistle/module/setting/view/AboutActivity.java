/*
 * Runs the About screen, which shows the version, a download QR code, legal links, optional
 * filing-record lines and a share popup, and serves as the UpdateView that its AboutPresenter
 * reports back to. onCreate binds the view fields and then calls initView, which fills and wires
 * them, so initView depends on that binding having happened first. onClick dispatches by view id
 * and reads and writes the presenter's public fields directly; rapid taps on the logo feed
 * showClickCount and, at the threshold, showNoUpdate. Update results come back through
 * showUpdateInfo, setLoadingVisible and hideLoading, and onActivityResult decides between
 * installing the APK and broadcasting the close action.
 */
package com.prirarix.whistle.module.setting.view;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.UpdateInfo;
import com.prirarix.whistle.common.utils.WhistleUtils;

import lib.core.app.common.ui.PopupChildShowRunnable;
import lib.core.app.common.ui.PopupCloseClickListener;
import lib.core.app.common.ui.SharePopupWindow;
import app.notice.util.AppLogger;
import app.notice.util.UiUtils;
import app.notice.util.AppDialogs;
import lib.core.app.module.setting.presenter.AboutPresenter;
import app.setting.eggshell.AboutDeveloperClickListener;
import app.setting.eggshell.AboutVersionClickListener;
import app.setting.eggshell.UpdateView;
import app.page.MvpPresenter;
import app.util2.ColorUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.notice.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends SwipeBackActivity implements View.OnClickListener, UpdateView {
    public ImageView iconCodeView;
    public View shareToFriendsView;
    public TextView titleView;
    public View topPanel;
    /**
     * Major version from WhistleUtils, shown with a leading V, so 3.2 is displayed as V3.2.
     */
    public String versionName;
    public TextView versionView;
    public TextView updateView;
    public TextView versionUpdateLabel;
    public View hasNewVersionView;
    public View topIconView;
    public View versionUpdatePanel;
    public View servicePrivacyView;
    public View serviceAgreementView;
    public View versionIntroView;
    public View backView;
    public View supportByView;
    public TextView miidRecordView;
    public TextView bureauRecordView;
    /**
     * Created on first use by showClickCount and reused for later taps.
     */
    public BottomToast toast;
    /**
     * Both record URLs stay empty unless the build defines the matching string resource, and an
     * empty URL leaves its record line without a click handler.
     */
    public String miidRecordUrl = "";
    public String bureauRecordUrl = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1235) {
            if (resultCode != -1) {
                if (AppDialogs.forceUpdate) {
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.close_myself");
                }
            } else if (!TextUtils.isEmpty(AppDialogs.apkPath)) {
                AppDialogs.installApk(this, AppDialogs.apkPath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutInflater.from(this).inflate(R.layout.aboutme_layout, null));
        CommonUtils.setStatusBarDarkMode(this, false);
        hideIphoneTitleBar();
        // The top panel is not padded away from the status bar, so the gradient header can reach
        // the top edge.
        getToppestView().setFitsSystemWindows(false);
        this.titleView = (TextView) $(R.id.tv_title);
        this.versionView = (TextView) $(R.id.version_tv);
        this.updateView = (TextView) $(R.id.version_update);
        this.versionUpdateLabel = (TextView) $(R.id.version_update_label);
        this.hasNewVersionView = $(R.id.has_new_version);
        this.topIconView = $(R.id.top_icon);
        this.iconCodeView = (ImageView) $(R.id.icon_code);
        this.versionUpdatePanel = $(R.id.version_update_panel);
        this.serviceAgreementView = $(R.id.service_agreement);
        this.servicePrivacyView = $(R.id.service_privacy);
        this.versionIntroView = $(R.id.version_intro);
        this.topPanel = $(R.id.top_panel);
        this.backView = $(R.id.iv_back);
        this.supportByView = $(R.id.tv_support_by);
        this.shareToFriendsView = $(R.id.share_to_friends);
        this.miidRecordView = (TextView) $(R.id.tv_miid_record);
        this.bureauRecordView = (TextView) $(R.id.tv_bureau_record);
        // Must run after all the lookups above, because it uses every field they set.
        initView();
    }

    /**
     * Resources looked up by name through getIdentifier give 0 when the build lacks them, which is
     * how the prebuilt QR image and each record text and URL are switched off per build.
     */
    public final void initView() {
        // A caller may override the title through the intent extra; a missing or empty extra falls
        // back to the default about title.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.about_whistle);
        }
        this.titleView.setText(title);
        // The four setting rows below share one item layout, so each label is found by the same
        // setting_item_tv id inside its own row.
        this.updateView.setText((int) R.string.version_update);
        ((TextView) this.shareToFriendsView.findViewById(R.id.setting_item_tv)).setText((int) R.string.inviting_friends);
        ((TextView) this.versionIntroView.findViewById(R.id.setting_item_tv)).setText((int) R.string.version_intro);
        ((TextView) this.serviceAgreementView.findViewById(R.id.setting_item_tv)).setText((int) R.string.service_agreement);
        ((TextView) this.servicePrivacyView.findViewById(R.id.setting_item_tv)).setText((int) R.string.service_privacy);
        this.versionName = WhistleUtils.getMajorVersion(this);
        this.versionView.setText(new StringBuilder("V").append(this.versionName).toString());
        this.topIconView.setOnClickListener(this);
        this.iconCodeView.setOnClickListener(this);
        // A prebuilt QR drawable wins when the build ships one; otherwise a square QR code of 110
        // dp converted to pixels is generated for the download page.
        int iconId = this.application.getResources().getIdentifier("icon_whistle_app_store_link_qr_code", "drawable", this.application.getPackageName());
        if (iconId > 0) {
            this.iconCodeView.setImageResource(iconId);
        } else if (!TextUtils.isEmpty("https://download.example/app/index.html")) {
            this.iconCodeView.setImageBitmap(generateQRCode("https://download.example/app/index.html", UiUtils.dpToPx(110.0f, this)));
        } else {
            this.iconCodeView.setVisibility(8);
        }
        this.versionUpdatePanel.setOnClickListener(this);
        this.serviceAgreementView.setOnClickListener(this);
        this.servicePrivacyView.setOnClickListener(this);
        this.versionIntroView.setOnClickListener(this);
        this.backView.setOnClickListener(this);
        this.shareToFriendsView.setOnClickListener(this);
        // A top-left to bottom-right linear gradient (type 0) between two theme-derived colours.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{ColorUtils.getAdjustedThemeColor(this, 4), ColorUtils.getAdjustedThemeColor(this, 6)});
        drawable.setGradientType(0);
        this.topPanel.setBackground(drawable);
        // The support footer is hidden (8 is GONE) when its wording resource is empty, so a build
        // drops it by blanking that string.
        this.supportByView.setVisibility(TextUtils.isEmpty(getString(R.string.main_footer_support_wording)) ? 8 : 0);
        // Record texts and URLs are optional string resources; a missing one leaves the value
        // empty.
        int miidResId = getResources().getIdentifier("miid_record", "string", this.application.getPackageName());
        int bureauResId = getResources().getIdentifier("bureau_record", "string", this.application.getPackageName());
        String bureauRecord = "";
        String miidRecord = miidResId != 0 ? getResources().getString(miidResId) : "";
        if (bureauResId != 0) {
            bureauRecord = getResources().getString(bureauResId);
        }
        int miidUrlResId = getResources().getIdentifier("miid_record_url", "string", this.application.getPackageName());
        int bureauUrlResId = getResources().getIdentifier("bureau_record_url", "string", this.application.getPackageName());
        if (miidUrlResId != 0) {
            this.miidRecordUrl = getResources().getString(miidUrlResId);
        }
        if (bureauUrlResId != 0) {
            this.bureauRecordUrl = getResources().getString(bureauUrlResId);
        }
        if (!TextUtils.isEmpty(miidRecord)) {
            this.miidRecordView.setText(miidRecord);
        }
        if (!TextUtils.isEmpty(bureauRecord)) {
            this.bureauRecordView.setText(bureauRecord);
        }
        // Only records that have a URL get a click handler.
        if (!TextUtils.isEmpty(this.miidRecordUrl)) {
            this.miidRecordView.setOnClickListener(new AboutDeveloperClickListener(this, 333));
        }
        if (!TextUtils.isEmpty(this.bureauRecordUrl)) {
            this.bureauRecordView.setOnClickListener(new AboutVersionClickListener(this, 333));
        }
        // Visibility follows the text, not the URL: a record with text but no URL is shown yet
        // ignores taps, and a record with a URL but no text stays hidden.
        this.miidRecordView.setVisibility(TextUtils.isEmpty(miidRecord) ? 8 : 0);
        this.bureauRecordView.setVisibility(TextUtils.isEmpty(bureauRecord) ? 8 : 0);
    }

    @Override
    public void onClick(View v) {
        // The presenter is cast from mPresenter in each branch; the casts hold because
        // initPresenter returns an AboutPresenter.
        int id = v.getId();
        if (id == R.id.top_icon || id == R.id.icon_code) {
            // Counts quick taps on the logo; the ninth one opens EggshellActivity
            AboutPresenter aboutPresenter = (AboutPresenter) this.mPresenter;
            // A tap within 1000 ms of the previous one increments the count, and a slower tap
            // resets it to 0. The opening tap of a burst therefore counts 0, and taps two to ten
            // give 1 through 9. Toasts start at count 4, and count 9 shows the success toast and
            // calls showNoUpdate.
            aboutPresenter.currentClickTime = System.currentTimeMillis();
            if (aboutPresenter.currentClickTime - aboutPresenter.lastClickTime < 1000) {
                aboutPresenter.clickCount++;
            } else {
                aboutPresenter.clickCount = 0;
            }
            int count = aboutPresenter.clickCount;
            if (count == 9) {
                ((UpdateView) aboutPresenter.view).showClickCount(count);
                ((UpdateView) aboutPresenter.view).showNoUpdate();
            } else if (count >= 4) {
                ((UpdateView) aboutPresenter.view).showClickCount(count);
            }
            // Stored after the comparison so the next tap is measured against this one.
            aboutPresenter.lastClickTime = aboutPresenter.currentClickTime;
        } else if (id == R.id.service_agreement) {
            WhistleUtils.openPrivacyPage(this, false);
        } else if (id == R.id.service_privacy) {
            WhistleUtils.openPrivacyPage(this, true);
        } else if (id == R.id.version_update_panel) {
            // Ignored until the presenter has found an update. While a download runs, the panel
            // only shows the wait toast through hideLoading; otherwise the update dialog opens
            // with the stored info.
            AboutPresenter aboutPresenter2 = (AboutPresenter) this.mPresenter;
            if (!aboutPresenter2.hasUpdate) {
                return;
            }
            if (AppDialogs.downloading) {
                ((UpdateView) aboutPresenter2.view).hideLoading();
            } else {
                ((UpdateView) aboutPresenter2.view).showUpdateInfo(aboutPresenter2.updateInfo);
            }
        } else if (id == R.id.version_intro) {
            // Builds <version_url>/<id>?platform=android&lang=..&version=.., where id is the app
            // id when a config domain exists and he otherwise. A null URL becomes empty, and a
            // slash is added only when missing, so v and v/ both give v/he?... with no doubled
            // slash.
            String url = this.application.cloudConfig.getApp_cfg().getVersion_url();
            if (url == null) {
                url = "";
            }
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            WhistleUtils.openWebUrlWithRightView(this, new StringBuilder().append(url).append(this.application.hasConfigDomain() ? this.application.getAppId() : "he").append("?platform=android&lang=").append(this.application.language).append("&version=").append(WhistleUtils.getVersionName(this)).toString(), true);
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.share_to_friends) {
            // Builds, sizes and shows the share popup inline; it covers the full display width and
            // height taken from the display metrics.
            SharePopupWindow popup = new SharePopupWindow(this);
            Rect rect = new Rect();
            popup.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            DisplayMetrics metrics = new DisplayMetrics();
            popup.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            popup.screenWidth = metrics.widthPixels;
            popup.screenHeight = metrics.heightPixels;
            popup.setWidth(popup.screenWidth);
            popup.setHeight(popup.screenHeight);
            RelativeLayout mainPanel = this.mainPanel;
            popup.contentLayout = (RelativeLayout) LayoutInflater.from(popup.activity).inflate(R.layout.center_music_more_window, null);
            popup.setContentView(popup.contentLayout);
            ImageView closeView = (ImageView) popup.contentLayout.findViewById(R.id.center_music_window_close);
            // Places the close button below the tv_qq view and centred horizontally (rules 3 and
            // 14 are BELOW and CENTER_HORIZONTAL, -1 is TRUE), with 200 px of margin above and
            // below.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.bottomMargin = 200;
            params.addRule(3, R.id.tv_qq);
            params.addRule(14, -1);
            params.topMargin = 200;
            closeView.setLayoutParams(params);
            closeView.setOnClickListener(new PopupCloseClickListener(popup));
            // Taps on the dismiss area and on the other children are handled by the popup itself
            // as click listener.
            popup.contentLayout.findViewById(R.id.rl_dismiss).setOnClickListener(popup);
            ViewGroup content = popup.contentLayout;
            // Every child except the close button starts invisible (4) and is revealed by a
            // runnable posted i*50 ms later, so children appear one by one; the child at index 3
            // shows after 150 ms.
            for (int i = 0; i < content.getChildCount(); i++) {
                View childAt = content.getChildAt(i);
                if (childAt.getId() != R.id.center_music_window_close) {
                    childAt.setOnClickListener(popup);
                    childAt.setVisibility(4);
                    popup.handler.postDelayed(new PopupChildShowRunnable(popup, childAt), i * 50);
                }
            }
            Resources resources = popup.activity.getResources();
            Bitmap background = popup.blurredBackground;
            // Uses a background the popup already holds, and only builds one when there is none.
            if (background == null) {
                // Blurred, scaled-down screenshot of the window as popup background
                long startTime = System.currentTimeMillis();
                View decorView = popup.activity.getWindow().getDecorView();
                decorView.setDrawingCacheEnabled(true);
                decorView.buildDrawingCache(true);
                popup.screenshot = decorView.getDrawingCache();
                // Works at one-eighth size in each direction, so a 1080x1920 screenshot gives a
                // 135x240 bitmap. The canvas is scaled by 0.125 so the whole screenshot fits, and
                // paint flag 2 (FILTER_BITMAP_FLAG) smooths the downscale.
                popup.blurredBackground = Bitmap.createBitmap((int) (popup.screenshot.getWidth() / 8.0F),
                        (int) (popup.screenshot.getHeight() / 8.0F), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(popup.blurredBackground);
                canvas.scale(0.125F, 0.125F);
                Paint paint = new Paint();
                paint.setFlags(2);
                canvas.drawBitmap(popup.screenshot, 0.0F, 0.0F, paint);
                // Blurs the small bitmap with radius 4 instead of the full screenshot, then logs
                // the elapsed milliseconds.
                popup.blurredBackground = CommonUtils.blur(popup.blurredBackground, (int) 4.0F, true);
                AppLogger.error(SharePopupWindow.TAG, "blur time is:" + (System.currentTimeMillis() - startTime));
                background = popup.blurredBackground;
            }
            popup.setBackgroundDrawable(new BitmapDrawable(resources, background));
            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // Gravity 80 is BOTTOM, anchored to the activity's main panel.
            popup.showAtLocation(mainPanel, 80, 0, 0);
        }
    }

    @Override
    public void showUpdateInfo(UpdateInfo info) {
        // Presenter callback that hands the update info to the shared update dialog.
        AppDialogs.showUpdateDialog(this, info, false);
    }

    @Override
    public void showNoUpdate() {
        // Reached from the tap counter at count 9 and opens the diagnostics screen; it does not
        // report anything about updates.
        startActivity(new Intent(this, EggshellActivity.class));
    }

    @Override
    public void setLoadingVisible(boolean loading) {
        // While loading, the label is hidden and the new-version badge is shown. When loading is
        // done, the label reads the already-new-version text and the update row's parent is
        // disabled.
        if (loading) {
            this.versionUpdateLabel.setVisibility(8);
            this.hasNewVersionView.setVisibility(0);
            return;
        }
        this.versionUpdateLabel.setText((int) R.string.already_new_version);
        ((ViewGroup) this.updateView.getParent()).setEnabled(false);
    }

    /**
     * Encodes text as a square QR code using UTF-8 and error-correction level H, the highest. It
     * then copies the bit matrix into an ARGB bitmap, with opaque black for set modules and white
     * otherwise. Returns null when zxing throws WriterException.
     */
    private Bitmap generateQRCode(String text, int widthAndHeight) {
        Bitmap bitmap;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        try {
            BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            // Row-major pixel array: module (x, y) lands at index y*width + x, so in a 330 px wide
            // matrix, x=2, y=1 is index 332.
            int[] pixels = new int[(width * height)];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[(y * width) + x] = -16777216;
                    } else {
                        pixels[(y * width) + x] = -1;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public MvpPresenter initPresenter() {
        // onClick and the tap counter cast mPresenter to AboutPresenter, so this must keep
        // returning that type.
        return new AboutPresenter<>();
    }

    @Override
    public void showClickCount(int count) {
        if (this.toast == null) {
            this.toast = new BottomToast(this);
            this.toast.setDuration(0);
        }
        // At 9 or more, shows the success text; below that, shows how many taps remain, so count 4
        // asks for 5 more.
        if (count >= 9) {
            this.toast.textView.setText(R.string.open_choose_school_succeed);
            this.toast.show();
            return;
        }
        this.toast.setText(getString(R.string.need_more_click, new Object[]{Integer.valueOf(9 - count)}));
        this.toast.show();
    }

    @Override
    public void hideLoading() {
        // Shown instead of the update dialog while a download is already running.
        BottomToast.showText(this, getString(R.string.downloading_need_wait));
    }
}
