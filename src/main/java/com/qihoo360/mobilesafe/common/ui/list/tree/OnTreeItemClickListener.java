/*
 * Callback that a tree view fires when one of its rows is tapped.
 */
package com.qihoo360.mobilesafe.common.ui.list.tree;

import com.qihoo360.mobilesafe.common.ui.list.TreeView;

public interface OnTreeItemClickListener {
    void onTreeItemClick(TreeView view, TreeNode node, int position);
}
