/*
 * Shows CommonDialog in each of its two types on a bare Activity and checks which buttons are
 * visible and what each one does. The listener appends every click's boolean to clicks, so a whole
 * sequence of presses is compared at once.
 */
package com.journeyapps.barcodescanner.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.client.android.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CommonDialogTest {
    private final List<Boolean> clicks = new ArrayList<>();

    /**
     * CommonDialog keeps its dialog in a static field; clearing it after each test stops a dialog
     * from carrying over to the next.
     */
    @After
    public void forgetSharedDialog() {
        ReflectionHelpers.setStaticField(CommonDialog.class, "dialog", null);
    }

    private AlertDialog show(CommonDialog.DialogType type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The message, the type and clicks::add go to showDialog, so every button press appends
        // its boolean to the list.
        CommonDialog.getInstance(activity).showDialog("确认退出？", type, clicks::add);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void okCancelDialogShowsTheMessageAndCancelCloses() {
        AlertDialog dialog = show(CommonDialog.DialogType.Type_Ok_Cancel);
        assertEquals("确认退出？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_single_confirm).getVisibility());
        // Confirm reports true but leaves the Ok/Cancel dialog open. Only cancel closes it,
        // reporting false, so clicks ends as [true, false].
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList(true, false), clicks);
    }

    @Test
    public void singleOkDialogHasOneButton() {
        AlertDialog dialog = show(CommonDialog.DialogType.Type_Ok);
        // In single-button mode the confirm/cancel row is GONE and the lone confirm button reports
        // true.
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_confirm_cancel).getVisibility());
        dialog.findViewById(R.id.tv_single_confirm).performClick();
        assertEquals(Arrays.asList(true), clicks);
    }
}
