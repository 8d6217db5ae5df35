/*
 * Drives the message list screen, hosted in CommonActivity, against the seeded server data for one
 * user. It waits for the first page of 10 and checks how the newest row is bound. Scrolling to the
 * end then loads a page that fails once and is retried, and the test checks the order and the end
 * of paging. It ends by checking that both resuming the screen and pull-to-refresh cut the list
 * back to the newest page with the refresh spinner stopped.
 */
package com.bravitor.pengdi.module.message;

import static com.bravitor.pengdi.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvezo.lib.core.base.BaseExtraKeys;
import com.obvezo.lib.core.base.CommonActivity;
import com.obvezo.lib.recyclerview.BaseRecyclerViewAdapter;
import com.bravitor.pengdi.R;
import com.bravitor.pengdi.TestSupport;
import com.bravitor.pengdi.bean.apibean.MessageDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /** The seeded user with 12 messages; the oldest one closes the list. */
    @SuppressWarnings("unchecked")
    @Test
    public void listsNewestFirstTenAPageLoadsMoreUntilAShortPageAndRefreshes() {
        TestSupport.login("13800000001");
        // CommonActivity hosts the fragment whose class name arrives in KEY_FRAGMENT; setup() runs
        // create, start and resume, so the fragment begins loading its first page.
        ActivityController<CommonActivity> controller = Robolectric.buildActivity(CommonActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                        .putExtra(BaseExtraKeys.KEY_FRAGMENT, MessageFragment.class.getName())).setup();
        Activity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        BaseRecyclerViewAdapter<MessageDTO> adapter = (BaseRecyclerViewAdapter<MessageDTO>) list.getAdapter();
        TestSupport.waitFor(() -> adapter.getData().size() == 10);
        // Ten data rows plus one load-more footer row: while more pages may follow, the item count
        // is the data size plus one.
        assertEquals(11, adapter.getItemCount());
        MessageDTO first = adapter.getData().get(0);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(first.content, text(row, R.id.adapter_message_tv_content));
        // createDate is epoch milliseconds; the row is expected to show it formatted in the
        // default zone with exactly this pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(first.createDate)),
                text(row, R.id.adapter_message_tv_time));

        // The load-more row comes into view: the next page, from the last row's createDate, fails
        // once and is retried.
        TestSupport.failedPageOffersARetry(list);
        List<MessageDTO> all = adapter.getData();
        // With 12 seeded messages the second page is shorter than 10, so the whole list stays
        // under two full pages.
        assertTrue(all.size() < 20);
        assertNewestFirst(all);
        // The last row must be the oldest seeded message, which confirms paging reached the end of
        // the data.
        assertEquals("您在福田维保中心的保养服务已完成", all.get(all.size() - 1).content);
        // A short page ends paging: no load-more row follows.
        assertEquals(all.size(), adapter.getItemCount());

        // Back on the screen, the newest page replaces the older ones.
        controller.pause().resume();
        TestSupport.waitFor(() -> adapter.getData().size() == 10);
        assertEquals(first.content, adapter.getData().get(0).content);

        // Scrolling to position 10 brings the footer into view and starts a second page. The wait
        // lasts until that page is appended and loading has stopped. Refresh is then invoked by
        // pulling the listener out of SwipeRefreshLayout's private mListener field and calling it
        // directly, rather than simulating a swipe.
        list.scrollToPosition(10);
        TestSupport.waitFor(() -> adapter.getData().size() > 10 && !adapter.isLoadingMore());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(
                activity.findViewById(R.id.refresh_layout), "mListener")).onRefresh();
        // A refresh over a two-page list must cut it back to one page of 10 with the same newest
        // message first.
        TestSupport.waitFor(() -> adapter.getData().size() == 10);
        assertEquals(first.content, adapter.getData().get(0).content);
        // The spinner must be stopped once the refreshed page has arrived.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /**
     * Requires strictly decreasing createDate, so two messages with the same timestamp fail; an
     * empty or one-element list passes.
     */
    private static void assertNewestFirst(List<MessageDTO> messages) {
        for (int i = 1; i < messages.size(); i++) {
            assertTrue(messages.get(i - 1).createDate > messages.get(i).createDate);
        }
    }
}
