/*
 * Quantity picker built from the view_amount layout. The minus and plus buttons change the stored
 * amount by one, within 1 to goods_storage, then show it and notify the listener. setValue sets
 * the amount without notifying and without a range check, and getValue reads the shown text rather
 * than the field.
 */
package com.melritix.sellmachine.lib.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melritix.sellmachine.lib.R;

/**
 * Quantity picker: "-", the amount and "+". The amount stays between 1 and the goods in stock
 * (setGoods_storage); each change by a button is told to the listener.
 */
public class AmountView extends LinearLayout implements View.OnClickListener {
    private int amount;
    /**
     * Upper limit for the plus button. It stays 0 until setGoods_storage is called, so plus does
     * nothing before then.
     */
    private int goods_storage;
    private OnAmountChangeListener mListener;
    private TextView etAmount;
    private Button btnDecrease;
    private Button btnIncrease;

    public interface OnAmountChangeListener {
        void onAmountChange(View view, int amount);
    }

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        etAmount = findViewById(R.id.etAmount);
        btnDecrease = findViewById(R.id.btnDecrease);
        btnIncrease = findViewById(R.id.btnIncrease);
        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.mListener = onAmountChangeListener;
    }

    public void setGoods_storage(int goods_storage) {
        this.goods_storage = goods_storage;
    }

    /**
     * Also used for the starting amount, and any value is accepted. With 5 and stock 3, minus
     * still moves it to 4, but plus does nothing.
     */
    public void setValue(int amount) {
        this.amount = amount;
        etAmount.setText(amount + "");
    }

    public String getValue() {
        return etAmount.getText().toString();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        btnDecrease.setEnabled(enabled);
        btnIncrease.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        // With amount 1 and stock 3, minus falls to the else branch and nothing is reported, while
        // plus makes it 2 and reports 2.
        if (v.getId() == R.id.btnDecrease && amount > 1) {
            setValue(amount - 1);
        } else if (v.getId() == R.id.btnIncrease && amount < goods_storage) {
            setValue(amount + 1);
        } else {
            return;
        }
        if (mListener != null) {
            mListener.onAmountChange(this, amount);
        }
    }
}
