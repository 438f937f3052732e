/*
 * Robolectric tests that drive CaptureActivity without a camera. Decoded frames are injected
 * straight into the scanner view's result handler, and the assertions check finishing state, the
 * result intent, status text, the torch and dialogs. Real QR images are rendered and decoded with
 * zxing, so results carry genuine text and format. CommonDialog keeps its dialog in a static
 * field, so each test resets that field afterwards.
 */
package com.journeyapps.barcodescanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.Intents;
import com.google.zxing.client.android.R;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.view.CommonDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * The static field named dialog outlives each activity; setting it back to null means no test
     * starts with a dialog left over from the one before.
     */
    @After
    public void forgetSharedDialog() {
        ReflectionHelpers.setStaticField(CommonDialog.class, "dialog", null);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible before
     * returning it, so the permission request and other start-up work have already run.
     */
    private static CaptureActivity start(Intent intent) {
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    private static CaptureActivity start() {
        return start(new Intent());
    }

    /** Hands a decoded frame to the scanner view the way zxing's decoder thread does. */
    private static void decoded(CaptureActivity activity, Result result) {
        DecoratedBarcodeView view = activity.findViewById(R.id.zxing_barcode_scanner);
        // The decoder thread posts its results to this handler, read by reflection from the inner
        // barcode view's field named resultHandler, so the test can bypass both camera and
        // decoder.
        Handler handler = ReflectionHelpers.getField(view.getBarcodeView(), "resultHandler");
        // zxing_decode_succeeded is the message code the handler acts on; the BarcodeResult is
        // built with a null second argument because only its text and format are checked.
        handler.obtainMessage(R.id.zxing_decode_succeeded, new BarcodeResult(result, null)).sendToTarget();
        // sendToTarget only queues the message; idling the main looper delivers it and runs
        // whatever the activity does with the result before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Result qrCode(String text) throws Exception {
        // Encodes the text as a 200x200 module matrix, which QRCodeWriter scales the code to fill.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        int[] pixels = new int[200 * 200];
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                // Set modules become opaque black ARGB pixels and clear ones opaque white, indexed
                // row-major as y * 200 + x.
                pixels[y * 200 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        // Decoding the rendered image gives a Result with the real text and the QR_CODE format,
        // the same kind of object the camera path would deliver.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels))));
    }

    /**
     * A returned scan means the screen is finishing with RESULT_OK and an intent whose RESULT
     * extra holds the text and whose RESULT_FORMAT extra holds the format name.
     */
    private static void assertReturned(Activity activity, String text, String format) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(text, data.getStringExtra(Intents.Scan.RESULT));
        assertEquals(format, data.getStringExtra(Intents.Scan.RESULT_FORMAT));
    }

    @Test
    public void decodedCodeIsReturned() throws Exception {
        CaptureActivity activity = start();
        // The format extra is compared as the enum's name string, QR_CODE.
        decoded(activity, qrCode("http://example.com/?serialNumber=42"));
        assertReturned(activity, "http://example.com/?serialNumber=42", "QR_CODE");
    }

    @Test
    public void emptyTextOffersARescanThatDecodesAgain() throws Exception {
        CaptureActivity activity = start();
        // A result with empty text is not returned: the screen stays open and shows a dialog whose
        // message matches DecodeManager's unreadable-code text.
        decoded(activity, new Result("", null, null, BarcodeFormat.QR_CODE));
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("无法识别该二维码，请重新扫描", shadowOf(dialog).getMessage());
        // Without the rescan the scanner takes no further frame.
        decoded(activity, qrCode("ignored"));
        assertFalse(activity.isFinishing());
        // Confirming the dialog triggers the refresh, and idling lets any work queued by that
        // click run before the next frame is injected.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the rescan, a fresh frame is accepted and returned, which shows that the confirm
        // button re-armed decoding.
        decoded(activity, qrCode("second"));
        assertReturned(activity, "second", "QR_CODE");
    }

    @Test
    public void statusTextFollowsControlModeAndTips() {
        // With the boolean extra control set, the status line shows zxing_msg_control_status and
        // the manual input entry is hidden.
        CaptureActivity control = start(new Intent().putExtra("control", true));
        DecoratedBarcodeView view = control.findViewById(R.id.zxing_barcode_scanner);
        assertEquals(control.getString(R.string.zxing_msg_control_status), view.getStatusView().getText().toString());
        assertEquals(View.GONE, control.findViewById(R.id.qr_code_tv_input).getVisibility());

        // A tips extra replaces the control-mode status text word for word.
        CaptureActivity tips = start(new Intent().putExtra("control", true).putExtra("tips", "扫描设备上的二维码"));
        view = tips.findViewById(R.id.zxing_barcode_scanner);
        assertEquals("扫描设备上的二维码", view.getStatusView().getText().toString());
    }

    @Test
    public void torchToggleSwapsTextDrawableAndTorch() {
        CaptureActivity activity = start();
        View icon = activity.findViewById(R.id.qr_code_iv_flash_light);
        TextView text = activity.findViewById(R.id.qr_code_tv_flash_light);
        DecoratedBarcodeView view = activity.findViewById(R.id.zxing_barcode_scanner);
        // Each tap flips three things together: the label, the icon's background drawable and the
        // barcode view's torchOn field. A second tap restores the open-flash state.
        icon.performClick();
        assertEquals(activity.getString(R.string.qr_code_close_flash_light), text.getText().toString());
        // getCreatedFromResId names the resource the drawable was loaded from, so the check does
        // not depend on its pixels.
        assertEquals(R.drawable.flashlight_turn_off, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertTrue((Boolean) ReflectionHelpers.getField(view.getBarcodeView(), "torchOn"));
        icon.performClick();
        assertEquals(activity.getString(R.string.qr_code_open_flash_light), text.getText().toString());
        assertEquals(R.drawable.flashlight_turn_on, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertFalse((Boolean) ReflectionHelpers.getField(view.getBarcodeView(), "torchOn"));
    }

    @Test
    public void manualEntryNeedsInputAndReturnsItAsDefault() {
        // The controller is kept so that the same activity can be recreated later in this test.
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        controller.get().findViewById(R.id.qr_code_tv_input).performClick();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // A screen recreated with the dialog open, as on rotation, opens a dialog of its own.
        controller.recreate();
        CaptureActivity activity = controller.get();
        activity.findViewById(R.id.qr_code_tv_input).performClick();
        // Opening the entry dialog also makes the qr_code_view_background overlay visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qr_code_view_background).getVisibility());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, dialog);
        EditText input = dialog.findViewById(R.id.tv_content_input);
        // The input type TYPE_CLASS_NUMBER limits entry to digits.
        assertEquals(InputType.TYPE_CLASS_NUMBER, input.getInputType());
        // Confirming an empty field keeps the dialog open, shows a toast and leaves the screen
        // running.
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("请输入序列号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Surrounding spaces are trimmed, so " 2019 " comes back as "2019". The format comes back
        // as the literal "default" rather than a zxing format name.
        input.setText(" 2019 ");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertReturned(activity, "2019", "default");
    }

    @Test
    public void manualEntryCancelEndsTheScreen() {
        CaptureActivity activity = start();
        activity.findViewById(R.id.qr_code_tv_input).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel closes the dialog, finishes the screen and hides the overlay again.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.qr_code_view_background).getVisibility());
    }

    @Test
    public void backButtonCancels() {
        CaptureActivity activity = start();
        // The back button finishes the screen with RESULT_CANCELED, which is also what an activity
        // reports when it sets no result.
        activity.findViewById(R.id.ibtn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void cameraPermissionIsAskedAndItsRefusalEndsTheScreen() {
        CaptureActivity activity = start();
        // Starting the screen requests the CAMERA permission and nothing else.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        View header = activity.findViewById(R.id.qr_code_header_black_pic);
        // While the package still declares CAMERA, tapping the header shows no dialog.
        header.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // getInternalMutablePackageInfo gives Robolectric's own copy of the package info. Removing
        // CAMERA from its requestedPermissions makes the next header tap show the
        // permission-denied dialog.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        ArrayList<String> withoutCamera = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        withoutCamera.remove(Manifest.permission.CAMERA);
        info.requestedPermissions = withoutCamera.toArray(new String[0]);
        header.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机权限被拒绝，无法扫码，请在设置中开启相机权限", shadowOf(dialog).getMessage());
        // Confirming that dialog finishes the screen once the looper has run the click's work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
