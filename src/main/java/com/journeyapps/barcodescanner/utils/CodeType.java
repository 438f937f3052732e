/*
 * Sorts ZXing format names into one-dimensional barcodes and 2D codes. Null, empty, QR_CODE,
 * PDF_417, DATA_MATRIX, AZTEC and MAXICODE give false, and every other string gives true, so
 * "CODE_128" and even unknown names count as barcodes.
 */
package com.journeyapps.barcodescanner.utils;

import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;

public class CodeType {
    //判断的二维码的类型哪些是条形码
    public static boolean isBarCode(String barcodeFormat){
        if (TextUtils.isEmpty(barcodeFormat)){
            return false;
        }
        if (barcodeFormat.equals(BarcodeFormat.QR_CODE.name())){
            return false;
        }
        if (barcodeFormat.equals(BarcodeFormat.PDF_417.name())){
            return false;
        }

        if (barcodeFormat.equals(BarcodeFormat.DATA_MATRIX.name())){
            return false;
        }
        if (barcodeFormat.equals(BarcodeFormat.AZTEC.name())){
            return false;
        }
        if (barcodeFormat.equals(BarcodeFormat.MAXICODE.name())){
            return false;
        }
        return true;
    }
}
