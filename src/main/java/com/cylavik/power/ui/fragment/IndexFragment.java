/*
 * Shows the home screen's task counters and routes taps from them. Each time the fragment resumes
 * or is shown again, it asks IndexPresenter for counts, and showCount fills the three numbers. The
 * first number comes from the local task table and the other two from the server info. Tapping a
 * counter switches MainActivity to the order tab with a task_status filter. The evaluate button
 * only asks the presenter for a task. showTask opens the collection screen directly only when
 * offline, and openDraft always opens it; both save the task locally first.
 */
package com.cylavik.power.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylavik.power.R;
import com.cylavik.power.app.MyApplication;
import com.cylavik.power.base.BaseFragment2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.view.TaskView;
import com.cylavik.power.model.entity.Task;
import com.cylavik.power.model.entity.TasksCountInfo;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.model.local.db.TaskDao;
import com.cylavik.power.model.local.prefs.DraftPrefs;
import com.cylavik.power.presenter.IndexPresenter;
import com.cylavik.power.ui.activity.MainActivity;
import com.cylavik.power.ui.activity.MaterialCollectActivity;
import com.cylavik.power.utils.Const;
import com.cylavik.power.utils.track.TrackHelper;

import java.util.Map;

/**
 * Home tab: shows three task counts and starts a new evaluation. As the TaskView, it receives the
 * presenter's callbacks through showCount, showTask and openDraft.
 */
public class IndexFragment extends BaseFragment2 implements TaskView {

    @BindView(R.id.bar_shadow)
    View barShadow;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.step_waiting_upload_num)
    TextView stepWaitingUploadNum;
    @BindView(R.id.step_waiting_upload_container)
    RelativeLayout stepWaitingUploadContainer;
    @BindView(R.id.step_rejected_num)
    TextView stepRejectedNum;
    @BindView(R.id.step_rejected_container)
    RelativeLayout stepRejectedContainer;
    @BindView(R.id.step_audited_num)
    TextView stepAuditedNum;
    @BindView(R.id.step_audited_container)
    RelativeLayout stepAuditedContainer;
    @BindView(R.id.number_container)
    LinearLayout numberContainer;
    @BindView(R.id.go_evaluate)
    RelativeLayout goEvaluate;
    @BindView(R.id.content_title)
    LinearLayout contentTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to newPresenter so a subclass can supply its own IndexPresenter; the casts of
        // presenter below rely on it being one.
        return newPresenter();
    }

    @Override
    protected void initView() {
        String companyName = MyApplication.getUserInfo().getAccount().getCompany_name();
        // The format argument is the company name plus a dash, for example "North" becomes
        // "North-"; a null or empty name gives "", so the title never shows a stray dash.
        toolbarTitle.setText(getString(R.string.index_name,
                TextUtils.isEmpty(companyName) ? "" : (companyName + "-")));
        toolbarTitle.setTextColor(getResources().getColor(R.color.actionbar_grey_text_color));

        // The font is read from the app's assets on every initView and applied only to the three
        // counter views.
        Typeface typeface =
                Typeface.createFromAsset(getActivity().getAssets(),
                        "fonts/DINCond-Bold.otf");
        stepWaitingUploadNum.setTypeface(typeface);
        stepRejectedNum.setTypeface(typeface);
        stepAuditedNum.setTypeface(typeface);
    }

    protected IndexPresenter newPresenter() {
        return new IndexPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A blank RequestParams2 supplies the map, so the count request carries no filters added
        // here.
        Map<String, Object> params = RequestParams2.createBlank().getParams();
        ((IndexPresenter) presenter).loadTasksCount(params);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Android does not call onResume when a fragment is only shown or hidden with a
        // transaction, so counts are reloaded here too when the tab becomes visible again.
        if (hidden == false) {
            Map<String, Object> params = RequestParams2.createBlank().getParams();
            ((IndexPresenter) presenter).loadTasksCount(params);
        }
    }

    @Override
    public void showCount(TasksCountInfo countInfo) {
        // The waiting count is read from the local TaskDao rather than from countInfo, so tasks
        // saved on the device but not yet uploaded are counted.
        int activeTasks = TaskDao.getInstance().countActiveTasks();
        stepWaitingUploadNum.setText(String.valueOf(activeTasks));
        // Appending "" turns the int getter results into the text the TextView expects.
        stepRejectedNum.setText(countInfo.getValuate_return_count() + "");
        stepAuditedNum.setText(countInfo.getValuate_completed_count() + "");
    }


    @OnClick({R.id.step_waiting_upload_container, R.id.step_rejected_container, R.id.step_audited_container, R.id.go_evaluate})
    public void click(View view) {
        // A new Bundle is built per tap; the go_evaluate branch leaves it unused.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.step_waiting_upload_container: {//待评估
                // The host activity must be a MainActivity, or the cast on the next line throws.
                bundle.putInt("task_status", Const.TaskStatusEnum.COLLECTING.getValue());
                ((MainActivity) getActivity()).switchTab(getString(R.string.index_order), bundle);
                TrackHelper.navigate(getActivity(), "98033530");
                break;
            }
            case R.id.step_rejected_container: {//已打回
                bundle.putInt("task_status", Const.TaskStatusEnum.REJECT.getValue());
                ((MainActivity) getActivity()).switchTab(getString(R.string.index_order), bundle);
                TrackHelper.navigate(getActivity(), "98070709");
                break;
            }
            case R.id.step_audited_container: {//已终审
                bundle.putInt("task_status", Const.TaskStatusEnum.END.getValue());
                ((MainActivity) getActivity()).switchTab(getString(R.string.index_order), bundle);
                TrackHelper.navigate(getActivity(), "98167023");
                break;
            }
            case R.id.go_evaluate: {//开始评估
                ((IndexPresenter) presenter).loadTask();
                break;
            }
        }
    }

    @Override
    public void showTask(Task task) {
        // When online, the task passed in is not opened here; only the company config request is
        // made. Offline, the task is opened at once.
        if (MyApplication.networkAvailable) {
            ((IndexPresenter) presenter).loadCompanyConfig();
        } else {
            openMaterialCollect(task);
        }
    }

    @Override
    public void openDraft(boolean treeRefreshed) {
        // The flag is ignored: every call opens the collection screen with whatever draft
        // DraftPrefs returns.
        openMaterialCollect(DraftPrefs.loadDraft());
    }

    private void openMaterialCollect(Task task) {
        // The task is stored in TaskDao before the screen opens, so it is already counted in the
        // waiting number by the next showCount. Task must be Serializable or Parcelable for the
        // Intent extra below.
        TaskDao.getInstance().save(task);
        TrackHelper.navigate(getActivity(), "98768027");
        Intent intent = new Intent(getActivity(), MaterialCollectActivity.class);
        intent.putExtra("task", task);
        startActivity(intent);
    }
}
