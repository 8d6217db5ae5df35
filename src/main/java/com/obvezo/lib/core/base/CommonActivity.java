package com.obvezo.lib.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.obvezo.app.TranslucentStatusCompat;

/**
 * Hosts the fragment whose class name is in the intent extra KEY_FRAGMENT, with the Bundle in
 * KEY_ARGS as its arguments. A recreated activity gets its fragment back from the fragment
 * manager. Like the main screen, it draws behind a translucent status bar.
 */
public class CommonActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TranslucentStatusCompat.requestTranslucentStatus(this);
        String name = getIntent().getStringExtra(BaseExtraKeys.KEY_FRAGMENT);
        if (savedInstanceState == null && name != null) {
            Fragment fragment = Fragment.instantiate(this, name,
                    getIntent().getBundleExtra(BaseExtraKeys.KEY_ARGS));
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
