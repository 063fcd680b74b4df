/*
 * Shows one gift in one of three modes chosen by the intent's "key_gift_detail_type" extra: 3002
 * received, 3001 sent and 3003 send, which is also the default. onCreate parses the gift JSON into
 * the presenter and then calls this view back through showGiftDetail, or through resetState when
 * parsing fails; for received gifts it also asks the presenter to load details. In send mode the
 * user picks a receiver from ContactsActivity, edits a dedication through ContentInputLauncher,
 * and sends with an ApiRequest whose callback wraps the presenter. For a received gift the same
 * button opens GiftStoreActivity instead. Presenter outcomes come back through the GiftDetailView
 * methods as loading, success or failure toasts.
 */
package com.prirarix.whistle.module.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.entity.ReceiveGiftList;
import com.prirarix.whistle.common.entity.RecvGiftDetail;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;
import com.prirarix.whistle.module.contact.view.ContactsActivity;

import app.listener.ContinuousClickListener;
import app.api.AsyncExecutors;
import app.api.EmptyResultTypeToken4;
import app.api.ApiRequest;
import app.api.ApiClient;
import app.notice.util.AppLogger;
import app.gift.GiftDetailView;
import app.gift.GiftDetailPresenter;
import app.gift.SendGiftCallback;
import app.gift.GiftNameWatcher;
import app.content.input.ContentInputLauncher;
import app.widget.BottomToast;
import app.page.MvpPresenter;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

public class GiftDetailActivity extends SwipeBackActivity implements GiftDetailView {

	public ImageView giftIcon;
	public TextView giftName;
	public TextView giftPrice;
	public View receiverLayout;
	public TextView receiverName;
	public TextView receiverTitle;
	public TextView sendWords;
	public Button actionButton;
	public View receiverArrow;
	public View wordsLayout;
	public View wordsArrow;
	/**
	 * Set by showGiftDetail. receiverUser is then replaced when a contact is picked under request
	 * 110.
	 */
	public ReceiveGiftList.ReceiveGiftBean giftBean;
	public UserBean receiverUser;

	/**
	 * The last type passed to showGiftDetail; resendClickListener branches on it.
	 */
	public int giftType;
	public Intent intent;

	/**
	 * Opens ContactsActivity with "start_for" 2 under request 110. onActivityResult reads the
	 * chosen user as JSON from "key_gift_detail_receiver".
	 */
	public View.OnClickListener contactsClickListener = new ContinuousClickListener() {
		
		@Override
		public void onContinuousClick(View v) {
			Intent intent = new Intent(GiftDetailActivity.this, ContactsActivity.class);
			intent.putExtra("start_for", 2);
			startActivityForResult(intent, 110);
		}
	};

	public View.OnClickListener dedicationClickListener = new ContinuousClickListener() {

		@Override
		public void onContinuousClick(View v) {
			// Prefills the current dedication with a 40-character limit on a single line. The
			// result comes back through activityResultListener under request code 10015 instead of
			// through onActivityResult.
			ContentInputLauncher launcher = new ContentInputLauncher(GiftDetailActivity.this);
			launcher.title = getString(R.string.gift_dedication);
			launcher.hintText = getString(R.string.core_enter_dedication);
			launcher.content = sendWords.getText().toString();
			launcher.actionName = getString(R.string.finish);
			launcher.maxTextLength = 40;
			launcher.canTurnLine = false;
			launcher.canCommitNull = 1;
			launcher.requestCode = 10015;
			launcher.resultListener = activityResultListener;
			launcher.putIntentExtras();
			launcher.startForResult();
		}
	};

