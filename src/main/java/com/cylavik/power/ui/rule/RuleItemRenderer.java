/*
 * Common contract for binding one CollectionRules entry into a view holder; each subclass uses
 * only the arguments its row needs, and the watcher map is shared so text rows can swap listeners.
 */
package com.cylavik.power.ui.rule;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.ui.widget.RuleTextWatcher;

import java.util.HashMap;

public abstract class RuleItemRenderer {

    public abstract void renderItem(BaseViewHolder holder, CollectionRules rule, Context context, boolean readOnly, int columnWidth, HashMap<String,RuleTextWatcher> watchers);
}
