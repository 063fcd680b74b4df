/*
 * Multi-layout list adapter over a list of maps. Each row's itemType picks a layout id, and that
 * id selects, through keyMap and viewIdMap, matching arrays of keys and view ids. getView inflates
 * or reuses a view whose tag caches the child views, binds each one from its key via viewBinder or
 * bindValue, and then, if showDivider is set, wraps the background in a DividerDrawable.
 */
package app.notice.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.common.utils.imageloader.WSHeadDisplayer;

import java.util.List;
import java.util.Map;

/**
 * List adapter over row maps, like SimpleAdapter but with several row layouts: a row's "itemType"
 * value (0 when absent) picks its layout in layoutIds, and keyMap / viewIdMap give, per layout, the
 * map keys and the view ids they fill. A viewBinder may bind any view itself first.
 */
public class SubscriptionAdapter extends BaseAdapter {
    public Context context;
    public List<? extends Map<String, ?>> data;
    public LayoutInflater inflater;
    public int[] layoutIds;
    /**
     * Keyed by layout resource id, not by view type; the key at index i fills the view with the id
     * at index i, so each pair of arrays needs the same length and order.
     */
    public Map<Integer, String[]> keyMap;
    public Map<Integer, int[]> viewIdMap;
    /** Options for image urls; null lets each ImageView's tag choose them. */
    public DisplayImageOptions imageOptions;
    public app.notice.ui.ItemViewBinder viewBinder;
    /**
     * Draws a one-pixel line under each row, indented by the row's "divider_padding" value.
     */
    public boolean showDivider;

    public SubscriptionAdapter(Context context, List<? extends Map<String, ?>> data, int[] layoutIds,
                               Map<Integer, String[]> keyMap, Map<Integer, int[]> viewIdMap,
                               DisplayImageOptions imageOptions) {
        this.context = context;
        this.data = data;
        this.inflater = context == null ? null : LayoutInflater.from(context);
        this.layoutIds = layoutIds;
        this.keyMap = keyMap;
        this.viewIdMap = viewIdMap;
        this.imageOptions = imageOptions;
    }

    /**
     * Head images are shown imageSize pixels square with cornerRadius rounding; with a size of 0
     * the ImageView's tag chooses the options.
     */
    public SubscriptionAdapter(Context context, List<? extends Map<String, ?>> data, int[] layoutIds,
                               Map<Integer, String[]> keyMap, Map<Integer, int[]> viewIdMap,
                               int imageSize, int cornerRadius) {
        // Clones ImageLoaderUtils.headOptions into a new builder, so the shared options themselves
        // stay unchanged.
        this(context, data, layoutIds, keyMap, viewIdMap, imageSize <= 0 ? null
                : new DisplayImageOptions.Builder().cloneFrom(ImageLoaderUtils.headOptions)
                .displayer(new WSHeadDisplayer(true, cornerRadius, imageSize, imageSize)).build());
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Object type = data.get(position).get("itemType");
        // A missing itemType means layout 0; a present one must be an Integer from 0 to
        // layoutIds.length - 1, since it indexes layoutIds and must stay below getViewTypeCount.
        return type == null ? 0 : (Integer) type;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout, so the list recycles only views of a row's own layout.
        return layoutIds.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = createViewFromResource(position, convertView, parent);
        setupItemView(view, position);
        return view;
    }

    /**
     * Inflates the row's layout when there is no view to reuse, keeping the views to fill in the
     * tag, then binds the row.
     */
    public View createViewFromResource(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A reused convertView already has its View[] tag from when it was inflated, because the
        // list hands back only views of the same type.
        if (view == null) {
            int layoutId = layoutIds[getItemViewType(position)];
            view = inflater.inflate(layoutId, parent, false);
            int[] ids = viewIdMap.get(layoutId);
            View[] views = new View[ids.length];
            for (int i = 0; i < ids.length; i++) {
                // findViewById gives null when a layout lacks an id; bindData skips those slots.
                views[i] = view.findViewById(ids[i]);
            }
            view.setTag(views);
        }
        bindData(position, view);
        return view;
    }

    public void bindData(int position, View view) {
        Map<String, ?> row = data.get(position);
        // Keys come from the row's own layout, in the same order as the cached views.
        String[] keys = keyMap.get(layoutIds[getItemViewType(position)]);
        View[] views = (View[]) view.getTag();
        for (int i = 0; i < views.length; i++) {
            View v = views[i];
            if (v == null) continue;
            Object value = row.get(keys[i]);
            // A binder that returns true takes over the view entirely; false falls back to the
            // default binding. A null value that no binder takes leaves the view untouched.
            if (viewBinder != null && viewBinder.bind(v, value, row)) continue;
            if (value != null) bindValue(v, value, row);
        }
    }

