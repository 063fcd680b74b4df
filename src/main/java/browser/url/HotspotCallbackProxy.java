/*
 * Wraps another LocalOnlyHotspotCallback so that each hotspot event is logged under the "wifi_ap"
 * tag before it is passed on to that callback. When the hotspot starts, the reservation is also
 * stored in the shared CommonUtils.hotspotReservation field, so later code can reach it.
 */
package browser.url;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import app.notice.util.AppLogger;
import app.text.TextHelper;
import app.notice.util.CommonUtils;

public final class HotspotCallbackProxy extends WifiManager.LocalOnlyHotspotCallback {

    public final WifiManager.LocalOnlyHotspotCallback callback;

    public HotspotCallbackProxy(WifiManager.LocalOnlyHotspotCallback localOnlyHotspotCallback) {
        this.callback = localOnlyHotspotCallback;
    }

    @Override
    public void onFailed(int reason) {
        super.onFailed(reason);
        AppLogger.debug("wifi_ap", "hot spot onFailed! reason: " + reason);
        this.callback.onFailed(reason);
    }

    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation localOnlyHotspotReservation) {
        super.onStarted(localOnlyHotspotReservation);
        WifiConfiguration wifiConfiguration = localOnlyHotspotReservation.getWifiConfiguration();
        StringBuilder newStringBuilder = TextHelper.newStringBuilder("hot spot onStarted ssid: ");
        // The configuration can be null, so the log then shows "null" instead of throwing.
        newStringBuilder.append(wifiConfiguration != null ? wifiConfiguration.SSID : null);
        AppLogger.debug("wifi_ap", newStringBuilder.toString());
        this.callback.onStarted(localOnlyHotspotReservation);
        // The reservation is published only after the wrapped callback has seen it; nothing here
        // clears the field when the hotspot stops.
        CommonUtils.hotspotReservation = localOnlyHotspotReservation;
    }

    @Override
    public void onStopped() {
        super.onStopped();
        AppLogger.debug("wifi_ap", "hot spot onStopped");
        this.callback.onStopped();
    }
}
