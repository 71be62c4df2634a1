/*
 * Shows a task's collection rules as tabs over a two-column grid and walks the user through them
 * tab by tab before submitting. The task comes from the "task" intent extra and is stored as
 * TaskCollectionHelper's current task. selectTab rebuilds the grid rows and the commit button from
 * that current task. Grid clicks and the commit button hand work to the presenter or start other
 * screens for a result, and onActivityResult and onRulePicked write the answers back into rules
 * and redraw the grid. Submission happens only when a Boolean arrives on the default EventBus, so
 * the activity registers in initData and unregisters in onDestroy.
 */
package com.cylavik.power.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.flyco.tablayout.CommonTabLayout;
import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.baselib.analytics.AnalyticsManager;
import com.cylavik.power.presenter.contract.PreviewContract;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.model.entity.CompanyConfigBean;
import com.cylavik.power.model.entity.ImageModel;
import com.cylavik.power.model.entity.Response;
import com.cylavik.power.model.entity.TabEntity;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.presenter.TaskUploadPresenter;
import com.cylavik.power.service.ConfigApiService;
import com.cylavik.power.ui.adapter.CollectionRulesAdapter;
import com.cylavik.power.ui.base.SuperiorActivity;
import com.cylavik.power.ui.widget.GridSpacingItemDecoration;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.PowerUtils;
import com.cylavik.power.utils.TaskCollectionHelper;
import com.cylavik.power.utils.ToastUtil;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the presenter's PreviewActions callbacks. The presenter field used throughout is not
 * declared here and is inherited from SuperiorActivity.
 */
public class MaterialCollectActivity extends SuperiorActivity<TaskUploadPresenter> implements PreviewContract.PreviewActions {
    @BindView(R.id.nav)
    CommonTabLayout mNav;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout mSwipeRefresh;
    @BindView(R.id.commit_evaluate)
    Button mCommitEvaluate;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mTtitle;
    private Task task;

    /**
     * Gates every grid child click. setSaving sets it and also makes the commit button
     * unclickable.
     */
    private boolean evaluateEnabled = true;
    private BaseQuickAdapter<CollectionRules, BaseViewHolder> collectAdapter;
    private int taskStatus = -1;
    /**
     * Read from the "jump_from" extra, -1 if absent. 0 keeps the commit button hidden, 2 fills the
     * grid with the task's refused rules, and the value is passed on to the camera and
     * single-preview screens.
     */
    private int jumpFrom = -1;
    /**
     * Written only through setUploading; while true, back and the save menu item do nothing.
     */
    private boolean isSaving = false;
    /**
     * Captured in onCreateOptionsMenu; showResult makes it checkable again.
     */
    private MenuItem saveMenuItem;

    @Override
    protected void initLayout() {
        createComponent().inject(this);
    }

    @Override
    protected Object getLayout() {
        return R.layout.activity_material_collect;
    }

    @Override
    protected void initData() {
        // Subscribes EventBusByConfigApiService to Boolean events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        mTtitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        mTtitle.setText(R.string.evaluate_begin);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.actionbar_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This field and TaskCollectionHelper's current task are the same object here and again
        // after onReset, and the code reads both.
        task = (Task) getIntent().getSerializableExtra("task");
        jumpFrom = getIntent().getIntExtra("jump_from", -1);
        taskStatus = getIntent().getIntExtra("task_status", -1);

        // Must come before initTabs, which returns early when the helper has no current task or
        // that task has no rules.
        TaskCollectionHelper.getInstance().setCurrentTask(task);

        // initRecyclerView must run first: it creates collectAdapter, and initTabs calls
        // selectTab, which fills that adapter.
        initRecyclerView();
        initTabs();
        hideLoading();
    }

