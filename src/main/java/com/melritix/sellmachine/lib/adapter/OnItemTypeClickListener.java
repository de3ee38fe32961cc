/*
 * Callback for a tapped row that passes a type value along with the position.
 */
package com.melritix.sellmachine.lib.adapter;

public interface OnItemTypeClickListener {
    void onItemClick(int position, int type);
}
