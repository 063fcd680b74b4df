/*
 * Answers a web page's location request with one AMap fix. execute reads the needAddress flag and
 * checks the GPS provider. If GPS is off, it shows a settings dialog and fails at once. Otherwise
 * getLocation asks for fine location permission, then sets up the shared client for a single
 * high-accuracy fix and starts it. The listener sends back either a JSON of coordinates and
 * address parts or a failure with the AMap error code, and then stops and destroys the client.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prirarix.baselib.R;
import com.prirarix.baselib.permission.PermissionActivity;

import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;
import app.widget.CenterAlertDialog;
import app.notice.util.AnalyticsHelper;
import browser.command.BrowserCommand;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetLocationCommand extends BrowserCommand {
    /**
     * Built once in the constructor and stays null if that throws, which onGranted checks before
     * use.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;
    private String[] permissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Written by execute before getLocation copies it into the option; stays false on a fresh
     * instance when the page omits the key or sends anything but 1.
     */
    private boolean needAddress = false;

    public GetLocationCommand(BrowserProxy proxy, String cmdId, String cmdName) {
        super(proxy, cmdId, cmdName);

        try {
            // Built from the application context rather than from the browser activity itself.
            mLocationClient = new AMapLocationClient(proxy.getBrowser().getApplicationContext());
        } catch (Exception e) {
            // On failure the field stays null, so onGranted later reports the init failure instead
            // of calling into a null client.
            e.printStackTrace();
        }
    }

    /**
     * 销毁定位资源
     */
    private void clearLocationListener() {
        // Null only when construction failed in the constructor, and then there is nothing to
        // release.
        if (mLocationClient == null) {
            return;
        }
        // Stop comes before onDestroy; this runs after every callback, success or failure, because
        // the fix is one-shot.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }


    /**
     * 获取地图定位信息
     */
    private void getLocation() {
        // Only fine location is requested here, and the callback runs after the user answers, so
        // the page's result is always sent asynchronously, never from execute itself.
        proxy.getBrowser().requestPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PermissionActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                mLocationListener = new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation aMapLocation) {
                        // Error code 0 means a usable fix; any other code goes to the failure
                        // branch.
                        if (aMapLocation.getErrorCode() == 0) {
                            JSONObject result = new JSONObject();
                            // Numbers become strings by concatenation with "", e.g. latitude 31.2
                            // becomes "31.2", so every value in the result is a string.
                            CommonUtils.putString(result, "latitude", aMapLocation.getLatitude() + "");
                            CommonUtils.putString(result, "longitude", aMapLocation.getLongitude() + "");
                            CommonUtils.putString(result, "speed", aMapLocation.getSpeed() + "");
                            CommonUtils.putString(result, "accuracy", aMapLocation.getAccuracy() + "");
                            // Whether AMap fills these address parts is governed by
                            // setNeedAddress(needAddress) in the option set up below.
                            CommonUtils.putString(result, "address", aMapLocation.getAddress());
                            CommonUtils.putString(result, "province", aMapLocation.getProvince());
                            CommonUtils.putString(result, "city", aMapLocation.getCity());
                            CommonUtils.putString(result, "district", aMapLocation.getDistrict());
                            CommonUtils.putString(result, "street", aMapLocation.getStreet());
                            CommonUtils.putString(result, "streetNum", aMapLocation.getStreetNum());
                            CommonUtils.putString(result, "cityCode", aMapLocation.getCityCode());
                            CommonUtils.putString(result, "adCode", aMapLocation.getAdCode());
                            sendSucceedResult(result);
                        } else {
                            // The message carries both code and text, e.g. code 12 yields
                            // "定位失败(12), " followed by the error info.
                            sendFailedResult("定位失败(" + aMapLocation.getErrorCode() + "), " + aMapLocation.getErrorInfo());

                            // 定位失败上报统计
                            Map<String, String> params = AnalyticsHelper.hiddenInfoParams();
                            // Converted to a string because the analytics params map holds only
                            // strings.
                            String errorCode = aMapLocation.getErrorCode() + "";
                            params.put("errorCode", errorCode);
                            params.put("errorInfo", aMapLocation.getErrorInfo());
                            // Counted under event id "128", with the hidden-info base params plus
                            // errorCode and errorInfo.
                            AnalyticsHelper.onCountEventWithParams(proxy.getBrowser(), "128", params);

                            AppLogger.error("GetLocationCommand", "location Error, ErrCode:"
                                    + aMapLocation.getErrorCode() + ", errInfo:"
                                    + aMapLocation.getErrorInfo());

                        }
                        // Runs on both branches, so the client is released after the single
                        // callback.
                        clearLocationListener();
                    }
                };

                // 初始化定位
                if (mLocationClient == null) {
                    // Covers a constructor failure; the listener built above is never attached in
                    // this case.
                    sendFailedResult("定位失败，未能正确初始化AMapLocationClient");
                    AppLogger.error("GetLocationCommand", "定位失败 ， 未能正确初始化AMapLocationClient");
                    return;
                }
                // The listener must be attached before startLocation so the one-shot result is
                // delivered here.
                mLocationClient.setLocationListener(mLocationListener);
                // 初始化AMapLocationClientOption对象
                mLocationOption = new AMapLocationClientOption();
                // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // 设置是否需要显示地址信息
                mLocationOption.setNeedAddress(needAddress);
                // 设置是否只定位一次
                mLocationOption.setOnceLocation(true);
                // 设置是否强制内部Wifi进行主动扫描
                mLocationOption.setWifiActiveScan(true);
                // 设置是否允许模拟位置
                mLocationOption.setMockEnable(false);
                // 设置定位间隔
                mLocationOption.setInterval(5000);
                // 给定位客户端对象设置定位参数
                mLocationClient.setLocationOption(mLocationOption);
                // 启动定位
                mLocationClient.startLocation();
            }

            @Override
            public void onDenied(Context context, List<String> deniedPermission) {
                // Keeps PermissionCallback's default denial handling before the page receives its
                // failure.
                super.onDenied(context, deniedPermission);
                sendFailedResult("未获取到定位权限");
            }
        });
    }

    //判断GPS信号是否打开
    private boolean isGPSOpen() {
        LocationManager locationManager = null;
        locationManager = (LocationManager) proxy.getBrowser().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager is treated as GPS off.
        if (locationManager == null) return false;
        // Only the GPS provider is checked, so a network-only location mode also counts as off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    //显示提示打开GPS的弹窗
    private void showPermissionDialog() {
        final Activity activity = proxy.getBrowser();
        String title = activity.getString(R.string.permission_tips);
        String btn_left = activity.getString(R.string.cancel);
        String btn_right = activity.getString(R.string.permission_go_to_set);

        // Only one click listener is supplied, which opens the system location settings. The
        // request has already failed in execute, so turning GPS on there does not resume it.
        CenterAlertDialog dialog = new CenterAlertDialog(activity,
                title, null,
                "需获打开GPS，才能正常使用此功能",
                btn_left, btn_right,
                false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started without waiting for a result; the page must call the command again
                // afterwards.
                activity.startActivity(intent);
            }
        });

        dialog.show();
    }


    @Override
    public void execute(JSONObject eventParams) {

        try {
            // A missing key or a non-integer value throws, is caught, and leaves needAddress
            // unchanged.
            needAddress = eventParams.getInt("needAddress") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both the dialog and the failure are issued, so the page gets its answer without waiting
        // for the user.
        if (!isGPSOpen()) {
            showPermissionDialog();
            sendFailedResult("没有打开GPS");
            return;
        }
        // The result arrives later, from the permission and location callbacks.
        getLocation();
    }

}
