/*
 * Wraps one AlertDialog that is held in a static field and shared by every CommonDialog instance,
 * filling it from a layout with one or two buttons and an optional numeric input field. A new
 * instance creates and shows that dialog only when none exists. showDialog then stores the text,
 * type and listener and binds the window's views. Button clicks are reported to the listener, and
 * dismiss clears the static field so the next instance builds a fresh dialog.
 */
package com.journeyapps.barcodescanner.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.utils.DisplayUtil;

public class CommonDialog implements View.OnClickListener {

    /**
     * Only dismiss sets this back to null; until then each new instance reuses the same dialog and
     * rebinds its views in showDialog.
     */
    private static AlertDialog dialog = null;

    private Window window;

    private String text;

    private TextView tv_content;

    private TextView tv_confirm;
    private TextView tv_single_confirm;
    private TextView tv_cancel;

    private EditText mInputEdit;

    private DialogType dialogType = DialogType.Type_Ok_Cancel;

    private OnDialogClickListener onDialogClickListener;

    public CommonDialog(Context context) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context, R.style.dialog_channel_search).create();
            dialog.show();
        }
    }

    public static CommonDialog getInstance(Context context) {
        return new CommonDialog(context);
    }

    private void init(boolean isInput ) {
        dialog.setCancelable(false);
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_common_layout);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is 70% of the screen, so a screen 1080 px wide gives a 756 px dialog.
        params.width = (int) (DisplayUtil.getScreenWidth(dialog.getContext()) * 0.7); //设置宽度
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER); //设置中央展示
        tv_content = window.findViewById(R.id.tv_content);
        if (isInput) {
            //允许弹出输入法
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            tv_content.setVisibility(View.GONE);
            //标题展示
            TextView tvTitle = window.findViewById(R.id.title);
            tvTitle.setText(text);
            mInputEdit = window.findViewById(R.id.tv_content_input);
            mInputEdit.setVisibility(View.VISIBLE);

            // Only digits can be typed, but setInputString can still place any text in the field.
            mInputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        displayContent();
        // In input mode tv_content is hidden, so the text is visible only through the title set
        // above.
        tv_content.setText(text);
    }

    public CommonDialog showDialog(String text, DialogType dialogType, OnDialogClickListener onDialogClickListener) {
        showDialog(text, dialogType,false, onDialogClickListener);
        return this;
    }

    public CommonDialog showDialog(String text, DialogType dialogType, boolean isInput, OnDialogClickListener onDialogClickListener) {
        this.dialogType = dialogType;
        this.text = text;
        this.onDialogClickListener = onDialogClickListener;
        init(isInput);
        // init has just bound tv_content and the buttons, so this pass repeats the button setup
        // and the text.
        if (tv_content != null) {
            displayContent();
            tv_content.setText(text);
        }
        if (tv_confirm != null) {
            tv_confirm.requestFocus();
        }
        return this;
    }


    private void displayContent() {
        //默认为双按钮
        if (dialogType == DialogType.Type_Ok_Cancel) {
            window.findViewById(R.id.ll_confirm_cancel).setVisibility(View.VISIBLE);
            window.findViewById(R.id.tv_single_confirm).setVisibility(View.GONE);
            tv_confirm = window.findViewById(R.id.tv_confirm);
            tv_cancel = window.findViewById(R.id.tv_cancel);
            tv_confirm.requestFocus();
            tv_confirm.setOnClickListener(this);
            tv_cancel.setOnClickListener(this);
        } else {
            window.findViewById(R.id.tv_single_confirm).setVisibility(View.VISIBLE);
            window.findViewById(R.id.ll_confirm_cancel).setVisibility(View.GONE);
            tv_single_confirm = window.findViewById(R.id.tv_single_confirm);
            tv_single_confirm.requestFocus();
            tv_single_confirm.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm leaves the dialog open, so the listener must call dismiss; cancel reports false
        // first and then dismisses.
        if (id == R.id.tv_confirm) {
            onDialogClickListener.onOkButtonClick(true);
        } else if (id == R.id.tv_cancel) {
            onDialogClickListener.onOkButtonClick(false);
            dismiss();
        } else if (id == R.id.tv_single_confirm) {
            onDialogClickListener.onOkButtonClick(true);
        }
    }

    public void dismiss() {
        // A second call does nothing, because the static reference is cleared after the first one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }


    /**
     * Returns the trimmed field text, or an empty string when the dialog was not opened in input
     * mode.
     */
    public String getInputString() {
        String result = "";
        if (mInputEdit != null) {
            result = mInputEdit.getText().toString().trim();
        }
        return result;
    }
    public void setInputString(String inputString) {
        if (mInputEdit != null) {
              mInputEdit.setText(inputString);
        }
    }

    public enum DialogType {
        Type_Ok_Cancel, Type_Ok
    }

    public interface OnDialogClickListener {
        /**
         * 点击确定或取消
         */
        void onOkButtonClick(boolean confirm);
    }

}
