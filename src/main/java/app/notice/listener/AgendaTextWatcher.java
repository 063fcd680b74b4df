/*
 * Enables the add-agenda screen's right button when either the title field or the location field
 * holds non-blank text, re-checking after every edit.
 */
package app.notice.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirarix.whistle.module.notice.view.AddAgendaActivity;

public class AgendaTextWatcher implements TextWatcher
{
	public final AddAgendaActivity activity;
	
	public AgendaTextWatcher(final AddAgendaActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(final Editable s)
	{
		// Both fields are read from the activity rather than from s, so the result is the same
		// whichever field fired. For example, title "  " with location "Hall" enables the button,
		// while both blank disables it.
		String title = activity.titleEdit.getText().toString().trim();
		boolean enabled = true;
		if (TextUtils.isEmpty(title))
		{
			if (TextUtils.isEmpty(activity.locationEdit.getText().toString().trim()))
			{
				enabled = false;
			}
		}
		
		activity.rightView.setEnabled(enabled);
	}
	
	@Override
	public void beforeTextChanged(final CharSequence s, final int start,
			final int before, final int count)
	{
	}
	
	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count)
	{
	}
}
