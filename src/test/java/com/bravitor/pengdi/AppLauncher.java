/*
 * Drives the whole app under Robolectric in one method, from splash through login and the main
 * tabs to a forced re-login, against a local replacement server. Each step acts on real views or
 * shadows, waits through TestSupport.waitFor until its effect shows, and hands the screen to show,
 * which waits for its texts to stop changing, prints them and renders the view tree into a PNG.
 * Activities are built by hand from the intents each screen fires, because Robolectric only
 * records started intents.
 */
package com.bravitor.pengdi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bravitor.pengdi.base.App;
import com.bravitor.pengdi.bean.apibean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.ReplacementServer;

/**
 * Starts the app the way Robolectric hosts it: the replacement server on a free port, Api pointed
 * at it, then SplashActivity and the screens it reaches (permissions allowed, login with the code
 * the server issued, each of the five tabs, a push broadcast, an expired token back to login). Prints what each screen shows and saves a PNG of it
 * under target/screens (or -Dscreens.dir). Not a test (surefire's default includes skip it):
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false [-Dlauncher.phone=138...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private static final File DIR = new File(System.getProperty("screens.dir", "target/screens"));

    @Test
    public void launch() throws Exception {
        // The phone number typed at login; the server is later asked for the code it issued to
        // that same number.
        String phone = System.getProperty("launcher.phone", "13800000001");
        // Port 0 lets the server bind any free port; baseUrl reports the one it got.
        ReplacementServer server = ReplacementServer.start(0);
        // Set before the first activity is built, so the app's first request already goes to this
        // server.
        System.setProperty("api.base.url", server.baseUrl());
        System.out.println("Replacement server at " + server.baseUrl());
        DIR.mkdirs();
        try {
            // setup takes the activity through create, start and resume before returning it.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            show("1-splash", splash.getWindow().getDecorView());
            // Cast to MaterialDialog so its positive action button can be pressed.
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            show("2-splash-permissions", dialog.getWindow().getDecorView());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // The user allows all three permissions.
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            shadowOf(splash).grantPermissions(request.requestedPermissions);
            // Consumes the intent for the permission screen, so the next call returns the screen
            // splash opens afterwards.
            shadowOf(splash).getNextStartedActivity(); // the system's permission screen
            // Each element of the zero-filled array equals PackageManager.PERMISSION_GRANTED, so
            // all three results report granted.
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[3]);
            // Advances the main looper by one second so delayed tasks posted by splash get to run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            Activity login = start(shadowOf(splash).getNextStartedActivity());
            show("3-login", login.getWindow().getDecorView());
            ((EditText) login.findViewById(R.id.input_phone)).setText(phone);
            login.findViewById(R.id.send_code).performClick();
            // The code request is answered asynchronously; a toast marks its reply.
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            ((EditText) login.findViewById(R.id.input_code)).setText(server.issuedCode(phone));
            show("4-login-code-sent", login.getWindow().getDecorView());
            login.findViewById(R.id.login).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below still returns it.
            TestSupport.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

            Intent mainIntent = shadowOf(login).getNextStartedActivity();
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
            MainActivity main = controller.get();
            // The mine tab button becoming visible is taken as the sign that the main screen
            // finished loading.
            TestSupport.waitFor(() -> main.findViewById(R.id.tv_main_mine).getVisibility() == View.VISIBLE);
            int[] buttons = {R.id.tv_main_charger, R.id.tv_main_maintain, R.id.tv_main_catering,
                    R.id.tv_main_apartment, R.id.tv_main_mine};
            for (int i = 0; i < buttons.length; i++) {
                TextView button = main.findViewById(buttons[i]);
                button.performClick();
                // Screens are numbered 5 to 9 and named after each button's label.
                show((5 + i) + "-main-" + button.getText(), main.getWindow().getDecorView());
            }

            // Push broadcasts reach the receivers, which log them.
            String push = "cn.jpush.android.";
            main.sendBroadcast(new Intent(push + "intent.REGISTRATION").putExtra(push + "REGISTRATION_ID", "launcher"));
            main.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
            ShadowLooper.idleMainLooper();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Keeps only lines from the app's Ln tag and the pay SDK's own tags.
                if (item.tag.equals("Ln") || item.tag.startsWith("MicroMsg.SDK.WXApi")) {
                    System.out.println("log " + item.tag + ": " + item.msg);
                }
            }

            // The server no longer knows the stored token: the next reply is 1001.
            User user = App.getInstance().getLoginUser();
            user.token = "expired";
            // Stored back through setUser so the app's next request carries the changed token.
            App.getInstance().setUser(user);
            controller.pause().stop().start().resume();
            TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            Activity expired = start(shadowOf(main).getNextStartedActivity());
            dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            show("10-token-expired", dialog.getWindow().getDecorView());
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            // Delivers the intent fired from the expired screen's dialog to main through
            // onNewIntent; main then starts the activity shown last.
            controller.newIntent(shadowOf(expired).getNextStartedActivity());
            show("11-login-again", start(shadowOf(main).getNextStartedActivity()).getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The started class is known only by name in the intent, so it is loaded reflectively,
        // with an unchecked cast.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Lets the screen settle (its texts unchanged for half a second), prints its texts and saves a PNG. */
    private static void show(String name, View root) throws IOException {
        // One-element arrays let the polling lambda update values it cannot reassign as captured
        // locals.
        String[] last = {null};
        int[] same = {0};
        TestSupport.waitFor(() -> {
            String now = String.join(" | ", texts(root, new ArrayList<>()));
            // The counter restarts whenever the joined texts differ from the previous poll; 25
            // equal polls in a row end the wait.
            same[0] = now.equals(last[0]) ? same[0] + 1 : 0;
            last[0] = now;
            return same[0] >= 25;
        });
        System.out.println("== " + name + ": " + last[0]);
        // A root of width 0 has not been laid out, so it is measured within the screen size and
        // placed at the origin; createBitmap would reject a zero width.
        if (root.getWidth() == 0) {
            DisplayMetrics screen = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws the view tree onto the bitmap; the class's native graphics mode makes this render
        // real pixels.
        root.draw(new Canvas(bitmap));
        File file = new File(DIR, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file.getPath());
    }

    private static List<String> texts(View view, List<String> out) {
        // Hidden views and everything under them are skipped, so the texts are only what is on
        // screen.
        if (!view.isShown()) {
            return out;
        }
        // Empty texts are dropped and newlines become spaces, so each text stays one entry in the
        // joined line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
