/*
 * Shows the orders for one status filter as a pull-to-refresh list, loading pages through a
 * TaskListPresenter that is given this fragment as its TaskListView. onViewCreated builds the
 * adapter and then starts a refresh. Scrolling near the end asks for the next page with the same
 * orderStatus. showTaskList replaces the rows, appendTaskList adds rows, and showLoadState drives
 * the load-more footer and the refresh spinner. Taps on a row's child views either go to the
 * presenter, which opens the task in a numbered mode or shows the delete dialog, or open the
 * report page. The tab index and status are kept in the saved-state bundle, and the tab index
 * picks the analytics page name in onResume and onPause.
 */
package com.cylavik.power.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylavik.power.R;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.base.BaseFragment2;
import com.cylavik.power.baselib.analytics.AnalyticsManager;
import com.cylavik.power.view.TaskListView;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.presenter.TaskListPresenter;
import com.cylavik.power.ui.activity.CommonWebActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.ui.adapter.TaskAdapter;
import com.cylavik.power.ui.widget.DividerDecoration;
import com.cylavik.power.ui.widget.LoadMoreFooterView;
import com.cylavik.power.ui.widget.MyCarGifView;
import com.cylavik.power.ui.widget.SwipeItemLayout;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.ToastUtil;

import java.util.List;

public class OrderListFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener, TaskListView {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeLayout;

