/*
 * List adapter that inflates each row from the layout chosen by its view type and stores that
 * row's subviews, found by id, in the row's tag. It then binds data to the row. getView calls
 * createViewFromResource, runs setupItemView on the result and makes the row visible.
 */
package app.notice.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.notice.util.AppLogger;
import app.text.TextHelper;

import java.util.Map;

public class SocialStreamAdapter extends SubscriptionAdapter
{

	protected SocialStreamAdapter()
	{
		super(null, null, null, null, null, 0, 0);
	}

	@Override
	public View createViewFromResource(int position, View triggerView, ViewGroup viewGroup)
	{
		// An out-of-range position is logged and returns null, which getView passes straight back.
		if (position >= data.size())
		{
			AppLogger.error("error", TextHelper.buildStringWithInt("SocialStreamAdapter createViewFromResource position >= mData.size().  position is ", position, ", and mData size is ").append(
					data.size()).toString());
			return null;
		}
		View view;
		if (triggerView == null)
		{
			LayoutInflater layoutInflater = this.inflater;
			
			if (layoutInflater != null)
			{
				view = layoutInflater.inflate(layoutIds[getItemViewType(position)], viewGroup, false);
			}
			else
				view = null;
			if (view == null)
			{
				throw new RuntimeException("view inflated from XML file is null");
			}
			else
			{
				// This tag is soon replaced by the array of found subviews, so an inflated row
				// keeps the View array as its tag.
				view.setTag(layoutIds);
				// The view type picks both the layout and its list of subview ids. If no id list
				// exists, an exception is thrown.
				int viewIds[] = viewIdMap.get(layoutIds[getItemViewType(position)]);
				if (viewIds == null)
				{
					throw new RuntimeException("the to parameter is null");
				}
				else
				{
					int len = viewIds.length;
					int i = 0;					
					View[] views = new View[len];
					while (i < len)
					{
						views[i] = view.findViewById(viewIds[i]);
						i += 1;
					}
					
					view.setTag(views);
				}
			}
		}
		else
		{
			// A recycled view is reused as it is, keeping the subview tag it got when inflated.
			view = triggerView;
		}
		bindData(position, view);
		return view;
	}

	@Override
	public final long getItemId(int position)
	{
		if ((position >= 0) && (position < data.size()))
			return ((Map) getItem(position)).get("app_id").hashCode();
		return -1L;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = createViewFromResource(position, convertView, parent);
		if (view == null)
			return view;
		setupItemView(view, position);
		view.setVisibility(View.VISIBLE);
		return view;
	}
}
