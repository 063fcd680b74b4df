/*
 * Opens GiftDetailActivity for one gift row, passing the row's bean as JSON and a detail-type
 * code. The code comes from the owning fragment's tab: 3002 for received gifts and 3001 for sent
 * gifts.
 */
package app.gift;

import android.content.Intent;
import android.view.View;

import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.gift.GiftDetailActivity;

import app.listener.ContinuousClickListener;

public class GiftItemClickListener extends ContinuousClickListener {
    public final MyGiftsFragment fragment;
    public final ReceiveGiftList.ReceiveGiftBean bean;

    /**
     * period goes to the base click listener; appendGifts passes 500.
     */
    public GiftItemClickListener(MyGiftsFragment fragment, int period, ReceiveGiftList.ReceiveGiftBean bean) {
        super(period);
        this.fragment = fragment;
        this.bean = bean;
    }

    @Override
    public void onContinuousClick(View v) {
        // The bean is passed to the activity as a Gson JSON string, so the receiving screen has to
        // deserialize it into the same bean type.
        String json = WhistleUtils.gson.toJson(bean);

        // fragment.activity is set in onAttach, so a click only works while the fragment is
        // attached.
        Intent intent = new Intent(fragment.activity, GiftDetailActivity.class);
        if (fragment.isReceived) {
            intent.putExtra("key_gift_detail_type", 3002);
        } else {
            intent.putExtra("key_gift_detail_type", 3001);
        }

        intent.putExtra("key_gift_detail_data", json);
        fragment.startActivity(intent);
    }
}
