/*
 * Edit text that returns its trimmed content through getString and reports every change of its
 * text to one optional IEditafterTextChanged callback. The callback is driven by a TextWatcher
 * added in the constructor. It gets no arguments, so a listener reads the new text itself.
 */
package com.melritix.sellmachine.lib.weight;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * An input whose text is read trimmed, and that tells a listener after each change of its text.
 */
public class CustomEditText extends AppCompatEditText {
    private IEditafterTextChanged iEditafterTextChanged;

    public interface IEditafterTextChanged {
        void afterTextChanged();
    }

    /**
     * Only this two-argument constructor exists, so the view is built from XML or with explicit
     * attrs, not from a Context alone.
     */
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The callback is looked up at each change, so it can be set or replaced at any
                // time and is skipped while null.
                if (iEditafterTextChanged != null) iEditafterTextChanged.afterTextChanged();
            }
        });
    }

    /** The text without leading and trailing blanks. */
    public String getString() {
        // For example "  abc " gives "abc", and a null text gives an empty string.
        return getText() == null ? "" : getText().toString().trim();
    }

    public void setiEditafterTextChanged(IEditafterTextChanged iEditafterTextChanged) {
        this.iEditafterTextChanged = iEditafterTextChanged;
    }
}
