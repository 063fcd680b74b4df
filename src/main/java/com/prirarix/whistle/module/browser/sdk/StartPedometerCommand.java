/*
 * Checks whether the device has a step counter sensor and reports failure if it does not. Success
 * carries an empty JSON object, and no counting is started here.
 */
package com.prirarix.whistle.module.browser.sdk;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import browser.command.BrowserCommand;

import org.json.JSONObject;

public class StartPedometerCommand extends BrowserCommand {

    public StartPedometerCommand(BrowserProxy proxy, String cmdName, String callbackId) {
        super(proxy, cmdName, callbackId);
    }

    @Override
    public void execute(JSONObject params) {
        JSONObject jsonObject = new JSONObject();
        SensorManager sensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null when no step counter exists, and that is the only failure
        // case.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);

        if (sensor == null) {
            sendFailedResult("本设备不支持该功能！");
        } else {
            sendSucceedResult(jsonObject);
        }
    }
}
