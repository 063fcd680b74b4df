/*
 * Confirms or cancels a web login from a scanned code. On open, it sends the scanned content to
 * scanQRStatus. The confirm button then sends setWebScanQRStatus with type login, and the cancel
 * link sends it with type cancel. Each request carries a target state into StatusRequestCallback.
 * On success, that callback finishes the screen for login or cancel; three error statuses switch
 * to the failed view. A 404 stores the target in pendingAction so the loading view's retry resends
 * that request. The state constants double as request kinds; for example, STATE_LOGIN_FAILURE
 * passed as a target means "the login request".
 */
package com.prirarix.whistle.module.qrcode.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.IphoneTitleBarActivity;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.http.HttpRequest;
import com.prirarix.whistle.common.utils.WhistleUtils;

import app.util2.LocalBroadcastUtils;
import app.api.ApiClient;
import app.api.ApiRequest;
import app.api.AsyncExecutors;
import app.api.ResponseErrorHandler;
import app.api.UntypedResultTypeB;
import app.api.UntypedResultTypeC;

import java.lang.reflect.Type;
import java.util.HashMap;

public class QRCodeLoginActivity extends IphoneTitleBarActivity implements View.OnClickListener {

    public Button confirmButton;
    public TextView cancelView;
    public TextView failedTipsView;

    public String qrContent;
    /**
     * Request that the retry button repeats; it stays 0 until set, and the retry switch ignores 0.
     */
    public int pendingAction;
    /**
     * Starting at STATE_SCAN_SUCCESS means the views keep their layout defaults until updateState
     * moves to another state.
     */
    public int currentState = STATE_SCAN_SUCCESS;
    private static final int STATE_SCAN_SUCCESS = 1001;
    private static final int STATE_LOGIN_FAILURE = 1002; // 登录失败
    private static final int STATE_LOGIN_SUCCESS = 1003;

    /**
     * Only the failure and scan-success states change views; STATE_LOGIN_SUCCESS is recorded
     * without touching the UI.
     */
    public final void updateState(int newState)
    {
        // 避免重复处理
        if (currentState == newState) {
            return;
        }

        // 更新界面
        switch (newState) {
            case STATE_LOGIN_FAILURE:
                confirmButton.setText(R.string.rescan);
                confirmButton.setBackgroundResource(R.drawable.selector_bg_btn_qrcode_failed);

                failedTipsView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.INVISIBLE);
                break;
            case STATE_SCAN_SUCCESS:
                confirmButton.setText(R.string.confirm_login);
                confirmButton.setBackgroundResource(R.drawable.selector_bg_btn_login);

                failedTipsView.setVisibility(View.INVISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                break;
        }

        currentState = newState;
    }

    public class StatusRequestCallback extends ResponseErrorHandler
    {
        public int pendingState;

        public StatusRequestCallback(WhistleLoadingView loadingView, int state)
        {
            super(loadingView, true);
            pendingState = state;
        }

        @Override
        public void onResponse(ApiRequest request)
        {
            super.onResponse(request);

            DataObject empty = (DataObject) request.data;

            // A 404 leaves the view unchanged but saves pendingState, so retry resends the same
            // request.
            if (!empty.isOk() && empty.getStatus() == 404) {
                pendingAction = pendingState;
            }
            else if (!empty.isOk()
                    && (empty.getStatus() == 8020
                    || empty.getStatus() == 90001
                    || empty.getStatus() == 8022)) {

                // These three statuses show the failed view, where the next confirm click finishes
                // the activity instead of sending a request.
                loadingView.reset();
                updateState(STATE_LOGIN_FAILURE);
            }
            else if (empty.isOk()) { // 登录成功
                loadingView.reset();
                updateState(STATE_SCAN_SUCCESS);
                // pendingState tells which request answered: STATE_LOGIN_FAILURE was login
                // (reported as RESULT_OK plus a broadcast), STATE_LOGIN_SUCCESS was cancel, and
                // the initial scan check only refreshes the view.
                if (pendingState == STATE_LOGIN_FAILURE) {
                    QRCodeLoginActivity.this.setResult(RESULT_OK);
                    LocalBroadcastUtils.sendAction("com.prirarix.whistle.action_activity_qrcode_scan_finish");
                    QRCodeLoginActivity.this.finish();
                }
                else if (pendingState == STATE_LOGIN_SUCCESS) { // 取消
                    QRCodeLoginActivity.this.finish();
                }
            }
        }
    }

