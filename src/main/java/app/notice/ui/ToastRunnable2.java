/*
 * A Runnable that shows the text passed to its constructor in a short BottomToast each time run is
 * called.
 */
package app.notice.ui;

import android.widget.Toast;

import com.prirarix.whistle.common.app.WhistleApplication;

import app.widget.BottomToast;

public class ToastRunnable2 implements Runnable {
	public final String text;
	
	public ToastRunnable2(NoticeMorePopupWindow host, String text) {
		super();
		this.text = text;
	}

	@Override
	public void run() {
		WhistleApplication appContext = WhistleApplication.instance;
		BottomToast.prepare(text, Toast.LENGTH_SHORT).show();
	}
}
