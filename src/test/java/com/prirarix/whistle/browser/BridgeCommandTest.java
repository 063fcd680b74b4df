/*
 * Robolectric tests for the JavaScript bridge of InnerBrowser. Each test opens /h5/bridge.html
 * from the test server with BrowserRun, issues commands by name with a JSON parameter text, and
 * checks the callback script that the page is answered with. ok and fail check that a script is a
 * success or a failure callback and read its JSON. Some commands need a permission answered first
 * (deny, allow, granted), or open a screen whose result is handed back with receiveResult. Others
 * wait on the network, and waitFor polls until their answer arrives.
 */
package com.prirarix.whistle.browser;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import com.prirarix.whistle.AppRun;
import com.prirarix.whistle.module.album.view.ImagePreviewActivity;
import com.prirarix.whistle.module.album.view.SelectPhotoActivity;
import com.prirarix.whistle.module.browser.view.FilePreviewActivity;
import com.prirarix.whistle.module.browser.web.InnerBrowser;
import com.prirarix.whistle.module.chat.view.ChatActivity;
import com.prirarix.whistle.module.contact.view.ContactsActivity;
import com.prirarix.whistle.module.notice.view.AttachmentSelectActivity;
import com.prirarix.whistle.module.qrcode.view.QRDecodeActivity;
import com.prirarix.whistle.module.videorecord.view.RecordVideoActivity;
import app.core.client.module.videorecord.recordlib.CameraManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import stub.BrowserApi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The JS bridge: a page's __nativeWhistleProxy.issueCommand(id, name, json) calls, as an H5 page
 * sends them, and what the page is answered (Whistle.__onCommand…Callback).
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeCommandTest {

    @Before
    public void setUp() throws Exception {
        BrowserRun.fresh();
    }

    /**
     * The assertion message is the script itself, so a failure or a missing answer shows what the
     * page actually got; the JSON comes from BrowserRun.result.
     */
    static JSONObject ok(String script) throws Exception {
        assertTrue(script, script.startsWith("javascript:Whistle.__onCommandSuccessCallback"));
        return new JSONObject(BrowserRun.result(script));
    }

    /**
     * Like ok, but only the errMsg text is returned, because every failure check in this class
     * compares messages.
     */
    static String fail(String script) throws Exception {
        assertTrue(script, script.startsWith("javascript:Whistle.__onCommandFailCallback"));
        return new JSONObject(BrowserRun.result(script)).getString("errMsg");
    }

    /** The file a wslocal:// id the app gave the page stands for. */
    static File local(InnerBrowser browser, String id) {
        String key = id.replace("wslocal://", "").replace("&mediaType=image", "").replace("&mediaType=video", "");
        return new File(browser.application.albumPicker.getPathForKey(key));
    }

    @Test
    public void pageCommandsAreDispatchedByName() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // A successful getVersion answers errMsg "getVersion:ok" and a version that must not be
        // empty.
        JSONObject version = ok(BrowserRun.call(browser, "getVersion", "{}"));
        assertEquals("getVersion:ok", version.getString("errMsg"));
        assertFalse(version.getString("whistle_version").isEmpty());
        // an unknown command gets no answer, a broken parameter text a failure
        assertEquals("", BrowserRun.result(BrowserRun.call(browser, "flyToMoon", "{}")));
        assertEquals("参数格式错误", fail(BrowserRun.call(browser, "getVersion", "{not json")));
    }

    @Test
    public void pageChoosesUploadsPreviewsAndSavesImages() throws Exception {
        Gallery.install();
        Gallery.photo("Camera", "IMG_0001.png", Color.RED);
        Gallery.photo("Camera", "IMG_0002.png", Color.BLUE);
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // the storage permission refused: the page hears that the command can't run
        BrowserRun.call(browser, "chooseImage", "{}");
        BrowserRun.deny(browser);
        assertEquals("没有给予选择图片需要的权限，该功能无法使用！", fail(BrowserRun.web(browser).getLastEvaluatedJavascript()));
        BrowserRun.call(browser, "downloadImage", "{\"imageUrl\":\"" + AppRun.server.url() + "/a.png\"}");
        BrowserRun.deny(browser);
        assertEquals("没有给予保存图片需要的权限，该功能无法使用！", fail(BrowserRun.web(browser).getLastEvaluatedJavascript()));
        // Both storage permissions are granted from here on, so the later commands in this test
        // run without a prompt.
        BrowserRun.granted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This asks for one original-size picture from the album only, so picking one tile ends
        // the choice.
        BrowserRun.call(browser, "chooseImage", "{\"sourceType\":[\"album\"],\"count\":1,\"sizeType\":[\"original\"]}");
        SelectPhotoActivity album = (SelectPhotoActivity) AppRun.next(browser);
        // The assertion at 611 takes either gallery photo, so it does not depend on which of the
        // two is on tile 1.
        BrowserRun.tapGridItem(album, 1);
        JSONArray ids = ok(BrowserRun.web(browser).getLastEvaluatedJavascript()).getJSONArray("localIds");
        assertEquals(1, ids.length());
        File chosen = local(browser, ids.getString(0));
        assertTrue(chosen.getPath(), chosen.getName().startsWith("IMG_000"));

        String imageUrl = ok(BrowserRun.call(browser, "uploadImage", new JSONObject().put("localId", "wslocal://" + ids.getString(0)).toString()))
                .getString("imageUrl");
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), InnerBrowserTest.get(imageUrl, null));

        ok(BrowserRun.call(browser, "previewImage", new JSONObject().put("current", imageUrl).put("urls", new JSONArray().put(imageUrl)).toString()));
        // previewImage answers success and also starts ImagePreviewActivity, with the page's urls
        // as the image_list extra.
        Intent preview = shadowOf(browser).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Collections.singletonList(imageUrl), preview.getStringArrayListExtra("image_list"));

        // the page saves the uploaded picture into the phone's album
        JSONObject saved = ok(waitFor(browser, BrowserRun.call(browser, "downloadImage", new JSONObject().put("imageUrl", imageUrl).toString())));
        assertArrayEquals(Files.readAllBytes(chosen.toPath()), Files.readAllBytes(new File(saved.getString("localId").replace("wslocal://", "")).toPath()));
    }

    @Test
    public void videosAreUploadedInBlobsButShortAndMissingOnesAreNot() throws Exception {
        Gallery.install();
        File clip = Gallery.video("Camera", "VID_0002.mp4", 3_000);
        File lecture = Gallery.video("Camera", "VID_0003.mp4", 12_000);
        // the app keys a file by its time and size: both clips were not made in the same millisecond
        clip.setLastModified(lecture.lastModified() - 60_000);
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // The key is built by the app's own albumPicker, so the test sends exactly the id the app
        // would have given the page.
        String lectureKey = browser.application.albumPicker.buildPathKey(lecture.getPath());
        JSONObject uploaded = ok(waitFor(browser, BrowserRun.call(browser, "uploadVideo", "{\"localId\":\"wslocal://" + lectureKey + "&mediaType=video\"}")));
        assertArrayEquals(Files.readAllBytes(lecture.toPath()), InnerBrowserTest.get(uploaded.getString("videoUrl"), null));
        String key = browser.application.albumPicker.buildPathKey(clip.getPath());
        // The 3 000 ms clip is refused while the 12 000 ms one went through, so the length check
        // falls between those two lengths.
        assertEquals("上传失败，不支持时长少于5秒的视频！", fail(BrowserRun.call(browser, "uploadVideo", "{\"localId\":\"wslocal://" + key + "&mediaType=video\"}")));
        assertEquals("localId 参数不存在！", fail(BrowserRun.call(browser, "uploadVideo", "{}")));
        clip.delete();
        // After the delete, the same key without a mediaType suffix is answered with the
        // deleted-file message.
        assertEquals("无法上传，本地文件已删除！", fail(BrowserRun.call(browser, "uploadVideo", "{\"localId\":\"wslocal://" + key + "\"}")));
    }

    // the device's part is given here (its cameras, the preview surface, the bytes that its
    // recorder writes); the rest is the app's
    @Test
    public void pageRecordsAVideoWithTheCamera() throws Exception {
        // Both a back and a front camera are registered, so the recorder finds a camera whichever
        // way it looks.
        for (int facing : new int[]{android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK, android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
        }
        BrowserRun.granted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        BrowserRun.call(browser, "chooseVideo", "{\"sourceType\":[\"camera\"],\"timeLimit\":15}");
        BrowserRun.allow(browser);
        // Peeking keeps the for-result intent, which receiveResult at 678 needs, before
        // AppRun.next takes the started activity.
        Intent intent = shadowOf(browser).peekNextStartedActivityForResult().intent;
        RecordVideoActivity record = (RecordVideoActivity) AppRun.next(browser);
        android.view.SurfaceView preview = record.cameraView.videoPreview;
        // There is no real surface, so surfaceCreated is called by hand; the loop then waits up to
        // 50 × 100 ms = 5 s for the preview to start.
        for (android.view.SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        for (int i = 0; i < 50 && !CameraManager.getInstance().previewing; i++) {
            Thread.sleep(100);
        }
        // tap: recording starts; tap again after two seconds: it stops
        android.view.View capture = record.cameraView.recordLayout.cameraView;
        capture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // idleFor moves the main looper's clock by 2 000 ms without waiting in real time, so work
        // the app delays while recording runs now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        File video = new File(CameraManager.getInstance().videoFile);
        // The file and its 2 000 ms duration must exist before the second tap stops recording,
        // because the app reads the clip when it stops. The duration 2000 is the source of the 2
        // seconds checked at 682.
        Files.write(video.toPath(), new byte[64 * 1024]);
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(video.getPath(),
                android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        capture.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        AppRun.click(record, "确定");
        assertTrue(record.isFinishing());
        // The recorder's result is handed to the browser by hand, as the system would deliver it
        // to the screen that asked.
        shadowOf(browser).receiveResult(intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        AppRun.settle();
        JSONObject taken = ok(BrowserRun.web(browser).getLastEvaluatedJavascript()).getJSONArray("videos").getJSONObject(0);
        assertEquals(video, local(browser, taken.getString("localId")));
        assertEquals(2, taken.getInt("duration"));
    }

    @Test
    public void pageChoosesUploadsDownloadsPreviewsAndOpensFiles() throws Exception {
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "Documents/报名表.pdf");
        doc.getParentFile().mkdirs();
        Files.write(doc.toPath(), "%PDF-1.4 报名表".getBytes(StandardCharsets.UTF_8));
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        String handbook = AppRun.server.url() + "/whistlenew/download/docs/handbook.pdf";
        // the storage permission refused: the page hears that the command can't run
        for (String[] refused : new String[][] {{"downloadFile", "下载文件"}, {"chooseFile", "选择文件"}, {"previewFile", "预览文件"}}) {
            BrowserRun.call(browser, refused[0], new JSONObject().put("fileUrl", handbook).toString());
            BrowserRun.deny(browser);
            assertEquals("没有给予" + refused[1] + "需要的权限，该功能无法使用！", fail(BrowserRun.web(browser).getLastEvaluatedJavascript()));
        }
        BrowserRun.granted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        BrowserRun.call(browser, "chooseFile", "{\"sizeLimit\":20}");
        Intent pick = shadowOf(browser).peekNextStartedActivityForResult().intent;
        assertEquals(AttachmentSelectActivity.class.getName(), pick.getComponent().getClassName());
        // The page's sizeLimit of 20 reaches the attachment picker unchanged, as the keySizeLimit
        // extra.
        assertEquals(20, pick.getIntExtra("keySizeLimit", 0));
        // This plays the picker returning one path, the PDF written at 689.
        shadowOf(browser).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("keyFilePaths", new ArrayList<>(Collections.singletonList(doc.getPath()))));
        AppRun.settle();
        JSONObject chosen = ok(BrowserRun.web(browser).getLastEvaluatedJavascript());
        assertEquals("报名表.pdf", chosen.getString("fileName"));

        String fileUrl = ok(BrowserRun.call(browser, "uploadFile", new JSONObject().put("localId", chosen.getString("localId")).toString()))
                .getString("fileUrl");
        assertArrayEquals(Files.readAllBytes(doc.toPath()), InnerBrowserTest.get(fileUrl, null));

        // This is checked before any download, so it fails on the missing parameter alone.
        assertEquals("参数错误，没有fileUrl", fail(BrowserRun.call(browser, "downloadFile", "{}")));
        JSONObject downloaded = ok(waitFor(browser, BrowserRun.call(browser, "downloadFile", new JSONObject().put("fileUrl", handbook).toString())));
        File local = new File(downloaded.getString("localId").replace("wslocal://", ""));
        // The downloaded bytes must equal the test server's file for docs/handbook.pdf.
        assertArrayEquals(BrowserApi.of(AppRun.server).files.get("docs/handbook.pdf"), Files.readAllBytes(local.toPath()));

        ok(BrowserRun.call(browser, "shareFile", new JSONObject().put("localId", downloaded.getString("localId")).toString()));
        // The started intent carries the actual view intent in EXTRA_INTENT, which is the one
        // checked for ACTION_VIEW and the PDF type.
        Intent open = shadowOf(browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        // the same file once more is not fetched again, and opens from the phone in the app's preview
        FilePreviewActivity preview = (FilePreviewActivity) opens(browser, "previewFile", new JSONObject().put("fileUrl", handbook).toString());
        // The preview opens the very file the earlier download wrote, which is how the test tells
        // that the second request was not fetched again.
        assertEquals(local, new File(preview.filePath));
        assertTrue(AppRun.texts(preview).toString(), AppRun.shows(preview, local.getName()));
    }

    /** The page sends a command that answers nothing but opens a screen; returns that screen. */
    static Activity opens(InnerBrowser browser, String command, String json) throws Exception {
        // Started activities left over are taken off first, so AppRun.next at the end returns the
        // screen that this command opens.
        while (shadowOf(browser).getNextStartedActivity() != null) {
            // screens the page opened before
        }
        ((com.prirarix.whistle.module.browser.sdk.BrowserProxy) BrowserRun.web(browser).getJavascriptInterface("__nativeWhistleProxy"))
                .issueCommand("7", command, json);
        // This polls up to 100 × 20 ms = 2 s, idling the main looper each turn so the command's
        // posted work can start the screen.
        for (int i = 0; i < 100 && shadowOf(browser).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return AppRun.next(browser);
    }

    /** Waits a little for answers that come from the network (the page gets progress first). */
    static String waitFor(InnerBrowser browser, String script) throws Exception {
        // Progress callbacks keep the loop going; it ends on a success or failure callback, or
        // after 50 turns of 100 ms plus settle. It then returns the last script either way, so ok
        // or fail reports whatever arrived.
        for (int i = 0; i < 50 && !script.contains("SuccessCallback") && !script.contains("FailCallback"); i++) {
            Thread.sleep(100);
            AppRun.settle();
            script = BrowserRun.web(browser).getLastEvaluatedJavascript();
        }
        return script;
    }

    @Test
    public void pageScansQrCodesOnceOrWithTheScanGun() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        BrowserRun.call(browser, "scanQRCode", "{\"needResult\":1,\"hint\":\"扫描座位上的二维码\"}");
        Intent scan = shadowOf(browser).peekNextStartedActivityForResult().intent;
        assertEquals(QRDecodeActivity.class.getName(), scan.getComponent().getClassName());
        Intent result = new Intent().putExtra("qrcode_result_success", true).putExtra("qrcode_result_type", "default")
                .putExtra("qrcode_result_string", "座位 A-312");
        // These extras are the scanner's result for a default code; the page receives resultStr
        // URL-encoded, hence the decode at 766.
        shadowOf(browser).receiveResult(scan, Activity.RESULT_OK, result);
        AppRun.settle();
        JSONObject scanned = ok(BrowserRun.web(browser).getLastEvaluatedJavascript());
        assertEquals("default", scanned.getString("type"));
        assertEquals("座位 A-312", java.net.URLDecoder.decode(scanned.getString("resultStr"), "UTF-8"));

        // scan gun: results are pushed to the page until it stops the scanner
        BrowserRun.call(browser, "startScan", "{\"needResult\":0}");
        QRDecodeActivity scanner = (QRDecodeActivity) AppRun.next(browser);
        // With needResult 0 the scanner stays open, and each scan-gun broadcast is pushed to the
        // page through __onScanCallback, not through a command callback.
        app.util2.LocalBroadcastUtils.sendActionWithData("com.prirarix.whistle.action_scan_gun_scan_succeed_resolve_by_web", "BK-2026-0042");
        AppRun.settle();
        assertTrue(BrowserRun.web(browser).getLastEvaluatedJavascript().startsWith("javascript:Whistle.__onScanCallback("));
        assertTrue(BrowserRun.web(browser).getLastEvaluatedJavascript().contains("BK-2026-0042"));
        // The test makes the scanner the application's current activity before stopScan, and the
        // assertion then checks that stopScan finished it.
        browser.application.currentActivity = scanner;
        ok(BrowserRun.call(browser, "stopScan", "{}"));
        assertTrue(scanner.isFinishing());
        // needResult 3 is refused with the unsupported-function message.
        assertEquals("当前版本不支持该功能！", fail(BrowserRun.call(browser, "startScan", "{\"needResult\":3}")));
    }

    @Test
    public void aSavedQrPictureChosenInTheScannerIsRead() throws Exception {
        Gallery.install();
        BrowserRun.granted(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // an older photo of a dark square (no code), and a saved QR code
        android.graphics.Bitmap square = android.graphics.Bitmap.createBitmap(360, 240, android.graphics.Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(square);
        canvas.drawColor(Color.WHITE);
        android.graphics.Paint ink = new android.graphics.Paint();
        ink.setColor(Color.BLACK);
        canvas.drawRect(100, 40, 260, 200, ink);
        File photo = new File(Gallery.dir("Camera"), "IMG_0003.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            square.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Setting the square an hour older keeps the QR picture added at 799 the newest, so it
        // takes tile 0 and the square takes tile 1.
        photo.setLastModified(System.currentTimeMillis() - 3_600_000);
        Gallery.add("Camera", photo);
        Gallery.picture("Download", "seat.png", BrowserApi.of(AppRun.server).files.get("h5/qr-text.png"));

        QRDecodeActivity scanner = (QRDecodeActivity) opens(browser, "scanQRCode", "{\"needResult\":1}");
        // the user keeps the camera off and picks pictures instead
        BrowserRun.deny(scanner);
        AppRun.click(scanner, "选择图片");
        // the album has no take-photo tile here: tile 0 is the newest picture
        BrowserRun.tapGridItem(AppRun.next(scanner), 1);
        // Reading the picture happens off the main thread, so this polls up to about 5 s for the
        // failure toast.
        for (int i = 0; i < 50 && !"二维码识别失败".equals(BrowserRun.toast()); i++) {
            Thread.sleep(100);
            AppRun.settle();
        }
        assertEquals("二维码识别失败", BrowserRun.toast());
        AppRun.click(scanner, "选择图片");
        BrowserRun.tapGridItem(AppRun.next(scanner), 0);
        // A readable code finishes the scanner; its result intent is then handed to the browser,
        // as the system would deliver it.
        for (int i = 0; i < 50 && !scanner.isFinishing(); i++) {
            Thread.sleep(100);
            AppRun.settle();
        }
        shadowOf(browser).receiveResult(scanner.getIntent(), Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        AppRun.settle();
        JSONObject scanned = ok(BrowserRun.web(browser).getLastEvaluatedJavascript());
        assertEquals("图书馆三楼自习室 A-312", java.net.URLDecoder.decode(scanned.getString("resultStr"), "UTF-8"));
    }

    @Test
    public void pageAsksWhereTheUserIs() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        android.location.LocationManager locations = (android.location.LocationManager) browser.getSystemService(android.content.Context.LOCATION_SERVICE);
        // the phone's location service is off: the user is offered the settings
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, false);
        assertEquals("没有打开GPS", fail(BrowserRun.call(browser, "getLocation", "{\"needAddress\":1}")));
        assertTrue(AppRun.shows(browser, "需获打开GPS，才能正常使用此功能"));
        AppRun.click(browser, browser.getString(com.prirarix.whistle.R.string.permission_go_to_set));
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(browser).getNextStartedActivity().getAction());
        // with it on, the map service locates the phone and the page hears where it is
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // The position is given through the whistle.location system property as
        // "latitude,longitude"; the finally block clears it, so later tests in the same JVM do not
        // see it.
        System.setProperty("whistle.location", "30.2112,120.2105");
        try {
            BrowserRun.call(browser, "getLocation", "{\"needAddress\":1}");
            BrowserRun.allow(browser);
            JSONObject where = ok(BrowserRun.web(browser).getLastEvaluatedJavascript());
            assertEquals("30.2112", where.getString("latitude"));
            assertEquals("120.2105", where.getString("longitude"));
        } finally {
            System.clearProperty("whistle.location");
        }
    }

    @Test
    public void pageSearchesBeacons() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // this phone has no Bluetooth LE
        assertEquals("设备不支持相关功能", fail(BrowserRun.call(browser, "startSearchBeacons", "{}")));
        // stopSearchBeacons succeeds even though no search was ever started.
        ok(BrowserRun.call(browser, "stopSearchBeacons", "{}"));
        // with Bluetooth LE, the permissions, Bluetooth and the location service on, ranging starts
        shadowOf(browser.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        BrowserRun.granted(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.location.LocationManager locations = (android.location.LocationManager) browser.getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        ok(BrowserRun.call(browser, "startSearchBeacons", "{}"));
        // and the next page of the process opens
        BrowserRun.open("/h5/bridge.html");
    }

    @Test
    public void pageReadsTheNetworkAndWifi() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        ConnectivityManager connectivity = (ConnectivityManager) browser.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, which getNetworkType reports as "wifi"
        // together with the SSID from the WifiInfo set at 876.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) browser.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        WifiInfo info = Shadow.newInstanceOf(WifiInfo.class);
        shadowOf(info).setSSID("BJU-Library");
        shadowOf(info).setBSSID("0a:1b:2c:3d:4e:5f");
        shadowOf(wifi).setConnectionInfo(info);
        JSONObject network = ok(BrowserRun.call(browser, "getNetworkType", "{}"));
        assertEquals("wifi", network.getString("networkType"));
        assertEquals("BJU-Library", network.getString("ssid"));

        BrowserRun.call(browser, "getWifiScanList", "{}");
        // Refusing the prompt makes getWifiScanList fail with the no-Wi-Fi-permission message.
        BrowserRun.deny(browser);
        assertEquals("未获取到wifi权限", fail(BrowserRun.web(browser).getLastEvaluatedJavascript()));
    }

    @Test
    public void pageAsksForTheHotspot() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        WifiManager wifi = (WifiManager) browser.getApplicationContext().getSystemService(android.content.Context.WIFI_SERVICE);
        android.net.wifi.WifiConfiguration ap = new android.net.wifi.WifiConfiguration();
        ap.SSID = "BJU-Class-301";
        // Only the hotspot configuration is set here, so the page hears status false together with
        // that SSID.
        wifi.setWifiApConfiguration(ap);
        JSONObject hotspot = ok(BrowserRun.call(browser, "getHotspotInfo", "{}"));
        assertFalse(hotspot.getBoolean("status"));
        assertEquals("BJU-Class-301", hotspot.getString("ssid"));
    }

    @Test
    public void sharingGoesToTheMessengerAppWhenItIsThere() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        String share = "{\"title\":\"校园招聘会\",\"desc\":\"3月12日体育馆\",\"link\":\"https://www.binjiang.example/jobs\"}";
        // neither QQ nor WeChat is on this phone: the page is told so
        String qq = BrowserRun.call(browser, "onMenuShareQQ", share);
        // Without the app installed, a cancel callback is accepted as well as a failure.
        assertTrue(qq, qq.startsWith("javascript:Whistle.__onCommandFailCallback") || qq.startsWith("javascript:Whistle.__onCommandCancelCallback"));
        String wechat = BrowserRun.call(browser, "onMenuShareWechat", share);
        assertTrue(wechat, wechat.startsWith("javascript:Whistle.__onCommandFailCallback") || wechat.startsWith("javascript:Whistle.__onCommandCancelCallback"));
        // with WeChat installed the share service takes the share, and the page hears it went through
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.tencent.mm";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = "com.tencent.mm";
        // Once the package is installed the app sees WeChat, so onMenuShareWechat succeeds and a
        // 分享成功 toast is shown.
        shadowOf(browser.getPackageManager()).installPackage(installed);
        ok(BrowserRun.call(browser, "onMenuShareWechat", share));
        assertEquals("分享成功", BrowserRun.toast());
    }

    @Test
    public void pageReadsDeviceVersionTokenAndSupportedCommands() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        assertEquals("s-1001", ok(BrowserRun.call(browser, "getCardToken", "{}")).getString("token"));
        // checkResult maps each name asked about to true or false, so a command the bridge lacks
        // is reported false, not left out.
        JSONObject check = ok(BrowserRun.call(browser, "checkJsApi", "{\"jsApiList\":[\"chooseImage\",\"scanQRCode\",\"payByFace\"]}"));
        assertTrue(check.getJSONObject("checkResult").getBoolean("chooseImage"));
        assertFalse(check.getJSONObject("checkResult").getBoolean("payByFace"));
        // the device id is the client id the push SDK gave this phone
        assertEquals(com.igexin.sdk.PushManager.getInstance().getClientid(browser), ok(BrowserRun.call(browser, "getDeviceId", "{}")).getString("deviceId"));
    }

    @Test
    public void pageFetchesDataThroughTheApp() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        String script = waitFor(browser, BrowserRun.call(browser, "httpRequestData",
                new JSONObject().put("requestUrl", AppRun.server.url() + "/h5/data/canteen.json").put("methodName", "GET").toString()));
        // responseData comes URL-encoded twice, so it is decoded twice before it is parsed as
        // JSON.
        String data = java.net.URLDecoder.decode(java.net.URLDecoder.decode(ok(script).getString("responseData"), "UTF-8"), "UTF-8");
        assertEquals("一食堂", new JSONObject(data).getString("canteen"));
        String missing = waitFor(browser, BrowserRun.call(browser, "httpRequestData",
                new JSONObject().put("requestUrl", AppRun.server.url() + "/h5/data/none.json").toString()));
        // The 404 is read from the result without checking the callback kind; only its errCode
        // matters here.
        assertEquals(404, new JSONObject(BrowserRun.result(missing)).getInt("errCode"));
        assertEquals("requestUrl not found", fail(BrowserRun.call(browser, "httpRequestData", "{}")));
    }

    @Test
    public void pageOpensANativeScreen() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        ok(BrowserRun.call(browser, "startNativePage", "{\"pageName\":\"contacts\"}"));
        assertEquals(ContactsActivity.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertEquals("当前版本暂不支持跳转该页面", fail(BrowserRun.call(browser, "startNativePage", "{\"pageName\":\"lostAndFound\"}")));
        assertEquals("pageName不能为空", fail(BrowserRun.call(browser, "startNativePage", "{}")));
        // a chat with the person the page names by student number
        ok(BrowserRun.call(browser, "startNativePage", "{\"pageName\":\"chat\",\"data\":{\"student_number\":\"t2001\"}}"));
        Intent chat = shadowOf(browser).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("周明", chat.getStringExtra("name"));
        assertEquals("林晓", browser.application.getCurrentUser().getName());
        assertEquals("用户不存在", fail(BrowserRun.call(browser, "startNativePage", "{\"pageName\":\"chat\",\"data\":{\"student_number\":\"x0000\"}}")));
        // Data with neither uid nor student_number fails before any lookup, while an unknown
        // number fails with 用户不存在.
        assertEquals("uid和student_number不能都为空", fail(BrowserRun.call(browser, "startNativePage", "{\"pageName\":\"chat\",\"data\":{}}")));
    }

    @Test
    public void pageControlsTheBrowser() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // The white theme gives title text 0xFFFFFFFF and the black theme 0xFF333333. A bgColor
        // that is not a colour fails with bgColor格式不正确.
        ok(BrowserRun.call(browser, "setTitleBar", "{\"theme\":\"white\",\"bgColor\":\"#1E88E5\"}"));
        assertEquals(0xFFFFFFFF, browser.titleView.getCurrentTextColor());
        assertEquals("bgColor格式不正确", fail(BrowserRun.call(browser, "setTitleBar", "{\"bgColor\":\"blue-ish\"}")));
        ok(BrowserRun.call(browser, "setTitleBar", "{\"theme\":\"black\"}"));
        assertEquals(0xFF333333, browser.titleView.getCurrentTextColor());

        // toOrientation 3 gives reverse landscape; the answer is not checked, only the orientation
        // the activity requested.
        BrowserRun.call(browser, "setOrientation", "{\"toOrientation\":3}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, browser.getRequestedOrientation());
        // Full screen hides the whole title container, and state false shows it again.
        ok(BrowserRun.call(browser, "requestFullScreen", "{\"state\":true}"));
        assertEquals(View.GONE, browser.titleContainer.getVisibility());
        ok(BrowserRun.call(browser, "requestFullScreen", "{\"state\":false}"));
        assertEquals(View.VISIBLE, browser.titleContainer.getVisibility());

        ok(BrowserRun.call(browser, "showMenuPopup", "{}"));
        assertTrue(BrowserRun.popupTexts().contains("浏览器打开"));
        // The popup is dismissed before closeWindow, so the browser finishes with no window left
        // open above it.
        BrowserRun.popup().dismiss();
        ok(BrowserRun.call(browser, "closeWindow", "{}"));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void pedometerNeedsAStepCounter() throws Exception {
        InnerBrowser browser = BrowserRun.open("/h5/bridge.html");
        // Without a step-counter sensor startPedometer fails. Once one is added, start and stop
        // both succeed, and getPedometerStatus after the stop fails with 获取状态错误.
        assertEquals("本设备不支持该功能！", fail(BrowserRun.call(browser, "startPedometer", "{}")));
        SensorManager sensors = (SensorManager) browser.getSystemService(android.content.Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        ok(BrowserRun.call(browser, "startPedometer", "{}"));
        ok(BrowserRun.call(browser, "stopPedometer", "{}"));
        assertEquals("获取状态错误", fail(BrowserRun.call(browser, "getPedometerStatus", "{}")));
    }
}
