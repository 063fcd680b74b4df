/*
 * Shows a swipeable full-screen image preview in one of three modes picked by the "previewType"
 * extra: images from the shared album selection, image paths carried inside a notice's JSON
 * message, or a serialized list of image paths. onCreate reads the extras and fills either
 * localImages or imageList. It then builds a PreviewPagerAdapter whose getCount and getItem branch
 * on the same previewType, so that field must be set before the adapter is attached. The
 * page-change listener keeps the "n/total" counter, the select icon and the neighbouring
 * fragments' visibility in step with the pager. In album mode the title-bar check moves each image
 * in and out of the application's albumPicker selection, and finish reports RESULT_OK so the
 * caller can reread it.
 */
package com.prirarix.whistle.module.album.view;

import android.content.Intent;
import android.os.Bundle;
import android.renderscript.Type;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.entity.LocalImageInfo;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.widget.BottomToast;
import app.notice.util.AppLogger;
import app.notice.util.FileSizeUtils;
import app.notice.util.UiUtils;
import app.notice.ui.PhotoPreviewFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class AlbumPreviewActivity extends IphoneTitleBarActivity{
	public enum PreviewType {
		/**
		 * Each constant carries the string that callers pass in the "previewType" intent extra.
		 */
		LOCALALBUM("local"), NOTICEIMAGE("noticeimage"), GIFT_IMAGE("giftImage");

		private String value;

		PreviewType(String value) {
			this.value = value;
		}

		/**
		 * Matches on the carried string; null or any unknown value falls through to LOCALALBUM,
		 * because equals against null is false.
		 */
		public static PreviewType createByValue(String value) {
			for (PreviewType type : PreviewType.values()) {
				if (type.getValue().equals(value)) {
					return type;
				}
			}
			return PreviewType.LOCALALBUM;
		}

		public String getValue() {
			return value;
		}
	}

	public static final String TAG = AlbumPreviewActivity.class.getSimpleName();

	public PreviewPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	public TextView positionText;
	/**
	 * Path list for NOTICEIMAGE and GIFT_IMAGE modes; stays null in LOCALALBUM mode.
	 */
	public ArrayList<String> imageList;
	/**
	 * Album mode fills this from the selection when the screen opens; an entry stays here after it
	 * is unchecked, so the page count does not change.
	 */
	public ArrayList<LocalImageInfo> localImages = new ArrayList<>();
	public int position = 0;
	/**
	 * Total used in the "n/total" counter; a value of 1 blanks and hides the counter.
	 */
	public int imageCount = 0;
	public String message;
	public ImageView selectView;
	public PreviewType previewType;
	public boolean canSave = false;
	public TextView saveButton;
	/**
	 * From the CAN_LONG_PRESSED extra; when true, getItem enables long click on every page
	 * fragment.
	 */
	public boolean canLongPress;

	@Override
	public View createLeftView() {
		return generateDefaultLeftView();
	}

	@Override
	public View createRightView() {
		// The icon starts checked because in album mode every page comes from the current
		// selection; onPageSelected then sets it per page.
		selectView = new ImageView(this);
		selectView.setScaleType(ImageView.ScaleType.CENTER);
		int right = UiUtils.dpToPx(16.0F,this);
		selectView.setPadding(0, 0, right, 0);
		selectView.setImageResource(R.drawable.icon_select_checked);
		selectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int index = viewPager.getCurrentItem();
				// Flips the flag of the page at the pager index, which matches localImages order,
				// then mirrors it in albumPicker.selectedImages so the picker sees the change
				// after this screen closes.
				localImages.get(index).isSelected = !localImages.get(index).isSelected;
				((ImageView) v).setImageResource(localImages.get(index)
						.isSelected ? R.drawable.icon_select_checked
						: R.drawable.icon_select_unchecked);
				if (localImages.get(index).isSelected) {
					// 选中
					application.albumPicker.selectedImages
							.add(localImages.get(index));
				} else {
					// 取消选中
					application.albumPicker.selectedImages
							.remove(localImages.get(index));
				}
			}
		});
		return selectView;
	}

	@Override
	public void finish() {
		// Only album mode returns RESULT_OK, telling the caller the selection may have changed.
		if (previewType == PreviewType.LOCALALBUM) {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resolved first because the title bar, the adapter, the listeners and finish all branch
		// on previewType.
		previewType = PreviewType.createByValue(getIntent().getStringExtra("previewType"));
		canSave = getIntent().getBooleanExtra("canSave", false);
		canLongPress = getIntent().getBooleanExtra("CAN_LONG_PRESSED", false);
		setContentView(R.layout.activity_album_preview);
		setIphoneTitle(R.string.image_preview);
		viewPager = (ViewPager) findViewById(R.id.album_preview_pager);
		saveButton = (TextView) findViewById(R.id.img_save_btn);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the current page's source file into whistle_Images under the app's
				// external files path. It keeps the base name and takes the extension from
				// FileSizeUtils.getImageSuffix; e.g. if that returns ".png", cache.tmp becomes
				// cache.png.
				String url = imageList.get(viewPager.getCurrentItem());
				String imgPath = WhistleUtils.getImagePath(url);
				File file = new File(imgPath);
				String fileName;
				if (file.getName().lastIndexOf(".") != -1) {
					fileName = file.getName().substring(0,
							file.getName().lastIndexOf(".")) + FileSizeUtils.getImageSuffix(file);
				} else {
					fileName = file.getName() + FileSizeUtils.getImageSuffix(file);
				}
				File destDir = new File(
						WhistleUtils.getExternalFilesPath() + "/whistle_Images");
				destDir.mkdirs();
				File destFile = new File(destDir, fileName);
				try {
					InputStream is = new FileInputStream(file);
					OutputStream os = new FileOutputStream(destFile);
					byte[] buff = new byte[1024];
					int len = 0;
					// Copies in 1 KB chunks until read stops returning bytes.
					while ((len = is.read(buff)) > 0) {
						os.write(buff, 0, len);
					}
					is.close();
					os.close();
					BottomToast.prepare(getString(R.string.image_copy,
							destDir), 0).show();

				} catch (IOException e) {
					// A failed copy shows the failure toast and returns, so no media broadcast is
					// sent.
					BottomToast.makeText(getApplicationContext(),
							R.string.image_copy_failure,
							0).show();
					return;
				}
				// 通知手机启用sdcard加载该文件
				try {
					// Asks the system to rescan the destination folder; if sending that broadcast
					// throws, it falls back to scanning only the copied file.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, WhistleUtils.getAppFileUri(destDir)));
				} catch (Exception e) {
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							WhistleUtils.getAppFileUri(destFile)));
				}
			}
		});
		// The save button is only made visible here, when the caller passed canSave.
		if (canSave) {
			saveButton.setVisibility(View.VISIBLE);
		}
		positionText = (TextView) findViewById(R.id.album_preview_text_position);
		// The title bar is hidden by default and shown again only in album mode, where it holds
		// the select check.
		getIphoneTitleView().setVisibility(View.GONE);
		position = getIntent().getIntExtra("position", 0);
		switch (previewType) {
		case LOCALALBUM:
			// Album mode shows exactly the images selected so far, in selection order, starting at
			// the "position" extra.
			localImages.addAll(application.albumPicker.selectedImages);
			pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(),
					localImages);
			getIphoneTitleView().setVisibility(View.VISIBLE);
			pagerAdapter.notifyDataSetChanged();
			imageCount = localImages.size();
			positionText.setVisibility(View.VISIBLE);
			if (imageCount == 1) {
				positionText.setVisibility(View.GONE);
			}
			// The counter is one-based: opening at position 2 of 5 images shows "3/5".
			positionText.setText(imageCount == 1 ? "" : (position + 1) + "/"
					+ imageCount);
			break;
		case NOTICEIMAGE:
			message = getIntent().getStringExtra("message");
			// The message extra is JSON for a NoticeBean whose msg_content is itself a JSON
			// string, so it is parsed a second time to reach the image path list.
			NoticeBean noticeBean = WhistleUtils.gson
					.fromJson(message, NoticeBean.class);
			NoticeContentBean noticeContentBean = WhistleUtils.gson.fromJson(noticeBean.getMsg_content(),
					NoticeContentBean.class);
			imageList = (ArrayList<String>) noticeContentBean.getImg_path();
			pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(),
					imageList, null);
			pagerAdapter.notifyDataSetChanged();
			imageCount = imageList.size();
			positionText.setVisibility(View.VISIBLE);
			if (imageCount == 1) {
				positionText.setVisibility(View.GONE);
			}
			// Notice mode takes its start page from "item", replacing the "position" value read
			// above.
			position = getIntent().getIntExtra("item", 0);
			positionText.setText(imageCount == 1 ? "" : (position + 1) + "/"
					+ imageCount);
			break;
		case GIFT_IMAGE:
			// Gift mode receives the path list as a serialized extra and its start page under
			// SHOW_ITEM.
			imageList = (ArrayList<String>) getIntent().getSerializableExtra("imageList");
			pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(),
					imageList, null);
			imageCount = imageList.size();
			positionText.setVisibility(View.VISIBLE);
			if (imageCount == 1) {
				positionText.setVisibility(View.GONE);
			}
			position = getIntent().getIntExtra("SHOW_ITEM", 0);
			positionText.setText(imageCount == 1 ? "" : (position + 1) + "/"
					+ imageCount);
			break;
		default:
			break;
		}

		// The adapter is attached before setCurrentItem so the jump to the start page has items to
		// land on; false skips the scroll animation.
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position, false);
		// Keeps one page alive on each side, the same three pages that onPageSelected toggles.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				AppLogger.verbose(TAG, "onPageSelected " + position);
				positionText.setText(imageCount == 1 ? "" : (position + 1)
						+ "/" + imageCount);
				if (previewType == PreviewType.LOCALALBUM) {
					selectView
							.setImageResource(localImages.get(position)
									.isSelected ? R.drawable.icon_select_checked
									: R.drawable.icon_select_unchecked);
				}
				// Marks only the selected page visible and hides its two neighbours; getFragment
				// returns null for pages not currently created, including index -1 on the first
				// page.
				if (pagerAdapter.getFragment(position) != null) {
					pagerAdapter.getFragment(position).setVisible(true);
				}
				if (pagerAdapter.getFragment(position - 1) != null) {
					pagerAdapter.getFragment(position - 1).setVisible(false);
				}
				if (pagerAdapter.getFragment(position + 1) != null) {
					pagerAdapter.getFragment(position + 1).setVisible(false);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Creates one PhotoPreviewFragment per page and keeps the live ones in fragments by position
	 * so the activity can reach them; which list it reads depends on the outer activity's
	 * previewType.
	 */
	public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
		public HashMap<Integer, PhotoPreviewFragment> fragments = new HashMap<>();
		public ArrayList<LocalImageInfo> localImages;

		public PreviewPagerAdapter(FragmentManager fm, ArrayList<LocalImageInfo> localImages) {
			super(fm);
			this.localImages = localImages;
		}

		public PhotoPreviewFragment getFragment(int position) {
			return fragments.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Removing the entry keeps fragments limited to pages the pager still holds.
			fragments.remove(position);
		}

		@Override
		public int getCount() {
			if (previewType == PreviewType.LOCALALBUM)
				return localImages.size();
			// Reads the activity's imageList, while getItem reads imageUrls; onCreate builds the
			// adapter from that same list.
			if (previewType == PreviewType.NOTICEIMAGE || previewType == PreviewType.GIFT_IMAGE)
				return imageList.size();
			return 0;
		}

		@Override
		public Fragment getItem(int position) {
			PhotoPreviewFragment fragment = new PhotoPreviewFragment();
			Bundle bundle = new Bundle();
			// Local images stay open on a single tap and start with long click off; notice and
			// gift images close the preview on a single tap.
			if (previewType == PreviewType.LOCALALBUM ) {
				bundle.putString("key_url", localImages.get(position).imagePath);
				bundle.putBoolean("key_single_tap_finish", false);
				bundle.putBoolean("key_long_click", false);
			}
			if (previewType == PreviewType.NOTICEIMAGE || previewType == PreviewType.GIFT_IMAGE) {
				bundle.putString("key_url", imageUrls.get(position));
				bundle.putBoolean("key_single_tap_finish", true);
			}
			fragment.setArguments(bundle);

			// Writes the flag into the bundle already passed to setArguments and installs an empty
			// callback.
			if (canLongPress) {
				bundle.putBoolean("key_long_click",true);
				fragment.longClickCallback = new PhotoPreviewFragment.LongClickCallback() {

				};
			}
			fragments.put(position, fragment);
			return fragment;
		}

		public ArrayList<String> imageUrls;

		/**
		 * Constructor used for NOTICEIMAGE and GIFT_IMAGE; it stores the list that getItem reads
		 * URLs from.
		 */
		public PreviewPagerAdapter(FragmentManager fm, ArrayList<String> messageList, Type type) {
			super(fm);
			this.imageUrls = messageList;
		}

	}

	@Override
	public boolean isFullScreenEnable() {
		return true;
	}

	@Override
	public void setStatusBar() {
	}

	@Override
	public void showEnterAnimation() {
		// Reads the mode from the intent rather than the field; only non-album previews get the
		// scale-in enter animation and no exit animation.
		if(PreviewType.createByValue(getIntent().getStringExtra("previewType")) != PreviewType.LOCALALBUM) {
			overridePendingTransition(R.anim.scale_in, R.anim.alpha);
		}
	}

	@Override
	public void showExitAnimation() {
		if(PreviewType.createByValue(getIntent().getStringExtra("previewType")) != PreviewType.LOCALALBUM) {
			overridePendingTransition(0,0);
		}
	}
}