    /**
     * Status filter sent with every load. OrdersFragment sets it from its tab config, where it can
     * be a comma-separated list of statuses.
     */
    private String orderStatus;
    /**
     * Index of this fragment's tab. Values 0 to 4 pick an analytics page name in onResume and
     * onPause; any other value records no page.
     */
    private int currentTab;
    private boolean initialized;
    private boolean pending;
    private TaskAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_orders_list;
    }

    protected TaskListPresenter newPresenter() {
        return new TaskListPresenter(this);
    }

    @Override
    protected void initView() {
        initialized = true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecycler();
        // This must follow initRecycler, because onRefresh() uses the adapter that initRecycler creates.
        onRefresh();
    }

    private void initRecycler() {
        // Adapter changes cannot change the RecyclerView's own size, so they do not force it to be
        // measured again.
        mRecyclerView.setHasFixedSize(true);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.base_main));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerDecoration itemDecoration = new DividerDecoration(
                getActivity(),
                LinearLayoutManager.VERTICAL,
                new ColorDrawable(this.getResources().getColor(R.color.gray_divider2)));
        itemDecoration.setOffset(
                getResources().getDimensionPixelOffset(R.dimen.dimen_20));
        mRecyclerView.addItemDecoration(itemDecoration);

        // 初始化数据
        adapter = new TaskAdapter(getActivity(), R.layout.recycle_item_order);
        adapter.setLoadMoreView(new LoadMoreFooterView());
        // Tying the listener to the RecyclerView lets the adapter call onLoadMoreRequested as the
        // list nears its end.
        adapter.setOnLoadMoreListener(this, mRecyclerView);

        adapter.setPreLoadNumber(1);
        mRecyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        mRecyclerView.setAdapter(adapter);

        // 添加等待loading
        adapter.setEmptyView(new MyCarGifView(getActivity()));

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The position indexes the adapter's data, so the task is read here, before the
                // delete branch removes that row.
                final Task task = (Task) OrderListFragment.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.main:
                        // Tapping the row opens a draft in mode 1, the same mode as the collect
                        // button, and any other task in mode 0.
                        if (Const.TaskStatusEnum.isDraft(task.taskStatus)) {
                            ((TaskListPresenter) presenter).openTask(getActivity(), task, 1);
                        } else {
                            ((TaskListPresenter) presenter).openTask(getActivity(), task, 0);
                        }
                        break;
                    case R.id.order_btn_collect://采集
                        ((TaskListPresenter) presenter).openTask(getActivity(), task, 1);
                        break;
                    case R.id.order_btn_delete://删除
                        AnalyticsManager.getInstance().onEvent(getActivity(), "98251846");
                        // The dialog is only offered when the status allows editing. Otherwise the
                        // tap records the analytics event and does nothing else.
                        if (Const.TaskStatusEnum.canEdit(task.taskStatus)) {
                            ((TaskListPresenter) presenter).showDialog(getActivity(), getString(R.string.delete_order_tip), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row disappears at once. deleteDraft gets the task
                                    // captured earlier, not the position, so the removal does not
                                    // change which task is deleted.
                                    OrderListFragment.this.adapter.remove(position);
                                    OrderListFragment.this.adapter.notifyDataSetChanged();
                                    ((TaskListPresenter) presenter).deleteDraft(task);
                                }
                            });

                        }
                        break;
                    case R.id.order_btn_submit://提交
                        ((TaskListPresenter) presenter).openTask(getActivity(), task, -1);
                        break;
                    // The update button records its own event and then falls through to the
                    // container case, which opens the task in mode 2.
                    case R.id.order_btn_update :
                        AnalyticsManager.getInstance().onEvent(getActivity(), "98329548");
                    case R.id.opera_container://更新、修改、查看
                        ((TaskListPresenter) presenter).openTask(getActivity(), task, 2);
                        break;
                    case R.id.order_report ://报告
                        // Opens the report URL and then falls into default, which only breaks.
                        openWebUrl(task.reportUrl);
                    default:
                        break;
                }

            }
        });
    }

    // Loads the next page of orders.
    @Override
    public void onLoadMoreRequested() {
        ((TaskListPresenter) presenter).loadTasks(getActivity(), false, orderStatus);
    }

    // Reloads the orders from the first page.
    @Override
    public void onRefresh() {
        if (presenter != null) {
            // Load-more is switched back on because state 3 in showLoadState turns it off once the
            // last page has arrived.
            adapter.setEnableLoadMore(true);
            ((TaskListPresenter) presenter).loadTasks(getActivity(), true, orderStatus);
        }
    }

    @Override
    public void showEmpty() {
        // With the backing list cleared, the adapter shows its empty view again, which is the
        // loading animation set in initRecycler.
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showTaskList(List<Task> taskList) {
        // Used for a first-page result; every earlier row is replaced, while appendTaskList keeps
        // the old rows and adds the new ones after them.
        adapter.setNewData(taskList);
    }

    @Override
    public void appendTaskList(List<Task> taskList) {
        adapter.addData(taskList);
    }

    @Override
    public void showLoadState(int state) {
        // 1 completes a page load, 2 marks it failed, 3 marks the end of the data, and 4 stops the
        // pull-to-refresh spinner. Any other value does nothing.
        switch (state) {
            case 1:
                adapter.loadMoreComplete();
                break;
            case 2:
                adapter.loadMoreFail();
                break;
            case 3:
                adapter.loadMoreEnd();
                adapter.setEnableLoadMore(false);
                // The toast shows only when the list has no attached child at the last data index.
                // For example, with 20 rows and 8 on screen, getChildAt(19) is null and the toast
                // shows; with 3 rows all on screen, it does not.
                if (!(mRecyclerView == null || mRecyclerView.getChildAt(adapter.getData()
                        .size() - 1) != null)) {
                    ToastUtil.showCenterToast(getActivity(), "已显示全部订单数据");
                }
                break;
            case 4:
                // mSwipeLayout is null once unbind has cleared the bindings, so a state that
                // arrives after that changes nothing.
                if (mSwipeLayout != null && mSwipeLayout.isRefreshing()) {
                    mSwipeLayout.setRefreshing(false);
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // State is restored only when a saved bundle is supplied, as when the pager's fragment
        // manager recreates this tab. The keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            orderStatus = savedInstanceState.getString("order_status");
            currentTab = savedInstanceState.getInt("current_tab");
        }
    }

    @Override
    public void onResume() {
        // The page started here must be the one that onPause ends, so both methods switch on the
        // same currentTab.
        switch (currentTab) {
            case 0 :
                AnalyticsManager.getInstance().onPageStart("订单列表_全部");
                break;
            case 1 :
                AnalyticsManager.getInstance().onPageStart("订单列表_待上传");
                break;
            case 2 :
                AnalyticsManager.getInstance().onPageStart("订单列表_评估中");
                break;
            case 3 :
                AnalyticsManager.getInstance().onPageStart("订单列表_被驳回");
                break;
            case 4 :
                AnalyticsManager.getInstance().onPageStart("订单列表_已评估");
                break;
            default:
                break;
        }
        AnalyticsManager.getInstance().onResume(getActivity());
        super.onResume();
    }

    @Override
    public void onPause() {

        switch (currentTab) {
            case 0 :
                AnalyticsManager.getInstance().onPageEnd("订单列表_全部");
                break;
            case 1 :
                AnalyticsManager.getInstance().onPageEnd("订单列表_待上传");
                break;
            case 2 :
                AnalyticsManager.getInstance().onPageEnd("订单列表_评估中");
                break;
            case 3 :
                AnalyticsManager.getInstance().onPageEnd("订单列表_被驳回");
                break;
            case 4 :
                AnalyticsManager.getInstance().onPageEnd("订单列表_已评估");
                break;
            default:
                break;
        }
        AnalyticsManager.getInstance().onPause(getActivity());
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate.
        outState.putString("order_status", orderStatus);
        outState.putInt("current_tab", currentTab);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        initialized = false;
        pending = false;
    }

    @Override
    public void showTaskAt(Task task, int jumpFrom) {
        // A null task starts nothing. The mode goes out as "jump_from".
        if (task != null) {
            Intent intent = new Intent(getActivity(), MaterialCollectActivity.class);
            intent.putExtra("task", task);
            intent.putExtra("jump_from", jumpFrom);
            intent.putExtra("task_status", task.taskStatus);
            startActivity(intent);
        }
    }

    public void openWebUrl(String reportUrl) {
        // The report opens in CommonWebActivity with "from" set to "eva", and reportUrl is passed
        // on unchanged.
        Intent intent = new Intent(getActivity(),CommonWebActivity.class);
        intent.putExtra("from","eva");
        intent.putExtra("url",reportUrl);
        startActivity(intent);
    }

    /**
     * orderStatus is passed to every load call, so it must be set before onRefresh() runs.
     */
    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    /**
     * Only stores the flag. OrdersFragment sets it before each refresh it starts.
     */
    public void setPending(boolean pending) {
        this.pending = pending;
    }

}
