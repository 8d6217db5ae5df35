/*
 * Tests the 公寓 tab, opened through MainActivity, against the replacement server. It covers loading
 * a stored record after a failed first request, checking the form for a user without a record, and
 * saving and then editing a record. Each test logs in first and then opens the tab with openTab().
 * TestSupport.open() records the activity, so closeScreens() destroys it after the test. The login
 * number chooses the server data: 13800000001 has a record, while 13800000004 and 13800000003
 * start with the empty form.
 */
package com.bravitor.pengdi.module.apartment;

import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bravitor.pengdi.MainActivity;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ApartmentFragmentTest {

    @After
    public void closeScreens() {
        // Destroying each opened screen keeps it from staying registered on the event bus into the
        // next test.
        TestSupport.closeAll();
    }

    /** The 公寓 tab as MainActivity opens it. */
    private static ApartmentFragment openTab() {
        MainActivity main = TestSupport.open(MainActivity.class, null);
        main.findViewById(R.id.tv_main_apartment).performClick();
        // The idle lets the tab's fragment transaction run, so the lookup by
        // MainActivity.APARTMENT finds the fragment.
        TestSupport.idle();
        return (ApartmentFragment) main.getSupportFragmentManager().findFragmentByTag(MainActivity.APARTMENT);
    }

    @Test
    public void showsTheRecordAfterTheErrorViewIsTappedToRetry() {
        TestSupport.login("13800000001");
        // Login must happen while Api still points at the server; only afterwards is the base URL
        // sent to port 9 on the local host, where the record request fails.
        System.setProperty("api.base.url", "http://127.0.0.1:9/pd-api/v1/");
        ApartmentFragment fragment = openTab();
        View page = fragment.getView();
        // errorView() reads a private field that stays null until the base page builds the error
        // view, hence the null check inside the wait.
        TestSupport.waitFor(() -> errorView(fragment) != null && errorView(fragment).isShown());
        // server() puts the base URL back, so the tap on the error view reloads from the server.
        TestSupport.server();
        errorView(fragment).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.show_layout).isShown());
        assertFalse(page.findViewById(R.id.input_layout).isShown());
        assertEquals("2房", text(page, R.id.show_room));
        assertEquals("2", text(page, R.id.show_people));
        assertEquals("希望安排朝南的房间", text(page, R.id.show_desc));

        // A new view of the fragment shows the record it holds without loading it again.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        // commitNow() runs each step at once; the attach builds a new view, which must show the
        // held record without any further idle or wait.
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertTrue(fragment.getView().findViewById(R.id.show_layout).isShown());
        assertEquals("2房", text(fragment.getView(), R.id.show_room));
    }

    @Test
    public void aUserWithoutARecordPicksARoomTypeSavesAndChangesIt() {
        TestSupport.login("13800000004");
        View page = openTab().getView();
        TestSupport.waitFor(() -> page.findViewById(R.id.input_layout).isShown());
        assertFalse(page.findViewById(R.id.show_layout).isShown());
        // A user without a record sees the input form with the room-type prompt and no record
        // layout.
        assertEquals("请选择房型", text(page, R.id.input_room));

        page.findViewById(R.id.input_room).performClick();
        View sheet = page.getRootView();
        // The room-type sheet is looked up from the page's root view and waited for, then its list
        // is waited on until all three types are laid out.
        TestSupport.waitFor(() -> sheet.findViewById(R.id.list_dialog_content) != null);
        RecyclerView types = sheet.findViewById(R.id.list_dialog_content);
        TestSupport.waitFor(() -> types.getChildCount() == 3);
        assertEquals("1房", ((TextView) types.getChildAt(0)).getText().toString());
        // Picking the third entry must set the field to 3房 and mark it selected.
        types.getChildAt(2).performClick();
        TestSupport.waitFor(() -> page.findViewById(R.id.input_room).isSelected());
        assertEquals("3房", text(page, R.id.input_room));

        // No number of people, no request.
        page.findViewById(R.id.input_submit).performClick();
        // The empty people field is caught before any request, so the toast is there at once and
        // the form stays on screen.
        assertEquals("请输入入住人数", ShadowToast.getTextOfLatestToast());
        assertTrue(page.findViewById(R.id.input_layout).isShown());
        // The looper runs before the next click so that ButterKnife accepts it.
        TestSupport.idle();

        ((EditText) page.findViewById(R.id.input_people)).setText("3");
        ((EditText) page.findViewById(R.id.input_desc)).setText("靠近电梯");
        page.findViewById(R.id.input_submit).performClick();
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page.findViewById(R.id.show_layout).isShown());
        assertEquals("3房", text(page, R.id.show_room));
        assertEquals("3", text(page, R.id.show_people));
        assertEquals("靠近电梯", text(page, R.id.show_desc));

        // 修改 opens the form filled from the record; the same record is changed.
        page.findViewById(R.id.show_modified).performClick();
        assertEquals("3房", text(page, R.id.input_room));
        assertEquals("3", ((EditText) page.findViewById(R.id.input_people)).getText().toString());
        ((EditText) page.findViewById(R.id.input_people)).setText("4");
        TestSupport.idle(); // ButterKnife takes clicks again once the looper has run
        // Clearing the toasts makes the wait below see a new 提交成功 rather than the one left from
        // the first save.
        ShadowToast.reset();
        page.findViewById(R.id.input_submit).performClick();
        TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", text(page, R.id.show_people));
    }

    @Test
    public void theFormWithoutARoomTypeOnlyAsksForOne() {
        TestSupport.login("13800000003");
        View page = openTab().getView();
        TestSupport.waitFor(() -> page.findViewById(R.id.input_layout).isShown());
        ((EditText) page.findViewById(R.id.input_people)).setText("2");
        page.findViewById(R.id.input_submit).performClick();
        // With a people count but no room type, the toast asks for the type only and the record
        // layout stays hidden.
        assertEquals("请选择一个房型", ShadowToast.getTextOfLatestToast());
        TestSupport.idle();
        assertTrue(page.findViewById(R.id.input_layout).isShown());
        assertFalse(page.findViewById(R.id.show_layout).isShown());
    }

    private static View errorView(ApartmentFragment fragment) {
        // mErrorView is a private field of the fragment's base page, read by reflection.
        return ReflectionHelpers.getField(fragment, "mErrorView");
    }
}
