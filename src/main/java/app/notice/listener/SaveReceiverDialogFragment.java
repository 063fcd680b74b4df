/*
 * Dialog fragment with a name field, a cancel button and a save button. The name given to the
 * constructor survives re-creation through the saved state under key receiverName. onCreateView
 * sets a mask-colored background and resize mode, inflates the popup, and wires its clicks.
 * onResume then puts focus in the name field.
 */
package app.notice.listener;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.prirarix.whistle.R;

public class SaveReceiverDialogFragment extends DialogFragment {

    public String receiverName;

    /**
     * The no-argument constructor lets the system re-create the dialog after process death;
     * the name is kept in the saved state.
     */
    public SaveReceiverDialogFragment() {
    }

    public SaveReceiverDialogFragment(String  receiverName) {
        this.receiverName = receiverName;

    }

    /**
     * Host activity, set in onActivityCreated and null before that; SaveReceiverCallback uses it
     * for its toast.
     */
    public Context context;

    public View rootView;

    public EditText nameEdit;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when the key exists, so a fresh start keeps the constructor's value.
        if (savedInstanceState != null && savedInstanceState.containsKey("receiverName")) {
            receiverName = savedInstanceState.getString("receiverName");
        }
        // Style 0 is DialogFragment.STYLE_NORMAL, paired with a full-window theme without a title
        // bar.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("receiverName", receiverName);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable( new ColorDrawable(getResources().getColor(R.color.bg_common_popup_mask)));
        // SOFT_INPUT_ADJUST_RESIZE shrinks the window when the keyboard opens, so the layout is
        // resized instead of being covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        rootView = inflater.inflate(R.layout.popup_save_receiver, null);
        // The root view and the cancel button share this one DialogCloseListener instance.
        DialogCloseListener dialogCloseListener = new DialogCloseListener(this);
        rootView.setOnClickListener(dialogCloseListener);
        nameEdit = rootView.findViewById(R.id.et_popup_name);
        rootView.findViewById(R.id.btn_cancel).setOnClickListener(dialogCloseListener);
        // The save button gets its own NameSubmitClickListener, which receives this fragment.
        rootView.findViewById(R.id.btn_save).setOnClickListener(new NameSubmitClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // nameEdit is set in onCreateView, which runs before onResume.
        nameEdit.requestFocus();
    }
}