    public final void requestStatusUpdate(String type, int desiredState)
    {
        // Puts the loading view in state 1 for the request; onResponse resets it on success and
        // the three error statuses, but not on 404.
        setLoadingViewState(1);

        String studentNumber = application.getCurrentUser().
                getStudent_number();
        ApiClient apiClient = ApiClient.getInstance();
        // desiredState travels in the callback, so the response can tell login from cancel.
        StatusRequestCallback callback = new StatusRequestCallback(actLoadingView, desiredState);
        HashMap<String, String> params = new HashMap<>();
        params.put("student_number", studentNumber);
        params.put("whistle_info", qrContent);
        params.put("type", type);
        Type resultType = new UntypedResultTypeC(apiClient).getType();
        // The query string selects setWebScanQRStatus, and the "type" parameter selects login or
        // cancel.
        AsyncExecutors.execute(new ApiRequest(100041, "m=user&a=setWebScanQRStatus", params, callback,
                resultType, HttpRequest.HttpMethod.GET));
    }

    public final void requestScanStatus()
    {
        setLoadingViewState(1);

        String studentNumber = application.getCurrentUser().getStudent_number();
        ApiClient apiClient = ApiClient.getInstance();
        StatusRequestCallback callback = new StatusRequestCallback(actLoadingView, STATE_SCAN_SUCCESS);
        HashMap<String, String> params = new HashMap<>();
        params.put("student_number", studentNumber);
        params.put("whistle_info", qrContent);
        // The result type token differs from requestStatusUpdate's, but onResponse reads both
        // results as DataObject.
        Type resultType = new UntypedResultTypeB(apiClient).getType();
        AsyncExecutors.execute(new ApiRequest(100040, "m=user&a=scanQRStatus", params, callback,
                resultType, HttpRequest.HttpMethod.GET));
    }

    @Override
    public View createLeftView() {
        return generateDefaultLeftView();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_login_qrcode) {
            // In any state other than scan-success, including after a failure, the button just
            // closes the screen.
            if (currentState == STATE_SCAN_SUCCESS) {
                requestStatusUpdate("login", STATE_LOGIN_FAILURE);
            }
            else {
                finish();
            }
        }
        else if (id == R.id.tv_qrcode_login_cancel) {
            requestStatusUpdate("cancel", STATE_LOGIN_SUCCESS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, so every finish except a confirmed login reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.activity_login_qrcode);
        qrContent = getIntent().getStringExtra("result");

        setTitleBgColor(getResources().getColor(R.color.WhiteColor));
        setIphoneTitle("");
        getTitleBarDivider().setVisibility(View.GONE);
        failedTipsView = (TextView) findViewById(R.id.tv_qrcode_login_failed_tips);
        confirmButton = (Button) findViewById(R.id.btn_login_qrcode);
        cancelView = (TextView) findViewById(R.id.tv_qrcode_login_cancel);
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // With no scanned content, no request is sent and the failed view appears immediately.
        if (TextUtils.isEmpty(qrContent)) {
            updateState(STATE_LOGIN_FAILURE);
            return;
        }

        WhistleLoadingView loadingView = getAnanLoadingView();
        boolean isNetworkAvailable = WhistleUtils.isNetworkAvailable(this);
        // When offline, state 4 is shown and the scan check is stored as pending, so retry sends
        // it.
        if (!isNetworkAvailable) {
            loadingView.setState(4);
        }

        if (isNetworkAvailable) {
            requestScanStatus();
        }
        else {
            pendingAction = STATE_SCAN_SUCCESS;
        }

        setLoadingViewListener(new WhistleLoadingView.ManageListener() {
            @Override
            public void onRetryClick(final View v) {
                // Repeats whichever request was last deferred, either by being offline or by a 404
                // response.
                switch (pendingAction) {
                case STATE_SCAN_SUCCESS:
                    requestScanStatus();
                    break;
                case STATE_LOGIN_FAILURE:
                    requestStatusUpdate("login", STATE_LOGIN_FAILURE);
                    break;
                case STATE_LOGIN_SUCCESS:
                    requestStatusUpdate("cancel", STATE_LOGIN_SUCCESS);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onEmptyClick(final View v) {
                /* do nothing */
            }
        });
    }
}
