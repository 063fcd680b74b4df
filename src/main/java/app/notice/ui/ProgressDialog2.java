/*
 * Builds, without showing, a progress dialog. It inflates dialog_progress and looks up its
 * ProgressBar and text view. It also creates an AlertDialog in the dialog style, and canCancel
 * decides whether that dialog can be cancelled. The views and the dialog are kept in public
 * fields.
 */
package app.notice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirarix.whistle.R;

public class ProgressDialog2 {

    public Activity activity;

    public AlertDialog dialog;

    public View rootView;

    public ProgressBar progressBar;

    public TextView progressText;

    public ProgressDialog2(Activity activity,boolean canCancel){
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_progress, null,false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        progressText = (TextView) rootView.findViewById(R.id.tv_progress);
        dialog = new AlertDialog.Builder(this.activity,R.style.dialog).create();
        dialog.setCancelable(canCancel);
    }

}
