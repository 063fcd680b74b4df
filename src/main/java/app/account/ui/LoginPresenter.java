/*
 * Drives a login button: on click it checks the network and the school config, then runs one
 * RxJava chain that fetches a public key, RSA-encrypts the password, posts the login, checks the
 * response locally, stores the user, refreshes a downgraded-API list and opens the main screen.
 * The steps share state through public fields. validateInput captures username and password, the
 * chain fills rsp and loginResult for its final subscriber, and clickedView is disabled at the
 * start and re-enabled on failure. Failures go through handleLoginError, which sends an analytics
 * event, picks a message by status and closes the loading dialog.
 */
package app.account.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.igexin.sdk.PushManager;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.app.WhistleApplication;
import com.prirarix.whistle.common.entity.CheckHomeNewResult;
import com.prirarix.whistle.common.entity.KeyBean;
import com.prirarix.whistle.common.entity.TGTBean;
import com.prirarix.whistle.common.entity.UserBean;
import com.prirarix.whistle.common.entity.UserLoginResult;
import com.prirarix.whistle.common.entity.UserPasswordTipsBean;
import com.prirarix.whistle.common.http.DataObject;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.mainpage.view.MainActivity;

import app.api.LoginObservable;
import app.api.PubKeyObservable;
import app.database.LocalPrefs;
import app.dialog.click.WeakPwdDialogFragment;
import app.notice.util.AnalyticsHelper;
import app.notice.util.AppLogger;
import app.notice.util.CommonUtils;
import app.util2.GlobalPrefs;
import app.util2.GsonUtils;
import app.widget.BottomToast;

import io.reactivex.disposables.Disposable;

import io.reactivex.internal.operators.observable.ObservableCreate;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;

import org.bouncycastle.util.encoders.Base64;

public class LoginPresenter implements View.OnClickListener {

    public static final String TAG = LoginPresenter.class.getSimpleName();

    public EditText usernameInput;
    public EditText passwordInput;
    public Activity activity;
    /**
     * The button that started the login. startLogin disables it, and handleLoginError and the
     * empty-profile branch of onLoginResponse enable it again, so onClick must set it before
     * either of these runs.
     */
    public View clickedView;
    public String username;
    public String password;

    /**
     * Set on each click and read only by onLoginResponse to log how long the request took.
     */
    public long startTime;
    public WhistleApplication mApp;
    public Dialog loadingDialog;

    /**
     * Login response written by the chain's second stage, so the final subscriber can choose
     * between navigating and reporting an error.
     */
    public DataObject<UserLoginResult> rsp;
    /**
     * Set only by onLoginResponse once the profile passes its checks; while it stays null the
     * final subscriber does not navigate.
     */
    public UserLoginResult loginResult;

    public UserBean userBean;
    /**
     * Handle for the whole login chain, which the stages dispose after reporting an error. It is
     * assigned only when subscribe returns, so a stage that runs before then sees null and skips
     * disposal.
     */
    public Disposable disposable;

    public LoginPresenter(Activity activity, EditText usernameEt, EditText passwordEt) {
        this.activity = activity;
        this.usernameInput = usernameEt;
        this.passwordInput = passwordEt;
        mApp = WhistleApplication.instance;
    }

    @Override
    public void onClick(View view) {
        clickedView = view;
        CommonUtils.hideSoftKeyboard(activity);
        // A failed check ends the click before the timer starts or the button is disabled.
        if (!WhistleUtils.checkNetworkAndToast(activity, true)) {
            return;
        }
        startTime = System.currentTimeMillis();
        if (validateInput()) {
            // A plain button press sends an empty image code; startLogin is public, so other
            // callers can pass a real one.
            startLogin("");
        }

    }


