package com.cylavik.power.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.ui.rule.RuleItemRendererFactory;
import com.cylavik.power.ui.widget.RuleTextWatcher;
import com.cylavik.power.utils.PowerUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Grid of a tab's rules: each row is drawn by the renderer of its type (1 photo, 100 photo
 * header, 99 supplement notice, 104 picker row, any other an editable text row).
 */
public class CollectionRulesAdapter extends BaseMultiItemQuickAdapter<CollectionRules, BaseViewHolder> {
    private final boolean readOnly;
    // width of one of the two grid columns; photo cells are made square with it
    private final int columnWidth;
    // text watchers keyed by EditText, shared by all rows so a reused row drops its old watcher
    private final HashMap<String, RuleTextWatcher> watchers = new HashMap<>();

    public CollectionRulesAdapter(Context context, List<CollectionRules> data, boolean readOnly) {
        super(data);
        this.readOnly = readOnly;
        Resources res = context.getResources();
        columnWidth = (PowerUtils.getInstance().getScreenWidth(context) - 2 * res.getDimensionPixelSize(R.dimen.dimen_28)
                - res.getDimensionPixelSize(R.dimen.dp_dimen_12)) / 2;
        addItemType(1, R.layout.item_rule_photo);
        addItemType(100, R.layout.item_rule_photo_title);
        addItemType(99, R.layout.item_rule_supplement_notice);
        addItemType(104, R.layout.item_rule_text_item);
        for (int type : new int[]{-100, 0, 101, 102, 103}) {
            addItemType(type, R.layout.item_rule_text);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionRules item) {
        RuleItemRendererFactory.getInstance().createRenderer(helper.getItemViewType())
                .renderItem(helper, item, mContext, readOnly, columnWidth, watchers);
        View province = helper.getView(R.id.rule_icon_province);
        if (province != null) {
            // only the licence plate row offers the province picker
            province.setVisibility("car_license".equals(item.keyword) ? View.VISIBLE : View.GONE);
            helper.addOnClickListener(R.id.rule_icon_province);
        }
    }
}