	public View.OnClickListener resendClickListener = new ContinuousClickListener() {
		
		@Override
		public void onContinuousClick(View v) {
			// For a received gift the button opens the store, passing receiverUser (the su_info
			// user) as JSON. Every other type sends the gift directly.
			if(giftType == 3002) {
				Intent intent = new Intent(GiftDetailActivity.this, GiftStoreActivity.class);
				intent.putExtra("key_gift_detail_receiver", WhistleUtils.gson.toJson(receiverUser));
				startActivity(intent);
			} else {
				if (receiverUser == null) {
					BottomToast.showText(GiftDetailActivity.this, "接收人不能为空！");
					return;
				}
				String words = null;
				// UTF-8 is a charset every Java platform must support, so the catch does not run
				// in practice and words holds the URL-encoded dedication.
				try {
					words = URLEncoder.encode(sendWords.getText().toString(), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Reads the receiver id from receiverUser, but the gift id and price from
				// presenter.giftBean, which is the bean parsed in onCreate. SendGiftCallback
				// routes the response to the presenter, and the request goes out as a GET with
				// request id 100052 and an empty-result type token.
				GiftDetailPresenter presenter = (GiftDetailPresenter) mPresenter;
				SendGiftCallback callback = new SendGiftCallback(presenter);
				ApiClient apiClient = ApiClient.getInstance();
				String receiverId = receiverUser.getId();
				String giftId = presenter.giftBean.getGift_id();
				String price = presenter.giftBean.getPrice();
				HashMap<String, String> params = new HashMap<>();
				params.put("recv_user_id", receiverId);
				params.put("gift_id", giftId);
				params.put("words", words);
				params.put("price", price);
				params.put("msgTitle", "\u793c\u7269");
				Type type = new EmptyResultTypeToken4(apiClient).getType();
				AsyncExecutors.execute(new ApiRequest(100052, "m=gift&a=sendGift", params, callback, type, HttpRequest.HttpMethod.GET));
			}
		}
	};
	public static final int DEFAULT_FLAG = 0;

	@Override
	public MvpPresenter initPresenter() {
		return new GiftDetailPresenter<>(intent);
	}

	@Override
	public View createLeftView() {
		return generateDefaultLeftView();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate because initPresenter hands this field to the
		// GiftDetailPresenter constructor, and mPresenter is already in use just after
		// super.onCreate returns.
		intent = getIntent();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_detail);

		giftIcon = (ImageView) findViewById(R.id.iv_gift_detail_icon);
		giftName = (TextView) findViewById(R.id.tv_gift_detail_name);
		giftPrice = (TextView) findViewById(R.id.tv_gift_detail_price);
		receiverLayout = findViewById(R.id.ll_gift_detail_user);
		receiverTitle = (TextView) findViewById(R.id.tv_gift_detail_user_title);
		receiverName = (TextView) findViewById(R.id.tv_gift_detail_user);
		receiverArrow = findViewById(R.id.iv_gift_detail_arrow_from);
		wordsLayout = findViewById(R.id.rl_gift_detail_words);
		sendWords = (TextView) findViewById(R.id.tv_gift_detail_words);
		wordsArrow = findViewById(R.id.iv_gift_detail_arrow_words);
		actionButton = (Button) findViewById(R.id.btn_gift_detail);

		// The watcher is attached before any text is set, so the setText calls in showGiftDetail
		// and after a contact pick both reach it.
		receiverName.addTextChangedListener(new GiftNameWatcher(this));
		GiftDetailPresenter presenter = (GiftDetailPresenter) mPresenter;
		String giftData = presenter.intent.getStringExtra("key_gift_detail_data");
		try {
			// Gson returns null for a missing extra, and a parse exception is only logged. Either
			// way, a null giftBean leads to resetState, which shows a toast and finishes.
			presenter.giftBean = WhistleUtils.gson.fromJson(giftData, ReceiveGiftList.ReceiveGiftBean.class);
		} catch (Exception e) {
			AppLogger.debug("GiftDetailPresenter", "gift info json parse error ...");
		}
		if (presenter.giftBean == null) {
			((GiftDetailView) presenter.view).resetState();
		} else {
			// An absent type reads as 3003. Only 3002 fetches details after the first display from
			// the intent data.
			int type = presenter.intent.getIntExtra("key_gift_detail_type", 3003);
			((GiftDetailView) presenter.view).showGiftDetail(type, presenter.giftBean);
			if (type == 3002) {
				presenter.loadGiftDetail();
			}
		}

		// Retry reruns loadGiftDetail whatever the type; empty-state clicks do nothing.
		setLoadingViewListener(new WhistleLoadingView.ManageListener() {

			@Override
			public void onRetryClick(View v) {
				((GiftDetailPresenter) mPresenter).loadGiftDetail();
			}

			@Override
			public void onEmptyClick(View v) {
			}
		});
	}

	@Override
	public void showLoading() {
		setLoadingViewState(1);
	}

	@Override
	public void hideLoading() {
		dismissLoadingView();
	}

	@Override
	public void showGiftDetail(int type, ReceiveGiftList.ReceiveGiftBean giftBean) {
		// State is stored before any view is touched, so the click listeners wired below read the
		// current type, gift and receiver.
		this.giftType = type;
		this.giftBean = giftBean;
		this.receiverUser = giftBean.getSu_info();

		ImageLoaderUtils.displayImageWithTag(giftBean.getImage(), giftIcon, ImageLoaderUtils.giftLoadingOptions, null, null);

		giftName.setText(giftBean.getName());
		// receiverUser can be null, for example in send mode before a pick. The name text then
		// keeps its layout value.
		if(receiverUser != null) receiverName.setText(receiverUser.getName());

		switch (type) {
		case 3002:
			setIphoneTitle(R.string.gift_my_receive);
			// The received and sent modes show getPrevail_price as an int. Send mode shows the
			// string from getPrice, and only send mode enables the receiver and dedication
			// pickers.
			giftPrice.setText(Integer.toString(giftBean.getPrevail_price()));
			sendWords.setText(giftBean.getSend_words());
			receiverTitle.setText(R.string.gift_send_from);
			receiverArrow.setVisibility(View.GONE);
			wordsArrow.setVisibility(View.GONE);
			actionButton.setText(R.string.gift_resend);
			actionButton.setOnClickListener(resendClickListener);
			break;

		case 3001:
			setIphoneTitle(R.string.gift_my_sent);
			giftPrice.setText(Integer.toString(giftBean.getPrevail_price()));
			sendWords.setText(giftBean.getSend_words());
			receiverArrow.setVisibility(View.GONE);
			wordsArrow.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
			break;
			
		case 3003:
			setIphoneTitle(R.string.gift_send_gift);
			giftPrice.setText(giftBean.getPrice());
			sendWords.setSingleLine();
			sendWords.setText(giftBean.getWords());
			receiverLayout.setOnClickListener(contactsClickListener);
			wordsLayout.setOnClickListener(dedicationClickListener);
			actionButton.setOnClickListener(resendClickListener);
			break;

		// An unknown type sets only the image, name and receiver; no title or button listener is
		// wired.
		default:
			break;
		}
	}

	@Override
	public void resetState() {
		// Reached when no gift could be parsed; the screen closes after the toast.
		BottomToast.showText(this, "获取礼物信息失败！");
		finish();
	}
	
	@Override
	public void dismissSendDialog() {
		BottomToast.makeText(getString(R.string.core_send_gift_successfully), 0).show();
		finish();
	}

	@Override
	public void showSendResult(DataObject<Object> object) {
		// Only a toast is shown, and the screen stays open so the button can be pressed again.
		BottomToast.makeText(getString(R.string.core_send_gift_failed), 0).show();
	}

	@Override
	public void showDetailFailure(DataObject<RecvGiftDetail> object) {
		BottomToast.showNetworkUnavailable(application);
	}

	public PreferenceManager.OnActivityResultListener activityResultListener = new PreferenceManager.OnActivityResultListener() {

		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
			// Only request 10015 with RESULT_OK updates the dedication text. The method returns
			// false in every case.
			if(resultCode != Activity.RESULT_OK) return false;
			switch (requestCode) {
			case 10015:
				String dedication = data.getStringExtra("key_result_input");
				sendWords.setText(dedication);
				break;

			default:
				break;
			}
			return false;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 110:
					String selectContact = data.getStringExtra("key_gift_detail_receiver");
					UserBean user = null;
					try {
						// On a parse exception the method returns early and the previous receiver
						// is kept.
						user = WhistleUtils.gson.fromJson(selectContact, UserBean.class);
					} catch (Exception e) { return;}

					this.receiverUser = user;
					receiverName.setText(user.getName());
					break;

				default:
					break;
			}
		}
	}
}
