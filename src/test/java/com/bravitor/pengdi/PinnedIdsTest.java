package com.bravitor.pengdi;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * AppointFragment's @OnClick names three ids by number: res/values/public.xml keeps them.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {

    @Test
    public void numericIdsOfAppointFragmentStayPinned() {
        assertEquals(2131296479, R.id.main_layout);
        assertEquals(2131296651, R.id.submit);
        assertEquals(2131296294, R.id.appoint_time);
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("main_layout", res.getResourceEntryName(2131296479));
        assertEquals("submit", res.getResourceEntryName(2131296651));
        assertEquals("appoint_time", res.getResourceEntryName(2131296294));
    }
}
