/*
 * Shows one app notice message. loadNotice looks for the NoticeBean in three places, in this
 * order: the JSON "message" extra, the local store by msg_id, then the server through getMsgInfo.
 * Once it has one, it marks the message read, asks for fresh app details and registers
 * msgReceiver. showNotice renders the body either as formatted text in contentView or as HTML in
 * the WebView, then adds a row of images from imgPaths. The script injected into the page calls
 * back into openImage and setImagePaths, which read and rewrite the contentBean and noticeBean
 * that showNotice set up. onDestroy unregisters msgReceiver.
 */
package com.prirarix.whistle.module.appmsg.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.SwipeBackActivity;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.GetMessageInfoResult;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.entity.NoticeContentBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.MessageUtils;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.common.utils.imageloader.ImageLoaderUtils;

import app.notice.util.CommonUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ApiCallback;
import app.account.ui.AppLauncher;
import app.notice.util.AppLogger;
import app.notice.util.ClickDelegateListener;
import app.appmsg.listener.MsgDeleteClickListener;
import app.appmsg.listener.ToListClickListener;
import app.appmsg.listener.FinishClickListener;
import app.appmsg.listener.BitmapLoadingListener;
import app.appmsg.listener.ImagePreviewClickListener;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

//接收消息界面
public class AppMessageDetailActivity extends SwipeBackActivity {

