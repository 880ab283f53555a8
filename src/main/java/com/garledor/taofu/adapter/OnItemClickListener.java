/*
 * Callback for a tapped list row, given its view, position and bound item.
 */
package com.garledor.taofu.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, Object o);

}
