package com.bravitor.pengdi.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.bravitor.pengdi.R;

/**
 * Modal "processing" dialog: a spinner with text, not cancelable by back or an outside tap.
 */
public class ProcessDialog extends Dialog {

    public ProcessDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_process_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public static ProcessDialog create(Context context) {
        return new ProcessDialog(context);
    }
}