	/**
	 * Log tag for the WebView console messages.
	 */
	public static final String TAG = AppMessageDetailActivity.class
			.getSimpleName();
	public TextView titleText;
	public TextView contentView;
	public WebView richContentView;
	public TextView timeView;
	/**
	 * The message on screen; it stays null until loadNotice or the getMsgInfo callback sets it,
	 * and the receiver and the JavaScript callbacks read it.
	 */
	public NoticeBean noticeBean;
	/**
	 * Comes from noticeBean.getApp_info() and is replaced by app_info_changed broadcasts; the
	 * popup builds its AppLauncher from whatever value this holds at click time.
	 */
	public AppBean appBean;
	public LinearLayout imageContainer;
	/**
	 * Image URLs for the native image row below the content; the parse-failure path sets it to
	 * null, which hides the row.
	 */
	public List<String> imgPaths;
	/**
	 * Parsed form of msg_content, set by showNotice; openImage and setImagePaths read it and
	 * rewrite it later.
	 */
	public NoticeContentBean contentBean;
	public BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Delete and cancel are handled alike: the screen closes only when the "data" extra
			// matches the id of the message being shown.
			if ("com.prirarix.whistle.app_message_delete".equals(intent.getAction())
					|| "com.prirarix.whistle.action_app_msg_is_canceled".equals(intent
							.getAction())) {
				String msgId = intent.getStringExtra("data");
				// equals is called on the shown message's id, so a null extra just fails to match.
				if (noticeBean != null && noticeBean.getMsg_id().equals(msgId)) {
					// The toast is shown with the application as its context, not this activity,
					// because finish() follows right away.
					application.mainHandler.post(new Runnable() {
						@Override
						public void run() {
							BottomToast.showText(application, R.string.notice_is_deleted);
						}
					});
					finish();
				}
			} else if (intent.getAction().equals("com.prirarix.whistle.app_info_changed")) {
				// A broadcast without an AppBean extra leaves the current appBean as it was.
				AppBean appBean = (AppBean) intent.getSerializableExtra("data");
				if (appBean != null) {
					AppMessageDetailActivity.this.appBean = appBean;
				}
			}
		}
	};

	/**
	 * Set in createRightView from the "fromHistory" extra; when true, the popup hides its
	 * go-to-history entry.
	 */
	public boolean fromHistory;

	/**
	 * Needs noticeBean and all view fields set first; onCreate finds the views before loadNotice
	 * can reach this method.
	 */
	public final void showNotice() {
		titleText.setText(noticeBean.getTitle());
		try {
			// msg_content is expected to be JSON; a parse error or a missing field throws into the
			// catch, which shows the raw content as plain text.
			contentBean = WhistleUtils.gson.fromJson(
					noticeBean.getMsg_content(), NoticeContentBean.class);
			imgPaths = contentBean.getImg_path();
			if (contentBean.isRichMessage()) {
				contentView.setVisibility(View.GONE);
				richContentView.setVisibility(View.VISIBLE);
				// Only the first rich_message entry is shown, with rich_style prepended to it
				// unchanged as the page's style markup.
				String richContent = contentBean.getRich_message().get(0);
				String html_style = contentBean.getRich_style();
				richContentView.setHorizontalScrollBarEnabled(false);
				richContentView.setVerticalScrollBarEnabled(false);
				// These bridge names are removed and file access is turned off before JavaScript
				// is enabled, so imageListener is the only bridge the page script uses.
				richContentView
						.removeJavascriptInterface("searchBoxJavaBridge_");
				richContentView.removeJavascriptInterface("accessibility");
				richContentView
						.removeJavascriptInterface("accessibilityTraversal");
				richContentView.getSettings().setSupportZoom(false);
				richContentView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
				richContentView
						.getSettings()
						.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
				richContentView.getSettings().setLoadWithOverviewMode(false);
				richContentView.getSettings().setJavaScriptEnabled(true);
				richContentView.getSettings().setSavePassword(false);
				richContentView.getSettings().setAllowFileAccess(false);
				richContentView.getSettings().setAllowUniversalAccessFromFileURLs(false);
				// The name must match window.imageListener in the script injected at
				// onPageFinished.
				richContentView.addJavascriptInterface(this, "imageListener");
				// Colour 0 is fully transparent, so the activity layout shows behind the HTML.
				richContentView.setBackgroundColor(0); // 设置背景色
				richContentView.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Runs after every page load. It joins every img src with a trailing '#'
						// (images a and b give "a#b#") and makes each image call openImage with
						// its own src when clicked.
						richContentView
								.loadUrl("javascript:(function insertClick(){var objs = document.getElementsByTagName('img');var imageUrls = '';for(var i = 0; i < objs.length; i++){imageUrls = imageUrls + objs[i].src + '#';objs[i].onclick=function(){window.imageListener.openImage(this.src);}}window.imageListener.setImagePaths(imageUrls);})()");
					}

					// Every link tap is cancelled inside the WebView by returning true. The URL is
					// opened through openWebUrl only after checkCas responds, and RESULT_OK is set
					// for the caller.
					public boolean shouldOverrideUrlLoading(WebView view,
							final String url) {
						setResult(RESULT_OK);
						ApiClient.getInstance().checkCas(new ApiCallback() {
							@Override
							public void onResponse(ApiRequest request) {
								WhistleUtils.openWebUrl(AppMessageDetailActivity.this,
										url);
							}
						});
						return true;
					};

				});
				// Page console output goes to the error log together with its source and line
				// number.
				richContentView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onConsoleMessage(String message,
							int lineNumber, String sourceID) {
						super.onConsoleMessage(message, lineNumber, sourceID);
						AppLogger.error(TAG, "ConsoleMessage  sourceId:" + sourceID + "  lineNumber:" + lineNumber + "===>" + message);
					}
				});
				// A base URL is given so relative links and images in the HTML resolve against
				// that host; a null MIME type means the data is loaded as text/html.
				richContentView.loadDataWithBaseURL(
						"http://www.campus-app.example", html_style
								+ richContent, null, "UTF-8", null);
			} else {
				// Plain message: the first entry of getMessage() is formatted by MessageUtils with
				// both flags true.
				richContentView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
				contentView.setText(MessageUtils.formatMessage(contentBean
						.getMessage().get(0), true, true));
			}
		} catch (Exception e) {
			// Fallback for any parse or render failure: the raw msg_content is shown as text and
			// the image row is cleared.
			e.printStackTrace();
			richContentView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(MessageUtils.formatMessage(noticeBean.getMsg_content(), true, true));
			imgPaths = null;
		}

		// Handles link taps by hand, so a quick tap opens a link while a long press is left to the
		// TextView.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			private long upTime = 0;
			private long downTime = 0;
			// Acts only when a non-empty range is selected, moving focus off the text so that
			// range clears after a tap.
			private void clearSelectionFocus(View textview, Spannable spannable){
				//取消文本选中状态
				if(Selection.getSelectionStart(spannable) != Selection.getSelectionEnd(spannable)){
					//只有文本选中状态才调用
					textview.clearFocus();
					titleView.requestFocus();
				}
			}
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView widget = (TextView) v;
				// Only down and up events are looked at; any other action returns false, so
				// default handling goes on.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_UP ||
						action == MotionEvent.ACTION_DOWN) {
					int x = (int) event.getX();
					int y = (int) event.getY();
					if(action == MotionEvent.ACTION_DOWN){
						downTime = System.currentTimeMillis();
					}else {
						upTime = System.currentTimeMillis();
						long time = upTime - downTime;
						// Turns view coordinates into layout coordinates. For example, a tap at
						// x=100 with 16 px of left padding and no scroll maps to x=84 in the text
						// layout.
						x -= widget.getTotalPaddingLeft();
						y -= widget.getTotalPaddingTop();
						x += widget.getScrollX();
						y += widget.getScrollY();
						Layout layout = widget.getLayout();
						// Finds the character offset under the finger; getSpans(off, off) then
						// returns any URLSpan that covers that character.
						int line = layout.getLineForVertical(y);
						int off = layout.getOffsetForHorizontal(line, x);
						if (widget.getText() instanceof Spannable) {
							Spannable buffer = (Spannable) widget.getText();
							URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
							if (link.length != 0) {
								String url = link[0].getURL();
								// A press under 500 ms counts as a tap, so the first link is
								// opened and the event is consumed. Longer presses return false
								// and keep the TextView's own long-press selection.
								if(time < 500){
									link[0].onClick(widget);
									clearSelectionFocus(widget,buffer);
									return true;
								}
							}else {
								// A quick tap outside any link is also consumed, which only clears
								// a selection if there is one.
								if(time < 500){
									clearSelectionFocus(widget,buffer);
									return true;
								}
							}
						} 
					}
				}
				return false;
			}
		});
		// send_time is taken as epoch milliseconds and formatted in the device's default time
		// zone, so 0 would show as 1970-01-01 00:00 in UTC.
		String timeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(noticeBean.getSend_time()));
		timeView.setText(timeStr);
		if (CommonUtils.isListNullOrEmpty(imgPaths)) {
			imageContainer.setVisibility(View.GONE);
		} else {
			imageContainer.setVisibility(View.VISIBLE);
			if (!CommonUtils.isListNullOrEmpty(imgPaths)) {
				// Old views are cleared first, so reloading through onNewIntent doesn't stack a
				// second copy of the images.
				imageContainer.removeAllViews();
				for (int i = 0; i < imgPaths.size(); i++) {
					ImageView imageView = new ImageView(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					// The 12 is in raw pixels, because LayoutParams margins are not scaled by
					// density.
					lp.topMargin = 12;
					imageView.setLayoutParams(lp);
					ImageLoaderUtils.displayImage2(
							imageView, imgPaths.get(i),
							ImageLoaderUtils.noticeImgOptions, new BitmapLoadingListener(this, imageView));
					// The listener gets the image's index i, so a preview can open at the tapped
					// image.
					imageView.setOnClickListener(new ImagePreviewClickListener(this, i));
					imageContainer.addView(imageView);
				}
			}
		}
	}

	/**
	 * Tries the sources in order: the "message" JSON extra, then the local store by msg_id, then
	 * the server. Every path that finds a message ends by calling showNotice.
	 */
	public final void loadNotice() {
		// Gson returns null for a null string, so a missing "message" extra leads on to the lookup
		// by id.
		noticeBean = WhistleUtils.gson.fromJson(getIntent().getStringExtra("message"),
						NoticeBean.class);
		String msgId = null;
		if (noticeBean == null) {
			// A VIEW intent takes msg_id from its query; any other intent must set the only_msgId
			// flag and pass msg_id as an extra.
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				msgId = CommonUtils.getQueryParameter2(getIntent(), "msg_id");
				if (!TextUtils.isEmpty(msgId)) {
					noticeBean = application.userInfoStore.queryAppMessageDetail(msgId);
				}
			} else if (getIntent().getBooleanExtra("only_msgId", false)) {
				msgId = getIntent().getStringExtra("msg_id");
				if (!TextUtils.isEmpty(msgId)) {
					noticeBean = application.userInfoStore.queryAppMessageDetail(msgId);
				}
			}
		}

		if (noticeBean != null) {
			// The msg_id is parsed as an int to use as the notification id, so a non-numeric id
			// throws NumberFormatException here.
			application.statusBarManager.cancelNotification(
					Integer.parseInt(noticeBean.getMsg_id()),
					2);
			application.userInfoStore.markAppMessageRead(noticeBean.getMsg_id(),
					noticeBean.getApp_id());
			appBean = noticeBean.getApp_info();
			if (appBean != null) {
				setIphoneTitle(appBean.getApp_name());
			}
			// Rendering happens before the server calls; getAppDetail and setMsgReadState are
			// passed no callback here.
			showNotice();
			if (appBean != null) {
				ApiClient.getInstance().getAppDetail(appBean.getApp_id(), "0", null);
			}
			ApiClient.getInstance(AppMessageDetailActivity.this).setMsgReadState(
					noticeBean.getMsg_id(), false, null);
			LocalBroadcastUtils.registerActions(msgReceiver, "com.prirarix.whistle.app_message_delete",
					"com.prirarix.whistle.action_app_msg_is_canceled",
					"com.prirarix.whistle.app_info_changed");
		} else {
			// No local copy: the id is read again into pendingMsgId so the deleted-message dialog
			// can later purge it by id.
			if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
				pendingMsgId = CommonUtils.getQueryParameter2(getIntent(), "msg_id");
			} else if (getIntent().getBooleanExtra("only_msgId", false)) {
				pendingMsgId = getIntent().getStringExtra("msg_id");
			}
			ApiClient.getInstance().getMsgInfo(
					WhistleApplication.instance.getUserIdOrNull(),
					pendingMsgId, 2,
					new ApiCallback() {
						@Override
						public void onResponse(ApiRequest request) {
							// Assumes request.data is a DataObject whose payload is a
							// GetMessageInfoResult when the status is OK.
							DataObject dataObject = (DataObject) request.data;
							if (dataObject.isOk()) {
								GetMessageInfoResult data = (GetMessageInfoResult) dataObject
										.getData();
								List<NoticeBean> noticeBeans = data
										.getMsg_info();
								if (noticeBeans != null
										&& noticeBeans.size() > 0) {
									// Only the first returned message is used. Its title and
									// content are URL-decoded before showNotice parses the content
									// as JSON.
									noticeBean = noticeBeans.get(0);
									//转码
									String msgContent = URLDecoder
											.decode(noticeBean.getMsg_content());
									noticeBean.setMsg_content(msgContent);
									String title = URLDecoder
											.decode(noticeBean.getTitle());
									noticeBean.setTitle(title);
								}
								// An empty or null result list leaves noticeBean null, so nothing
								// is rendered and the receiver is never registered.
								if (noticeBean == null) {
									return;
								}
								// The same steps as the local path, except that no notification is
								// cancelled.
								application.userInfoStore.markAppMessageRead(noticeBean.getMsg_id(), noticeBean.getApp_id());
								appBean = noticeBean.getApp_info();
								if (appBean != null) {
									setIphoneTitle(appBean.getApp_name());
								}
								showNotice();
								if (appBean != null) {
									ApiClient.getInstance().getAppDetail(appBean.getApp_id(), "0", null);
								}
								ApiClient.getInstance(AppMessageDetailActivity.this).setMsgReadState(
										noticeBean.getMsg_id(), false, null);
								LocalBroadcastUtils.registerActions(msgReceiver, "com.prirarix.whistle.app_message_delete",
										"com.prirarix.whistle.action_app_msg_is_canceled",
										"com.prirarix.whistle.app_info_changed");
							} else if (dataObject.getStatus() == 100091
									|| dataObject.getStatus() == 100093) {
								// For these two statuses the user must confirm a dialog, which
								// deletes the local copy by pendingMsgId when there is one and
								// then closes the screen.
								WhistleUtils.showSingleButtonDialogRes(
										AppMessageDetailActivity.this, R.string.tips,
										R.string.notice_is_deleted, R.string.ok, false, new ClickDelegateListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (!TextUtils.isEmpty(pendingMsgId)) {
													application.userInfoStore.deleteNoticeForce(pendingMsgId);
												}
												finish();
											}
										}));
							} else if (dataObject.getStatus() == 100092) {
							} else if (dataObject.getStatus() == 100094) {
								// The dialog's FinishClickListener closes the activity; status
								// 100092 is ignored, and any other status shows the server's
								// message as a toast.
								WhistleUtils.showSingleButtonDialogRes(
										AppMessageDetailActivity.this, R.string.tips,
										R.string.tips_this_notice_not_belong_you, R.string.ok,
										false, new FinishClickListener(
												AppMessageDetailActivity.this));
							} else {
								showToast(dataObject.getMsg());
							}
						}
					});
		}
	}

	@Override
	public View createLeftView() {
		return generateDefaultLeftView();
	}

	@Override
	public View createRightView() {
		// fromHistory is read only here, from the intent current when the title bar is built.
		fromHistory = getIntent().getBooleanExtra("fromHistory", false);
		TextView rightView = generateTextRightView(R.string.more);
		rightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//生成一个PopupWindow对象
				View popupView = LayoutInflater.from(AppMessageDetailActivity.this).inflate(R.layout.popup_app_message_detail_more, null);
				// The popup is created focusable, which together with the background drawable lets
				// it take touches and close on an outside tap.
				final PopupWindow popupWindow = new PopupWindow(popupView,  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
				//点击外部关闭。
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				TextView enter_app = (TextView) popupView.findViewById(R.id.enter_app);
				TextView to_list = (TextView) popupView.findViewById(R.id.goto_history);
				to_list.setVisibility(fromHistory ? View.GONE : View.VISIBLE);//来自历史列表点击不显示查看历史
				// A new launcher is built on each click, so it uses the latest appBean, including
				// one replaced by a broadcast.
				AppLauncher launcher = new AppLauncher(AppMessageDetailActivity.this, appBean);
				enter_app.setOnClickListener(new MsgDeleteClickListener(AppMessageDetailActivity.this, popupWindow, launcher));
				to_list.setOnClickListener(new ToListClickListener(AppMessageDetailActivity.this, popupWindow));
				View divider = getTitleBarDivider();
				// The popup is anchored under the title bar divider, offset by the divider's width
				// and height.
				popupWindow.showAsDropDown(divider, divider.getWidth(), divider.getHeight());
			}
		});
		return rightView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and views must be ready before loadNotice, because showNotice writes to these
		// fields.
		setContentView(R.layout.activity_app_message_detail);
		setIphoneTitle("消息详情");

		titleText = (TextView) findViewById(R.id.tv_title);
		timeView = (TextView) findViewById(R.id.tv_time);
		contentView = (TextView) findViewById(R.id.tv_content);
		richContentView = (WebView) findViewById(R.id.notice_rich_content);
		imageContainer = (LinearLayout) findViewById(R.id.ll_img_container);
		loadNotice();
	}

	/**
	 * 销毁广播接收器
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver that loadNotice registered once a message was found.
		LocalBroadcastUtils.unregisterReceiver2(msgReceiver);
	}

	/**
	 * Empty by default; set only when the message has to be fetched from the server.
	 */
	public String pendingMsgId = "";

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes loadNotice read the new intent, which re-renders the screen with the new
		// message.
		setIntent(intent);
		loadNotice();
	}

	@JavascriptInterface
	public void openImage(String img) {
		// Called from page script, on a thread of the WebView rather than the main thread. The
		// preview starts at the clicked src's index in img_path, which is -1 if the src is not in
		// the list.
		List<String> imageUrls = new ArrayList<String>(contentBean.getImg_path());
		CommonUtils.openImagePreview(AppMessageDetailActivity.this,
				imageUrls,
				null,
				contentBean.getImg_path().indexOf(img), false);
	}

	@JavascriptInterface
	public void setImagePaths(String imageUrings) {
		// An empty string is ignored. Otherwise "a#b#" splits into [a, b], because split drops the
		// trailing empty piece.
		if (!TextUtils.isEmpty(imageUrings)) {
			final String[] split = imageUrings.split("#");
			List<String> list = Arrays.asList(split);
			// The page's image list replaces img_path, and msg_content is rewritten from
			// contentBean, so noticeBean keeps the same list that openImage uses.
			contentBean.setImg_path(list);
			noticeBean.setMsg_content(WhistleUtils.gson.toJson(contentBean));
		}
	}
}
