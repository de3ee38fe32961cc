/*
 * Callback with a position for item taps and a price value for a result.
 */
package com.melritix.sellmachine.lib.adapter;

public interface OnMoreItemClickListener {
    void onItemClick(int position);
    void onItemResult(double price);
}