    /**
     * Default binding: listeners are attached, Checkables take a Boolean, other views take a Boolean
     * as VISIBLE / GONE, TextViews show the text, ImageViews take a resource id, Bitmap, Uri or
     * image url.
     */
    public void bindValue(View v, Object value, Map<String, ?> row) {
        // Order matters: listeners come first, then Checkable before the Boolean case, so a
        // CheckBox given true is checked rather than made visible; a Checkable given a non-Boolean
        // throws ClassCastException.
        if (value instanceof View.OnClickListener) {
            v.setOnClickListener((View.OnClickListener) value);
        } else if (value instanceof View.OnLongClickListener) {
            v.setOnLongClickListener((View.OnLongClickListener) value);
        } else if (v instanceof Checkable) {
            ((Checkable) v).setChecked((Boolean) value);
        } else if (value instanceof Boolean) {
            // Other views treat a Boolean as visibility: true shows the view, false removes it
            // from the layout.
            v.setVisibility((Boolean) value ? View.VISIBLE : View.GONE);
        } else if (v instanceof Button) {
            // Buttons keep their own text.
        } else if (v instanceof TextView) {
            ((TextView) v).setText(value instanceof CharSequence ? (CharSequence) value : value.toString());
        } else if (v instanceof ImageView) {
            ImageView imageView = (ImageView) v;
            // An Integer is taken as a drawable resource id; any other unmatched value is turned
            // into a string and loaded as an image address with imageOptions and the row.
            if (value instanceof Integer) {
                imageView.setImageResource((Integer) value);
            } else if (value instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) value);
            } else if (value instanceof Uri) {
                imageView.setImageURI((Uri) value);
            } else {
                ImageLoaderUtils.displayImageWithTag(value.toString(), imageView, imageOptions,
                        (Map<String, Object>) row, null);
            }
        }
    }

    /** Draws the row divider when showDivider is set. */
    public void setupItemView(View view, int position) {
        // Without showDivider, backgrounds are left as they are, including one wrapped earlier.
        if (!showDivider) return;
        Drawable background = view.getBackground();
        // A recycled view already carries its DividerDrawable, so the original background is
        // wrapped only once and never nested.
        DividerDrawable divider = background instanceof DividerDrawable ? (DividerDrawable) background
                : new DividerDrawable(background, view.getResources().getColor(R.color.divider_color));
        Object padding = data.get(position).get("divider_padding");
        // divider_padding is a left indent in pixels; a missing or non-Integer value means 0.
        divider.paddingLeft = padding instanceof Integer ? (Integer) padding : 0;
        // A new wrapper becomes the background; an existing one only needs a redraw to pick up the
        // new padding.
        if (divider != background) {
            view.setBackgroundDrawable(divider);
        } else {
            divider.invalidateSelf();
        }
    }

    /**
     * The row's own background with a one-pixel line along its bottom edge.
     */
    public static class DividerDrawable extends Drawable {
        /**
         * The wrapped row background; it is null when the row had none.
         */
        public final Drawable background;
        public final Paint paint = new Paint();
        public int paddingLeft;

        public DividerDrawable(Drawable background, int color) {
            this.background = background;
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            // The background is drawn first so the line sits on top of it.
            if (background != null) background.draw(canvas);
            Rect bounds = getBounds();
            // With bounds 0,0 to 720,100 and paddingLeft 32, the line covers x 32 to 720 and y 99
            // to 100.
            canvas.drawRect(bounds.left + paddingLeft, bounds.bottom - 1, bounds.right, bounds.bottom, paint);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // Keeps the wrapped background filling the same area as the wrapper.
            if (background != null) background.setBounds(bounds);
        }

        @Override
        public boolean isStateful() {
            // Forwarding state lets pressed or selected backgrounds keep working after wrapping.
            return background != null && background.isStateful();
        }

        @Override
        protected boolean onStateChange(int[] state) {
            boolean changed = background != null && background.setState(state);
            if (changed) invalidateSelf();
            return changed;
        }

        @Override
        public void setAlpha(int alpha) {
            // Alpha and colour filter reach only the line's paint, not the wrapped background.
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent whatever the background is, so the view never treats it as
            // opaque.
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * The binder type callers implement; the same as app.notice.ui.ItemViewBinder.
     */
    public interface ItemViewBinder extends app.notice.ui.ItemViewBinder {
    }
}
