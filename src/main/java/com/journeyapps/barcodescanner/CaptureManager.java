package com.journeyapps.barcodescanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.Intents;

import java.util.List;

/**
 * Runs the scanner view for CaptureActivity: camera permission, one decode at a time handed to a
 * ResultCallback, and the activity's result.
 */
public class CaptureManager {
    private static final int CAMERA_PERMISSION_REQUEST = 250;

    private final Activity activity;
    private final DecoratedBarcodeView barcodeView;
    private ResultCallback resultCallback;

    public interface ResultCallback {
        void handleResult(BarcodeResult result);
    }

    public CaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Formats, camera and prompt come from the intent's extras; nothing is kept across restarts.
     */
    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        barcodeView.initializeFromIntent(intent);
    }

    /**
     * Asks the view for one decode; the result goes to the ResultCallback.
     */
    public void decode() {
        barcodeView.decodeSingle(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                resultCallback.handleResult(result);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }

    public void returnResult(BarcodeResult result) {
        Intent intent = new Intent(Intents.Scan.ACTION);
        intent.putExtra(Intents.Scan.RESULT, result.getText());
        intent.putExtra(Intents.Scan.RESULT_FORMAT, result.getBarcodeFormat().name());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public void onResume() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CAMERA_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            barcodeView.resume();
        }
    }

    public void onPause() {
        barcodeView.pause();
    }

    /**
     * The view holds the camera, and onPause has already released it.
     */
    public void onDestroy() {
    }

    /**
     * There is no state of its own to keep.
     */
    public void onSaveInstanceState(Bundle outState) {
    }
}
