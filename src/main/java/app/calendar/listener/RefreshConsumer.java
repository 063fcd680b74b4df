/*
 * Reacts to each Integer emitted by an observable by posting a "refresh" event through
 * CommonUtils.postEvent, whatever the value is.
 */
package app.calendar.listener;

import com.prirarix.calendar.view.CalendarTypeSettingActivity;

import app.notice.util.CommonUtils;
import io.reactivex.functions.Consumer;

public class RefreshConsumer implements Consumer<Integer> {
	public final CalendarTypeSettingActivity settingActivity;

	public RefreshConsumer(CalendarTypeSettingActivity activity) {
		settingActivity = activity;
	}

	@Override
	public void accept(Integer integer) throws Exception {
		CommonUtils.postEvent("refresh");
	}
}
