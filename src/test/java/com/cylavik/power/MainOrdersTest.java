/*
 * Robolectric tests for the main screen's bottom tabs, the home count boxes and the order lists
 * filtered by status. They use tasks seeded on StandInServer for PHONE and drafts saved through
 * TaskDao. Helpers find fragments by tag or pager index and reach each list's RecyclerView and
 * TaskAdapter. Paging is driven by scrolling to the footer, and refreshing by calling the swipe
 * layout's listener directly. Loads finish later, so most checks go through await, which never
 * fails itself; the assertion after it decides the test.
 */
package com.cylavik.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cylavik.power.app.MyApplication;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.model.local.prefs.SharedPrefs;
import com.cylavik.power.ui.activity.CommonWebActivity;
import com.cylavik.power.ui.activity.LoginActivity;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.ui.adapter.FragmentTabAdapter;
import com.cylavik.power.ui.adapter.TaskAdapter;
import com.cylavik.power.ui.fragment.OrderListFragment;
import com.cylavik.power.utils.ConfigManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Issue 4: the main screen's tabs, the home counts and the order lists. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainOrdersTest extends AppTestCase {

    /**
     * Phone of the logged-in account. addTask is given it so that new tasks belong to the user on
     * screen.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void mainTabsSwitchByHideShowAndRefreshOnShow() {
        MainActivity main = logInOnScreen().get();
        TabWidget tabs = ((android.widget.TabHost) main.findViewById(R.id.tabhost)).getTabWidget();
        // Four bottom tabs. The clicks below show that index 0 shows the home fragment and index 2
        // the orders fragment.
        assertEquals(4, tabs.getTabCount());
        // Waits for the home rejected count and for the config saved at login. That config
        // supplies per_page_size, which the paging tests read through ConfigManager.
        await(() -> "1".equals(text(main, R.id.step_rejected_num)) && SharedPrefs.getString("config").contains("per_page_size"));
        assertTrue(SharedPrefs.getString("config").contains("per_page_size"));

        // Switching tabs hides and shows fragments, so the home fragment is hidden, not destroyed.
        tabs.getChildTabViewAt(2).performClick();
        settle(500);
        assertTrue(tab(main, R.string.index_main).isHidden());
        assertFalse(tab(main, R.string.index_order).isHidden());

        // A status 5 task added while home is hidden appears in the rejected count only if showing
        // home again refetches the counts. The wait for 2 checks exactly that.
        StandInServer.addTask(PHONE, 5, Collections.<String, Object>singletonMap("car_name", "新驳回"));
        tabs.getChildTabViewAt(0).performClick();
        await(() -> "2".equals(text(main, R.id.step_rejected_num)));
        assertTrue(tab(main, R.string.index_order).isHidden());
        assertEquals("2", text(main, R.id.step_rejected_num));
    }

    @Test
    public void countBoxesShowCountsAndOpenOrdersFilteredByStatus() {
        // Adds a status 7 task and a status 9 task. With the account's own audited task, the
        // audited box shows 3 and lists the statuses 9, 7, 6.
        StandInServer.addTask(PHONE, 7, Collections.<String, Object>emptyMap());
        StandInServer.addTask(PHONE, 9, Collections.<String, Object>emptyMap());
        MainActivity main = logInOnScreen().get();
        // Two local drafts with status 1 make the waiting-upload count 2. Moving to tab 1 and back
        // makes home reload its counts after they were saved.
        draft("2024-05-01 08:00:00");
        draft("2024-05-02 08:00:00");
        TabWidget tabs = ((android.widget.TabHost) main.findViewById(R.id.tabhost)).getTabWidget();
        tabs.getChildTabViewAt(1).performClick();
        tabs.getChildTabViewAt(0).performClick();
        await(() -> "2".equals(text(main, R.id.step_waiting_upload_num)));
        assertEquals("2", text(main, R.id.step_waiting_upload_num));
        assertEquals("1", text(main, R.id.step_rejected_num));
        assertEquals("3", text(main, R.id.step_audited_num));

        // Each pair holds a count box and the pager index it must open: rejected opens 3, audited
        // opens 4, waiting upload opens 1. statuses holds the expected row statuses for that page,
        // in order.
        int[][] boxes = {{R.id.step_rejected_container, 3}, {R.id.step_audited_container, 4}, {R.id.step_waiting_upload_container, 1}};
        String[] statuses = {"[5]", "[9, 7, 6]", "[1, 1, 1]"};
        for (int i = 0; i < boxes.length; i++) {
            // Copied into an effectively final local so that the await lambda can capture it.
            final int box = i;
            // Returns to home before each box, because the previous box left the orders tab
            // showing.
            tabs.getChildTabViewAt(0).performClick();
            settle(300);
            main.findViewById(boxes[i][0]).performClick();
            await(() -> statuses[box].equals(statuses(list(main, boxes[box][1])).toString()));
            settle(500);
            ViewPager pager = tab(main, R.string.index_order).getView().findViewById(R.id.viewpager);
            assertEquals(boxes[i][1], pager.getCurrentItem());
            assertEquals(statuses[i], statuses(list(main, boxes[i][1])).toString());
        }
    }

    @Test
    public void remoteListPagesRefreshesAndEndsAtLastPage() {
        MainActivity main = logInOnScreen().get();
        // The page size comes from the config fetched at login, so the test follows whatever the
        // server sends.
        int pageSize = ConfigManager.getInstance().getConfig().pageSize;
        // pageSize + 3 new rejected tasks plus the account's existing one make pageSize + 4 rows,
        // which is more than one page.
        for (int i = 0; i < pageSize + 3; i++) {
            StandInServer.addTask(PHONE, 5, Collections.<String, Object>singletonMap("car_name", "车" + i));
        }
        main.findViewById(R.id.step_rejected_container).performClick();
        await(() -> rows(list(main, 3)).size() == pageSize);
        settle(500);
        OrderListFragment list = list(main, 3);
        assertEquals(pageSize, rows(list).size());

        scrollToEnd(list);
        // Distinct ids prove the second page appended new tasks rather than repeating the first.
        // With a page size of 10, that is 14.
        assertEquals(pageSize + 4, new HashSet<>(ids(list)).size());
        // An item count equal to the row count means the footer row is gone, so the last page was
        // reached.
        assertEquals(pageSize + 4, adapter(list).getItemCount());

        // A refresh goes back to the first page only. Pulling page 2 for this account must come
        // back empty.
        assertEquals(pageSize, pull(list).size());
        assertEquals("[]", pull(list(main, 2)).toString());
    }

    @Test
    public void offlineListAppendsTheNextLocalPage() {
        MainActivity main = logInOnScreen().get();
        int pageSize = ConfigManager.getInstance().getConfig().pageSize;
        for (int i = 0; i < pageSize + 3; i++) {
            // Ids start at 100 and creation minutes count up from 00, so every local task is
            // distinct and ordered in time.
            Task task = new Task();
            task.taskId = 100 + i;
            task.taskStatus = 5;
            task.createTime = String.format("2024-05-01 08:%02d:00", i);
            TaskDao.getInstance().save(task);
        }
        // With no active network, this list has to page through the tasks saved locally.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        openOrders(main, 3);
        OrderListFragment list = list(main, 3);
        await(() -> rows(list).size() == pageSize);
        ((RecyclerView) list.getView().findViewById(R.id.recycler_view)).scrollToPosition(pageSize);
        await(() -> rows(list).size() == pageSize + 3);
        assertEquals(pageSize + 3, new HashSet<>(ids(list)).size());
    }

    @Test
    public void waitingUploadListsLocalDraftsAndReadyUploadTasksOnce() {
        MainActivity main = logInOnScreen().get();
        int pageSize = ConfigManager.getInstance().getConfig().pageSize;
        // Saves pageSize + 1 drafts. The wait below expects one more active task in TaskDao, which
        // makes pageSize + 2 rows in the waiting list.
        for (int i = 0; i < pageSize + 1; i++) {
            draft(String.format("2024-05-01 08:%02d:00", i));
        }
        openOrders(main, 1);
        OrderListFragment list = list(main, 1);
        await(() -> rows(list).size() == pageSize && TaskDao.getInstance().countActiveTasks() == pageSize + 2);
        assertEquals(pageSize, rows(list).size());

        scrollToEnd(list);
        assertEquals(pageSize + 2, rows(list).size());
        assertEquals(pageSize + 2, adapter(list).getItemCount());

        // A refresh shows one page again. The active count staying at pageSize + 2 shows the
        // ready-upload task was not stored a second time.
        assertEquals(pageSize, pull(list).size());
        assertEquals(pageSize + 2, TaskDao.getInstance().countActiveTasks());
    }

    @Test
    public void allTabMergesDraftsAndEndsOnAnEmptyPage() {
        MainActivity main = logInOnScreen().get();
        // One draft plus the account's tasks. After a refresh and a scroll to the end, page 0 must
        // hold exactly the statuses 5, 1, 1, 6 and no footer.
        draft("2024-05-01 08:00:00");
        openOrders(main, 0);
        await(() -> TaskDao.getInstance().countActiveTasks() == 2);
        OrderListFragment list = list(main, 0);
        pull(list);
        scrollToEnd(list);
        assertEquals("[5, 1, 1, 6]", statuses(list).toString());
        assertEquals(4, adapter(list).getItemCount());
    }

    @Test
    public void openingAnOrderStartsTheCollectScreenWithTheTask() {
        MainActivity main = logInOnScreen().get();
        Task draft = draft("2024-05-01 08:00:00");
        openOrders(main, 1);
        // The draft sits among other rows, so its position is looked up by draftId instead of
        // being assumed.
        await(() -> indexOfDraft(list(main, 1), draft.draftId) >= 0);
        click(list(main, 1), indexOfDraft(list(main, 1), draft.draftId), R.id.main);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaterialCollectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(draft.draftId, ((Task) intent.getSerializableExtra("task")).draftId);
        // A local draft opens with jump_from 1 and task_status 1. The server task opened below
        // must give jump_from 0 and status 5.
        assertEquals(1, intent.getIntExtra("jump_from", -1));
        assertEquals(1, intent.getIntExtra("task_status", -1));

        openOrders(main, 3);
        await(() -> rows(list(main, 3)).size() == 1);
        click(list(main, 3), 0, R.id.main);
        // Waits until the start of the collect screen is recorded before reading the intent.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        intent = shadowOf(main).getNextStartedActivity();
        Task task = (Task) intent.getSerializableExtra("task");
        assertEquals(2, task.taskId);
        assertEquals(0, intent.getIntExtra("jump_from", -1));
        assertEquals(5, intent.getIntExtra("task_status", -1));
        // Builds the collect screen from the captured intent. It must show one nav tab per rule of
        // the task and a non-empty item list.
        MaterialCollectActivity collect = Robolectric.buildActivity(MaterialCollectActivity.class, intent).setup().get();
        settle(500);
        assertEquals(task.rule.size(), ((com.flyco.tablayout.CommonTabLayout) collect.findViewById(R.id.nav)).getTabCount());
        assertTrue(((RecyclerView) collect.findViewById(R.id.recycler_view)).getAdapter().getItemCount() > 0);
    }

    @Test
    public void deletingADraftAsksFirstThenRemovesRowAndRecord() {
        MainActivity main = logInOnScreen().get();
        Task draft = draft("2024-05-01 08:00:00");
        openOrders(main, 1);
        OrderListFragment list = list(main, 1);
        await(() -> rows(list).size() == 2);
        click(list, indexOfDraft(list, draft.draftId), R.id.order_btn_delete);
        // Delete first shows a confirmation dialog. Cancel must leave both rows in place.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertEquals(2, rows(list).size());

        click(list, indexOfDraft(list, draft.draftId), R.id.order_btn_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        settle(300);
        assertEquals(-1, indexOfDraft(list, draft.draftId));
        assertEquals(1, rows(list).size());
        // After confirming, the row disappears and TaskDao no longer finds the draft's record.
        assertNull(TaskDao.getInstance().findTask(draft.draftId, 1));
    }

    @Test
    public void reportButtonOpensTheReportPage() {
        MainActivity main = logInOnScreen().get();
        openOrders(main, 4);
        await(() -> rows(list(main, 4)).size() == 1);
        Task done = rows(list(main, 4)).get(0);
        click(list(main, 4), 0, R.id.order_report);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), intent.getComponent().getClassName());
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The web screen must load the task's reportUrl in its WebView.
        assertEquals(done.reportUrl, shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("评估报告", text(web, R.id.toolbar_title));
    }

    @Test
    public void expiredTokenOnTheListSendsTheUserToLogin() {
        MainActivity main = logInOnScreen().get();
        openOrders(main, 3);
        await(() -> rows(list(main, 3)).size() == 1);
        settle(500);
        // Changing the token stored for the user on StandInServer makes the app's token stale. The
        // refresh must then clear the user info and start LoginActivity.
        StandInServer.users().get(PHONE).put("token", "expired");
        list(main, 3).onRefresh();
        await(() -> MyApplication.getUserInfo() == null);
        assertNull(MyApplication.getUserInfo());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void recreatedScreenKeepsEachOrderTabsStatus() {
        ActivityController<MainActivity> controller = logInOnScreen();
        openOrders(controller.get(), 3);
        await(() -> rows(list(controller.get(), 3)).size() == 1);
        // recreate destroys and rebuilds the activity, so the pager's fragments come back from
        // saved state.
        controller.recreate();
        settle(1000);
        // The pager shows the tabs its fragment manager brought back, not the ones initView made.
        Fragment orders = tab(controller.get(), R.string.index_order);
        int pager = orders.getView().findViewById(R.id.viewpager).getId();
        // Finds the restored fragment under the tag FragmentPagerAdapter gives it, built from the
        // pager id and position 3.
        OrderListFragment restored = (OrderListFragment) orders.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager + ":3");
        await(() -> rows(restored).size() == 1);
        assertEquals("[5]", statuses(restored).toString());
    }

    /**
     * Saves a local draft with a random draftId, status 1, and a name and creation time built from
     * created. It returns the draft so callers can find its row.
     */
    private static Task draft(String created) {
        Task task = new Task();
        task.draftId = UUID.randomUUID().toString();
        task.taskStatus = 1;
        task.carName = "草稿" + created;
        task.createTime = created;
        TaskDao.getInstance().save(task);
        return task;
    }

    /** Opens the orders tab from the bottom bar and pages to this status tab. */
    private static void openOrders(MainActivity main, int index) {
        ((android.widget.TabHost) main.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
        // Each 1 s settle lets first the tab switch and then the pager page finish loading before
        // the next step.
        settle(1000);
        ((ViewPager) tab(main, R.string.index_order).getView().findViewById(R.id.viewpager)).setCurrentItem(index);
        settle(1000);
    }

    private static Fragment tab(MainActivity main, int title) {
        // Bottom-tab fragments are tagged with their tab title string.
        return main.getSupportFragmentManager().findFragmentByTag(main.getString(title));
    }

    @SuppressWarnings("unchecked")
    private static OrderListFragment list(MainActivity main, int index) {
        ViewPager pager = tab(main, R.string.index_order).getView().findViewById(R.id.viewpager);
        // The pager's adapter keeps the page fragments by index. The unchecked cast expects a
        // FragmentTabAdapter of OrderListFragment.
        return ((FragmentTabAdapter<OrderListFragment>) pager.getAdapter()).getFragment(index);
    }

    private static TaskAdapter adapter(OrderListFragment list) {
        return (TaskAdapter) ((RecyclerView) list.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    private static List<Task> rows(OrderListFragment list) {
        // Rows are the adapter's data without the footer, so item count against row count shows
        // whether a footer is present.
        return adapter(list).getData();
    }

    /** Scrolls to the footer, which loads the next page, until the list has ended (no footer row). */
    private static void scrollToEnd(OrderListFragment list) {
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        // Each round scrolls to the last item, the footer when one is shown, which can load one
        // more page. The wait ends when no footer remains.
        await(() -> {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            return rv.getAdapter().getItemCount() == rows(list).size();
        });
        settle(300);
    }

    /** Pulls the list down (the swipe layout's refresh listener) and returns the rows once the spinner stops. */
    private static List<Task> pull(OrderListFragment list) {
        ((RecyclerView) list.getView().findViewById(R.id.recycler_view)).scrollToPosition(0);
        settle(300);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipe_layout);
        // setRefreshing(true) only shows the spinner and does not notify the listener. So the
        // listener is read from the private field mListener and called directly; the spinner
        // turning off marks the load as done.
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await(() -> !swipe.isRefreshing());
        settle(300);
        assertFalse(swipe.isRefreshing());
        return rows(list);
    }

    private static List<Integer> statuses(OrderListFragment list) {
        List<Integer> out = new ArrayList<>();
        for (Task t : rows(list)) {
            out.add(t.taskStatus);
        }
        return out;
    }

    private static List<Integer> ids(OrderListFragment list) {
        List<Integer> out = new ArrayList<>();
        for (Task t : rows(list)) {
            out.add(t.taskId);
        }
        return out;
    }

    private static int indexOfDraft(OrderListFragment list, String draftId) {
        List<Task> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (draftId.equals(rows.get(i).draftId)) {
                return i;
            }
        }
        return -1;
    }

    private static void click(OrderListFragment list, int position, int viewId) {
        RecyclerView rv = list.getView().findViewById(R.id.recycler_view);
        rv.scrollToPosition(position);
        settle(200);
        // Scrolling first binds the row's holder. A row with no holder fails assertNotNull instead
        // of causing a null click.
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.findViewById(viewId).performClick();
        settle(200);
    }

    /** Settles until the condition holds (at most 15 s); a view not there yet counts as not holding. */
    private static void await(BooleanSupplier condition) {
        // 150 rounds of 100 ms give the 15 s limit. On timeout it returns silently and leaves the
        // verdict to the caller's assertion.
        for (int i = 0; i < 150; i++) {
            settle(100);
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // the screen is still being built
            }
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
