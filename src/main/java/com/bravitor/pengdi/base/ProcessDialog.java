package com.bravitor.pengdi.base;

import android.app.Dialog;
import android.content.Context;
public class ProcessDialog extends Dialog {
    public ProcessDialog(Context context) { super(context); }
    public static ProcessDialog create(Context context) { return new ProcessDialog(context); }
}
