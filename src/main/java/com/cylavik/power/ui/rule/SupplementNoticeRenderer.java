/*
 * Renders a notice row by writing the rule's name into the supplement-notice view; every other
 * argument, including readOnly and the watcher map, is ignored.
 */
package com.cylavik.power.ui.rule;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.ui.widget.RuleTextWatcher;

import java.util.HashMap;

public class SupplementNoticeRenderer extends RuleItemRenderer {
    @Override
    public void renderItem(BaseViewHolder holder, CollectionRules rule, Context context, boolean readOnly, int columnWidth, HashMap<String, RuleTextWatcher> watchers) {
        holder.setText(R.id.rule_supplement_notice,rule.name);
    }
}
