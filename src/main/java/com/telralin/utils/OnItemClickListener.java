/*
 * Callback for a clicked item, given its view, position and typed value.
 */
package com.telralin.utils;

import android.view.View;

public interface OnItemClickListener<T> {
    void onItemClick(View view, int position, T item);
}
