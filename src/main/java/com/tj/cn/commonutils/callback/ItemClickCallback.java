package com.tj.cn.commonutils.callback;

import android.view.View;

/**
 * Click and long click on a list row, with the row's position.
 */
public interface ItemClickCallback {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
