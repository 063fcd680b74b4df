/*
 * Binds a web page screen whose root is a KeyboardLayout. The root holds a toolbar, a failure
 * panel with a reload button, a loading image, a progress bar, a fullscreen content frame and a
 * WebView inside its container. inflate builds the layout without a parent and passes it to bind,
 * which fetches eleven children in order. The constructor keeps eight of them and drops the inner
 * keyboard layout, the icon and the title text. getFailedPanel returns the same FrameLayout as
 * errorFrame.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.prirarix.baselib.widget.LoadingImageView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.widget.KeyboardLayout;

public final class WebPageBinding implements ViewBinding {
    @NonNull
    public final KeyboardLayout rootView;

    /**
     * The Button found under R.id.failed_btn, passed in as reloadButton.
     */
    @NonNull
    public final Button failedBtn;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final FrameLayout fullscreenCustomContent;

    @NonNull
    public final LoadingImageView loading;

    /**
     * The FrameLayout found under R.id.failed_panel, passed in as errorPane; getFailedPanel
     * returns this same object.
     */
    @NonNull
    public final FrameLayout errorFrame;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * The FrameLayout under R.id.webview_container; webviewPlayer is the WebView found under
     * R.id.webview_player.
     */
    @NonNull
    public final FrameLayout webviewContainer;

    @NonNull
    public final WebView webviewPlayer;

    /**
     * Two KeyboardLayout parameters lead the list: the root, which is stored in rootView, and the
     * child under R.id.keyboard, which is not stored.
     */
    public WebPageBinding(@NonNull KeyboardLayout rootView, @NonNull KeyboardLayout keyboard,
            @NonNull Button reloadButton, @NonNull ImageView icon,
            @NonNull LinearLayout toolbarLayout, @NonNull TextView titleText,
            @NonNull FrameLayout contentFrame, @NonNull LoadingImageView loadingImage,
            @NonNull FrameLayout errorPane, @NonNull ProgressBar progressBar,
            @NonNull FrameLayout webContainer, @NonNull WebView webView) {
        this.rootView = rootView;
        this.failedBtn = reloadButton;
        this.toolbarLayout = toolbarLayout;
        this.fullscreenCustomContent = contentFrame;
        this.loading = loadingImage;
        this.errorFrame = errorPane;
        this.progressBar = progressBar;
        this.webviewContainer = webContainer;
        this.webviewPlayer = webView;
    }

    /**
     * Inflates web_page.xml without a parent and binds it.
     */
    @NonNull
    public static WebPageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root gets no LayoutParams from its XML layout attributes
        // until a caller adds it somewhere.
        return bind(inflater.inflate(R.layout.web_page, null, false));
    }

    /**
     * Looks up each child by id in constructor order and throws on the first one missing. The
     * root must be a KeyboardLayout, or the cast fails.
     */
    @NonNull
    public static WebPageBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so the error names the absent child.
        int id;
        // A missing child view leaves the block with its id set
        missingId: {
            id = R.id.keyboard;
            // findViewById checks the root itself before its children, so if the root carries
            // R.id.keyboard, this returns the root.
            KeyboardLayout keyboard = (KeyboardLayout) rootView.findViewById(id);
            if (keyboard == null) {
                break missingId;
            }
            id = R.id.failed_btn;
            Button reloadButton = (Button) rootView.findViewById(id);
            if (reloadButton == null) {
                break missingId;
            }
            id = R.id.icon;
            ImageView icon = (ImageView) rootView.findViewById(id);
            if (icon == null) {
                break missingId;
            }
            id = R.id.toolbar_layout;
            LinearLayout toolbarLayout = (LinearLayout) rootView.findViewById(id);
            if (toolbarLayout == null) {
                break missingId;
            }
            id = R.id.title_text;
            TextView titleText = (TextView) rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.fullscreen_custom_content;
            FrameLayout contentFrame = (FrameLayout) rootView.findViewById(id);
            if (contentFrame == null) {
                break missingId;
            }
            id = R.id.loading;
            LoadingImageView loadingImage = (LoadingImageView) rootView.findViewById(id);
            if (loadingImage == null) {
                break missingId;
            }
            id = R.id.failed_panel;
            FrameLayout errorPane = (FrameLayout) rootView.findViewById(id);
            if (errorPane == null) {
                break missingId;
            }
            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.webview_container;
            FrameLayout webContainer = (FrameLayout) rootView.findViewById(id);
            if (webContainer == null) {
                break missingId;
            }
            id = R.id.webview_player;
            // A view under webview_player that is not a WebView fails the cast here with
            // ClassCastException rather than reaching the missing-view path.
            WebView webView = (WebView) rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }
            return new WebPageBinding((KeyboardLayout) rootView, keyboard, reloadButton, icon,
                    toolbarLayout, titleText, contentFrame, loadingImage, errorPane, progressBar,
                    webContainer, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * The error frame under the name the browser screen uses; the field stays errorFrame for the
     * Java callers.
     */
    @NonNull
    public FrameLayout getFailedPanel() {
        return errorFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer KeyboardLayout, the view bind received.
        return rootView;
    }

}
