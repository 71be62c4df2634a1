/*
 * Shows a car evaluation report built from the launching Intent's extras. The extras supply a
 * chart map, a list of value texts, the car name and a description. The map goes to ColumnChart,
 * and a three-tab condition selector drives the rest of the screen. The tab index picks both the
 * worth text from valueTrends and a fixed row of four descriptions from evaluationTexts, so both
 * lists must follow the tab order. Selecting a tab updates the worth view and the four description
 * views together.
 */
package com.cylavik.power.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cylavik.power.R;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.model.entity.SerializableMap;
import com.cylavik.power.model.entity.TabEntity;
import com.cylavik.power.ui.widget.ColumnChart;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EvaluateReportActivity extends BaseActivity {

    @BindView(R.id.nav_tab)
    CommonTabLayout mNavTab;

    @BindView(R.id.eva_worth)
    TextView mEvaWorth;

    @BindView(R.id.value1)
    TextView mEvaDesc1;

    @BindView(R.id.value2)
    TextView mEvaDesc2;

    @BindView(R.id.value3)
    TextView mEvaDesc3;

    @BindView(R.id.value4)
    TextView mEvaDesc4;

    @BindView(R.id.car_name)
    TextView mCarTitle;

    @BindView(R.id.car_dex)
    TextView mCarDesc;


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mTitle;

    @BindView(R.id.chartcolumn)
    ColumnChart mChart;

    @BindView(R.id.bar_shadow)
    View barShadow;
    /**
     * Indexed by tab position 0 to 2. It needs at least three entries, or showing a tab throws
     * IndexOutOfBoundsException.
     */
    private ArrayList<String> valueTrends;
    /**
     * Holds one row per tab, and each row has four strings for the four description views.
     */
    private List<String[]> evaluationTexts = new ArrayList<>();

    @Override
    protected Object getLayout() {
        return R.layout.evaluate_report;
    }

    @Override
    protected void initData() {
        mTitle.setText(R.string.evaluate_report);
        mTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));
        barShadow.setVisibility(View.VISIBLE);
        mToolbar.setNavigationIcon(R.drawable.actionbar_back);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.white));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extras must hold "chart" as a SerializableMap. A missing bundle or chart entry
        // throws NullPointerException here. valueTrends is assigned before initLayout runs because
        // initLayout reads its first entry.
        Bundle bundle = getIntent().getExtras();
        LinkedHashMap<String ,Object> nodeValues = ((SerializableMap)bundle.get("chart")).getMap();
        valueTrends = (ArrayList<String>) bundle.get("valuetrend");
        String carname = bundle.getString("carname");
        String carDes = bundle.getString("carDes");
        mCarTitle.setText(carname);
        mCarDesc.setText(carDes);
        mChart.setChartData(nodeValues);
        initLayout();
        for (Map.Entry<String,Object> entry : nodeValues.entrySet()) {
        }
    }

    /**
     * Rows are added in the same order as the tabs. For example, selecting tab 1 ("车况良好") shows
     * valueTrends[1] and texts2. Tab 0 is shown directly, because setCurrentTab is called before
     * the listener is set.
     */
    private void initLayout(){
        String[] texts1 = {"无瑕疵\n无色差", "无磨损\n无异味", "4万公里内", "无事故维修"};
        String[] texts2 = {"无色差\n个别瑕疵", "轻微磨损\n无异味", "15万公里内", "无事故\n少量维修"};
        String[] texts3 = {"轻微色差\n少量瑕疵", "个别严重\n破损", "20万公里内", "有碰撞事故\n少量维修"};
        evaluationTexts.add(texts1);
        evaluationTexts.add(texts2);
        evaluationTexts.add(texts3);
        ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabEntity("车况优秀", -1, -1));
        mTabEntities.add(new TabEntity("车况良好", -1, -1));
        mTabEntities.add(new TabEntity("车况一般", -1, -1));
        mNavTab.setTabData(mTabEntities);
        mNavTab.setCurrentTab(0);
        showEvaluation(evaluationTexts.get(0));
        mEvaWorth.setText(valueTrends.get(0));

        mNavTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mEvaWorth.setText(valueTrends.get(position));
                showEvaluation(evaluationTexts.get(position));
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
    }

    /**
     * An array with fewer than four entries leaves all four views unchanged. Entries past the
     * fourth are ignored.
     */
    private void showEvaluation(String[] text){
        if (text.length >= 4){
            mEvaDesc1.setText(text[0]);
            mEvaDesc2.setText(text[1]);
            mEvaDesc3.setText(text[2]);
            mEvaDesc4.setText(text[3]);
        }
    }

}
