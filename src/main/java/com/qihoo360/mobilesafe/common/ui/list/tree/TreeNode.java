package com.qihoo360.mobilesafe.common.ui.list.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a TreeView. A node made with a parent joins that parent's children; one made with no
 * data under a parent is a group header.
 */
public class TreeNode {
    public List<TreeNode> children = new ArrayList<TreeNode>();
    private final Object data;
    private TreeNode parent;
    private final boolean header;
    private boolean expanded;

    public TreeNode(Object data, TreeNode parent) {
        this.data = data;
        this.header = data == null && parent != null;
        if (parent != null) {
            parent.addChild(this);
        }
    }

    /** Moves the node under this one. */
    public void addChild(TreeNode node) {
        if (node.parent != null) {
            node.parent.children.remove(node);
        }
        node.parent = this;
        children.add(node);
    }

    public Object getData() {
        return data;
    }

    public TreeNode getParent() {
        return parent;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
    }

    /** Appends the children depth first, going into the expanded ones only. */
    public void collectVisibleDescendants(List<TreeNode> out) {
        for (TreeNode child : children) {
            out.add(child);
            if (child.isExpanded()) {
                child.collectVisibleDescendants(out);
            }
        }
    }

    /** 0 for the root, 1 for the top rows. */
    public int getDepth() {
        return parent == null ? 0 : parent.getDepth() + 1;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isHeader() {
        return header;
    }
}
