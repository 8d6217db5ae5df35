/*
 * An activity whose window is stretched to fill the screen once the base class has created it.
 */
package com.obvezo.lib.core.base;

import android.os.Bundle;
import android.view.ViewGroup;

public class DialogActivity extends CommonActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
