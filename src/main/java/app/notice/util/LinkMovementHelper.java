/*
 * Creates a UrlLinkMovementMethod lazily on the first call and keeps it in
 * UrlLinkMovementMethod.instance, which every later call returns.
 */
package app.notice.util;

import app.notice.ui.UrlLinkMovementMethod;

/**
 * Hands out the one UrlLinkMovementMethod that all text views with links share.
 */
public class LinkMovementHelper {

    public static UrlLinkMovementMethod getInstance() {
        if (UrlLinkMovementMethod.instance == null) {
            UrlLinkMovementMethod.instance = new UrlLinkMovementMethod();
        }
        return UrlLinkMovementMethod.instance;
    }
}
