/*
 * Base for tree list adapters, which must also tell whether the next row is a header.
 */
package com.qihoo360.mobilesafe.common.ui.list.tree;

import android.widget.BaseAdapter;

public abstract class TreeBaseAdapter extends BaseAdapter {
    public abstract boolean isNextItemHeader(int position);
}
