/*
 * Full-screen host for one blocking dialog that says the login has expired. Its only button logs
 * the user out, reopens MainActivity with a mode extra of "token", and closes this activity with a
 * fade.
 */
package com.bravitor.pengdi.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obvezo.lib.core.eventbus.EventBus;
import com.bravitor.pengdi.MainActivity;

public class DialogActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen behind the
        // dialog.
        getWindow().setLayout(-1, -1);
        EventBus.bus().register(this);
        // cancelable(false) stops back presses and outside taps from dismissing it, so the button
        // is the only way out.
        new MaterialDialog.Builder(this)
                .title("提示")
                .cancelable(false)
                .content("您的登录信息已过期, 请重新登录")
                .positiveText("好的")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The logout runs before MainActivity is reopened, so MainActivity starts
                        // without the old login.
                        App.getInstance().logout();
                        Intent intent = new Intent(DialogActivity.this, MainActivity.class);
                        intent.putExtra("mode", "token");
                        // A MainActivity already in the task is brought to the front and gets the
                        // extra through onNewIntent rather than being recreated.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        // Called right after startActivity and finish so the fade replaces the
                        // default transition.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                })
                .build()
                .show();
    }
}
