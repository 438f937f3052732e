/*
 * Runs a barcode scanning screen that leaves decoding to a CaptureManager and adds a torch toggle,
 * a back button and a manual-entry dialog. onCreate reads the intent extras and builds the layout.
 * It then configures the manager and starts decoding. Scan results come back through handleResult,
 * which either offers a rescan on empty text or returns the result through the manager. The
 * manual-entry path opens a shared CommonDialog, which can be prefilled from a scan; on confirm
 * the screen finishes with either the scanned result or the typed text. Lifecycle, permission and
 * key events are passed on to the manager or the scanner view.
 */
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.utils.CodeType;
import com.journeyapps.barcodescanner.view.CommonDialog;

public class CaptureActivity extends Activity implements View.OnClickListener, CaptureManager.ResultCallback {
    private static final String TAG = "CaptureActivity";

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    /**
     * Set from the boolean "control" extra. When true, the status text switches to the control
     * message and the manual-entry link is hidden.
     */
    private boolean controlMode;

    private View mLlFlashLight;
    private ImageView mIvFlashLight;
    private TextView mTvFlashLightText;
    /**
     * Tracks whether the torch is on so one icon can toggle it; it starts false, so the first tap
     * turns the torch on.
     */
    private boolean FlashLightOpen = false;

    private TextView mTVInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // controlMode must be read before initializeContent, because that method uses it to hide
        // the manual-entry link.
        controlMode = intent.getBooleanExtra("control", false);

        barcodeScannerView = initializeContent();

        if (controlMode) {
            barcodeScannerView.setStatusText(getString(R.string.zxing_msg_control_status));
        }
        // The "tips" extra is applied after the control message, so it replaces that message when
        // both are given.
        String tips = getIntent().getStringExtra("tips");
        if (tips != null) {
            barcodeScannerView.setStatusText(tips);
        }
        // The manager is configured from the intent and saved state, and gets this activity as its
        // callback, before decoding starts.
        capture = new CaptureManager(this, barcodeScannerView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.setResultCallback(this);
        capture.decode();
    }

