package com.qihoo360.mobilesafe.common.ui.list.tree;

import android.view.View;
import android.view.ViewGroup;

/**
 * Makes the row views of a TreeView.
 */
public abstract class TreeItemRenderer {
    public TreeBaseAdapter hostAdapter;

    public abstract View getNodeView(int position, View convertView, ViewGroup parent, TreeNode node);

    /** -1: one view type per depth. */
    public int getNodeViewTypeCount() {
        return -1;
    }

    /** -1: the view type of the node's depth. */
    public int getNodeViewType(TreeNode node) {
        return -1;
    }

    public void refresh() {
        hostAdapter.notifyDataSetChanged();
    }
}
