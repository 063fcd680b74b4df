/*
 * Joins a Wi-Fi network on the calling thread. It enables Wi-Fi if needed and registers the
 * connector's receiver for supplicant state changes. It then builds a WifiConfiguration for the
 * chosen security mode, adds it, falling back to a saved network with the same SSID, and enables
 * it. The thread waits up to 20 seconds on the connector's lock and condition, then reports the
 * connector's connected flag to the listener and unregisters the receiver. The connector's
 * networkId and connected fields are shared state, written here under its lock and read after the
 * wait.
 */
package browser.url;

import android.content.IntentFilter;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;

import com.prirarix.whistle.module.browser.sdk.ConnectWifiCommand;
import com.prirarix.whistle.module.browser.utils.WifiConnector;

import app.text.TextHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class WifiConnectTask implements Runnable {

    public final WifiConnector connector;

    public final String ssid;

    public final String identity;

    public final String password;

    public final String extra;

    public final WifiConnector.SecurityMode securityMode;

    public final WifiConnector.ConnectListener connectListener;

    public WifiConnectTask(WifiConnector wifiConnector, String ssid, String identity, String password, String extra, WifiConnector.SecurityMode securityMode, WifiConnector.ConnectListener connectListener) {
        this.connector = wifiConnector;
        this.ssid = ssid;
        this.identity = identity;
        this.password = password;
        this.extra = extra;
        this.securityMode = securityMode;
        this.connectListener = connectListener;
    }

    @Override
    public void run() {
        boolean connected = false;
        // setWifiEnabled is only requested here; the code does not wait for Wi-Fi to come up
        // before adding the network.
        if (!this.connector.wifiManager.isWifiEnabled()) {
            this.connector.wifiManager.setWifiEnabled(true);
        }
        WifiConnector wifiConnector = this.connector;
        // The receiver is registered before the network is enabled so that state changes caused by
        // the connection attempt are not missed.
        wifiConnector.context.registerReceiver(wifiConnector.connectReceiver, new IntentFilter("android.net.wifi.supplicant.STATE_CHANGE"));
        WifiConnector wifiConnector2 = this.connector;
        String ssid = this.ssid;
        String identity = this.identity;
        String password = this.password;
        WifiConnector.SecurityMode securityMode = this.securityMode;
        Objects.requireNonNull(wifiConnector2);
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // A new configuration is cleared anyway, so each security mode below starts from empty
        // sets.
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        StringBuilder newStringBuilder = TextHelper.newStringBuilder("\"");
        newStringBuilder.append(ssid);
        newStringBuilder.append("\"");
        // WifiConfiguration expects a readable SSID inside double quotes; for example, the SSID
        // office is stored as "office" with the quotes.
        wifiConfiguration.SSID = newStringBuilder.toString();
        // ordinal 1: WEP key; 2 and 4: pre-shared key; 3 and 5: EAP; anything else: open network
        switch (securityMode.ordinal()) {
            case 1:
                // The key is quoted like the SSID, so it is taken as an ASCII key; index 0 of the
                // key-management set is NONE in WifiConfiguration.KeyMgmt.
                wifiConfiguration.wepKeys[0] = TextHelper.concatThreeStrings("\"", password, "\"");
                wifiConfiguration.wepTxKeyIndex = 0;
                wifiConfiguration.allowedKeyManagement.set(0);
                break;
            case 2:
            case 4:
                // The pre-shared key is quoted, so the password is taken as an ASCII passphrase
                // rather than a raw hex key.
                wifiConfiguration.preSharedKey = TextHelper.concatThreeStrings("\"", password, "\"");
                wifiConfiguration.hiddenSSID = true;
                wifiConfiguration.allowedAuthAlgorithms.set(0);
                wifiConfiguration.allowedPairwiseCiphers.set(2);
                wifiConfiguration.allowedPairwiseCiphers.set(1);
                wifiConfiguration.allowedGroupCiphers.set(3);
                wifiConfiguration.allowedGroupCiphers.set(2);
                wifiConfiguration.allowedGroupCiphers.set(1);
                wifiConfiguration.allowedGroupCiphers.set(0);
                // In WifiConfiguration, key-management index 1 is WPA_PSK, and protocol indexes 0
                // and 1 are WPA and RSN; setting both lets either WPA or WPA2 match.
                wifiConfiguration.allowedKeyManagement.set(1);
                wifiConfiguration.allowedProtocols.set(0);
                wifiConfiguration.allowedProtocols.set(1);
                // Status 2 is WifiConfiguration.Status.ENABLED.
                wifiConfiguration.status = 2;
                break;
            case 3:
            case 5:
                wifiConfiguration.hiddenSSID = true;
                wifiConfiguration.enterpriseConfig = new WifiEnterpriseConfig();
                wifiConfiguration.enterpriseConfig.setIdentity(identity);
                wifiConfiguration.enterpriseConfig.setPassword(password);
                // EAP method 0 is WifiEnterpriseConfig.Eap.PEAP, and the identity and password are
                // the credentials it uses.
                wifiConfiguration.enterpriseConfig.setEapMethod(0);
                wifiConfiguration.allowedAuthAlgorithms.set(0);
                wifiConfiguration.allowedPairwiseCiphers.set(2);
                wifiConfiguration.allowedPairwiseCiphers.set(1);
                wifiConfiguration.allowedGroupCiphers.set(3);
                wifiConfiguration.allowedGroupCiphers.set(2);
                wifiConfiguration.allowedGroupCiphers.set(1);
                wifiConfiguration.allowedGroupCiphers.set(0);
                // Key-management indexes 2 and 3 are WPA_EAP and IEEE8021X.
                wifiConfiguration.allowedKeyManagement.set(2);
                wifiConfiguration.allowedKeyManagement.set(3);
                wifiConfiguration.allowedProtocols.set(1);
                wifiConfiguration.allowedProtocols.set(0);
                wifiConfiguration.status = 2;
                break;
            default:
                // Open network: key management is NONE and no key or password is set.
                wifiConfiguration.allowedKeyManagement.set(0);
                break;
        }
        // addNetwork returns -1 when the system refuses the configuration.
        wifiConnector2.networkId = wifiConnector2.wifiManager.addNetwork(wifiConfiguration);
        if (wifiConnector2.networkId == -1) {
            // Adding failed: fall back to an already configured network with the same SSID
            String configuredSsid = wifiConfiguration.SSID;
            int foundId = -1;
            List<WifiConfiguration> configuredNetworks = wifiConnector2.wifiManager.getConfiguredNetworks();
            if (configuredNetworks != null) {
                Iterator<WifiConfiguration> it = configuredNetworks.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    WifiConfiguration next = it.next();
                    // The configuration SSID is the quoted form built above, so it is compared
                    // with saved SSIDs, which the system also stores quoted, without regard to
                    // case.
                    if (configuredSsid.equalsIgnoreCase(next.SSID)) {
                        foundId = next.networkId;
                        break;
                    }
                }
            }
            // If no saved network matches, networkId stays -1 and enableNetwork below is expected
            // to fail.
            wifiConnector2.networkId = foundId;
        }
        wifiConnector2.wifiManager.saveConfiguration();
        wifiConnector2.lock.lock();
        // Cleared while the lock is held so the flag read after the wait reflects only this
        // attempt.
        wifiConnector2.connected = false;
        // When enableNetwork fails, nothing is awaited and connected stays false, so failure is
        // reported at once.
        if (!wifiConnector2.wifiManager.enableNetwork(wifiConnector2.networkId, true)) {
            wifiConnector2.lock.unlock();
        } else {
            try {
                // Returns when the condition is signalled or after 20 seconds; either way the flag
                // is read next, so a timeout is reported as failure.
                wifiConnector2.condition.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interruption is only printed; the lock is still released and the flag is
                // still read below.
                e.printStackTrace();
            }
            wifiConnector2.lock.unlock();
            connected = wifiConnector2.connected;
        }
        // The listener gets exactly one result per run.
        if (!connected) {
            this.connectListener.onConnectResult(false);
        } else {
            this.connectListener.onConnectResult(true);
        }
        try {
            // Unregistering is wrapped so that an error there cannot escape run after the result
            // has already been reported.
            this.connector.context.unregisterReceiver(this.connector.connectReceiver);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
