package app.ui.binding;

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
import com.prirarix.whistle.common.widget.KeyboardLayout;

/**
 * Holds a web page screen: web view, progress bar, reload button and loading or error frames.
 */
public final class WebPageBinding implements ViewBinding {
    @NonNull
    public final KeyboardLayout rootView;

    @NonNull
    public final Button reloadButton;

    @NonNull
    public final LinearLayout toolbarLayout;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final LoadingImageView loadingImage;

    @NonNull
    public final FrameLayout errorFrame;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final FrameLayout webContainer;

    @NonNull
    public final WebView webView;

    /**
     * The root and keyboard arguments share a type. The icon, title and keyboard are accepted but
     * not stored.
     */
    public WebPageBinding(@NonNull KeyboardLayout rootView, @NonNull KeyboardLayout keyboard,
            @NonNull Button reloadButton, @NonNull ImageView icon,
            @NonNull LinearLayout toolbarLayout, @NonNull TextView titleText,
            @NonNull FrameLayout contentFrame, @NonNull LoadingImageView loadingImage,
            @NonNull FrameLayout errorPane, @NonNull ProgressBar progressBar,
            @NonNull FrameLayout webContainer, @NonNull WebView webView) {
        this.rootView = rootView;
        this.reloadButton = reloadButton;
        this.toolbarLayout = toolbarLayout;
        this.contentFrame = contentFrame;
        this.loadingImage = loadingImage;
        // errorPane is stored as errorFrame, so callers see a different name than the argument.
        this.errorFrame = errorPane;
        this.progressBar = progressBar;
        this.webContainer = webContainer;
        // The web view is kept as given. This binding does not configure or release it.
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the keyboard layout passed as rootView.
        return rootView;
    }

}
