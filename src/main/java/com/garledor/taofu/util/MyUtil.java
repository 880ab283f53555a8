/*
 * Small UI helpers: enabling a button only while one or two text fields have text, and a
 * digits-only check.
 */
package com.garledor.taofu.util;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

public class MyUtil {

    /**
     * 输入框都不为空时按钮才可用
     */
    public static void setCheckBtn(final EditText e1, final EditText e2, final View button) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabled only when e1 has text and e2 is either absent or also has text.
                button.setEnabled(!TextUtils.isEmpty(e1.getText()) && (e2 == null || !TextUtils.isEmpty(e2.getText())));
            }
        };
        // One watcher serves both fields, so a change in either field rechecks both.
        e1.addTextChangedListener(watcher);
        if (e2 != null) {
            e2.addTextChangedListener(watcher);
        }
        // Run once immediately to set the button's state from the current text; the Editable
        // argument is unused, so null is passed.
        watcher.afterTextChanged(null);
    }

    public static void setCheckBtn(EditText e1, View button) {
        setCheckBtn(e1, null, button);
    }

    public static boolean isNumeric(String str) {
        // The pattern allows zero or more digits, so an empty string also returns true.
        return str.matches("[0-9]*");
    }
}