    public boolean validateInput() {
        // The text is read once here, and the chain later encrypts and hashes these copies rather
        // than the live input boxes.
        username = usernameInput.getText().toString();
        password = passwordInput.getText().toString();
        // Only a missing cloud config blocks the login; an empty username or password still passes
        // and goes to the server.
        if (mApp.cloudConfig == null) {
            BottomToast.makeText(activity, R.string.select_school_before_login, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void startLogin(final String imageCode) {
        // The dialog is kept in a field so that dismissLoading can close it from any path.
        loadingDialog = WhistleUtils.showLoadingDialog(activity, activity.getResources().getString(R.string.logging_in), false, null);
        clickedView.setEnabled(false);
        // Push client id, sent with the login request together with the platform string "android".
        final String clientId = PushManager.getInstance().getClientid(activity);
        AppLogger.debug(TAG, "client id : " + clientId);
        disposable = new ObservableCreate<DataObject<KeyBean>>(new PubKeyObservable()).flatMap(pubKeyBean -> {
            String pKey = pubKeyBean.getData() == null ? "" : pubKeyBean.getData().getPubKey();
            // An empty key disposes the chain and reports a status -1 response carrying the
            // network-unavailable text. Because -1 matches none of handleLoginError's special
            // statuses, that text is shown as a toast.
            if (TextUtils.isEmpty(pKey) && disposable != null) {
                disposable.dispose();
                DataObject<UserLoginResult> rsp = new DataObject<>();
                rsp.setMsg(CommonUtils.getStringRes(R.string.network_Unavailable));
                rsp.setStatus(-1);
                handleLoginError(rsp);
            }
            // 使用服务端返回的公钥对密码进行RSA加密，失败时为空串
            String encPwd;
            try {
                // The key is Base64 text of an X.509 public key. With PKCS#1 v1.5 padding the
                // password bytes must fit in the key size minus 11, for example 245 bytes for a
                // 2048-bit key; otherwise doFinal throws and the catch sets the empty string.
                byte[] keyBytes = Base64.decode(pKey);
                RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                        .generatePublic(new X509EncodedKeySpec(keyBytes));
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                encPwd = new String(Base64.encode(cipher.doFinal(password.getBytes())));
            } catch (Exception e) {
                e.printStackTrace();
                encPwd = "";
            }
            // An empty encPwd from the catch is still sent, along with the username, client id and
            // image code.
            return io.reactivex.Observable.create(new LoginObservable(username, encPwd, clientId, "android", imageCode));
        }).flatMap(dataObject -> {
            // Kept in the field because the final subscriber needs it after this stage switches
            // the stream to the home check.
            rsp = dataObject;
            if (dataObject.isOk()) {
                String rsaKey = dataObject.getData().getRsa_key();
                // The server's rsa_key must equal an MD5 hex of username, "+" and password,
                // compared without regard to case. For user "a" with password "b", the hashed text
                // is "a+b". A mismatch becomes a status -1 failure with the account-or-password
                // message.
                String localKey = CommonUtils.md5Hex(username +
                        "+" + password);
                if (!localKey.toLowerCase().equalsIgnoreCase(rsaKey)) {
                    dataObject.setMsg(CommonUtils.getStringRes(R.string.account_or_pwd_error));
                    dataObject.setStatus(-1);
                    handleLoginError(dataObject);
                    if (disposable != null) {
                        disposable.dispose();
                    }
                } else {
                    // Passes this presenter so the static handler can fill loginResult and
                    // userBean.
                    onLoginResponse(this, rsp);
                }
            } else {
                handleLoginError(rsp);
                if (disposable != null) {
                    disposable.dispose();
                }
            }
            // Returned on every path, so after a success the home check runs next; on the failure
            // paths the chain has just been disposed if the handle was already set.
            return CommonUtils.checkHomeNewObservable();
        }).subscribe(dataObject -> {
            if (dataObject.isOk()) {
                CheckHomeNewResult item = dataObject.getData();
                if (item != null) {
                    // A non-empty list is saved as JSON under the hystrix key, and an empty or
                    // missing list clears that key. Nothing changes when the check fails or
                    // returns no data.
                    List<String> downGradeApiList = item.getDownGradeApiList();
                    if (!CommonUtils.isListNullOrEmpty(downGradeApiList)) {
                        LocalPrefs.putString("sp_service_hystrix_api_list", GsonUtils.toJson(downGradeApiList));
                    } else {
                        LocalPrefs.remove2("sp_service_hystrix_api_list");
                    }
                }
            }

            // The decision uses the saved login response, not the home-check result, so a failed
            // home check does not block navigation.
            if (rsp.isOk()) {
                if (loginResult != null) {
                    navigateToMain(loginResult);
                }
            } else {
                handleLoginError(rsp);
            }
        });
    }


    /**
     * Works only through the presenter it is given. It rejects a response that lacks data, a
     * profile, a user id or a jid, then merges verify, password and tickets into the profile,
     * hands the profile to the application, records the login in preferences and updates the
     * account store keyed by the typed username.
     */
    public static void onLoginResponse(LoginPresenter presenter, DataObject<UserLoginResult> body) {
        long elapseTime = System.currentTimeMillis() - presenter.startTime;
        AppLogger.debug(TAG, "doLogin use time ---> " + elapseTime);
        UserLoginResult loginResult = body.getData();
        if (loginResult == null
                || loginResult.getMy_info() == null
                || TextUtils.isEmpty(loginResult.getMy_info().getUser_id())
                || TextUtils.isEmpty(loginResult.getMy_info().getJid())) {
            // On this path loginResult stays null, so the final subscriber neither navigates nor
            // shows an error.
            BottomToast.prepare("登录失败，服务器返回的myInfo为空", Toast.LENGTH_SHORT).show();
            presenter.clickedView.setEnabled(true);
            presenter.dismissLoading();
            return;
        }

        presenter.loginResult = loginResult;
        loginResult.getMy_info().setVerify(loginResult.getVerify());
        presenter.userBean = loginResult.getMy_info();
        String pwd = loginResult.getPword();
        // The password and ticket list replace the profile's values only when the response has
        // them non-empty.
        if (!TextUtils.isEmpty(pwd)) {
            presenter.userBean.setPword(pwd);
        }

        List<TGTBean> tgtBeans = loginResult.getTgtinfo();
        if (!CommonUtils.isListNullOrEmpty(tgtBeans)) {
            presenter.userBean.setTgtBeans(tgtBeans);
        }

        presenter.mApp.onUserChanged(presenter.userBean);
        presenter.mApp.saveConfig(false);
        GlobalPrefs.putBoolean("has_select_school_and_login", true);
        LocalPrefs.putLong("key_last_check_cas_time_v2", System.currentTimeMillis());
        LocalPrefs.putStringAsync("key_ease_login_pwd", loginResult.getEasep());
        presenter.mApp.userInfoStore.updateAccountUserInfo(presenter.username, loginResult.getMy_info());
    }

    /**
     * Does nothing if the dialog is absent or hidden or the activity is finishing, so several
     * paths can call it in turn.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing() && !activity.isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    public void handleLoginError(DataObject<UserLoginResult> rsp) {
        // Analytics event "016" sends the status as errcode, except that 404 is sent as -1 and 408
        // as -2; for example, status 60057 is sent as "60057".
        int status = rsp.getStatus();
        Map<String, String> domainParams = AnalyticsHelper.domainParams();
        if (status == 404) {
            domainParams.put("errcode", String.valueOf(-1));
        } else if (status == 408) {
            domainParams.put("errcode", String.valueOf(-2));
        } else {
            domainParams.put("errcode", String.valueOf(status));
        }
        AnalyticsHelper.onCountEventWithParams(activity, "016", domainParams);

        clickedView.setEnabled(true);
        AppLogger.debug(TAG, "userLogin ----- status:" + status);
        // 60002, 60057, 60056 and 60047 show fixed strings. 60003 and 60152 show the server
        // message in a one-button dialog. 60401 opens the weak-password dialog only on an
        // AppCompatActivity, 60061 shows nothing, and any other status toasts the server message.
        if (status == 60002) {
            BottomToast.prepare(CommonUtils.getStringRes(R.string.account_and_pwd_error), Toast.LENGTH_SHORT).show();
        } else if (status == 60003 || status == 60152) {
            WhistleUtils.createSingleButtonDialog(activity, CommonUtils.getStringRes(R.string.tips), rsp.getMsg(),
                    CommonUtils.getStringRes(R.string.ok_ok), false, null);
        } else if (status == 60057) {
            BottomToast.prepare(CommonUtils.getStringRes(R.string.account_disable), Toast.LENGTH_SHORT).show();
        } else if (status == 60056 || status == 60047) {
            BottomToast.prepare(CommonUtils.getStringRes(R.string.account_or_pwd_error), Toast.LENGTH_SHORT).show();
        } else if (status == 60401) {
            if (activity instanceof AppCompatActivity) {
                WeakPwdDialogFragment.showWeakPasswordTipsDialog(((AppCompatActivity) activity).getSupportFragmentManager(),
                        ((AppCompatActivity) activity).getLifecycle(), rsp.getMsg());
            }
        } else if (status != 60061) {
            BottomToast.prepare(rsp.getMsg(), Toast.LENGTH_SHORT).show();
        }

        // Runs for every status, so the loading dialog closes even when no message is shown.
        dismissLoading();
    }

    /**
     * Builds the intent for MainActivity and carries over a VIEW action with its data, plus all
     * extras of the current intent, so a link that opened this screen reaches the main screen.
     */
    public void navigateToMain(UserLoginResult loginResult) {
        Intent intent = new Intent(activity, MainActivity.class);
        if (android.content.Intent.ACTION_VIEW.equals(activity.getIntent().getAction())) {
            intent.setData(activity.getIntent().getData());
            intent.setAction(android.content.Intent.ACTION_VIEW);
        }
        intent.putExtras(activity.getIntent());
        UserPasswordTipsBean bean = loginResult.getPasswordExt();
        // When a password change is suggested, the server's tip text is saved under the
        // password-tips key.
        if (bean != null && bean.getModify_suggest()) {
            LocalPrefs.putString("sp_key_need_show_password_tips", bean.getMsg_text());
        }

        activity.startActivity(intent);
        dismissLoading();
        // The login screen finishes after the new activity starts. The analytics event below still
        // runs because it needs only the activity reference and mApp.
        activity.finish();

        // 用于统计的数据点
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("domain", mApp.getAppId());
        // my_info was already checked non-null in onLoginResponse, since loginResult is set only
        // after that check.
        params.put("type", loginResult.getMy_info().getIdentity());

        AnalyticsHelper.onCountEventWithParams(activity, "001", params);
    }
}