    @Override
    public void setSaving(boolean evaluateEnabled) {
        this.evaluateEnabled = evaluateEnabled;
        mCommitEvaluate.setClickable(evaluateEnabled);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.save, menu);
        saveMenuItem = menu.getItem(0);
        if (!Const.TaskStatusEnum.canEdit(TaskCollectionHelper.getInstance().getCurrentTask().taskStatus) || jumpFrom == 0) {
            saveMenuItem.setCheckable(false);
        } else if (jumpFrom == 2) {
            saveMenuItem.setVisible(false);
            saveMenuItem.setCheckable(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            AnalyticsManager.getInstance().onEvent(this, "98375628");
            if (!isSaving) {
                PowerUtils.getInstance().hideKeyboard(getWindow().getDecorView());
                showTip(getString(R.string.save_btn_tip));
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (!isSaving) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result codes are tested before the request code, so a request 1001 result only reaches
        // its branch when its result code is none of 1004, 1009, 1002, 1003 or a picker's.
        if (resultCode == 1004) {
            if (data != null) {
                ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageItems != null && imageItems.size() > 0) {
                    ImageItem item = imageItems.get(0);
                }
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == 1009) {
            collectAdapter.notifyDataSetChanged();
            selectTab(mNav.getCurrentTab());
            mRecyclerView.smoothScrollToPosition(collectAdapter.getData().size());
        } else if (resultCode == 1002) {
            // Mode 2 always shows the last tab, so that tab is reselected; other modes rebuild the
            // current tab.
            if (jumpFrom == 2) {
                selectTab(TaskCollectionHelper.getInstance().getCurrentTask().rule.size() - 1);
            } else {
                selectTab(mNav.getCurrentTab());
            }
            collectAdapter.notifyDataSetChanged();
        } else if (resultCode == 1003) {
            collectAdapter.notifyDataSetChanged();
            selectTab(TaskCollectionHelper.getInstance().getCurrentTask().rule.size() - 1);
        } else if ((resultCode == 10004 || resultCode == 10005 || resultCode == 10006) && data != null) {
            onRulePicked(resultCode, data);
        } else if (requestCode == 1001) {
            collectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes a picker's answer into its rule and saves the draft: 10005 puts the chosen province
     * in front of the plate (its first character is the province), 10004 and 10006 bring the web
     * page's value back under the rule's nameMapping.
     */
    private void onRulePicked(int resultCode, Intent data) {
        CollectionRules rule = null;
        String value;
        if (resultCode == 10005) {
            String ruleId = data.getStringExtra("rule_id");
            // Searches only the rows currently in the grid. With duplicate ids the last match
            // wins, and no match leaves rule null so nothing is written.
            for (CollectionRules r : collectAdapter.getData()) {
                if (ruleId != null && ruleId.equals(r.id)) {
                    rule = r;
                }
            }
            value = data.getStringExtra("car_city");
            // Example: car_city "B" over an old value "A12345" gives "B12345"; an empty old value
            // leaves car_city alone.
            if (rule != null && !TextUtils.isEmpty(rule.collectionValue)) {
                value += rule.collectionValue.substring(1);
            }
        } else {
            // These pickers search the whole task's rule list by nameMapping, not just the visible
            // tab.
            rule = PowerUtils.getInstance().findRuleByName(data.getStringExtra("nameMapping"), task.rule);
            // 10004 reads "car_model", 10006 reads "result".
            value = data.getStringExtra(resultCode == 10004 ? "car_model" : "result");
        }
        if (rule != null) {
            // The value is set before onRuleSynced so the helper receives the updated rule.
            rule.collectionValue = value;
            TaskCollectionHelper.getInstance().onRuleSynced(rule);
            collectAdapter.notifyDataSetChanged();
        }
    }

    @OnClick(R.id.commit_evaluate)
    public void onCommitEvaluate(View view) {

        String.valueOf(Integer.parseInt("1070") + mNav.getCurrentTab());
        // Example with 4 tabs: on tabs 0 to 2 it moves to the next tab, and on tab 3 it launches
        // the service.
        if (mNav.getCurrentTab() < mNav.getTabCount() - 1) {
            selectTab(mNav.getCurrentTab() + 1);
        } else {
            ConfigApiService.launch(this, 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void EventBusByConfigApiService(Boolean aBoolean) {
        if (MyApplication.getComboType2() != null) {
            Log.i("wwdf", "1" + MyApplication.getComboType2());
            Log.i("wwdf", "2" + TaskCollectionHelper.getInstance().getCurrentTask().comboType);
            Log.i("wwdf", "3" + aBoolean);
        } else {
            Log.i("wwdf", "4空");
        }
        if (aBoolean) {

            /**
             * 服务方案未改变或未取到时直接提交任务，
             * 改变时弹出提示
             */
            String currentComboType = TaskCollectionHelper.getInstance().getCurrentTask().comboType;
            // TextUtils.equals treats two nulls as equal, so a task and application that both lack
            // a combo type also submit.
            if (TextUtils.equals(currentComboType, MyApplication.getComboType2())) {
                presenter.submitTask(task);
            } else {
                if (TextUtils.isEmpty(MyApplication.getComboType2())) {
                    presenter.submitTask(task);
                } else {
                    // With a changed combo type the task is not submitted; cache action 1 runs
                    // instead.
                    ToastUtil.showBottomToast(this, "您的配置服务方案已更新");
                    presenter.runCacheAction(1, -1, -1);
                }
            }
        } else {
            CompanyConfigBean companyConfigBean = MyApplication.getCompanyConfig();
            Boolean isCarShow = companyConfigBean.getCarAlbumShow();
            Boolean iscardShow = companyConfigBean.getCardAlbumShow();
            // Example: car album shown and card album hidden runs only (2, 1, 2); both hidden runs
            // (2, 1, 0) once; both shown runs none. A combo change then adds (1, -1, -1) in every
            // case.
            if (isCarShow || iscardShow) {
                if (!isCarShow) {
                    presenter.runCacheAction(2, 1, 1);
                }
                if (!iscardShow) {
                    presenter.runCacheAction(2, 1, 2);
                }
            } else {
                presenter.runCacheAction(2, 1, 0);
            }
            if (companyConfigBean.isComboChange()) {
                presenter.runCacheAction(1, -1, -1);
            }
        }
    }

    @Override
    public void setUploading(boolean uploading) {
        isSaving = uploading;
    }

    @Override
    public void showImageList(ArrayList<ImageModel> taskPhoto, int caremaItemsPosition, String categoryRequestId) {
        // Started with request 1001, so the camera's ordinary return redraws the grid.
        Intent intent = new Intent(MaterialCollectActivity.this, CameraActivity.class);
        intent.putExtra("images", taskPhoto);
        intent.putExtra("position", caremaItemsPosition);
        intent.putExtra("jump_from", jumpFrom);
        intent.putExtra("category_request_id", categoryRequestId);
        startActivityForResult(intent, 1001);
    }

    @Override
    public void showImages(ArrayList<PreviewActivity.Image> images, int pos) {
        // Uses the "imgs" and "pos" extras that PreviewActivity reads. It starts without a result,
        // so nothing is refreshed on return.
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("imgs", images);
        intent.putExtra("pos", pos);
        startActivity(intent);
    }

    @Override
    public void showResult(boolean result, String error) {
        saveMenuItem.setCheckable(true);
        // On success isSaving is not cleared, so back stays blocked until the dialog closes and
        // goToMain runs 2000 ms later.
        if (result) {
            showProgress(View.GONE);
            final Dialog dialog = new Dialog(this, R.style.AppTheme_dailog);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_commit_success);
            dialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    PowerUtils.getInstance().goToMain(MaterialCollectActivity.this);
                }
            }, 2 * 1000);
        } else {
            setUploading(false);
            showProgress(View.GONE);
            PowerUtils.getInstance().showCommitErrorDialog(MaterialCollectActivity.this);
        }
    }

    @Override
    public void showResponse(final Response response) {
        // Clears the upload state first, so back and save work again while the dialog is up.
        setUploading(false);
        showProgress(View.GONE);
        // An empty server message falls back to one built from the failing rule's name.
        if (TextUtils.isEmpty(response.msg)) {
            // The message is written back into the response object. Example: an empty msg with
            // rule name "Front" becomes check_error formatted with "Front".
            response.msg = getString(R.string.check_error, response.rule.name);
        }

        PowerUtils.getInstance().showMessageDialog(this, response.msg);
    }

    @Override
    public void showMessage(String msg) {
        showPersistentTip(msg);
    }

    @Override
    public void showRules(final Response response, final ArrayList<CollectionRules> collectionRules) {
        setUploading(false);
        String warnMsg = response.rule.type == 1 ? response.msg : response.msg;
        PowerUtils.getInstance().showConfirmDialog(this, warnMsg, null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a location with subIndex 0 switches the grid, to tab location.index; any
                // other location leaves the screen as is.
                PowerUtils.RuleLocation location = PowerUtils.getInstance().locateRule(response.rule.id, collectionRules);

                if (location.subIndex == 0) {
                    selectTab(location.index);
                }
            }
        }, null);
    }

    @Override
    public void onReset() {
        // Picks up the helper's current task and always goes to tab 0, whatever the jumpFrom mode.
        task = TaskCollectionHelper.getInstance().getCurrentTask();
        selectTab(0);
    }

    /**
     * Pull-to-refresh is disabled and its listener only stops the spinner. The grid has 2 spans,
     * so a rule whose getSpanSize is 1 takes half a row and one with 2 takes a full row.
     */
    private void initRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeRefresh.setRefreshing(false);
            }
        });

        mSwipeRefresh.setColorSchemeColors(Color.rgb(0x2f, 0xdf, 0xbd));
        mSwipeRefresh.setEnabled(false);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(layoutManager);
        // Starts with no rows; selectTab fills them. The third argument is true only when jumpFrom
        // is 0.
        collectAdapter = new CollectionRulesAdapter(this, null, jumpFrom == 0);
        collectAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager layoutManager, int position) {
                return collectAdapter.getItem(position).getSpanSize();
            }
        });
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.dimen_28),
                getResources().getDimensionPixelSize(R.dimen.dimen_28),
                getResources().getDimensionPixelSize(R.dimen.dp_dimen_12), 0));
        collectAdapter.setEnableLoadMore(false);
        mRecyclerView.setAdapter(collectAdapter);
        collectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (evaluateEnabled) {
                    CollectionRules rules;
                    Intent intent;
                    switch (view.getId()) {
                        case R.id.photo_item_container:
                            // Hands the edit to the presenter with the full row list, the
                            // position, the mode, the task status and the current tab.
                            presenter.onRuleEdited(collectAdapter.getData(), position, jumpFrom, task.taskStatus, mNav.getCurrentTab(), collectAdapter.getItem(position));
                            break;
                        case R.id.photo_tips:
                            if (jumpFrom != 2) {
                                String.valueOf(Integer.parseInt("1091") + mNav.getCurrentTab() - 1);
                            }
                            // Opens a single preview of the rule with type 2, under request 1001.
                            startSinglePreview(MaterialCollectActivity.this, (CollectionRules) adapter.getItem(position), 2);
                            break;
                        case R.id.photo_add:
                            presenter.showRuleImage(mNav.getCurrentTab());
                            break;
                        case R.id.rule_icon_province:
                            // Only works while the task status is editable. onActivityResult
                            // routes on the result code, not request 103, and onRulePicked's 10005
                            // branch finds the rule again by a returned rule_id.
                            if (!Const.TaskStatusEnum.canEdit(task.taskStatus)) {
                                break;
                            }
                            rules = (CollectionRules) adapter.getItem(position);
                            intent = new Intent(MaterialCollectActivity.this, LicensePlateLocationActivity.class);
                            intent.putExtra("rule_id", rules.id);
                            intent.putExtra("provinceName", PowerUtils.getInstance().getProvince(rules));
                            startActivityForResult(intent, 103);
                            break;
                        case R.id.container:
                            // The rule's tip is used as the page URL; nameMapping is passed so a
                            // 10004 or 10006 result can find the rule again.
                            intent = new Intent(MaterialCollectActivity.this, CommonWebActivity.class);
                            intent.putExtra("url", ((CollectionRules) adapter.getItem(position)).tip);
                            intent.putExtra("nameMapping", ((CollectionRules) adapter.getItem(position)).nameMapping);
                            startActivityForResult(intent, 1001);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

    }

    /**
     * pos must be a valid index into the current task's top-level rules, and collectAdapter must
     * already exist. Mode 2 tracks analytics with -1 instead of the tab index.
     */
    private void selectTab(int pos) {
        if (jumpFrom == 2) {
            presenter.trackEvent(-1);
            presenter.trackOrderStatus(-1);
        } else {
            presenter.trackEvent(pos);
            presenter.trackOrderStatus(pos);
        }

        PowerUtils.getInstance().hideKeyboard(getWindow().getDecorView());

        mNav.setCurrentTab(pos);

        // Clearing first means that, outside mode 2, a null display list leaves the grid empty
        // rather than showing the previous tab's rows.
        collectAdapter.getData().clear();
        List<CollectionRules> rules = TaskCollectionHelper.getInstance().getLeafRules(TaskCollectionHelper.getInstance().getCurrentTask().rule.get(pos));
        List<CollectionRules> visibleRules = TaskCollectionHelper.getInstance().buildDisplayRules(this, rules);
        if (jumpFrom == 2) {
            // Mode 2 shows the task's refused rules whatever tab is chosen.
            collectAdapter.setNewData(TaskCollectionHelper.getInstance().getRefusedRules(task));
        } else {
            if (visibleRules != null) {
                collectAdapter.setNewData(visibleRules);
            }
        }
        collectAdapter.notifyDataSetChanged();
        mRecyclerView.scrollToPosition(0);

        // Example with 3 tabs, an editable status and jumpFrom 1: tabs 0 and 1 show the next
        // label, tab 2 shows the commit label. The last tab in mode 2 logs a different analytics
        // event.
        if (Const.TaskStatusEnum.canEdit(task.taskStatus) && jumpFrom != 0) {
            mCommitEvaluate.setVisibility(View.VISIBLE);
            mCommitEvaluate.setText(pos == mNav.getTabCount() - 1 ? R.string.commit : R.string.next);
            if (pos == mNav.getTabCount() - 1 && jumpFrom == 2) {
                AnalyticsManager.getInstance().onEvent(this, "98476912");
            } else {
                AnalyticsManager.getInstance().onEvent(this, "98426633");
            }
        } else {
            // In read-only cases the button gets the status text but is disabled and hidden.
            mCommitEvaluate.setText(task.statusDesc);
            mCommitEvaluate.setEnabled(false);
            mCommitEvaluate.setVisibility(View.GONE);
        }
    }

    /**
     * Launches from the given activity with request 1001, so the return redraws the grid.
     */
    private void startSinglePreview(Activity activity, CollectionRules category, int singlePhoto) {
        Intent intent = new Intent(activity, PreviewSingleActivity.class);
        intent.putExtra("imgs", category);
        intent.putExtra("type", singlePhoto);
        intent.putExtra("jump_from", jumpFrom);
        activity.startActivityForResult(intent, 1001);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 根据当前任务的规则生成顶部标签，并选中初始标签
     */
    private void initTabs() {
        if (TaskCollectionHelper.getInstance().getCurrentTask() == null || TaskCollectionHelper.getInstance().getCurrentTask().rule == null) {
            return;
        }
        ArrayList<com.flyco.tablayout.listener.CustomTabEntity> mTabEntities = new ArrayList<>();
        // Builds one tab per top-level rule, named after it, so a tab index is also an index into
        // that rule list, which selectTab relies on.
        for (int i = 0; i < TaskCollectionHelper.getInstance().getCurrentTask().rule.size(); i++) {
            mTabEntities.add(new TabEntity(TaskCollectionHelper.getInstance().getCurrentTask().rule.get(i).name, -1, -1));
        }
        mNav.setTabData(mTabEntities);
        mNav.setOnTabSelectListener(new com.flyco.tablayout.listener.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                String.valueOf(Integer.parseInt("1060") + mNav.getCurrentTab());
                selectTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Picks the first tab shown: a completed collection opens the last tab; mode 2 hides the
        // tab bar, retitles the screen and opens the last tab; anything else opens tab 0.
        if (task.taskStatus == Const.TaskStatusEnum.COMPLETE_COLLECT.ordinal()) {
            selectTab(task.rule.size() - 1);
        } else {
            if (jumpFrom == 2) {
                mNav.setVisibility(View.GONE);
                mTtitle.setText(R.string.evaluate_update);
                selectTab(task.rule.size() - 1);
            } else {
                selectTab(0);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
