/*
 * Base type for delegates that bind NoticeBean list items; it adds nothing to ViewDelegate.
 */
package app.notice.listener;

import com.prirarix.whistle.common.entity.NoticeBean;

import app.recycler.delegate.ViewDelegate;

public abstract class NoticeItemCallback implements ViewDelegate<NoticeBean> {
}
