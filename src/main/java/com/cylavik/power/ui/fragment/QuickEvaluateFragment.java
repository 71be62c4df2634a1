/*
 * Shows a quick car-valuation form as a list of rows, lets the user fill each row on a web page
 * opened for a result, then submits the collected values and opens a report screen. The presenter
 * fills the adapter through showEvaluateList. A row click starts CommonWebActivity with the row's
 * collection item id as request code, and onActivityResult writes the returned id, idType and
 * result back onto the matching row. The submit button checks the rows, and buildRequestBody turns
 * them into request parameters while setting carName and carDesc, which showEvaReport later reads,
 * so a submit must come before the report arrives.
 */
package com.cylavik.power.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cylavik.power.R;
import com.cylavik.power.base.BaseFragment2;
import com.cylavik.power.base.BasePresenter;
import com.cylavik.power.baselib.analytics.AnalyticsManager;
import com.cylavik.power.presenter.QuickEvaluatePresenter;
import com.cylavik.power.view.QuickEvaluateView;
import com.cylavik.power.model.entity.QuickEvaReportInfo;
import com.cylavik.power.model.entity.QuickEvaluateInfo;
import com.cylavik.power.model.entity.SerializableMap;
import com.cylavik.power.model.http.RequestParams2;
import com.cylavik.power.ui.adapter.QuickEvaluateAdapter;
import com.cylavik.power.ui.activity.CommonWebActivity;
import com.cylavik.power.ui.activity.EvaluateReportActivity;
import com.cylavik.power.ui.widget.MyCarGifView;
import com.cylavik.power.utils.FormatUtils;
import com.cylavik.power.utils.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.RequestBody;

/**
 * A simple {@link Fragment} subclass.
 *
 */
public class QuickEvaluateFragment extends BaseFragment2 implements QuickEvaluateView {

    @BindView(R.id.car_info_container)
    RecyclerView mCarInfoContainer;
    @BindView(R.id.quick_evaluate_btn)
    Button mEvaluateBtn;

    @BindView(R.id.all_screen)
    LinearLayout mAllView;


