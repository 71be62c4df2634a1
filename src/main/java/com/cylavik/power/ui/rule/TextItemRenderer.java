/*
 * Renders a tap-to-edit row: the rule's name as title and its collected value as text, with a
 * click registered on the container rather than an editable field.
 */
package com.cylavik.power.ui.rule;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.ui.widget.RuleTextWatcher;

import java.util.HashMap;

public class TextItemRenderer extends RuleItemRenderer {
    @Override
    public void renderItem(BaseViewHolder holder, CollectionRules rule, Context context, boolean readOnly, int columnWidth, HashMap<String, RuleTextWatcher> watchers) {
        holder.setText(R.id.item_title,rule.name);
        holder.addOnClickListener(R.id.container);
        TextView textView = holder.getView(R.id.item_value);
        // On the empty branch the text is cleared before the hint is set, since a hint only shows
        // while the text is empty and a reused row may hold an old value.
        if (!TextUtils.isEmpty(rule.collectionValue)){
            textView.setText(rule.collectionValue);
        }else {
            textView.setText("");
            textView.setHint(rule.placeholder);
        }
    }
}
