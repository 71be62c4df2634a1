/*
 * Binds each string item to one text cell and picks the selected or normal background by comparing
 * the item with the last value passed to setSelectedCity. It also registers the cell for child
 * clicks.
 */
package com.cylavik.power.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;

/**
 * Grid of licence-plate province abbreviations; the selected one is drawn marked.
 */
public class CityAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private String selectedCity;

    public CityAdapter(Context context, int layoutResId) {
        super(layoutResId);
    }

    /**
     * Only stores the value. The caller must refresh the adapter for the new background to show.
     */
    public void setSelectedCity(String selectedCity) {
        this.selectedCity = selectedCity;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.city_value, item)
                .setBackgroundRes(R.id.city_value, item.equals(selectedCity)
                        ? R.drawable.car_city_item_selected : R.drawable.car_city_item_normal)
                .addOnClickListener(R.id.city_value);
    }
}
