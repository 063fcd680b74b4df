/*
 * Starts an iBeacon search for a web page once the device, the permissions and the location
 * service allow it, then streams the beacons found back through the proxy. execute checks for BLE
 * support and a Bluetooth adapter, and it requests the Bluetooth and location permissions when any
 * are missing. tryToStart requires GPS and offers the location settings screen when GPS is off.
 * startSearchBeacon installs a SearchCallback on the proxy's shared IBeaconManager. It then
 * reports success at once, binds the beacon service, or asks the user to turn Bluetooth on.
 * SearchCallback forwards the results or errors and clears the proxy's scan status.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;

import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.R;
import com.prirarix.whistle.common.utils.WhistleUtils;
import com.prirarix.whistle.module.browser.utils.IBeacon;
import com.prirarix.whistle.module.browser.utils.IBeaconManager;

import app.platform.base.permission.PermissionUtils;
import app.notice.util.ChatConstants;
import browser.url.BluetoothResultListener;
import browser.command.BrowserCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartSearchBeaconsCommand extends BrowserCommand {

    private int i = 0;

    public StartSearchBeaconsCommand(BrowserProxy browserProxy, String cmdName, String cbId) {
        super(browserProxy, cmdName, cbId);
    }

    private void sendCallback() {
        IBeacon bean = new IBeacon();
        bean.setBluetoothAddress("beacon" + i);
        i++;

        IBeacon bean2 = new IBeacon();
        bean2.setBluetoothAddress("beacon" + i);
        i++;

        List<IBeacon> iBeacons = new ArrayList<>();
        iBeacons.add(bean);
        iBeacons.add(bean2);

        try {
            JSONArray jsonArray = new JSONArray(WhistleUtils.gson.toJson(iBeacons));
            proxy.onSearchBeacons(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendTestData() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendCallback();
            }
        }, 0, 2000);
        sendCallback();
    }

    private void startSearchBeacon() {
        IBeaconManager iBeaconManager = proxy.getiBeaconManager();
        // The manager is shared through the proxy, so assigning its callback replaces whatever
        // callback was set before, and later results go to this command.
        SearchCallback searchCallback = new SearchCallback();
        iBeaconManager.callback = searchCallback;

        if(iBeaconManager.bluetoothAdapter.isEnabled()) {
            // 绑定服务并设置服务回调
            if(iBeaconManager.beaconManager.isBound(iBeaconManager)) {
                // Success is reported at once only when the service is already bound. The bind
                // branch sends nothing from here.
                sendSucceedResult(new JSONObject());
            } else {
                iBeaconManager.beaconManager.bind(iBeaconManager);
            }
        } else {
            // 尝试启动蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 1111 is paired with a BluetoothResultListener that holds the same
            // callback, so the outcome of the enable prompt is handled with this command's
            // callback.
            iBeaconManager.activity.startActivityForResult(enableBtIntent,
                    1111, new BluetoothResultListener(iBeaconManager, searchCallback));
        }
    }

    private void tryToStart() {
        if(ChatConstants.isGpsEnabled(application)) {
            startSearchBeacon();
        } else {
            // 安卓6.0 搜索Beacon功能 需要开启gps，有弹窗提示
            WhistleUtils.showTwoButtonDialog(proxy.getBrowser(), R.string.tips, R.string.dialog_msg_need_gps, R.string.ok, R.string.cancel, true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 10002 marks the return from location settings. The result code
                    // is not used, and GPS is checked again instead. Other request codes return
                    // false.
                    proxy.getBrowser().startActivityForResult(intent, 10002, new PreferenceManager.OnActivityResultListener() {
                        @Override
                        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                            if(requestCode == 10002) {
                                if(ChatConstants.isGpsEnabled(application)) {
                                    startSearchBeacon();
                                } else {
                                    StartSearchBeaconsCommand.this.sendFailedResult("\u5b89\u53536.0\u5df2\u77e5\u95ee\u9898\uff0c\u9700\u5f00\u542fGPS\u624d\u80fd\u641c\u7d22Beacon");
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StartSearchBeaconsCommand.this.sendFailedResult("\u5b89\u53536.0\u5df2\u77e5\u95ee\u9898\uff0c\u9700\u5f00\u542fGPS\u624d\u80fd\u641c\u7d22Beacon");
                }
            });
        }
    }

    @Override
    public void execute(JSONObject param) {
        // Two separate checks lead to the same failure message: the device lacks the BLE feature,
        // or the manager has no Bluetooth adapter.
        if(!application.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            sendFailedResult("\u8bbe\u5907\u4e0d\u652f\u6301\u76f8\u5173\u529f\u80fd");
            return;
        }
        IBeaconManager iBeaconManager = proxy.getiBeaconManager();
        if(iBeaconManager.bluetoothAdapter == null) {
            sendFailedResult("\u8bbe\u5907\u4e0d\u652f\u6301\u76f8\u5173\u529f\u80fd");
            return;
        }

        // All four permissions must already be held. Otherwise all four are requested together,
        // and a denial produces a failure reply.
        if( PermissionUtils.hasPermissions(application, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
                && PermissionUtils.hasPermissions(application, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
            tryToStart();
        } else {
            proxy.getBrowser().requestPermission(new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN
                            , Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}
                    , new PermissionActivity.PermissionCallback() {

                        @Override
                        public void onGranted() {
                            tryToStart();
                        }

                        @Override
                        public void onDenied(Context context, List<String> permissions) {
                            sendFailedResult("\u672a\u83b7\u53d6\u5230\u84dd\u7259\u6743\u9650");
                        }
                    });
        }
    }

    public class SearchCallback implements IBeaconManager.BeaconCallback {
        /**
         * Exposes the command that created this callback to whoever holds the callback.
         */
        public final StartSearchBeaconsCommand owner = StartSearchBeaconsCommand.this;

        // Beacon搜索成功回调
        @Override
        public void onSuccess(List<IBeacon> beaconList) {
            //发送搜索结果
            try {
                IBeacon first;
                 List<IBeacon> aut;
                // The first beacon is always sent alone, then a batch follows. With more than five
                // beacons, subList(1, 6) gives the five after the first, so 8 beacons produce [b0]
                // and then [b1..b5]. With five or fewer the batch is the whole list, so the first
                // beacon is delivered twice. The list must be non-empty, because get(0) runs in
                // both branches.
                if(beaconList.size() > 5) {
                   first = beaconList.get(0);
                    aut = beaconList.subList(1, 6);
                } else {
                    first = beaconList.get(0);
                    aut = beaconList;
                }


                JSONObject object =new JSONObject(WhistleUtils.gson.toJson(first));
                proxy.onSearchBeacons(new JSONArray().put(object));

                JSONArray jsonArray=new JSONArray(WhistleUtils.gson.toJson(aut));
                // Scan status is cleared before the batch is sent, after the single-beacon send.
                proxy.setScanStatus(false);
                proxy.onSearchBeacons(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Beacon搜索失败回调
        @Override
        public void onError(String s) {
            // An error stops the manager and clears the scan status. On the first connection the
            // error text becomes the failure message; after that an empty array is sent as a
            // search result instead.
            proxy.getiBeaconManager().stop();
            proxy.setScanStatus(false);
            if(proxy.getiBeaconManager().isFirstConnect()) {
                sendFailedResult(s);
            } else {
                JSONArray mJsonArray = new JSONArray();
                proxy.onSearchBeacons(mJsonArray);
            }
        }
    }
}