    /**
     * Inflates the layout and wires clicks for the torch icon, the manual-entry link and the back
     * button. It returns the scanner view that onCreate then configures; being protected, it can
     * be overridden to supply another layout.
     */
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_capture);

        mLlFlashLight = findViewById(R.id.qr_code_ll_flash_light);
        mLlFlashLight.setVisibility(View.VISIBLE);
        mIvFlashLight = findViewById(R.id.qr_code_iv_flash_light);
        mIvFlashLight.setOnClickListener(this);
        mTvFlashLightText = findViewById(R.id.qr_code_tv_flash_light);

        mTVInput = findViewById(R.id.qr_code_tv_input);
        if (controlMode) {
            mTVInput.setVisibility(View.GONE);
        }
        mTVInput.setOnClickListener(this);

        findViewById(R.id.ibtn_back).setOnClickListener(this);
        return findViewById(R.id.zxing_barcode_scanner);
    }
    /**
     * 输入二维码对话框
     */
    private CommonDialog mCommonDialog;
    /**
     * Dims the screen with a background view and opens the dialog in input mode. result is null
     * when the user opens the dialog by hand; otherwise it holds a scan used to prefill the field.
     * The listener runs later, on click, and reads the field at that time.
     */
    private void showInputDialog(final BarcodeResult result){

        findViewById(R.id.qr_code_view_background).setVisibility(View.VISIBLE);
        if (result != null) {
            Log.w(TAG, "scan message =" + result.getText() + "formatType=" + result.getBarcodeFormat());
        }
        mCommonDialog = CommonDialog.getInstance(this).showDialog(getString(R.string.qr_code_hand_input_confirm),
                CommonDialog.DialogType.Type_Ok_Cancel,
                true, new CommonDialog.OnDialogClickListener() {
            @Override
            public void onOkButtonClick(boolean confirm) {
                if (confirm) {
                    String inputString = mCommonDialog.getInputString();
                    // An empty entry only shows a toast and returns early, leaving both the dialog
                    // and the dimming background up for another try.
                    if (TextUtils.isEmpty(inputString)) {
                        Toast.makeText(CaptureActivity.this, "请输入序列号", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        mCommonDialog.dismiss();
                        if (result != null) {
                            String s = result.toString();
                            // Takes the text after the first '=' of the result's string form. If
                            // it equals the typed entry, the scan itself is returned; otherwise
                            // the typed text is returned as the result.
                            String serialNumber = s.substring(s.indexOf("=") + 1);
                            if (serialNumber.equals(inputString)) {
                                Log.d(TAG, "inputString aaaa");
                                capture.returnResult(result);
                            } else {
                                Log.d(TAG, "inputString : " + inputString);
                                // The reply is built by hand with the SCAN_RESULT and
                                // SCAN_RESULT_FORMAT keys, using "default" as the format for typed
                                // text.
                                Intent intent = new Intent();
                                intent.putExtra("SCAN_RESULT", inputString);
                                intent.putExtra("SCAN_RESULT_FORMAT", "default");
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                        } else {
                            Log.d(TAG, "inputString : " + inputString);
                            Intent intent = new Intent();
                            intent.putExtra("SCAN_RESULT", inputString);
                            intent.putExtra("SCAN_RESULT_FORMAT", "default");
                            setResult(RESULT_OK,intent);
                            finish();
                        }

                    }
                } else {
                    // Cancel closes the whole screen, not just the dialog; CommonDialog dismisses
                    // itself after reporting the cancel.
                    finish();
                }
                findViewById(R.id.qr_code_view_background).setVisibility(View.GONE);
            }
        });

        if (result !=null){
            // One-dimensional formats put the raw text in the field; 2D codes only supply a
            // serial number.
            boolean barCode = CodeType.isBarCode(result.getBarcodeFormat().name());
            Log.d(TAG, "inputString barCode: " + barCode);
            if (barCode){
                Log.d(TAG, "inputString result: " + result.getText());
                mCommonDialog.setInputString(result.getText());
            } else {
                // For 2D codes the serial is the text after the first '=', so "serialNumber=12345"
                // gives "12345". Without the "serialNumber=" marker a toast is shown and the field
                // is set empty.
                String serialNumber = "";
                if (!result.getText().contains("serialNumber=")){
                    Toast.makeText(this, "无法获取到序列号", Toast.LENGTH_SHORT).show();
                }else {
                    if (result.getText().contains("=")) {
                        serialNumber = result.getText().substring(result.getText().indexOf("=")+1);
                    }
                }
                Log.d(TAG, "inputString serialNumber: " + serialNumber);
                mCommonDialog.setInputString(serialNumber);
            }
        }

    }
    @Override
    public void onClick(View view) {
        // Picks the action by view id: torch toggle, permission check, manual entry, or a
        // cancelled finish.
        int id = view.getId();
        if (id == R.id.qr_code_iv_flash_light) {
            if (FlashLightOpen) { //关灯
                turnFlashLightOff();
            } else {
                //开灯
                turnFlashlightOn();
            }
        } else if (id == R.id.qr_code_header_black_pic) {
            // Without camera permission a dialog is shown whose button closes the screen; with
            // permission this click does nothing.
            if (!hasCameraPermission()) {
                mDecodeManager.showPermissionDeniedDialog(this, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }else if (id == R.id.qr_code_tv_input) {
            //弹出输入
            showInputDialog(null);


        } else if (id == R.id.ibtn_back) {
            // Reports RESULT_CANCELED so the caller can tell backing out apart from a result.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle event is passed to the manager after the activity's own handling.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
        // The dialog is shared through a static field; a dead screen must not leave it behind.
        if (mCommonDialog != null) {
            mCommonDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first, and only keys it does not consume reach the
        // default activity handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * 开启手电筒
     */
    private void turnFlashlightOn() {
        // The label and icon switch to offer the opposite action, so while the torch is on they
        // show the close text.
        FlashLightOpen = true;
        barcodeScannerView.setTorchOn();

        mTvFlashLightText.setText(getString(R.string.qr_code_close_flash_light));
        mIvFlashLight.setBackgroundResource(R.drawable.flashlight_turn_off);
    }

    /**
     * 关闭手电筒
     */
    private void turnFlashLightOff() {
        // Clearing the flag first makes the next tap on the icon turn the torch back on.
        FlashLightOpen = false;
        barcodeScannerView.setTorchOff();

        mTvFlashLightText.setText(getString(R.string.qr_code_open_flash_light));
        mIvFlashLight.setBackgroundResource(R.drawable.flashlight_turn_on);

    }


    /**
     * are we allowed to use Camera?
     */
    private boolean hasCameraPermission() {
        final PackageManager packageManager = getPackageManager();
        // Checks the CAMERA permission for this app's own package and compares the answer with
        // PERMISSION_GRANTED.
        return (packageManager.checkPermission(android.Manifest.permission.CAMERA, this.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }
    private final DecodeManager mDecodeManager = new DecodeManager();
    @Override
    public void handleResult(BarcodeResult rawResult) {
        // Empty decoded text counts as unreadable: a dialog is shown whose refresh callback
        // restarts decoding with capture.decode(). Non-empty text is returned through the manager
        // in both control and normal mode.
        if (TextUtils.isEmpty(rawResult.getText())) {
            mDecodeManager.showCouldNotReadQrCodeFromScanner(this, new DecodeManager.OnRefreshCameraListener() {
                @Override
                public void refresh() {
                    capture.decode();
                }
            });
        } else {
            if (controlMode) {
                capture.returnResult(rawResult);
            } else {
                capture.returnResult(rawResult);
            }
        }
    }
}
