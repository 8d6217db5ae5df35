/*
 * Drives the pile scanner reached from a reserved row of the charge tab, both by typing a pile
 * number and by feeding the camera path generated QR images through the qrcode.image property.
 * Only the reserved pile CP0101 gets through. Either way it closes the scanner and starts
 * ScanChargeFragment with that pile's order, which assertPileOpened checks.
 */
package com.bravitor.pengdi.module.common.qrcode;

import static com.bravitor.pengdi.module.charge.ChargeScreens.dialog;
import static com.bravitor.pengdi.module.charge.ChargeScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.obvezo.lib.core.base.BaseExtraKeys;
import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.ChargeOrder;
import com.bravitor.pengdi.module.charge.ChargeScreens;
import com.bravitor.pengdi.module.charge.scan.ScanChargeFragment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The pile scanner in charge mode, opened from a reserved row of the charge tab. */
@RunWith(RobolectricTestRunner.class)
public class ScanFragmentTest {

    @After
    public void tearDown() {
        // Clearing the property keeps a later test's scanner from reading this test's image file.
        System.clearProperty("qrcode.image");
        ChargeScreens.stop();
    }

    private Activity openScanner() {
        // The scanner is opened as a user holding a reservation at cs1.
        ChargeScreens.reserve(ChargeScreens.start("13800000002"), "cs1");
        // The camera permission is granted up front, so opening the scanner does not stop to ask
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = ChargeScreens.openCharge();
        row(main, "预约成功：科技园充电站").findViewById(R.id.scan).performClick();
        // The hint dialog's positive button is what leads on to the scanner.
        dialog("温馨提示").getActionButton(DialogAction.POSITIVE).performClick();
        return ChargeScreens.openNext(main, ScanFragment.class);
    }

    @Test
    public void typedPileNumberMustBeTheReservedOne() {
        Activity scan = openScanner();
        // The switch shows the manual input layout.
        scan.findViewById(R.id.switch_input_layout).performClick();
        assertEquals(View.VISIBLE, scan.findViewById(R.id.layout_input).getVisibility());
        // An empty number and a number for another pile are each refused with their own toast, and
        // the scanner stays open after both.
        assertEquals("请输入编号", submit(scan, ""));
        assertEquals("请输入正确的充电桩编号", submit(scan, "CP0102"));
        assertFalse(scan.isFinishing());
        submit(scan, "CP0101");
        assertPileOpened(scan);
    }

    private static String submit(Activity scan, String code) {
        ((EditText) scan.findViewById(R.id.input_code)).setText(code);
        // ButterKnife takes one click per main-looper turn.
        TestSupport.idle();
        // Returns the latest toast, which is the toast from an earlier step if this submit shows
        // none; the CP0101 call ignores the result.
        scan.findViewById(R.id.submit_code).performClick();
        TestSupport.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void cameraRefusesAnotherPileAndScansOn() throws Exception {
        // A code of the app's scheme without a host is refused too.
        System.setProperty("qrcode.image", qr("pengd:/ticket/take?siteId=ms1").getPath());
        Activity scan = openScanner();
        TestSupport.waitFor(() -> "错误信息".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        // Changing the property mid-test works because the scanner keeps scanning after a refusal,
        // and each wait looks for the next toast.
        System.setProperty("qrcode.image", qr("CP0102").getPath());
        TestSupport.waitFor(() -> "不是您预约的充电桩".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        System.setProperty("qrcode.image", qr("CP0101").getPath());
        // With the reserved pile's code, the scanner finishes itself.
        TestSupport.waitFor(scan::isFinishing);
        assertPileOpened(scan);
    }

    private static void assertPileOpened(Activity scan) {
        assertTrue(scan.isFinishing());
        // getNextStartedActivity consumes the started intent, so this helper can read it only once
        // per scanner.
        Intent next = shadowOf(scan).getNextStartedActivity();
        // KEY_FRAGMENT names the fragment to show, and KEY_ARGS carries the bundle it receives.
        assertEquals(ScanChargeFragment.class.getName(), next.getStringExtra(BaseExtraKeys.KEY_FRAGMENT));
        ChargeOrder order = (ChargeOrder) next.getBundleExtra(BaseExtraKeys.KEY_ARGS).getSerializable("charge_data");
        assertEquals("CP0101", order.chargingPileNo);
    }

    private static File qr(String text) throws Exception {
        // A temporary file that is deleted when the JVM exits.
        File file = File.createTempFile("pile", ".png");
        file.deleteOnExit();
        // A 200 by 200 matrix, drawn one pixel per cell: set cells black, the rest white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // Writes the image as PNG to the temporary file, whose path the caller hands to the
        // scanner.
        ImageIO.write(image, "png", file);
        return file;
    }
}
