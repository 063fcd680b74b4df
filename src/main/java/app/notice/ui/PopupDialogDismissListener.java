/*
 * Click handler that closes a popup window and a dialog. Each one is dismissed only while it is
 * showing, so a click after either has closed leaves it alone.
 */
package app.notice.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

public class PopupDialogDismissListener implements View.OnClickListener {
	public final PopupWindow popup;
	public final Dialog dialog;

	public PopupDialogDismissListener(PublishState owner, PopupWindow popup, Dialog dialog) {
		this.popup = popup;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if(popup.isShowing())
			popup.dismiss();
		if(dialog.isShowing())
			dialog.dismiss();
	}
}
