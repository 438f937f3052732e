/*
 * Robolectric tests of UnityPlayerActivity, the Android host for the player. They cover lifecycle
 * and input forwarding, the U3DTransmitInfo command parser, messages sent back through
 * UnitySendMessage, the scanner round trip, update checks against a properties feed, and file,
 * system, location and display queries. What reaches the player is read back from log entries
 * under the tag UnityPlayer, so assertions compare ordered call lists. The update check runs on
 * another thread and logs each answer under its own tag; tests count those entries while idling
 * the main looper. The feed location comes from a system property that is cleared after every
 * test.
 */
package com.telritec.vr.AvitHeadControl2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    /**
     * Both storage permissions: the set the update download asks for, and the order used in the
     * result arrays below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * GRANTED and DENIED line up with STORAGE, one result entry per permission.
     */
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Holds the feed file and the fake APK files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Without clearing, a feed URI set by one test would still be read by the next test's
     * automatic check.
     */
    @After
    public void clearFeed() {
        System.clearProperty("pgyer.update.url");
    }

    private static UnityPlayerActivity start() {
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** What the player stand-in logged: its calls, and "UnitySendMessage Obj.Method(value)". */
    private static List<String> player() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            // Event injections are logged with details after the first word. Collapsing them to
            // "injectEvent" keeps the expected lists independent of event contents.
            calls.add(item.msg.split(" ")[0].equals("injectEvent") ? "injectEvent" : item.msg);
        }
        return calls;
    }

    /**
     * Matches a whole log line: sent("Obj.OnMsg(kept)") looks for the entry "UnitySendMessage
     * Obj.OnMsg(kept)".
     */
    private static boolean sent(String message) {
        return player().contains("UnitySendMessage " + message);
    }

    /** Idles the main looper until the update check, run on another thread, has answered. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Waits at most 300 rounds of idle plus a 10 ms sleep, about three seconds, before the
        // final assertion fails. Idling runs anything queued on the main thread, and sleeping
        // gives the worker thread time.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void awaitUpdateAnswers(int count) throws InterruptedException {
        // Each finished check, automatic or manual, adds one entry under the update tag, so
        // waiting for count n means n checks have answered.
        await(() -> ShadowLog.getLogsForTag("pgyer").size() >= count);
    }

    private static CharSequence dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null unless the latest alert dialog is still showing, so a dialog dismissed
        // earlier does not count as an answer.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage();
    }

    private void feed(int versionCode, File apk) throws Exception {
        File feed = tmp.newFile("feed.properties");
        // The feed holds versionCode, versionName, releaseNote and a downloadURL pointing at the
        // local apk by file URI. Here versionCode 1 is answered as up to date and 20191220 as an
        // offer.
        Files.write(feed.toPath(), ("versionCode=" + versionCode + "\nversionName=3.6\nreleaseNote=修复扫码问题\ndownloadURL="
                + apk.toURI() + "\n").getBytes(StandardCharsets.UTF_8));
        // The update check reads the feed location from this system property as a file URI.
        System.setProperty("pgyer.update.url", feed.toURI().toString());
    }

    @Test
    public void startShowsTheFocusedUnityPlayerWithoutTitleAndChecksForUpdates() throws Exception {
        UnityPlayerActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The player view is the first child of the content frame.
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertTrue(activity.mUnityPlayer.hasFocus());
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        // With no feed set the automatic check fails, silently.
        awaitUpdateAnswers(1);
        // The logged failure text ends with a space, and no dialog is shown for it.
        assertEquals("check update failed ", ShadowLog.getLogsForTag("pgyer").get(0).msg);
        assertNull(dialogMessage());
    }

    @Test
    public void lifecycleAndInputReachThePlayer() {
        // Keeping the controller lets the test drive pause, stop and destroy after setup.
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        // Three memory calls produce only two lowMemory entries below, so one of the trim levels
        // is not forwarded.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change is logged with the orientation as a number:
        // ORIENTATION_LANDSCAPE is 2.
        controller.configurationChange(landscape);
        activity.onWindowFocusChanged(false);
        long now = SystemClock.uptimeMillis();
        // The two key events here, the multi-character key event, the touch and the hover each
        // appear as one injectEvent, five in all.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A));
        activity.dispatchKeyEvent(new KeyEvent(now, "ab", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.onGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0));
        controller.pause().stop().destroy();
        // start and resume come from setup; the other entries follow in call order.
        assertEquals(Arrays.asList("start", "resume", "lowMemory", "lowMemory", "configurationChanged 2",
                "windowFocusChanged false", "injectEvent", "injectEvent", "injectEvent", "injectEvent", "injectEvent",
                "pause", "stop", "destroy"), player());
    }

    @Test
    public void noUpdateIsSilentWhenAutomaticAndToldWhenManual() throws Exception {
        // versionCode 1 is not an update. The automatic check at start stays silent, and only the
        // manual check_update command answers with a dialog.
        feed(1, tmp.newFile());
        UnityPlayerActivity activity = start();
        awaitUpdateAnswers(1);
        assertNull(dialogMessage());
        activity.U3DTransmitInfo("check_update");
        awaitUpdateAnswers(2);
        assertEquals("当前版本为最新版本", dialogMessage());
    }

    @Test
    public void failedCheckIsToldOnlyWhenManual() throws Exception {
        // A feed URI naming a file that does not exist makes every check fail.
        System.setProperty("pgyer.update.url", new File(tmp.getRoot(), "missing").toURI().toString());
        UnityPlayerActivity activity = start();
        // auto_update runs the same quiet check as start, which gives two answers and no dialog.
        // Only check_update then reports the failure.
        activity.U3DTransmitInfo("auto_update");
        awaitUpdateAnswers(2);
        assertNull(dialogMessage());
        activity.U3DTransmitInfo("check_update");
        awaitUpdateAnswers(3);
        assertEquals("检查更新失败", dialogMessage());
    }

    @Test
    public void offerWithStoragePermissionShowsTheReleaseNoteAndDownloads() throws Exception {
        File apk = tmp.newFile("new.apk");
        // Writing three bytes makes the download measurable: the test waits until update.apk in
        // the cache directory reaches length 3.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        feed(20191220, apk);
        // With storage granted up front, the offer dialog shows the feed's releaseNote straight
        // away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        UnityPlayerActivity activity = start();
        await(() -> dialogMessage() != null);
        assertEquals("修复扫码问题", dialogMessage());
        // Confirming the offer starts copying from the downloadURL into the cache directory.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        File saved = new File(activity.getCacheDir(), "update.apk");
        await(() -> saved.length() == 3);
    }

    @Test
    public void offerWithoutPermissionAsksAndOnlyAManualRefusalIsTold() throws Exception {
        feed(20191220, tmp.newFile());
        UnityPlayerActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // Without storage permission, an offer from the automatic check first requests STORAGE
        // under request code 100.
        await(() -> shadow.getLastRequestedPermission() != null);
        assertEquals(100, shadow.getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(shadow.getLastRequestedPermission().requestedPermissions));
        // A refusal on the automatic path shows nothing.
        activity.onRequestPermissionsResult(100, STORAGE, DENIED);
        assertNull(dialogMessage());

        activity.U3DTransmitInfo("check_update");
        // The manual check asks under request code 200 instead, and refusals under that code are
        // reported.
        await(() -> shadow.getLastRequestedPermission().requestCode == 200);
        // A single granted entry for two requested permissions is answered with the no-storage
        // message. Only GRANTED, with two granted entries, brings up the offer.
        activity.onRequestPermissionsResult(200, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("没有外部存储器读写权限，无法使用升级功能", dialogMessage());
        activity.onRequestPermissionsResult(200, STORAGE, GRANTED);
        assertEquals("修复扫码问题", dialogMessage());
    }

    @Test
    public void filesAreFoundAndListed() throws Exception {
        UnityPlayerActivity activity = start();
        File dir = tmp.newFolder("dir");
        File a = new File(dir, "a.txt");
        assertTrue(a.createNewFile());
        File b = new File(dir, "b");
        assertTrue(b.mkdir());
        assertTrue(activity.FileExists(a.getPath()));
        assertFalse(activity.FileExists(new File(dir, "c").getPath()));
        // GetFileList2 joins entries with '?' and gives each entry the fields name:, isDirectory:
        // and path:, joined by '*'. The test compares sets, so it does not rely on listing order.
        assertEquals(new HashSet<>(Arrays.asList("name:a.txt*isDirectory:false*path:" + a.getPath(),
                "name:b*isDirectory:true*path:" + b.getPath())),
                new HashSet<>(Arrays.asList(activity.GetFileList2(dir.getPath()).split("\\?"))));
        // An empty directory gives an empty string, while a missing path gives null.
        assertEquals("", activity.GetFileList2(b.getPath()));
        assertNull(activity.GetFileList2(new File(dir, "c").getPath()));
    }

    @Test
    public void pathsComeFromTheEnvironment() {
        UnityPlayerActivity activity = start();
        // Each getter returns the path of the matching Environment directory, not a directory of
        // the app's own.
        assertEquals(Environment.getDataDirectory().getPath(), activity.GetDataPath());
        assertEquals(Environment.getDownloadCacheDirectory().getPath(), activity.GetCachePath());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), activity.GetStoragePath());
        assertEquals(Environment.getRootDirectory().getPath(), activity.GetRootPath());
    }

    @Test
    public void systemPropertiesAreRead() {
        UnityPlayerActivity activity = start();
        // The sdk property reads 35 in this test environment, both directly and through
        // get_property:<key>. get_property with no key returns an empty string.
        assertEquals("35", UnityPlayerActivity.SystemPropertiesGet("ro.build.version.sdk"));
        assertEquals("35", activity.U3DTransmitInfo("get_property:ro.build.version.sdk"));
        assertEquals("", activity.U3DTransmitInfo("get_property"));
    }

    @Test
    public void brightnessIsSetAndRead() {
        UnityPlayerActivity activity = start();
        // SetBright writes SCREEN_BRIGHTNESS in system settings, and GetBright reads the same
        // value back.
        activity.SetBright(120);
        assertEquals(120, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(120, activity.GetBright());
    }

    @Test
    public void volumeIsReadAndSet() {
        UnityPlayerActivity activity = start();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The music stream is set directly through AudioManager first, so GetCurrentVolumn is
        // shown to read STREAM_MUSIC. SetVolumn(9) is then checked through the same getter.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), activity.GetMaxVolumn());
        assertEquals(4, activity.GetCurrentVolumn());
        activity.SetVolumn(9);
        assertEquals(9, activity.GetCurrentVolumn());
    }

    /**
     * Builds an AVC codec description with the High profile and the given level. Its capabilities
     * come from one video format of the given size, so the size bounds what the codec advertises.
     */
    private static MediaCodecInfo avc(String name, boolean encoder, int width, int height, int level) {
        MediaCodecInfo.CodecProfileLevel profileLevel = new MediaCodecInfo.CodecProfileLevel();
        profileLevel.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
        profileLevel.level = level;
        return MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height))
                        .setIsEncoder(encoder)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {profileLevel})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build();
    }

    @Test
    public void fourKDecodingNeedsAnAvcDecoderThatTakes2160p() {
        ShadowMediaCodecList.addCodec(avc("hd.decoder", false, 1920, 1080, MediaCodecInfo.CodecProfileLevel.AVCLevel41));
        ShadowMediaCodecList.addCodec(avc("uhd.encoder", true, 3840, 2160, MediaCodecInfo.CodecProfileLevel.AVCLevel51));
        // Only uhd.decoder is both a decoder and able to take 3840x2160; the 1080p decoder and the
        // 4K encoder alone are not enough, as the next test shows.
        ShadowMediaCodecList.addCodec(avc("uhd.decoder", false, 3840, 2160, MediaCodecInfo.CodecProfileLevel.AVCLevel51));
        assertTrue(UnityPlayerActivity.Support4Kdecode());
        // The command returns the answer as the string "true".
        assertEquals("true", start().U3DTransmitInfo("4K_supported"));
    }

    @Test
    public void fourKDecodingSkipsEncodersAndSmallDecoders() {
        ShadowMediaCodecList.addCodec(avc("hd.decoder", false, 1920, 1080, MediaCodecInfo.CodecProfileLevel.AVCLevel41));
        ShadowMediaCodecList.addCodec(avc("uhd.encoder", true, 3840, 2160, MediaCodecInfo.CodecProfileLevel.AVCLevel51));
        // Without uhd.decoder, one codec takes 2160p but only encodes, and the decoder stops at
        // 1080p, so the answer is "false".
        assertEquals("false", start().U3DTransmitInfo("4K_supported"));
    }

    @Test
    public void commandsAreParsed() {
        UnityPlayerActivity activity = start();
        // null, empty and unknown commands each answer with an empty string.
        assertEquals("", activity.U3DTransmitInfo(null));
        assertEquals("", activity.U3DTransmitInfo(""));
        assertEquals("", activity.U3DTransmitInfo("unknown_command"));
        // scan_code with two arguments is rejected: it returns empty and starts no activity.
        assertEquals("", activity.U3DTransmitInfo("scan_code:a:b"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A trailing colon leaves both arguments null, so no callback is set.
        activity.U3DTransmitInfo("set_callback:");
        activity.U3DCallback("dropped");
        // A third argument is dropped.
        activity.U3DTransmitInfo("set_callback:Obj,OnMsg,extra");
        activity.U3DCallback("kept");
        assertFalse(player().toString().contains("dropped"));
        assertTrue(sent("Obj.OnMsg(kept)"));
        // With no wlan0 on the host the serial stands in for the address.
        assertEquals(Build.SERIAL, activity.U3DTransmitInfo("wlan_mac"));
    }

    @Test
    public void callbacksReachUnityOnlyOnceSet() {
        UnityPlayerActivity activity = start();
        // Messages sent before set_callback are dropped rather than queued, so "early" never
        // reaches the player, even after a receiver is set.
        activity.U3DCallback("early");
        activity.U3DTransmitInfo("set_callback:ConstObj,OnAndroid");
        activity.U3DCallback("hello");
        assertFalse(player().toString().contains("early"));
        assertTrue(sent("ConstObj.OnAndroid(hello)"));
    }

    @Test
    public void scanStartsTheScannerAndSendsWhatItReturns() {
        UnityPlayerActivity activity = start();
        activity.U3DTransmitInfo("set_callback:Obj,OnScan");
        // This command carries a prompt argument; the bare scan_code in the next test starts the
        // scanner without a tips extra.
        activity.U3DTransmitInfo("scan_code:请扫描设备二维码");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The scanner is started for a result under REQUEST_CODE_FLAG, with
        // FLAG_ACTIVITY_CLEAR_TOP as the only flag.
        assertEquals(UnityPlayerActivity.REQUEST_CODE_FLAG, started.requestCode);
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.intent.getFlags());

        // The real CaptureActivity is built from the started intent and its manual entry is used,
        // so the round trip runs through both activities.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        capture.findViewById(com.google.zxing.client.android.R.id.qr_code_tv_input).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(com.google.zxing.client.android.R.id.tv_content_input)).setText("2019");
        dialog.findViewById(com.google.zxing.client.android.R.id.tv_confirm).performClick();
        // Feeding the capture screen's result code and intent back delivers "2019" with format
        // "default", which the host reports as barcode=2019.
        shadowOf(activity).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(sent("Obj.OnScan(scan_code:barcode=2019)"));
    }

    private static Intent scanResult(String text, String format) {
        return new Intent().putExtra(Intents.Scan.RESULT, text).putExtra(Intents.Scan.RESULT_FORMAT, format);
    }

    @Test
    public void scanResultsAreToldApartByFormat() {
        UnityPlayerActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        activity.U3DTransmitInfo("scan_code");
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertFalse(started.hasExtra("tips"));
        // A result that arrives before set_callback sends nothing to the player.
        shadow.receiveResult(started, Activity.RESULT_OK, scanResult("early", "QR_CODE"));
        activity.U3DTransmitInfo("set_callback:Obj,OnScan");
        // The format picks the prefix. QR_CODE gives qrcode=<text> and EAN_13 gives
        // barcode=<text>. A missing format extra or a cancelled result gives errcode=-1.
        shadow.receiveResult(started, Activity.RESULT_OK, scanResult("http://a/?serialNumber=1", "QR_CODE"));
        shadow.receiveResult(started, Activity.RESULT_OK, scanResult("6901234567892", "EAN_13"));
        shadow.receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "no format"));
        shadow.receiveResult(started, Activity.RESULT_CANCELED, null);
        List<String> expected = Arrays.asList("UnitySendMessage Obj.OnScan(scan_code:qrcode=http://a/?serialNumber=1)",
                "UnitySendMessage Obj.OnScan(scan_code:barcode=6901234567892)",
                "UnitySendMessage Obj.OnScan(scan_code:errcode=-1)",
                "UnitySendMessage Obj.OnScan(scan_code:errcode=-1)");
        List<String> got = player();
        // Only the last four sends are compared, so earlier log entries do not matter.
        assertEquals(expected, got.subList(got.size() - 4, got.size()));
        assertFalse(got.toString().contains("early"));
    }

    @Test
    public void statusBarCommandsShowAndHideTheStatusBar() {
        UnityPlayerActivity activity = start();
        // Masking with both flags lets each step check that exactly one of them is set.
        int both = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        activity.U3DTransmitInfo("SetStatusBarNotView");
        // The looper is idled before the flags are read, so any work queued by the command has
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, activity.getWindow().getAttributes().flags & both);
        activity.U3DTransmitInfo("SetStatusBarView");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, activity.getWindow().getAttributes().flags & both);
    }

    @Test
    public void statusBarHeightIsThePlatformDimension() {
        UnityPlayerActivity activity = start();
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertTrue(activity.GetStatusBarHeight() > 0);
        // The height is the platform's status_bar_height dimension in pixels, and it must be
        // positive here.
        assertEquals(activity.getResources().getDimensionPixelSize(id), activity.GetStatusBarHeight());
    }

    @Test
    public void notchIsFoundByManufacturer() {
        UnityPlayerActivity activity = start();
        // The default manufacturer reports no notch. Setting the manufacturer alone is not enough
        // either: the package manager must also report that manufacturer's screen feature.
        assertFalse(activity.HasNotchInScreen());
        ShadowBuild.setManufacturer("OPPO");
        assertFalse(activity.HasNotchInScreen());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertTrue(activity.HasNotchInScreen());
    }

    @Test
    public void locationPermissionIsAskedAndAnsweredToUnity() {
        UnityPlayerActivity activity = start();
        // Without the permission, GetPositionPermission returns false and requests
        // ACCESS_FINE_LOCATION under request code 1.
        assertFalse(activity.GetPositionPermission());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(request.requestedPermissions));
        // Each result under code 1 is sent to the fixed receiver ConstObj.GetPositionPropertyBack.
        // A grant sends true, while a denial and an empty result array each send false.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[0]);
        List<String> got = player();
        assertEquals(Arrays.asList("UnitySendMessage ConstObj.GetPositionPropertyBack(true)",
                "UnitySendMessage ConstObj.GetPositionPropertyBack(false)",
                "UnitySendMessage ConstObj.GetPositionPropertyBack(false)"), got.subList(got.size() - 3, got.size()));
        // Granting what was asked for is what the next check finds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        assertTrue(activity.GetPositionPermission());
    }

    @Test
    public void gpsSettingsOpenOnlyWhenGpsIsOff() {
        UnityPlayerActivity activity = start();
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, GPSServerToOpen opens the location source settings for a result under
        // request code 1315.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(activity.GPSServerISOpen());
        activity.GPSServerToOpen();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.intent.getAction());
        assertEquals(1315, started.requestCode);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(activity.GPSServerISOpen());
        // With GPS on, the same call starts nothing.
        activity.GPSServerToOpen();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }
}
