/*
 * Builds a four-column grid of business tiles holding at most the first eight items, then adds or
 * removes the rest on expand and collapse. getExpandContentView must run first: it creates the
 * grid, empties addedViews and sets expandable. expand and collapse then change that same grid and
 * report to expandListener, which keeps the card's own state in step.
 */
package app.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.BusinessAppBean;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.widget.CardView.ExpandableCardContentView;

import app.account.ui.AppLauncher;
import app.image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of the business systems card: the systems as a four-column grid of tiles that open them.
 * Collapsed it shows the first two rows; expanding adds the rest.
 */
public class BusinessCardContentView extends ExpandableCardContentView<BusinessAppBean> {
    public static final int COLUMNS = 4;
    /**
     * Eight tiles fill two rows of COLUMNS, so a list of nine or more items makes the card
     * expandable.
     */
    public static final int COLLAPSED_COUNT = 8;

    public GridLayout grid;
    /**
     * Holds only the tiles that expand added past the first eight, so collapse removes exactly
     * those and keeps the collapsed rows.
     */
    public List<View> addedViews = new ArrayList<>();

    public BusinessCardContentView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public View getExpandContentView() {
        grid = new GridLayout(context2);
        grid.setColumnCount(COLUMNS);
        addedViews.clear();
        if (dataList != null) {
            expandable = dataList.size() > COLLAPSED_COUNT;
            for (int i = 0; i < dataList.size() && i < COLLAPSED_COUNT; i++) {
                grid.addView(createItemView(dataList.get(i)));
            }
        }
        return grid;
    }

    public View createItemView(BusinessAppBean bean) {
        View view = LayoutInflater.from(context2).inflate(R.layout.item_my_app, grid, false);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Zero width with a column weight of 1 makes the tiles share each row's width evenly
        // across the four columns.
        params.width = 0;
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        view.setLayoutParams(params);
        ((TextView) view.findViewById(R.id.name)).setText(bean.getName());
        ImageLoader2.loadDefault(context2, bean.getIcon_uri(), (ImageView) view.findViewById(R.id.head));
        // The content view's context is cast to Activity here, so it must be built with an
        // activity context.
        view.setOnClickListener(new AppLauncher((Activity) context2, WhistleUtils.convertBusinessApp(bean)));
        return view;
    }

    @Override
    public void expand() {
        // Starting at COLLAPSED_COUNT plus the tiles already added makes a repeated expand add
        // nothing: with 12 items, the first call adds indices 8 to 11 and a second call starts at
        // 12.
        for (int i = COLLAPSED_COUNT + addedViews.size(); i < dataList.size(); i++) {
            View view = createItemView(dataList.get(i));
            grid.addView(view);
            addedViews.add(view);
        }
        if (expandListener != null) {
            expandListener.onExpandChanged(true);
        }
    }

    @Override
    public void collapse() {
        for (View view : addedViews) {
            grid.removeView(view);
        }
        addedViews.clear();
        if (expandListener != null) {
            expandListener.onExpandChanged(false);
        }
    }
}
