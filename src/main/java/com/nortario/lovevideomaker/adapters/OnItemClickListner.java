/*
 * Generic callback that reports a clicked view together with the item of type T it represents.
 */
package com.nortario.lovevideomaker.adapters;

import android.view.View;

public interface OnItemClickListner<T> {
    void onItemClick(View view, T object);
}
