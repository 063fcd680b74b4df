/*
 * Handles the outcome of a fine-location permission request. On denial it shows a fixed message.
 * On grant it installs a listener on the activity's location client, configures a single
 * high-accuracy fix with address lookup and starts it. The listener writes one of two things into
 * the activity's location text view: a JSON object of the fix's coordinates and address parts, or
 * an error line that is also sent as an analytics event and logged.
 */
package app.setting.eggshell;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.prirarix.baselib.permission.PermissionActivity;
import com.prirarix.whistle.module.setting.view.EggshellActivity;

import app.notice.util.AnalyticsHelper;
import app.text.TextHelper;
import app.notice.util.CommonUtils;
import app.notice.util.AppLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LocationPermissionCallback extends PermissionActivity.PermissionCallback {
    public final EggshellActivity activity;

    public LocationPermissionCallback(EggshellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDenied(Context context, List<String> permissions) {
        super.onDenied(context, permissions);
        // Every path makes the view visible before setting its text, so it always shows the latest
        // outcome.
        activity.locationInfo.setVisibility(View.VISIBLE);
        activity.locationInfo.setText("未获取到定位权限");
    }

    @Override
    public void onGranted() {
        // Without a location client, nothing is started and the text view is left unchanged.
        if (activity.locationClient == null) {
            return;
        }
        // The listener is also stored in activity.locationListener and is replaced on each grant.
        activity.locationClient.setLocationListener(activity.locationListener = new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // Code 0 takes the success branch; any other code is reported as an error.
                if (aMapLocation.getErrorCode() == 0) {
                    JSONObject info = new JSONObject();
                    // Numbers are turned into strings by appending an empty string, so a latitude
                    // of 31.2 is stored as "31.2".
                    CommonUtils.putString(info, "latitude", aMapLocation.getLatitude() + "");
                    CommonUtils.putString(info, "longitude", aMapLocation.getLongitude() + "");
                    CommonUtils.putString(info, "speed", aMapLocation.getSpeed() + "");
                    CommonUtils.putString(info, "accuracy", aMapLocation.getAccuracy() + "");
                    CommonUtils.putString(info, "address", aMapLocation.getAddress());
                    CommonUtils.putString(info, "province", aMapLocation.getProvince());
                    CommonUtils.putString(info, "city", aMapLocation.getCity());
                    CommonUtils.putString(info, "district", aMapLocation.getDistrict());
                    CommonUtils.putString(info, "street", aMapLocation.getStreet());
                    CommonUtils.putString(info, "streetNum", aMapLocation.getStreetNum());
                    CommonUtils.putString(info, "cityCode", aMapLocation.getCityCode());
                    CommonUtils.putString(info, "adCode", aMapLocation.getAdCode());

                    String resultStr = info.toString();
                    if (!TextUtils.isEmpty(resultStr)) {
                        activity.locationInfo.setVisibility(View.VISIBLE);
                        activity.locationInfo.setText(resultStr);
                    }
                } else {
                    // The shown text is the fixed prefix, then the error code in parentheses, a
                    // comma and the error info.
                    String error = TextHelper.newStringBuilder("定位失败(")
                            .append(aMapLocation.getErrorCode()).append("), ")
                            .append(aMapLocation.getErrorInfo()).toString();
                    activity.locationInfo.setVisibility(View.VISIBLE);
                    activity.locationInfo.setText(error);
                    // The same code and info are added to the shared domain parameters, sent as
                    // analytics event "128" and written to the error log.
                    Map<String, String> params = AnalyticsHelper.domainParams();
                    params.put("errorCode", aMapLocation.getErrorCode() + "");
                    params.put("errorInfo", aMapLocation.getErrorInfo());
                    AnalyticsHelper.onCountEventWithParams(activity, "128", params);
                    AppLogger.error("GetLocationCommand", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                }
            }
        });

        // A new option object replaces any earlier one on each grant and is configured for a
        // single fix with address data.
        activity.locationOption = new AMapLocationClientOption();
        activity.locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位需要带地址标志
        activity.locationOption.setNeedAddress(true);
        activity.locationOption.setOnceLocation(true);
        // 设置主动扫描wifi
        activity.locationOption.setWifiActiveScan(true);
        // 禁止模拟定位
        activity.locationOption.setMockEnable(false);
        // 设置定位间隔
        activity.locationOption.setInterval(5000);
        // Options are applied before startLocation so the started request uses them.
        activity.locationClient.setLocationOption(activity.locationOption);
        activity.locationClient.startLocation();
    }
}
