/*
 * Avatar view made of an image, an overlaid short name label and a small badge icon, inflated from
 * custom_head_view_layout. Callers pass an app, organisation, group, authority or user, and each
 * setter picks either an image URI or a background drawable with up to two characters of the name,
 * mostly through bindHead. Image loads go through ImageLoader2.loadSafely, except a memory-cache
 * hit in setAppBean. The label size is a third of the view width, set in onLayout and once by
 * globalLayoutListener. In bindHead and setUserBean an English locale leaves the label empty.
 */
package com.prirarix.whistle.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hyphenate.chat.EMGroup;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.AuthorityBean;
import com.prirarix.whistle.common.entity.BaseOrgBean;
import com.prirarix.whistle.common.entity.CustomOrgListBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.notice.util.CommonUtils;
import app.image.ImageLoader2;
import app.util2.LanguageManager;

import java.util.regex.Pattern;

public class CustomHeadView extends RelativeLayout{

	/**
	 * Also serves as the suffix of the memory-cache key that setAppBean looks up.
	 */
	public static final String TAG = CustomHeadView.class.getSimpleName();
	/**
	 * size pattern must be like:25.2dp.
	 */
	private final static Pattern sizePattern = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");
	/**
	 * Index 0 is layout_width and index 1 is layout_height; the constructor reads the TypedArray
	 * by these positions, so the order must stay.
	 */
	public int[] layoutAttrs;
	// 根据控件宽度设置名称字号，执行一次后移除自身
	public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int width = CustomHeadView.this.getWidth();
			// A third of the width in pixels: a 120px view gets 40px text.
			CustomHeadView.this.showNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, width / 3);
			CustomHeadView.this.getViewTreeObserver().removeGlobalOnLayoutListener(CustomHeadView.this.globalLayoutListener);
		}
	};
	public AppCompatImageView headView;
	public TextView showNameView;
	public Context context;
	/**
	 * Badge over the avatar; most setters hide it, while setUserGroup, setmIvV and, for class
	 * teachers, setUserBean show it.
	 */
	public ImageView vipIcon;

	public CustomHeadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CustomHeadView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		layoutAttrs = new int[] {android.R.attr.layout_width,
				android.R.attr.layout_height};
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent and then added, so the root's XML layout parameters are
		// dropped and addView supplies defaults.
		View v = inflater.inflate(R.layout.custom_head_view_layout,null);
		headView = (AppCompatImageView) v.findViewById(R.id.ch_head);
		showNameView = (TextView) v.findViewById(R.id.ch_show_name);
		vipIcon = (ImageView) v.findViewById(R.id.ch_iv_v);
		addView(v);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, layoutAttrs);
			// -1 is returned when the attribute is absent.
			float sw = a.getDimension(0, -1);
			float sh = a.getDimension(1, -1);
			a.recycle();
			// Skips -1, the absent default and also MATCH_PARENT, and -2, which is WRAP_CONTENT.
			// Otherwise the image gets the outer size minus padding: 96px wide with 8px padding on
			// each side gives 80px.
			if (sw != -1 && sw != -2) {
				headView.getLayoutParams().width = (int)(sw
						- getPaddingLeft() - getPaddingRight());	
			}
			if (sh != -1 && sh != -2) {
				headView.getLayoutParams().height = (int)(sh
						- getPaddingTop() - getPaddingBottom());
			}
		}
	}

	/**
	 * Shows a background drawable with the name in white; a null name counts as empty.
	 */
	public void bindHead(String name, int bgRes) {
		if (name == null) {
			name = "";
		}
		showNameView.setTextColor(getResources().getColor(R.color.WhiteColor));
		ImageLoader2.loadSafely(context, bgRes, headView);
		String showName = "";
		// Keeps the first two characters: Alice gives Al, and a single character is shown whole.
		if (name.length() >= 2) {
			showName = name.substring(0,2);
		} else {
			showName = name;
		}

		if(!LanguageManager.isEnglish(context)){
			showNameView.setText(showName);
		}else {
			showNameView.setText("");
		}
	}

	public ImageView getHead(){
	    return headView;
	}
	
	public TextView getShowName(){
	    return showNameView;
	}
	
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Same one-third rule as globalLayoutListener, applied on every layout pass so the label
		// follows size changes.
		showNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (r - l) / 3);
	}

	/**
	 * Null leaves the view unchanged. With an icon, the label is cleared and the image comes from
	 * the memory cache or ImageLoader2. Without an icon, the first two characters of the app name,
	 * or of a fixed fallback name, are shown in any locale.
	 */
	public void setAppBean(AppBean appBean) {

		if (appBean == null) {
			return;
		}
		vipIcon.setVisibility(View.GONE);
		showNameView.setTextColor(getResources().getColor(R.color.WhiteColor));
		String appName;
		if (appBean.getApp_name() != null) {
			appName = appBean.getApp_name();
		} else {
			appName = "无名应用";
		}
	
			System.out.println("--------------------setAppBean 206----------------");
			if(!TextUtils.isEmpty(appBean.getIcon())){
				showNameView.setText("");
				MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
				// 从内存缓存中取出该uri对应的bitmap
				int[] screenWidthHeights = CommonUtils.getScreenWidthHeight();
				// Screen size is the fallback bound passed to defineTargetSizeForView when the
				// view has no size yet.
				ImageSize targetSize = new ImageSize(screenWidthHeights[0], screenWidthHeights[1]);
				ImageViewAware imageAware = new ImageViewAware(headView);
				ImageSize maxImageSize = ImageSizeUtils.defineTargetSizeForView(imageAware, targetSize);
				String memoryCacheKey = MemoryCacheUtils.generateKey( appBean.getIcon(), maxImageSize);
				// Hits only entries stored under the library key plus an underscore and TAG; on a
				// miss the icon is loaded through ImageLoader2.
				Bitmap bmp = memoryCache.get(memoryCacheKey + "_" + TAG);

				if(bmp != null){
					headView.setImageBitmap(bmp);
				}else{
					ImageLoader2.loadSafely(context, appBean.getIcon(), headView);
				}
			}else {
				// Without an icon the first two characters of the name are shown. The name text is
				// cleared on the icon path.
				boolean cutFlag = appName.length() >= 2;
				String showName = cutFlag ? appName.substring(0,2) : appName;
				showNameView.setText(showName);
			}
	}

	public void setGroupHead(String teamName) {
		bindHead(teamName, WhistleUtils.getCustomHeadBgRes());
	}

	public void setImageViewRes(int imageRes){
		vipIcon.setVisibility(View.GONE);
		showNameView.setText("");
		ImageLoader2.loadSafely(context, imageRes, headView);
	}

    public void setImageViewRes(String uri) {
        vipIcon.setVisibility(View.GONE);
        showNameView.setText("");
        if (!TextUtils.isEmpty(uri) && !uri.contains("://")) { // 如果没有://，就拼接file://
            uri = ImageDownloader.Scheme.FILE.wrap(uri);
        }
        ImageLoader2.loadSafely(context, uri, headView);
    }

	public void setAuthority(AuthorityBean item) {
		vipIcon.setVisibility(View.GONE);
		// A null item shows a fixed placeholder name.
		bindHead(item == null ? "神秘人" : item.getAuthority_name(), WhistleUtils.getCustomHeadBgRes());
	}

	public void setOrgBean(BaseOrgBean item) {
		vipIcon.setVisibility(View.GONE);
		// A null item shows only the background, with no label.
		setGroupHead(item == null ? "" : item.getName());
	}

	public void setCustomGroup(CustomOrgListBean.GroupInfo item) {
		vipIcon.setVisibility(View.GONE);

		bindHead(item == null ? "神秘人" : item.getGroup_name(), WhistleUtils.getCustomHeadBgRes());
	}

	
	public void setUserGroup(EMGroup group) {
		vipIcon.setVisibility(View.VISIBLE);

		String groupName = (group == null) ? "" : group.getGroupName();
		String tag = WhistleUtils.logTag;
		// The background follows the application's locale rather than this view's context; the
		// group name goes through bindHead, so two leading characters show outside English.
		bindHead(groupName, LanguageManager.isEnglish(WhistleApplication.instance)?R.drawable.custom_head_bg_default_en:R.drawable.custom_head_bg_default);
	}

	public void setUserBean(UserBean user) {
		// Identity check: the shared default user leaves the view as it was, including the badge
		// and the image.
		if (user == UserBean.getDefaultUser())
			return;
		vipIcon.setVisibility(View.GONE);
		// Any course name that contains the fixed class-teacher marker shows the class-teacher
		// badge.
		if (!TextUtils.isEmpty(user.getCourse_name()) && user.getCourse_name().contains("班主任")) {
			vipIcon.setVisibility(View.VISIBLE);
			vipIcon.setImageResource(R.drawable.icon_class_teacher);
		}
		String name;
		if (user.isParent() && !TextUtils.isEmpty(user.getName())) {
			// For parents, the part after the last space is dropped, so A B C becomes A B; a name
			// without a space stays whole.
			int index_last_space = user.getName().lastIndexOf(" ");
			if (index_last_space == -1)
				name = user.getName();
			else
				name = user.getName().substring(0, index_last_space);

		} else {
			name = (user.getName() == null) ? "" : user.getName();
		}
		String head = user.getHead();

		name = name.trim();
		// A head value of null in any letter case counts as no image.
		if (!TextUtils.isEmpty(head) && !head.toUpperCase().equals("NULL")) {
			if (!TextUtils.isEmpty(head) && !head.contains("://")) { // 如果没有://，就拼接file://
				head = ImageDownloader.Scheme.FILE.wrap(head);
			}
			ImageLoader2.loadSafely(this.context, head, headView);
			showNameView.setText("");
		} else {
			showNameView.setTextColor(this.getResources().getColor(R.color.WhiteColor));
			String tag = WhistleUtils.logTag;
			// Parents get one background in every locale. Others get the girl drawable when sex
			// equals girl and the boy drawable otherwise, each with an English variant.
			ImageLoader2.loadSafely(this.context, user.isParent() ? R.drawable.custom_head_bg_parent : (LanguageManager.isEnglish(WhistleApplication.instance)? ("girl".equals(user.getSex())?R.drawable.custom_head_bg_girl_en:R.drawable.custom_head_bg_boy_en):("girl".equals(user.getSex())?R.drawable.custom_head_bg_girl:R.drawable.custom_head_bg_boy)), headView);

			boolean cutFlag = name.length() >= 2;
			// Takes the last two characters, unlike bindHead, which takes the first two: abcd
			// gives cd.
			String showName = cutFlag ? name.substring(name.length() - 2) : name;

			if(!LanguageManager.isEnglish(this.context)){
			    showNameView.setText(showName);
			}else {
			    showNameView.setText("");
			}

		}
	}
	
	/**
	 * Shows the given drawable as the badge.
	 */
	public void setmIvV(int res) {
		vipIcon.setVisibility(View.VISIBLE);
		vipIcon.setImageResource(res);
	}
	
}
