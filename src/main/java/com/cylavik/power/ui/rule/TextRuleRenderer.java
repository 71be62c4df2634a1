/*
 * Binds an editable rule row, keeping one RuleTextWatcher per EditText in the shared watchers map
 * keyed by the view's hash code. Each bind removes the watcher from the previous bind, sets the
 * key listener and input filter by nameMapping, writes the stored value, and only then attaches a
 * new watcher for this rule. "vin_word" takes up to 17 upper-cased letters and digits,
 * "loan_price" and "haul" take decimals with at most two places, and any other mapping gets plain
 * text with no filter. createKeyListener supplies the accepted characters and keyboard class for
 * the restricted modes.
 */
package com.cylavik.power.ui.rule;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cylavik.power.R;
import com.cylavik.power.model.entity.CollectionRules;
import com.cylavik.power.ui.widget.RuleTextWatcher;
import com.cylavik.power.utils.FormatUtils;
import com.cylavik.power.utils.LogUtils;

import java.util.HashMap;

public class TextRuleRenderer extends RuleItemRenderer {

    @Override
    public void renderItem(BaseViewHolder holder, CollectionRules rule, Context context, boolean readOnly, int columnWidth, HashMap<String, RuleTextWatcher> watchers) {
        holder.setText(R.id.rule_text_title,rule.name);
        EditText editText = holder.getView(R.id.rule_text_value);
        // The key is the EditText's hash code as a string, so a recycled view finds the watcher it
        // carried for another rule; removing it here stops the setText calls below from writing
        // into that earlier rule.
        if (watchers.keySet().contains(String.valueOf(editText.hashCode()))) {
            editText.removeTextChangedListener(watchers.get(String.valueOf(editText.hashCode())));
            watchers.remove(String.valueOf(editText.hashCode()));
        }
        if (rule.nameMapping.equals("vin_word")) {
            editText.setKeyListener(createKeyListener(1));
            // The filter works on the full lengths of source and dest, not on the start, end,
            // dstart and dend ranges.
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    String disableClean;
                    // Caps the field at 17 characters: with 17 present any insertion returns ""
                    // and is dropped, and 16 plus a two-character paste gives 18 and is rejected
                    // whole.
                    if ((dest.toString().length() + source.length()) > 17) {
                        disableClean = "";
                    } else if (source.length() == 1) {//对单个字节进行处理
                        // A single typed character is only upper-cased here, because the key
                        // listener already limits it to letters and digits; "a" becomes "A".
                        disableClean = source.toString().toUpperCase();
                    } else if (source.length() <= 17) {
                        // A longer insert, such as a paste, keeps only ASCII letters and digits,
                        // upper-cased: "ab-1" becomes "AB1".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < source.length(); i++) {
                            if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".contains(source.subSequence(i, i + 1))) {
                                sb.append(source.subSequence(i, i + 1).toString().toUpperCase());
                            }
                        }
                        disableClean = sb.toString();
                    } else {
                        disableClean = "";
                    }
                    return disableClean;
                }
            }});
        } else if (rule.nameMapping.equals("loan_price")) {
            holder.setText(R.id.rule_text_unit, rule.tip);
            editText.setKeyListener(createKeyListener(0));
            //限制小数点后两位
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // A second decimal point is dropped when the field already holds one.
                    if (source.toString().contains(".") && dest.toString().contains(".")) {
                        return "";
                    } else if (source.equals(".") && dest.toString().length() == 0) {
                        // A point typed into an empty field comes back as "0.", so the value never
                        // starts with a bare point.
                        return "0.";
                    } else {
                        if (!dest.toString().contains(".")) {
                            // Without a point the integer part stops at three digits: "123"
                            // rejects "4" but still accepts ".".
                            if (dest.toString().length() == 3 && !source.equals(".")) {
                                return "";
                            }
                        } else if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            // substring keeps the point itself, so length 3 means two decimals are
                            // already present: "12.34" gives ".34" and further input is rejected.
                            String substring = dest.toString().substring(index);
                            if (substring.length() == 3) {
                                return "";
                            }
                        }
                    }
                    // Returning null keeps the typed text unchanged.
                    return null;
                }
            }});
        } else if (rule.nameMapping.equals("haul")) {
            holder.setText(R.id.rule_text_unit, rule.tip);
            editText.setKeyListener(createKeyListener(0));
            //限制小数点后两位
            editText.setFilters(new InputFilter[]{new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    if (source.toString().contains(".") && dest.toString().contains(".")) {
                        return "";
                    } else if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    } else {
                        if (!dest.toString().contains(".")) {
                            // Same rules as loan_price except the integer part stops at two
                            // digits: "12" rejects "3" but accepts ".".
                            if (dest.toString().length() == 2 && !source.equals(".")) {
                                return "";
                            }
                        } else if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            String substring = dest.toString().substring(index);
                            if (substring.length() == 3) {
                                return "";
                            }
                        }
                    }
                    return null;
                }
            }});
        } else {
            // Resetting the input type and filters replaces any key listener and filter left on
            // this reused view by an earlier rule.
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setFilters(new InputFilter[0]);
        }

        // Only remark wraps onto several lines; every other mapping is set back to a single line,
        // including on a reused view.
        if (rule.nameMapping.equals("remark")) {
            editText.setSingleLine(false);
        } else {
            editText.setSingleLine(true);
        }

        if (!TextUtils.isEmpty(rule.placeholder)) {
            editText.setHint(rule.placeholder);
        }
        //避免getView() 数据显示错乱
        if (!TextUtils.isEmpty(rule.collectionValue) || !TextUtils.isEmpty(rule.localValue)) {
            //原值为元  编辑值为万元
            if (!TextUtils.isEmpty(rule.collectionValue)){
                if (rule.nameMapping.equals("haul")){
                    // The stored value is divided by 10000 for display, so "150000" passes 15.0 to
                    // formatMoney; Double.valueOf throws NumberFormatException if the stored text
                    // is not a number.
                    editText.setText(FormatUtils.formatMoney(Double.valueOf(rule.collectionValue)/10000));
                }else {
                    editText.setText(rule.collectionValue);
                }
            }else if (!TextUtils.isEmpty(rule.localValue)){
                // The collected value takes precedence; the local value is used only when no
                // collected value exists, with the same haul conversion.
                if (rule.nameMapping.equals("haul")){
                    editText.setText(FormatUtils.formatMoney(Double.valueOf(rule.localValue)/10000));
                }else {
                    editText.setText(rule.localValue);
                }
            }
         } else {
            // Cleared explicitly so a recycled view does not keep the text of the rule it showed
            // before.
            editText.setText("");
        }

        // Set on every bind in both directions, so a recycled view never keeps the enabled state
        // of an earlier rule.
        if (readOnly) {
            editText.setEnabled(false);
        } else {
            editText.setEnabled(true);
        }
        LogUtils.debug("set " + rule.name);
        // Added after setText, so filling the field during binding does not fire this rule's
        // watcher; the new entry replaces any older one under the same key.
        watchers.put(String.valueOf(editText.hashCode()), new RuleTextWatcher(rule));
        editText.addTextChangedListener(watchers.get(String.valueOf(editText.hashCode())));
        LogUtils.debug("add " + editText.hashCode() + " watcher: " + rule.name);
    }

    /**
     * Mode 0 accepts digits and ".", and mode 1 accepts ASCII letters and digits. Mode 0 uses the
     * phone input class so the soft keyboard opens in its numeric layout; mode 1 uses the text
     * class so letters can be typed.
     */
    private KeyListener createKeyListener(final int inputMode) {
        return new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                if (inputMode == 0) {
                    return "0123456789.".toCharArray();
                } else if (inputMode == 1) {
                    return "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
                }
                return null;
            }

            @Override
            public int getInputType() {
                return inputMode == 1 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE;
            }
        };
    }
}
