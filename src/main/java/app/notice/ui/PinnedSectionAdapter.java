/*
 * Backs a PinnedHeaderListView from a list of row maps. Each row's "itemType" picks a layout, and
 * fromKeys and toIds map that layout's resource id to parallel arrays of map keys and child view
 * ids. getView uses these arrays to copy each value onto its view according to the value's type.
 * Sections are described by titles plus the first row index of each. getSectionForPosition
 * searches those indexes to place rows, show the inline header on the first row of a section and
 * fill the pinned header. Scroll events are forwarded to the list so it can update its pinned
 * header.
 */
package app.notice.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.baselib.widget.PinnedHeaderListView;

import app.notice.util.AppLogger;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 带分组悬浮头部的列表适配器。
 */
public class PinnedSectionAdapter extends BaseAdapter implements SectionIndexer,
        PinnedHeaderAdapter, AbsListView.OnScrollListener {

    public LayoutInflater inflater;

    /**
     * One map per row; the key "itemType" chooses a view type, and the other keys are those listed
     * in fromKeys.
     */
    public List<Map<String, Object>> data;

    /**
     * Indexed by view type; the layout ids here are also the keys into fromKeys and toIds, so
     * every itemType value must lie between 0 and length minus 1.
     */
    public int[] itemLayouts;

    /** from key */
    public Map<Integer, String[]> fromKeys;

    /** to */
    public Map<Integer, int[]> toIds;

    public ViewBinder viewBinder;

    /**
     * Section titles, parallel to sectionPositions.
     */
    public List<String> sections;

    /**
     * Within this class it is only reset to -1; getPinnedHeaderState returns 0 early while it
     * equals the queried position.
     */
    public int pinnedPosition = -1;

    /**
     * First row index of each section, in ascending order, because getSectionForPosition
     * binary-searches it; for example [0, 3, 7] means rows 0-2, 3-6 and 7 onward.
     */
    public List<Integer> sectionPositions;

    public PinnedSectionAdapter(Context context, List<Map<String, Object>> data,
            List<String> sections, List<Integer> sectionPositions, int[] itemLayouts,
            Map<Integer, String[]> fromKeys, Map<Integer, int[]> toIds) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        this.sections = sections;
        this.sectionPositions = sectionPositions;
        this.itemLayouts = itemLayouts;
        this.fromKeys = fromKeys;
        this.toIds = toIds;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // A negative section, which happens for rows before the first section start, leaves the
        // header text untouched; the header view must contain list_divider_tv_title.
        int sectionNumber = getSectionForPosition(position);
        if (sectionNumber >= 0) {
            String page = (String) getSections()[sectionNumber];
            TextView msgTitle = (TextView) header.findViewById(R.id.list_divider_tv_title);
            msgTitle.setText(page);
        }
    }

    @Override
    public int getPinnedHeaderState(int position) {
        if (position < 0) {
            return 0;
        }

        if (pinnedPosition != -1 && pinnedPosition == position) {
            return 0;
        }

        // Rows of any view type other than 0 give 0.
        if (data.size() > 0 && getItemViewType(position) != 0) {
            return 0;
        }

        pinnedPosition = -1;

        int realPosition = position;

        int section = getSectionForPosition(realPosition);

        int nextSectionPosition = getPositionForSection(section + 1);

        // Example with sectionPositions [0, 3, 7]: row 2 is in section 0 and the next section
        // starts at 3, so 2 == 3 - 1 gives 2. Row 5 gives 1. Row 8 is in the last section, where
        // getPositionForSection(3) is -1, so it also gives 1.
        if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A row without "itemType" is type 0; a non-Integer value would throw ClassCastException.
        Integer layout = (Integer) data.get(position).get("itemType");
        return layout == null ? 0 : layout;
    }

    @Override
    public int getPositionForSection(int section) {
        // Out-of-range sections give -1, which getPinnedHeaderState treats as having no next
        // section.
        if (section < 0 || section >= sections.size()) {
            return -1;
        }
        return sectionPositions.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        // binarySearch returns the matching index when the row starts a section, or -(insertion
        // point) - 1 otherwise; -index - 2 turns the latter into insertion point - 1, the last
        // section starting before the row. With [0, 3, 7], row 5 gives -3, and -(-3) - 2 = 1. A
        // row before the first start gives -1.
        int index = Arrays.binarySearch(sectionPositions.toArray(), position);
        return index >= 0 ? index : -index - 2;
    }

    @Override
    public Object[] getSections() {
        return sections.toArray();
    }

    /**
     * An interface for complex custom process of Adapter.
     * 
     */
    public interface ViewBinder {
        /**
         * Receives the child view, the slot's value and the whole row map; returning true means
         * the view was bound and the built-in type handling is skipped.
         */
        boolean bind(View view, Object data, Object textRepresentation);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        Map<String, Object> dataSet = null;

        if (position >= data.size()) {
            AppLogger.error("error", "SocialStreamAdapter createViewFromResource position >= mData.size()."
                    + " " + " position is " + position + ", and mData size is " + data.size());
        } else {
            view = convertView;
            // 如果转换视图为空（第一次布局该列表项）
            if (view == null) {
                if (inflater != null) {
                    // The layout is chosen by the row's view type; ListView only passes back a
                    // convertView of the same type, so a reused view's holder matches its layout.
                    view = inflater.inflate(itemLayouts[getItemViewType(position)], parent, false);
                }
                if (view == null) {
                    throw new RuntimeException("view inflated from XML file is null");
                }
                view.setTag(itemLayouts);
                int[] to = toIds.get(itemLayouts[getItemViewType(position)]);
                if (to == null) {
                    throw new RuntimeException("the to parameter is null");
                }
                // The holder is an array of child views in toIds order, stored as the view's tag
                // in place of the tag set just above, so findViewById runs once per inflated view.
                View[] holder = new View[to.length];
                for (int idx = 0; idx < holder.length; idx++) {
                    holder[idx] = view.findViewById(to[idx]);
                }
                view.setTag(holder);
            }
            if (position >= data.size()) {
                AppLogger.error("error",
                        "SocialStreamAdapter bindView position >= mData.size()." + " "
                                + " position is " + position + ", and mData size is "
                                + data.size());
            } else {
                dataSet = data.get(position);
                if (dataSet == null) {
                    throw new RuntimeException("dataSet is " + dataSet + ", and view is " + view);
                }
                ViewBinder binder = viewBinder;
                View[] holder = (View[]) view.getTag();
                if (holder != null) {
                    // from and to are looked up by layout id; slot i binds the value under from[i]
                    // to holder[i], so from needs at least as many entries as the holder.
                    String[] from = fromKeys.get(itemLayouts[getItemViewType(position)]);
                    int[] to = toIds.get(itemLayouts[getItemViewType(position)]);
                    if (from == null || to == null) {
                        throw new RuntimeException("from is " + from + ", and to is " + to);
                    }
                    // A length mismatch is only logged; binding still walks the whole holder.
                    if (holder.length != to.length) {
                        AppLogger.error("PinnedHeaderListAdapter",
                                "#################################################################");
                        AppLogger.error(
                                "PinnedHeaderListAdapter",
                                "here is wrong, holder.length(" + holder.length + ")!= to.length("
                                        + to.length + "), and the position is " + position
                                        + ", and view type is " + getItemViewType(position));
                        AppLogger.error("PinnedHeaderListAdapter",
                                "#################################################################");
                    }
                    final int count = holder.length;
                    for (int i = 0; i < count; i++) {
                        View v = holder[i];
                        if (v != null) {
                            // A null value with no binder handling leaves the view untouched, so a
                            // recycled row keeps what it showed for that slot.
                            Object data = dataSet.get(from[i]);
                            String text = "";
                            boolean handled = false;
                            if (binder != null) {
                                handled = binder.bind(v, data, dataSet);
                            }
                            if (data != null && !handled) {
                                // Listener values are checked before the view's type, so a click
                                // listener on a TextView attaches the listener and sets no text.
                                if (data instanceof View.OnTouchListener) {
                                    v.setOnTouchListener((View.OnTouchListener) data);
                                } else if (data instanceof View.OnClickListener) {
                                    v.setOnClickListener((View.OnClickListener) data);
                                } else if (data instanceof View.OnLongClickListener) {
                                    v.setOnLongClickListener((View.OnLongClickListener) data);
                                } else if (v instanceof Checkable) {

                                    // Checkable comes before the Button and TextView branches, so
                                    // a CheckBox, which is also a Button, is set from a Boolean
                                    // here; any other value throws.
                                    if (data instanceof Boolean) {
                                        ((Checkable) v).setChecked((Boolean) data);
                                    } else {
                                        throw new IllegalStateException(v.getClass()
                                                .getName()
                                                + " should be bound to a Boolean, not a " + data
                                                        .getClass());
                                    }
                                } else if (v instanceof Button) {
                                    // Button 不绑定数据
                                } else if (v instanceof Button || v instanceof TextView) {
                                    // Plain Buttons fall into the empty branch above, so this
                                    // branch fills only other TextViews, using toString for
                                    // non-String values.
                                    TextView tv = (TextView) v;
                                    if (data instanceof String) {
                                        text = (String) data;
                                    } else {
                                        text = data.toString();
                                    }
                                    tv.setText(text);
                                } else if (v instanceof ImageView) {
                                    // An Integer is taken as a drawable resource id and a String
                                    // as a file path turned into a Uri through
                                    // WhistleUtils.getFileUri; other types are logged at debug
                                    // level and leave the image unchanged.
                                    if (data instanceof Integer) {
                                        ImageView tv = (ImageView) v;
                                        int sourceId = (Integer) data;
                                        tv.setImageResource(sourceId);
                                    } else if (data instanceof Bitmap) {
                                        ImageView tv = (ImageView) v;
                                        Bitmap bitmap = (Bitmap) data;
                                        tv.setImageBitmap(bitmap);
                                    } else if (data instanceof String) {
                                        ImageView tv = (ImageView) v;
                                        String path = (String) data;
                                        tv.setImageURI(WhistleUtils.getFileUri(WhistleApplication.instance,
                                                new File(path)));
                                    } else if (data instanceof Uri) {
                                        ImageView tv = (ImageView) v;
                                        Uri uri = (Uri) data;
                                        tv.setImageURI(uri);
                                    } else {
                                        AppLogger.debug(
                                                "com.mediatek.widget",
                                                " the type of ImageView is not supported! We only support sourceId, bitmap object "
                                                        + "and Uri. " + "this is "
                                                        + data.getClass().getName() + " : "
                                                        + data.toString());
                                    }
                                } else {
                                    // Any other kind of view accepts only a Boolean, which toggles
                                    // VISIBLE or GONE; anything else throws.
                                    if (data instanceof Boolean) {
                                        boolean show = ((Boolean) data).booleanValue();
                                        if (show) {
                                            v.setVisibility(View.VISIBLE);
                                        } else {
                                            v.setVisibility(View.GONE);
                                        }
                                    } else {
                                        throw new IllegalStateException(v.getClass().getName()
                                                + " is not a "
                                                + " view that can be bounds by this MTKAdapter");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Set the section header
        if (getItemViewType(position) == 0) {
            // Type 0 layouts must contain the friends_item_header views, and the header shows only
            // on a section's first row. With [0, 3, 7], row 3 is in section 1, whose start is 3,
            // so its title is shown; row 4 hides it.
            int titleType = getSectionForPosition(position);
            LinearLayout titleContainer = (LinearLayout) view
                    .findViewById(R.id.friends_item_header_parent);
            TextView title = (TextView) view.findViewById(R.id.friends_item_header_text);
            if (getPositionForSection(titleType) == position) {
                titleContainer.setVisibility(View.VISIBLE);
                title.setText(sections.get(titleType));
            } else {
                titleContainer.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public int getViewTypeCount() {
        // Each itemLayouts entry is one view type, so ListView keeps a separate recycle pool per
        // layout.
        return itemLayouts.length;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Forwards the first visible row so the list can refresh its pinned header while
        // scrolling.
        if (view instanceof PinnedHeaderListView) {
            ((PinnedHeaderListView) view).updatePinnedHeader(firstVisibleItem);
        }
    }
}
