/*
 * Links the My Gifts tab bar to its pager: selecting a tab jumps to the page at the same position.
 */
package app.gift;

import android.view.View;

import com.prirarix.whistle.common.widget.SingleSelectLayout;
import com.prirarix.whistle.module.gift.MyGiftsActivity;

public class MyGiftsTabListener implements SingleSelectLayout.OnSelectChangedListener {
    public final MyGiftsActivity activity;

    public MyGiftsTabListener(MyGiftsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(View v, int position, int region) {
        // Passing false switches pages without ViewPager's smooth-scroll animation.
        activity.viewPager.setCurrentItem(position, false);
    }
}
