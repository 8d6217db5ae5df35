/*
 * Opens the charge-start page for a pile reserved at site cs1 and checks what it shows: pile code,
 * position, the first fee period and the countdown on the start button. It then starts charging
 * and checks that the reserved row on the main screen's charge tab has turned into a charging row
 * for the same pile. The main screen is opened before the pile page, so the tab already exists
 * when the page finishes.
 */
package com.bravitor.pengdi.module.charge.scan;

import static com.bravitor.pengdi.module.charge.ChargeScreens.dialog;
import static com.bravitor.pengdi.module.charge.ChargeScreens.row;
import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.module.charge.ChargeScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanChargeFragmentTest {

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed.
        ChargeScreens.stop();
    }

    @Test
    public void startChargingTurnsTheRowIntoCharging() {
        Bundle args = new Bundle();
        args.putInt("scan_type", 1);
        // The order that reserve returns for site cs1 goes in under charge_data, next to scan_type
        // 1.
        args.putSerializable("charge_data", ChargeScreens.reserve(ChargeScreens.start("13800000002"), "cs1"));
        MainActivity main = ChargeScreens.openCharge();
        Activity pile = ChargeScreens.open(ScanChargeFragment.class, args);
        View root = pile.getWindow().getDecorView();
        assertEquals("CP0101", text(root, R.id.plug_code));
        assertEquals("B1层A区01号", text(root, R.id.plug_position));
        // The fee line is filled in after the page opens, so the test waits for it, and startsWith
        // checks only its first period.
        TestSupport.waitFor(() -> text(root, R.id.plug_fee).startsWith("00:00-08:00 电费0.35元/度"));
        // The button counts down the rest of the 15-minute reservation.
        TestSupport.waitFor(() -> text(root, R.id.start_charge).matches("00:1[45]:\\d\\d  点击开始充电"));

        // Tapping start raises the confirm dialog, and its positive button is what closes the pile
        // page.
        root.findViewById(R.id.start_charge).performClick();
        dialog("开启充电").getActionButton(DialogAction.POSITIVE).performClick();
        TestSupport.waitFor(pile::isFinishing);
        // The toast is checked only once the page is finishing, so the start request has had its
        // answer.
        assertTrue(ShadowToast.showedToast("开启充电成功"));
        // Event 300 reloads the tab at once (its own poll is 15 s away).
        View charging = row(main, "充电中：科技园充电站");
        assertEquals("CP0101", text(charging, R.id.charge_plug_code));
    }
}
