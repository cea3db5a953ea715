package com.qihoo360.mobilesafe.common.ui.list.tree;

import android.view.View;

public interface OnHeaderUpdateListener {
    View createHeaderView();

    /** nodeIndex is -1 when no group is at the top. */
    void updateHeaderView(View headerView, int nodeIndex);
}
