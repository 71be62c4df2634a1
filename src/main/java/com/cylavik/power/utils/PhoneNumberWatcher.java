/*
 * Watches an EditText and limits input to a mobile number that starts with 1 and has at most 11
 * characters. beforeTextChanged records the old length. afterTextChanged compares it with the new
 * length to choose formatInsert or formatDelete. Those helpers clear suppressChange, which makes
 * afterTextChanged call setText. That setText fires the watcher again, and the cleared flag makes
 * the second call only reset it, so a rewrite never loops.
 */
package com.cylavik.power.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 手机号码格式化TextWatcher
 */
public class PhoneNumberWatcher implements TextWatcher {
  /* 格式化之前字数 */
  int beforeLength = 0;
  /* 格式化之后字数 */
  int afterLength = 0;
  /* 调整光标跳过事件 */
  private boolean suppressChange = true;
  /* 重新格式化以后的手机号 */
  private String lastFormatted = "";

  private EditText editText;
  public PhoneNumberWatcher(EditText editText) {
    this.editText = editText;
    this.editText.addTextChangedListener(this);
    lastFormatted = editText.getText().toString();
  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    beforeLength = s.length();
  }

  @Override public void afterTextChanged(Editable s) {

    if (!suppressChange) { //是否控制标记
      suppressChange = true;
    } else {
      String temp = editText.getText().toString();
      afterLength = temp.length();
      if (afterLength != 0) {
        // When the lengths are equal, such as when one character replaces another, neither helper
        // runs and the text is left as typed.
        if (beforeLength > afterLength) {
          temp = formatDelete(temp);
        } else if (beforeLength < afterLength) {
          temp = formatInsert(temp);
        }
        if (!suppressChange) {
          editText.setText(temp);
          if (temp.length() >= 1) {
            // After each rewrite the cursor moves to the end, even if the edit was made in the
            // middle.
            editText.setSelection(temp.length());
          }
        }
      }
    }
  }

  private String formatInsert(String tempStr) {
    String temp = tempStr;
    int length = temp.length();
    suppressChange = false;

    // A single first character other than 1 is rejected by clearing the field.
    if (length == 1) {
      if (!temp.startsWith("1")) {
        temp = "";
      }
    } else {
      if (!temp.startsWith("1")) {
        // Longer text that does not start with 1 loses its first character; e.g. pasting 2135 into
        // an empty field leaves 135.
        temp = temp.substring(1);
      } else { //判断逻辑
        if (length > 11) {
          // Keeps at most 11 characters, so a 12th typed digit is dropped.
          temp = temp.substring(0, 11);
        }
        if (length > 3) {
          temp = temp.substring(0, 3) + temp.substring(3);
        }
        if (length > 7) {
          temp = temp.substring(0, 8) + temp.substring(8);
        }
        // Remembered so that formatDelete can restore the last accepted text.
        lastFormatted = temp;
      }
    }
    return temp;
  }

  private String formatDelete(String tempStr) {
    String temp = tempStr;
    int length = temp.length();
    suppressChange = false;

    if (length == 0) {

    } else if (length == 1) {
      if (!temp.startsWith("1")) {
        // When deleting leaves one character that is not 1, the last accepted text is put back.
        temp = lastFormatted;
      }
    } else {
      if (length > 3) {
        temp = temp.substring(0, 3) + temp.substring(3);
      }
      if (length > 7) {
        temp = temp.substring(0, 8) + temp.substring(8);
      }
      lastFormatted = temp;
    }
    return temp;
  }
}
