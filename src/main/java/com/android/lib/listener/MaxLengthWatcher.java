package com.android.lib.listener;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps an input to at most maxLen characters (the rest is dropped) and enables the given button
 * only while the input is full.
 */
public class MaxLengthWatcher implements TextWatcher {
    private final int maxLen;
    private final EditText editText;
    private final View button;

    public MaxLengthWatcher(Context context, int maxLen, EditText editText, View button) {
        this.maxLen = maxLen;
        this.editText = editText;
        this.button = button;
        button.setEnabled(editText.length() == maxLen);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLen) {
            s.delete(maxLen, s.length());
            editText.setSelection(maxLen);
        }
        button.setEnabled(s.length() == maxLen);
    }
}