    @BindView(R.id.toolbar_title)
    TextView mTitle;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.bar_shadow)
    View shadow;

    @BindView(R.id.viewMyCarGifView)
    MyCarGifView viewMyCarGifView;


    /**
     * The adapter's item list holds all form state; the click, result and submit handlers all read
     * and change these same row objects.
     */
    private QuickEvaluateAdapter adapter;
    /**
     * carName and carDesc stay empty until buildRequestBody sets them, and are then passed on to
     * the report screen.
     */
    private String carName = "";
    private String carDesc = "";

    // 存走势图折线图的数据
    private LinkedHashMap<String, Object> trendPrices = new LinkedHashMap<>();
    /**
     * Holds one "low ~ high" price range string per evaluation price entry, rebuilt for each
     * report.
     */
    private ArrayList<String> valueTrends = new ArrayList<>();

    public QuickEvaluateFragment() {
        // Required empty public constructor
    }

    @Override
    protected BasePresenter createPresenter() {
        return createQuickEvaluatePresenter();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quickevaluate;
    }

    protected QuickEvaluatePresenter createQuickEvaluatePresenter() {
        return new QuickEvaluatePresenter(this);
    }

    @Override
    protected void initView() {
        // 修改 title
        mTitle.setText(R.string.qucik_evaluate);
        shadow.setVisibility(View.VISIBLE);
        mTitle.setTextColor(getResources().getColor(R.color.actionbar_text_color));

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mCarInfoContainer.setLayoutManager(layoutManager);
        // The adapter starts empty; rows arrive only when the presenter calls showEvaluateList.
        adapter = new QuickEvaluateAdapter(getActivity(), new ArrayList<QuickEvaluateInfo>());
        mCarInfoContainer.setAdapter(adapter);


        ((QuickEvaluatePresenter)presenter).loadEvaluateList("evaluate");
        adapter.setListener(new QuickEvaluateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                QuickEvaluateInfo item = adapter.getItems().get(position);
                String url = item.getTip();
                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                intent.putExtra("from", "eva");
                // The row at position 2 depends on the row at position 0: its page gets that row's
                // chosen id appended, e.g. url + "?car_id=123". With nothing chosen yet, a toast
                // asks the user to pick row 0 first.
                if (position == 2) {
                    if (!TextUtils.isEmpty(adapter.getItems().get(0).carInfoId)) {
                        intent.putExtra("url",url +
                                "?car_id=" + adapter.getItems().get(0).carInfoId);
                        // The request code is the row's collection item id parsed as an int, which
                        // is how handleResult finds the row again; a non-numeric id throws
                        // NumberFormatException.
                        startActivityForResult(intent, Integer.valueOf(item.getPower_collection_item_id()));
                    } else {
                        ToastUtil.showCenterToast(getActivity(), getString(R.string.precedence_select) + adapter.getItems().get(0).getName());
                    }

                } else {
                    // Other rows open only when they carry a url; otherwise the click does
                    // nothing.
                    if(!TextUtils.isEmpty(url)) {
                        intent.putExtra("url", item.getTip());

                        startActivityForResult(intent, Integer.valueOf(item.getPower_collection_item_id()));
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is mapped onto the rows before the refresh so the list redraws with the new
        // values.
        handleResult(requestCode, data);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        super.showError(errorMsg);
        // Retry reloads the same "evaluate" list through the presenter.
        viewMyCarGifView.showError(errorMsg , new MyCarGifView.OnRetryListener() {
            @Override
            public void onRetry() {
                ((QuickEvaluatePresenter)presenter).loadEvaluateList("evaluate");
            }
        });
    }

    /**
     * 返回数据映射
     * @param requestCode
     * @param data
     */
    private void handleResult(int requestCode, Intent data) {
        // A null result, such as when the page closes without setting one, leaves every row
        // unchanged.
        if (data != null) {
            for (QuickEvaluateInfo item : adapter.getItems()) {
                // Only non-empty extras overwrite a matching row, so a partial result keeps the
                // row's other earlier values.
                if (Integer.valueOf(item.getPower_collection_item_id()) == requestCode) {
                    if(!TextUtils.isEmpty(data.getStringExtra("id"))) {
                        item.carInfoId = data.getStringExtra("id");
                    }
                    if(!TextUtils.isEmpty(data.getStringExtra("idType"))) {
                        item.idType = data.getStringExtra("idType");
                    }
                    if(!TextUtils.isEmpty(data.getStringExtra("result"))) {
                        item.value = data.getStringExtra("result");
                    }
                }
            }
            // A new car_id result clears the value of every time_id row, so the date must be
            // picked again; submit then stops on that empty row.
            if ("car_id".equals(data.getStringExtra("idType"))) {
                for (QuickEvaluateInfo item : adapter.getItems()) {
                    if (!TextUtils.isEmpty(item.idType) && item.idType.equals("time_id")) {
                        item.value = "";
                    }
                }
            }
        }
    }

    @Override
    public void showEvaluateList(List<QuickEvaluateInfo> items) {
        adapter.setItems(items);
        // Hides the loading or error view once rows have arrived.
        viewMyCarGifView.setVisibility(View.GONE);
    }


    @Override
    public void showEvaReport(QuickEvaReportInfo info) {
        List<QuickEvaReportInfo.TrendBean> trend = info.getTrend();

        List<QuickEvaReportInfo.DetailBean.EvalPricesBean> prices = info.getDetail().getEval_prices();
        // Each report starts from empty data, so it shows only this evaluation's prices.
        trendPrices = new LinkedHashMap<>();
        valueTrends = new ArrayList<>();

        // Keys are the register year as a string and values are the eval price; the LinkedHashMap
        // keeps trend order, and a repeated year keeps its first position but takes the last
        // price.
        for (int i = 0; i < trend.size(); i++) {
            trendPrices.put(trend.get(i).getRegister_year()+"", trend.get(i).getEval_price());
        }

        for (int i = 0; i < prices.size(); i++) {
            // Prices are divided by 10000 before formatting, e.g. 125000 becomes 12.5. The low end
            // comes from the individual low sold price and the high end from the dealer low sold
            // price.
            double low = Double.valueOf(prices.get(i).getIndividual_low_sold_price()) / 10000;
            double high = Double.valueOf(prices.get(i).getDealer_low_sold_price()) / 10000;

            String prixrage = FormatUtils.formatMoney(low) + " ~ " + FormatUtils.formatMoney(high);
            valueTrends.add(prixrage);
        }

        // The map is wrapped in SerializableMap so it can travel in the Bundle.
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(trendPrices);

        Intent intent = new Intent(getActivity(), EvaluateReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("chart", serializableMap);
        bundle.putSerializable("valuetrend", valueTrends);
        // These two values come from the last buildRequestBody run.
        bundle.putString("carname", carName);
        bundle.putString("carDes", carDesc);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @OnClick(R.id.quick_evaluate_btn)
    public void onViewClicked() {
        // The analytics event is logged on every click, even when the checks below then stop the
        // submit.
        AnalyticsManager.getInstance().onEvent(getActivity(), "98932263");
        for (QuickEvaluateInfo info : adapter.getItems()) {
            // For a row of item_type 102, a value that is empty, "0" or numerically zero stops the
            // submit with a toast asking for the mileage; a non-numeric value throws
            // NumberFormatException.
            if (info.getItem_type() == 102 &&
                    (TextUtils.isEmpty(info.value) || info.value.equals("0") || Double.valueOf(info.value) == 0)) {
                ToastUtil.showCenterToast(getActivity(), "请您输入行驶里程");
                return;

            } else if (info.getItem_type() == 102) {
                // A valid mileage is rewritten in formatted form on the row itself, so the list
                // shows it and buildRequestBody later reads this formatted string.
                info.value = FormatUtils.formatMoney(info.value);
                adapter.notifyDataSetChanged();
            }
            // Every row must have a value; the first empty row is named in the toast and stops the
            // submit.
            if (TextUtils.isEmpty(info.value)) {
                ToastUtil.showCenterToast(getActivity(), "请您选择" + info.getName());
                return;
            }
        }

        ((QuickEvaluatePresenter)presenter).submitEvaReport(buildRequestBody());
    }


    /**
     * Builds the submit parameters from the rows by idType: city_id, car_id and time_id rows give
     * their own fields, and any other filled row adds mileage, level and source type.
     */
    private RequestBody buildRequestBody() {
        RequestParams2 params = RequestParams2.create();
        String cityName = "";
        int year = -1;
        int month = -1;
        for (QuickEvaluateInfo item : adapter.getItems()) {
            // For the city row, carInfoId is parsed as the numeric city id and value is sent as
            // the name.
            if (!TextUtils.isEmpty(item.idType) && item.idType.equals("city_id")) {
                cityName = item.value;
                params.putInt("city_id", Integer.valueOf(item.carInfoId));
                params.putString("city_name", item.value);
            } else if (!TextUtils.isEmpty(item.idType) && item.idType.equals("car_id")){
                params.putInt("car_id", Integer.valueOf(item.carInfoId));
                carName = item.value;
            } else if (!TextUtils.isEmpty(item.idType) && item.idType.equals("time_id")){
                // The date value is split at the "年" and "月" characters, e.g. "2018年5月" gives year
                // 2018 and month 5; a value without them throws.
                year = Integer.valueOf(item.value.substring(0, item.value.indexOf("年")));
                month = Integer.valueOf(item.value.substring(item.value.indexOf("年") + 1, item.value.indexOf("月")));

                params.putInt("license_year", Integer.valueOf(item.value.substring(0, item.value.indexOf("年"))));
                params.putInt("license_month", Integer.valueOf(item.value.substring(item.value.indexOf("年") + 1, item.value.indexOf("月"))));
            } else if(!TextUtils.isEmpty(item.value)){
                // Mileage is read from the last row, not the current one, and multiplied by 10000,
                // e.g. "3.5" gives 35000. carDesc uses the year, month and city read so far, so
                // they stay -1 or empty unless the time and city rows come earlier in the list.
                params.putInt("road_haul", (int) (Float.valueOf(adapter.getItems().get(adapter.getItems().size() - 1).value) * 10000));
                params.putString("level", "level_b");
                params.putString("source_type", "APP_TREND");

                carDesc = year + "年" + month + "月上牌 " + FormatUtils.formatMoney(adapter.getItems().get(adapter.getItems().size() - 1).value)
                        + "万公里 " + cityName;
            }
        }
        return params.toRequestBody();
    }



}
