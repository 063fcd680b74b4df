/*
 * Binds AppBean items to rows of the card sort screen: it loads the icon, sets the name, and
 * attaches a DragTouchListener to the drag handle, passing this adapter and the row's holder.
 */
package app.appcenter.comment;

import android.content.Context;
import android.widget.ImageView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.module.appcenter.view.CardSortActivity;

import java.util.List;

import app.image.ImageLoader2;
import app.recycler.ViewHolder;
import app.notice.util.adapter.base.BaseAdapter2;

public class CardSortAdapter extends BaseAdapter2 {

	public final CardSortActivity activity;

	public CardSortAdapter(CardSortActivity activity, Context ctx, int layoutId, List objects) {

		super(ctx, layoutId, objects);
		this.activity = activity;
	}

	@Override
	public void convert(final ViewHolder helper, Object item, int position) {

		// Items must be AppBean; any other object throws ClassCastException.
		AppBean bean = (AppBean) item;
		helper.setIsRecyclable(true);

		String icon = bean.getIcon();
		ImageView iconView = (ImageView) helper.getView(R.id.card_icon);
		ImageLoader2.loadDefault(iconView.getContext(), icon, iconView);

		helper.setText(R.id.txt_card_name, bean.getApp_name());
		// A new listener is set on each bind, replacing whatever touch listener a reused holder
		// had from its previous row.
		helper.getView(R.id.btn_drag_three).setOnTouchListener(new DragTouchListener(this, helper));
	}
}
