/*
 * Shows one app's detail screen: it reads the app id from the host activity's intent, inflates its
 * layout, then fetches the app detail and fills both its own views and the icon, name and rating
 * views that live in the host activity. A successful load wires the subscribe switch, the
 * add-service button, the open button and the recent-message button, each through a separate
 * listener class that reaches back into this fragment's public fields. A local broadcast receiver,
 * registered in onCreate and removed in onDestroy, updates the loaded detail while the screen is
 * open. onAttach must run before the content view is built, because the view lookups and the
 * loading calls both go through detailActivity.
 */
package app.appcenter.comment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prirarix.whistle.R;
import com.prirarix.whistle.common.entity.AppBean;
import com.prirarix.whistle.common.entity.NoticeBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.manager.NativeAppManager;
import com.prirarix.whistle.common.widget.AnanSettingSwitch;
import com.prirarix.whistle.module.appcenter.view.AppDetailActivity;

import app.account.ui.CollectionListener;
import app.album.picker.NoticeManager;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.ResponseErrorHandler;
import app.listener.ContinuousClickListener;
import app.image.ImageLoader2;
import app.inject.AppBasePresenter;
import app.notice.util.UiUtils;
import app.util2.LocalBroadcastUtils;
import app.widget.BottomToast;
import app.widget.CenterToast;

import java.net.HttpURLConnection;

public class AppDetailFragment extends AppBasePresenter{
    public static final int UNSET_CODE = 0;

    public TextView openButton;

    public View.OnClickListener openClickListener;

    public TextView introView;

    public NativeAppManager nativeAppManager;

    public TextView addServiceButton;

    public TextView authorView;
    public TextView styleView;
    public TextView hotView, appNameView;

    /**
     * Null until the first successful load; the popularity broadcast checks for that before
     * touching it.
     */
    public AppBean appDetail;

    /**
     * Replaced in createContentView by the intent's "app_id" extra, which is null when the extra
     * is missing.
     */
    public String appId = "XF0001";

    public AppDetailActivity detailActivity;

    public ImageView appIcon;
    public RatingBar ratingBar;

    public View subPanel;
    public AnanSettingSwitch msgSwitch;

    public View btnRecentMsg;
    public View recentMsgPanel;

