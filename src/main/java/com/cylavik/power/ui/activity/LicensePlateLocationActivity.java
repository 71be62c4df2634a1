/*
 * Lets the user pick one entry from a fixed list of 34 single-character codes shown in a
 * four-column grid, then hands the choice back to the screen that opened it. initData builds the
 * list first and the layout second. The current value comes from the launching intent's
 * "provinceName" extra. Tapping an entry's city_value child updates the label and the adapter,
 * puts the pick under "car_city" with result code 10005, and closes the screen.
 */
package com.cylavik.power.ui.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylavik.power.R;
import com.cylavik.power.baselib.base.BaseActivity;
import com.cylavik.power.ui.adapter.CityAdapter;

import java.util.ArrayList;
import java.util.List;

public class LicensePlateLocationActivity extends BaseActivity {

    /**
     * Filled once by initCities. The click handler reads it by adapter position, so its order must
     * match the order the adapter shows.
     */
    private List<String> cities;
    private CityAdapter adapter;

    @BindView(R.id.all_cities)
    RecyclerView mCitiesView;
    @BindView(R.id.selected_city)
    TextView mNowCity;
    @BindView(R.id.toolbar_title)
    TextView mTitile;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    /**
     * Starts as the "provinceName" extra, which is null when that extra is absent, and is replaced
     * by the tapped entry.
     */
    private String selectedCity;

    @Override
    protected Object getLayout() {
        return R.layout.activity_license_plate_location;
    }

    @Override
    public void initData() {
        // Order matters: initLayout hands cities to the adapter, so the list must exist first or
        // the adapter would receive null instead of the entries.
        initCities();
        initLayout();
    }

    private void initLayout() {
         selectedCity = getIntent().getStringExtra("provinceName");
        mNowCity.setText(selectedCity);
        mTitile.setText(R.string.car_city);

        setSupportActionBar(mToolbar);
        // The ActionBar title is hidden so that only the text set on mTitile shows in the toolbar.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.drawable.indicator_back);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCitiesView.setHasFixedSize(true);
        // Four columns: the 34 entries fill eight full rows plus a ninth row holding two.
        GridLayoutManager manager = new GridLayoutManager(this, 4);
        adapter = new CityAdapter(this, R.layout.car_license_city_item);
        adapter.setNewData(cities);
        mCitiesView.setLayoutManager(manager);
        mCitiesView.setAdapter(adapter);
        // Only clicks on the child view with id city_value are handled. BaseQuickAdapter fires
        // this listener only for child views the adapter registers as clickable.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.city_value:
                        view.setBackgroundResource(R.drawable.car_city_item_selected);
                        LicensePlateLocationActivity.this.mNowCity.setText(cities.get(position));
                        selectedCity = cities.get(position);
                        adapter.notifyDataSetChanged();
                        adapter.setSelectedCity(selectedCity);
                        // Reuses the launching intent, so its extras, such as provinceName, travel
                        // back with the result. A new Intent is built only when none exists. The
                        // caller finds the pick under car_city with result code 10005.
                        Intent data = getIntent();
                        if (data == null) {
                            data = new Intent();
                        }
                        data.putExtra("car_city", selectedCity);
                        setResult(10005, data);
                        finish();
                        break;
                }
            }
        });

    }

    private void initCities() {
        cities = new ArrayList<>();
        String[] provinces = {"京", "津", "冀", "晋", "蒙", "辽", "吉", "黑", "沪", "苏", "浙", "皖", "闽",
                "赣", "鲁", "豫", "鄂", "湘", "粤", "桂", "琼", "渝", "川", "贵", "云", "藏", "陕",
                "甘", "青", "宁", "新", "港", "澳", "台"};
        for (int i = 0; i < provinces.length; i++) {
            cities.add(provinces[i]);
        }
    }
}
