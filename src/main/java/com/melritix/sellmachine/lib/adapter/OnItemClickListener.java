/*
 * Callback that receives the adapter position of a tapped row.
 */
package com.melritix.sellmachine.lib.adapter;

public interface OnItemClickListener {
    void onItemClick(int position);
}
