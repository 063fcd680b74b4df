/*
 * Default ApiCallback that reacts to DataObject replies through an optional WhistleLoadingView and
 * a bottom toast. onResponse routes each reply to handleSuccess or handleFailure by isOk. The
 * failure path picks a message, then sets the loading view's state from the reply status, or
 * resets it when dismissOnFailure is set. It shows a toast when logErrors is on.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.StringRes;

import app.widget.BottomToast;
import com.prirarix.baselib.widget.WhistleLoadingView;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.http.DataObject;

public class ResponseErrorHandler extends ApiCallback {
    public Context context;
    public WhistleLoadingView loadingView;
    /**
     * Preset failure text; when empty, handleFailure fills it in, and the filled value then stays
     * for later failures on the same handler.
     */
    public String errorMessage;
    /**
     * When true, each failure shows a toast.
     */
    public boolean logErrors;

    @StringRes
    public int unavailableResId = R.string.network_Unavailable;
    @StringRes
    public int serviceUnavailableResId = R.string.service_unavailable_wording;
    /**
     * When true, a failure resets the loading view instead of moving it to an error state.
     */
    public boolean dismissOnFailure;

    /**
     * No loading view; failures are shown as toasts.
     */
    public ResponseErrorHandler() {
        this(null, true);
    }

    public ResponseErrorHandler(WhistleLoadingView loadingView, boolean logErrors) {
        this.loadingView = loadingView;
        this.logErrors = logErrors;
        // The context is always the application instance, whatever the caller.
        context = WhistleApplication.instance;
    }

    @Override
    public void onResponse(ApiRequest request) {
        // Replies whose data is not a DataObject trigger neither handler.
        if (request.data instanceof DataObject) {
            DataObject dataObject = (DataObject<?>) request.data;
            if (dataObject.isOk()) {
                handleSuccess(request);
            } else {
                handleFailure(request);
            }
        }
    }

    /**
     * Maps the codes that ErrorJsonUtils uses for network unavailable (404) and service
     * unavailable (408) to their resource text; any other code gives "".
     */
    public String getErrorMessage(int code) {
        String ret = "";
        switch (code) {
            case 404:
                ret = context.getResources().getString(unavailableResId);
                break;
            case 408:
                ret = context.getResources().getString(serviceUnavailableResId);
                break;
        }
        return ret;
    }

    public void handleFailure(ApiRequest request) {
        DataObject<?> dataObject = (DataObject<?>) request.data;
        // Message priority: preset errorMessage, then the reply's msg, then
        // network_data_get_failed.
        errorMessage = TextUtils.isEmpty(errorMessage) ? dataObject.getMsg() : errorMessage;
        errorMessage = TextUtils.isEmpty(errorMessage) ? context.getResources().getString(R.string.network_data_get_failed) : errorMessage;
        int code = dataObject.getStatus();
        if (loadingView != null) {
            if (dismissOnFailure) {
                loadingView.reset();
            } else {
                // loading view state chosen by response status
                switch (code) {
                    case 404:
                        loadingView.setState(4);
                        break;
                    case 408:
                        loadingView.setState(5);
                        break;
                    default:
                        loadingView.setState(2);
                        break;
                }
            }
        }
        if (logErrors) {
            // For 404 and 408 the toast shows the fixed resource text instead of errorMessage; for
            // status 500, getErrorMessage returns "" and errorMessage is shown.
            String errorMsg = getErrorMessage(code);
            if (TextUtils.isEmpty(errorMsg)) {
                errorMsg = errorMessage;
            }
            BottomToast.showText(context, errorMsg);
        }
    }

    /**
     * On success the only effect is resetting the loading view, if one is set.
     */
    public void handleSuccess(ApiRequest request) {
        if (loadingView != null) {
            loadingView.reset();
        }
    }

    /**
     * Resolved at once through the application context, so it takes precedence over the reply's
     * msg.
     */
    public void setErrorMessageRes(@StringRes int resId) {
        this.errorMessage = context.getResources().getString(resId);
    }
}
