/*
 * Base activity that runs runtime permission requests and routes their results to one stored
 * callback. requestPermission calls onGranted at once when everything is already granted.
 * Otherwise it records whether the permissions were permanently denied beforehand, keeps the
 * callback, shows an explanation dialog for the first permission and asks the system with request
 * code 100. onRequestPermissionsResult dismisses that dialog and picks onGranted, the never-ask
 * path or onDenied. mHandler, permPermanentlyDenied and permDialog hold a single request, so a
 * second request made before the first result overwrites them.
 */
package com.prirarix.baselib.permission;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.prirarix.baselib.R;

import app.ui.permission.PermissionPromptDialog;
import app.whistle.base.permission.GoToSettingsClickListener;
import app.whistle.base.permission.NotNowClickListener;
import app.platform.base.permission.PermissionUtils;
import app.whistle.base.permission.SettingsLauncher;
import app.widget.CenterAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求统一处理基类
 */
public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Permanent-denial state captured before the current request, then compared with the state
     * after it to tell an earlier refusal from one the user just made.
     */
    private boolean permPermanentlyDenied = false;
    private PermissionCallback mHandler;

    private DialogFragment permDialog = null;


    @Override
    public void attachBaseContext(Context newBase) {
        // Taken from the base context so the wrapper below can reapply it.
        final Configuration configuration = newBase.getResources().getConfiguration();
        super.attachBaseContext(
            new ContextThemeWrapper(newBase, R.style.Theme_AppCompat_Empty) {
                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    // Any override configuration passed in is overwritten with the base context's
                    // configuration captured above, so the caller's override values are replaced
                    // by the original ones before being applied.
                    if (overrideConfiguration != null) overrideConfiguration.setTo(configuration);
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            });
    }


    /**
     * 权限回调
     */
    public abstract static class PermissionCallback {
        public boolean showToast = false;

        public boolean isShowToast() {
            return showToast;
        }

        public PermissionCallback(boolean showToast) {
            this.showToast = showToast;
        }

        public PermissionCallback() {
        }

        // if wants to self handle never ask again case, return true
        public boolean onNeverAsk(List<String> grants) {
            return false;
        }

        /**
         * Default does nothing. It receives the permissions still missing after the result
         * whenever the never-ask path is not taken.
         */
        public void onDenied(Context ctx, List<String> denys) {

        }

        public abstract void onGranted();
    }

    private void showPermToast(String[] permissions) {
        // Nothing to show for a null or empty array.
        if (permissions == null || permissions.length <= 0) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Lifecycle.State state = getLifecycle().getCurrentState();
        // Only the first permission's description is shown, even when several are requested.
        String permission = permissions[0];
        PermissionPromptDialog dialog = null;
        // 仅对有说明文字的权限弹出提示
        if (permission != null && !"".equals(permission)
            && !TextUtils.isEmpty(PermissionPromptDialog.permDescMap.get(permission))) {
            dialog = new PermissionPromptDialog();
            Bundle bundle = new Bundle();
            bundle.putString("perm", permission);
            dialog.setArguments(bundle);
            dialog.setCancelable(true);
            // When the activity is not resumed its state may already be saved, and show() would
            // then throw. Adding the dialog through a transaction committed with
            // commitAllowingStateLoss avoids that.
            if (state != Lifecycle.State.RESUMED) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(dialog, "perm_prompt_dialog");
                transaction.commitAllowingStateLoss();
            } else {
                dialog.show(fragmentManager, "perm_prompt_dialog");
            }
        }

        // Assigned even when no dialog was shown, which clears any reference left from an earlier
        // request.
        permDialog = dialog;
    }

    /**
     * 请求权限，可以处理可以是否弹出提示和自定义实现
     *
     * @param permissions 权限
     * @param handler     处理对象
     */
    public void requestPermission(String[] permissions, PermissionCallback handler) {
        // Already granted: the callback runs synchronously and no request state is stored.
        if (PermissionUtils.hasPermissions(this, permissions)) {
            handler.onGranted();
            return;
        }

        // Read before requestPermissions so it reflects the state prior to this system prompt.
        permPermanentlyDenied = PermissionUtils.isPermanentlyDenied(this, permissions);
        mHandler = handler;

        // 弹出权限说明
        showPermToast(permissions);
        // 请求权限
        ActivityCompat.requestPermissions(this, permissions, 100);
    }


    /**
     * Adapts the boolean listener: true on grant, false through onDenied. onNeverAsk keeps its
     * default of false, so in the never-ask branch the settings dialog appears and the listener
     * gets no call.
     */
    public void requestPermission(String[] permissions, final PermissionUtils.PermissionListener listener) {
        requestPermission(permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                listener.onRequestPermissionResult(true);
            }

            @Override
            public void onDenied(Context ctx, List<String> denys) {
                listener.onRequestPermissionResult(false);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The explanation dialog belongs to the pending request and is closed before any callback
        // runs.
        if (permDialog != null) {
            permDialog.dismiss();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Null when no call to requestPermission has reached the system request.
        if (mHandler == null) {
            return;
        }
        // -------- 处理逻辑：
        // 1. 如果所有权限已授权，执行授权回调
        // 2. 如果请求前后均被永久禁止，执行禁止回调，未自行处理时弹出去设置的对话框
        // 3. 其他情况执行未授权回调
        boolean allGranted = false;
        // An empty grantResults array, which Android delivers when a request is interrupted,
        // leaves allGranted false and sends the result down the denial paths.
        if (grantResults.length != 0) {
            allGranted = true;
            for (int result : grantResults) {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if (result != 0) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            mHandler.onGranted();
            return;
        }

        // Denied permissions are found by checking each permission again, not by reading
        // grantResults.
        List<String> deny = new ArrayList<>();
        for (String perm : permissions) {
            if (!PermissionUtils.hasPermission(this, perm)) deny.add(perm);
        }

        // A refusal made just now, with no permanent denial before the request, goes to onDenied
        // instead of the never-ask path.
        if (PermissionUtils.isPermanentlyDenied(this, permissions) && permPermanentlyDenied) {
            if (!mHandler.onNeverAsk(deny)) {
                StringBuilder toastString = new StringBuilder();
                // Several permissions can share one display name in permissionNames, so names are
                // deduplicated before joining.
                ArrayList<String> litToastName = new ArrayList<>();
                for (int i = 0; i < deny.size(); i++) {
                    String desc = PermissionUtils.permissionNames.get(deny.get(i));
                    if (!litToastName.contains(desc)) litToastName.add(desc);
                }
                // Joins names with 、 and puts 和 before the last one. For example, [A] gives A, [A,
                // B] gives A和B, and [A, B, C] gives A、B和C.
                for (int k = 0; k < litToastName.size(); k++) {
                    String name = litToastName.get(k);
                    if (k == 0) {
                        toastString = new StringBuilder(name);
                    } else if (litToastName.size() > 1 && k == litToastName.size() - 1) {
                        toastString.append("和").append(name);
                    } else if (k != litToastName.size() - 1) {
                        toastString.append("、").append(name);
                    }
                }
                String names = toastString.toString();
                SettingsLauncher settingsLauncher = new SettingsLauncher(this);
                String title = getString(R.string.permission_tips);
                String message = getString(R.string.permission_msg, names);
                String notNow = getString(R.string.permission_not_now);
                String goToSet = getString(R.string.permission_go_to_set);
                // Not-now and go-to-settings buttons; the settings listener receives this activity
                // and the SettingsLauncher built above.
                new CenterAlertDialog(this, title, null, message, notNow, goToSet, false,
                    new NotNowClickListener(null),
                    new GoToSettingsClickListener(this, settingsLauncher)).show();
            }
        } else {
            mHandler.onDenied(this, deny);
        }
    }

}
