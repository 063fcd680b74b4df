/*
 * Redraws the browser's error frame when run. If the view binding is still unset, it throws
 * Kotlin's uninitialized-property exception, naming "binding".
 */
package app.browser.callback;

import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.browser.web.InnerBrowser.ChromeClient;

import app.ui.binding.WebPageBinding;

import kotlin.jvm.internal.Intrinsics;

public final class BindingInvalidator implements Runnable {
    public final InnerBrowser browser;

    @Override
    public final void run() {
        InnerBrowser inner = this.browser;
        int defaultValue = ChromeClient.defaultValue;
        WebPageBinding binding = inner.binding;
        if (binding != null) {
            binding.errorFrame.invalidate();
        }
        else {
            // This helper always throws, so the next line is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    public BindingInvalidator(InnerBrowser browser) {
        this.browser = browser;
    }


}