    /**
     * Handles two local broadcasts: a new message whose app id matches this screen reveals the
     * recent-message panel, and a popularity change copies the broadcast bean's popularity into
     * the loaded detail and its label. The second is dropped while no detail is loaded or the
     * extra is missing.
     */
    public BroadcastReceiver receiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.prirarix.whistle.app_message_received_new".equals(action)) {
                NoticeBean msg = (NoticeBean) intent.getSerializableExtra("data");
                if(appId.equals(msg.getApp_id())){
                    recentMsgPanel.setVisibility(View.VISIBLE);
                }
            }else if("com.prirarix.whistle.action_service_hot_changed".equals(action)){
                AppBean itemAppBean = (AppBean) intent.getSerializableExtra("data");
                    if(itemAppBean==null||appDetail==null)return;
                    appDetail.setPopularity(itemAppBean.getAppPopularity());
                    hotView.setText(appDetail.getAppPopularity());
                }
        }
    };
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The id is read before loading, since loadAppDetail sends appId to the server and uses it
        // as the key when saving the detail locally.
        Intent intent = activity.getIntent();
        appId = intent.getStringExtra("app_id");
        View contentView = inflater.inflate(R.layout.app_detail_fragment_layout,null);


        openButton = (TextView)contentView.findViewById(R.id.app_open_btn);
        introView = (TextView)contentView.findViewById(R.id.app_introduction);
        hotView = (TextView) contentView.findViewById(R.id.app_hot);
        styleView = (TextView) contentView.findViewById(R.id.app_style);
        authorView = (TextView) contentView.findViewById(R.id.app_author);
        addServiceButton = (TextView) contentView.findViewById(R.id.btn_service_add);
        // Icon, name and rating are looked up in the host activity's view tree, not in the
        // fragment layout, so detailActivity must already be set by onAttach.
        appIcon = (ImageView) detailActivity.findViewById(R.id.app_icon);
        appNameView = (TextView) detailActivity.findViewById(R.id.app_name);
        ratingBar = (RatingBar) detailActivity.findViewById(R.id.app_rating);
        msgSwitch = (AnanSettingSwitch) contentView.findViewById(R.id.btn_msg_switch);
        subPanel = contentView.findViewById(R.id.sub_panel);
        btnRecentMsg = contentView.findViewById(R.id.btn_recent_msg);
        recentMsgPanel = contentView.findViewById(R.id.btn_recent_msg_panel);

        loadAppDetail(false);
        return contentView;
    }

    /**
     * Starts an app-detail request and updates the UI from its callback. The host's loading view
     * is set to state 1 first and is handed to the error handler.
     */
    public void loadAppDetail(boolean dismissOnFailure) {
        detailActivity.setLoadingViewState(1);
        ResponseErrorHandler callback = new ResponseErrorHandler(detailActivity.getAnanLoadingView(), dismissOnFailure) {
            @Override
            public void handleFailure(ApiRequest request) {
                DataObject<AppBean> object = (DataObject<AppBean>) request.data;
                // Only status 408 (client timeout) and 404 fall back to the shared error handling.
                // Any other status sets the host loading view to state 2 and shows the server
                // message as a bottom toast.
                if (object.getStatus() == HttpURLConnection.HTTP_CLIENT_TIMEOUT
                        || object.getStatus() == HttpURLConnection.HTTP_NOT_FOUND) {
                    super.handleFailure(request);
                } else {
                    detailActivity.setLoadingViewState(2);
                    BottomToast.prepare(object.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void handleSuccess(ApiRequest request) {
                if (loadingView != null) loadingView.reset();

                DataObject<AppBean> object = (DataObject<AppBean>) request.data;
                // The response bean becomes the shared appDetail that the switch, button and
                // broadcast handlers all read, and its id is copied to the host activity.
                appDetail = object.getData();
                detailActivity.appId = appDetail.getApp_id();

                appNameView.setText(appDetail.getApp_name());
                // Rounds the average score up to the next half star: an average of 3.2 gives 6.4,
                // ceil gives 7, and 7 / 2 = 3.5. An exact 4.0 stays 4.0.
                ratingBar.setRating((float) (Math.ceil(appDetail.getScore().getAverage() * 2) / 2));
                introView.setText(appDetail.getDescribe().trim());

                // 加载图标
                ImageLoader2.loadDefault(context, appDetail.getIcon(), appIcon);

                // An Issubscription value of 2 locks the switch on and hides the subscription
                // panel. Any other value mirrors isSubscribe and enables the switch; the listener
                // is attached only after setChecked, so filling the switch on the first load does
                // not send a subscribe request.
                if (appDetail.getIssubscription() == 2) {
                    msgSwitch.setChecked(true);
                    msgSwitch.setEnabled(false);

                    subPanel.setVisibility(View.GONE);
                } else {

                    msgSwitch.setChecked(appDetail.isSubscribe());
                    msgSwitch.setEnabled(true);

                    subPanel.setVisibility(View.VISIBLE);

                    msgSwitch.setOnCheckedChangeListener(new SubscribeCheckedListener(AppDetailFragment.this));
                }

                addServiceButton.setVisibility(View.VISIBLE);
                addServiceButton.setSelected(appDetail.isCollection());
                addServiceButton.setText(getString(appDetail.isCollection() ? R.string.core_app_added : R.string.core_app_add));
                addServiceButton.setOnClickListener(new AddAppCallback(appDetail, activity, nativeAppManager));

                // The open listener is built once, on the first successful load, and reused by
                // later reloads. It keeps the bean it was given then, while its analytics call
                // reads the current appDetail.
                if (openClickListener == null) {
                    openClickListener = new AppDetailOpenClickListener(
                            AppDetailFragment.this, activity, appDetail);
                }
                openButton.setOnClickListener(openClickListener);
                hotView.setText(appDetail.getAppPopularity());
                authorView.setText(appDetail.getDeveloper().getName());
                styleView.setText(appDetail.getCategoryName());
                final AppBean finalAppDetail = appDetail;
                // Asks the notice store for this app's notices with arguments 0 and 10;
                // NoticeCountListener receives the result.
                app.userInfoStore.loadNoticeList(appId, 0, 10, new NoticeCountListener(AppDetailFragment.this));
                btnRecentMsg.setOnClickListener(new AppMessageClickListener(AppDetailFragment.this, finalAppDetail));

                // 保存应用详情
                NoticeManager noticeManager = app.userInfoStore;
                // The loaded detail is stored in the local database under appId, the id read from
                // the intent rather than the one in the response.
                noticeManager.dbHelper.saveAppInfo(appId, finalAppDetail);
                // For an app that notCanUse reports, the delete-app dialog is shown, and clicking
                // it closes the host activity. The screen has already been filled by this point.
                if (appDetail.notCanUse()) {
                    UiUtils.showDeleteAppDialog(detailActivity, appDetail.getApp_id(), new ContinuousClickListener() {
                        @Override
                        public void onContinuousClick(View view) {
                            detailActivity.finish();
                        }
                    });
                }
            }
        };

        // The second argument is "1" when the host was opened from a system message and "0"
        // otherwise.
        ApiClient.getInstance().getAppDetail(appId, detailActivity.fromSysMsg ? "1" : "0", callback);
    }

    /**
     * Collection toggle for the add-service button. After the base class toggles, the button's
     * selected state, its label and a toast all follow the bean's new isCollection value.
     */
    public class AddAppCallback extends CollectionListener {

        public AddAppCallback(AppBean appBean, Context context, NativeAppManager nativeAppManager) {
            super(appBean, context, nativeAppManager);
        }

        @Override
        public void toggleCollection() {
            super.toggleCollection();

            clickedView.setSelected(appBean.isCollection());
            ((TextView) clickedView).setText(getString(appBean.isCollection() ? R.string.core_app_added : R.string.core_app_add));

            // add_succeed after an add, cancel_succeed after a removal.
            int msg = appBean.isCollection() ?
                    R.string.add_succeed : R.string.cancel_succeed;
            BottomToast.makeText(AppDetailFragment.this.context, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void handleFailure(DataObject<Object> dObj) {
            // Status 60082 shows the delete-app dialog that finishes the host activity, and 60011
            // shows the server message as a centered toast. Any other status shows it as a bottom
            // toast.
            if (dObj.getStatus() == 60082) {
                UiUtils.showDeleteAppDialog(detailActivity, appBean.getApp_id(), new ContinuousClickListener() {
                    @Override
                    public void onContinuousClick(View view) {
                        detailActivity.finish();
                    }
                });
                return;
            }
            if (60011 == dObj.getStatus()) {
                CenterToast.showMessage(dObj.getMsg());
                return;
            }
            BottomToast.prepare(dObj.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be an AppDetailActivity; createContentView and
        // loadAppDetail both depend on this field.
        this.detailActivity = (AppDetailActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeAppManager = app.nativeAppManager;
        // Registered here and unregistered in onDestroy, so updates arrive for the fragment's
        // whole life, including across reloads.
        LocalBroadcastUtils.registerActions(receiver,
                "com.prirarix.whistle.app_message_received_new",
                "com.prirarix.whistle.action_service_hot_changed"
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastUtils.unregisterReceiver2(receiver);
    }

    /**
     * One-shot flag: SubscribeCheckedListener skips the next switch change while it is true and
     * then clears it. This keeps programmatic reverts of the switch from sending another request.
     */
    public boolean ignoreSwitchChange = false;
}
