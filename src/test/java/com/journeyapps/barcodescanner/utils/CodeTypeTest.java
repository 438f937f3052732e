/*
 * Checks CodeType.isBarCode on format-name strings. The two-dimensional QR_CODE, PDF_417 and
 * DATA_MATRIX are rejected, as are null and the empty string. CODE_128 and "default", the format
 * manual entry returns, count as barcodes.
 */
package com.journeyapps.barcodescanner.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeTypeTest {

    @Test
    public void onlyOneDimensionalFormatsAreBarcodes() {
        assertFalse(CodeType.isBarCode("QR_CODE"));
        assertFalse(CodeType.isBarCode("PDF_417"));
        assertFalse(CodeType.isBarCode("DATA_MATRIX"));
        assertFalse(CodeType.isBarCode(null));
        assertFalse(CodeType.isBarCode(""));
        assertTrue(CodeType.isBarCode("CODE_128"));
        assertTrue(CodeType.isBarCode("default"));
    }
}
