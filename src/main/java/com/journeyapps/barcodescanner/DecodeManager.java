/*
 * Builds the scanner screen's two alert dialogs, neither of which can be cancelled. The
 * permission-refused dialog hands its confirm button to the caller's click listener. The
 * unreadable-code dialog's confirm button calls OnRefreshCameraListener.refresh so the caller can
 * start scanning again.
 */
package com.journeyapps.barcodescanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The scanner screen's message dialogs.
 */
public class DecodeManager {

    /**
     * The caller implements this to restart decoding once the unreadable-code dialog has been
     * confirmed.
     */
    public interface OnRefreshCameraListener {
        void refresh();
    }

    public void showPermissionDeniedDialog(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("相机权限被拒绝，无法扫码，请在设置中开启相机权限")
                .setCancelable(false)
                .setPositiveButton("确定", listener)
                .show();
    }

    public void showCouldNotReadQrCodeFromScanner(Activity activity, final OnRefreshCameraListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("无法识别该二维码，请重新扫描")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.refresh();
                    }
                })
                .show();
    }
}
