/*
 * Sends the user back to MainActivity, either queued on the app handler through ban() or at once
 * through startBanDialog(), reusing an existing MainActivity instance.
 */
package com.bravitor.pengdi.base;

import android.content.Intent;

import com.bravitor.pengdi.MainActivity;

public class Actions {


    public static void ban() {
        App.getInstance().getHandler().sendAction(new Runnable() {
            @Override
            public void run() {
                startBanDialog();
            }
        });
    }


    public static void startBanDialog() {
        Intent intent = new Intent(App.getInstance(), MainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP together, a MainActivity already in the task has the
        // activities above it closed and receives this intent instead of a new copy being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        App.getInstance().startActivity(intent);
    }

}
