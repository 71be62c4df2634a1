package com.cylavik.power.ui.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.utils.TaskCollectionHelper;

/**
 * Writes what is typed into one text rule and saves the draft. The mileage (haul) is typed in
 * 万公里 and stored in 公里, so it is multiplied by 10000.
 */
public class RuleTextWatcher implements TextWatcher {
    private final CollectionRules rule;

    public RuleTextWatcher(CollectionRules rule) {
        this.rule = rule;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = s.toString().trim();
        if ("haul".equals(rule.nameMapping) && !TextUtils.isEmpty(value)) {
            // A lone "." (the digits before it deleted) is no mileage yet: stored as empty.
            value = ".".equals(value) ? "" : String.valueOf(Math.round(Double.parseDouble(value) * 10000));
        }
        rule.collectionValue = value;
        TaskCollectionHelper.getInstance().onRuleSynced(rule);
    }
}
