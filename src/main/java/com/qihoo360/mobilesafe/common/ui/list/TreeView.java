/*
 * A ListView that shows a tree of TreeNode objects hung under an invisible root. The tree is
 * flattened into visibleNodes, which the inner adapter reads row by row. Expanding or collapsing a
 * node splices its descendants into or out of that list and then calls the renderer's refresh.
 * Clicks go through an internal dispatcher that toggles the node before calling the user
 * listeners. An optional pinned header is drawn on top of the rows for the depth-1 group that
 * contains the top row, and each scroll updates it and pushes it up as the next group arrives.
 * Callers build nodes with getRootNode and addNode, call rebuildVisibleList, and supply a
 * TreeItemRenderer through setAdapter.
 */
package com.qihoo360.mobilesafe.common.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.qihoo360.mobilesafe.common.ui.list.tree.OnHeaderUpdateListener;
import com.qihoo360.mobilesafe.common.ui.list.tree.OnTreeItemClickListener;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeBaseAdapter;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeItemRenderer;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreeView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Installed by init as the ListView's real item-click listener. A caller's listener is stored
     * inside it instead of replacing it.
     */
    private ItemClickDispatcher itemClickDispatcher = null;
    private OnTreeItemClickListener treeItemClickListener = null;
    /**
     * Never shown as a row. Only its children start top-level rows.
     */
    private final TreeNode rootNode = new TreeNode(null, null);
    /**
     * Flattened rows in display order. Index i is adapter position i plus the header-view count.
     * rebuildVisibleList, expandNode and collapseNode keep it in step with the tree.
     */
    private final List<TreeNode> visibleNodes = new ArrayList<TreeNode>();
    private TreeAdapter treeAdapter = null;
    /**
     * Nodes whose depth is at or above this value are never expanded or collapsed. It is also the
     * default view-type count.
     */
    private int maxDepth = 1;
    private boolean clickItemEnableExpand = true;
    /**
     * The caller's scroll listener. The view itself stays registered with ListView and forwards
     * calls to this one.
     */
    private OnScrollListener scrollListener = null;
    private View headerView;

    private OnHeaderUpdateListener headerUpdateListener = null;

    /**
     * Measured header size, used to place the header and to park it off-screen in hideHeader.
     */
    private int headerWidth;
    private int headerHeight;
    /**
     * When false, tapping the pinned header can expand its group but never collapse it.
     */
    protected boolean headerCanCollapse = true;
    private boolean headerAttached = false;
    protected boolean headerCollapsible = true;

    private boolean scrollEnabled = true;

    /**
     * Finds the group that owns the top row and toggles it, searching for its index by passing -1.
     * It then scrolls so the group's own row is at the top. headerPos is an adapter position, so
     * getNodeIndex converts it before visibleNodes is read.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int headerPos = findHeaderPosition(getFirstVisiblePosition());
            if (headerPos != -1) {
                int nodeIndex = getNodeIndex(headerPos);
                TreeNode node = visibleNodes
                        .get(nodeIndex);
                if (node.isExpanded()) {
                    // collapse
                    if (headerCanCollapse) {
                        collapseNode(node, -1, true);
                        setSelection(headerPos);
                    }
                } else {
                    // expand
                    expandNode(node, -1, true);
                    setSelection(headerPos);
                }
            }
        };
    };

    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * For example, setMaxDepth(2) lets depth-1 nodes expand, while depth-2 nodes stay as they are.
     */
    public void setMaxDepth(int depth) {
        if (depth < 1) {
            throw new RuntimeException("invalid depth!");
        }
        maxDepth = depth;
    }

    /**
     * One TreeAdapter is reused across calls, and the renderer is linked to it in both directions.
     * This must happen before any refreshing expand or collapse, because those call
     * treeAdapter.renderer directly. super.setAdapter is used so the overload that rejects plain
     * adapters is skipped.
     */
    public void setAdapter(TreeItemRenderer adapter) {
        if (adapter == null) {
            throw new RuntimeException("invalid adapter!");
        }
        if (treeAdapter == null) {
            treeAdapter = new TreeAdapter();
        }
        treeAdapter.renderer = adapter;
        adapter.hostAdapter = treeAdapter;
        super.setAdapter(treeAdapter);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // init passes the dispatcher itself, which becomes the real listener. Any other listener
        // is stored in the dispatcher, so node toggling still runs before it.
        if (listener == itemClickDispatcher) {
            super.setOnItemClickListener(listener);
        } else {
            itemClickDispatcher.userItemClickListener = listener;
        }
    }

    public void setOnTreeItemClickListener(OnTreeItemClickListener listener) {
        treeItemClickListener = listener;
    }

    /**
     * Clearing children does not touch visibleNodes. Call rebuildVisibleList afterwards to match.
     */
    public TreeNode getRootNode(boolean cleanChildren) {
        if (cleanChildren) {
            rootNode.children.clear();
        }
        return rootNode;
    }

    /**
     * Each top-level node is followed by its visible descendants when it is expanded. The adapter
     * is not notified here, so the caller must trigger a refresh.
     */
    public void rebuildVisibleList() {
        visibleNodes.clear();
        List<TreeNode> nodeBin = new ArrayList<TreeNode>(30);
        for (TreeNode node : rootNode.children) {
            visibleNodes.add(node);
            if (node.isExpanded()) {
                nodeBin.clear();
                node.collectVisibleDescendants(nodeBin);
                visibleNodes.addAll(nodeBin);
            }
        }
    }

    /**
     * Returns null when there is no parent. With withHeader, a node with null data is created for
     * parentNode and the new node is passed to its addChild. visibleNodes is not updated.
     */
    public TreeNode addNode(Object dataBean, TreeNode parentNode,
            boolean withHeader, boolean defaultExpand) {
        if (parentNode == null) {
            return null;
        }
        TreeNode header = null;
        if (withHeader) {
            header = new TreeNode(null, parentNode);
        }
        TreeNode node = new TreeNode(dataBean, parentNode);
        if (header != null) {
            header.addChild(node);
        }
        // The flag is toggled only when it differs, so the result always matches defaultExpand
        // whatever TreeNode starts with.
        if (node.isExpanded() != defaultExpand) {
            node.toggleExpanded();
        }
        return node;
    }

    public void setClickItemEnableExpand(boolean enable) {
        clickItemEnableExpand = enable;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        throw new RuntimeException("invalid adapter!");
    }

    @Override
    public ListAdapter getAdapter() {
        return super.getAdapter();
    }

    /**
     * Returns false for null, too-deep, leaf or non-visible nodes, and true without change when
     * the node is already expanded. A pos of -1 means the node's index is found by searching
     * visibleNodes.
     */
    private boolean expandNode(TreeNode node, int pos, boolean refreshView) {

        if (node == null) {
            return false;
        }

        if (node.getDepth() >= maxDepth || node.isLeaf()) {
            return false;
        }

        // already expand
        if (node.isExpanded()) {
            return true;
        }

        if (pos == -1) {
            // get index first
            for (int i = 0; i < visibleNodes.size(); i++) {
                if (node == visibleNodes.get(i)) {
                    pos = i;
                    break;
                }
            }
        }

        if (pos == -1) {
            return false;
        }
        // update list
        List<TreeNode> addNodes = new ArrayList<TreeNode>(30);
        node.collectVisibleDescendants(addNodes);
        // Descendants are collected before the node's flag is toggled and are inserted right after
        // it. For example, a node at index 3 with two visible descendants puts them at 4 and 5,
        // and every later row shifts down by 2.
        visibleNodes.addAll(pos + 1, addNodes);
        node.toggleExpanded();
        if (refreshView) {
            treeAdapter.renderer.refresh();
        }
        return true;
    }

    /**
     * The same checks and return values as expandNode. The rows removed are the contiguous run
     * after pos that are deeper than the node, which ends at the next row of equal or smaller
     * depth.
     */
    private boolean collapseNode(TreeNode node, int pos, boolean refreshView) {
        if (node == null) {
            return false;
        }

        if (node.getDepth() >= maxDepth || node.isLeaf()) {
            return false;
        }

        // not expanded
        if (!node.isExpanded()) {
            return true;
        }

        int depth = node.getDepth();

        if (pos == -1) {
            // get index first
            for (int i = 0; i < visibleNodes.size(); i++) {
                if (node == visibleNodes.get(i)) {
                    pos = i;
                    break;
                }
            }
        }

        if (pos == -1) {
            return false;
        }
        // update list
        List<Integer> removeIndexList = new ArrayList<Integer>(30);
        // Example: a depth-1 node at index 2, depth-2 rows at 3 and 4, and a depth-1 row at 5.
        // Indices 3 and 4 are collected and the scan stops at 5.
        for (int i = pos + 1; i < visibleNodes.size(); i++) {
            if (visibleNodes.get(i).getDepth() > depth) {
                removeIndexList.add(i);
            } else {
                break;
            }
        }

        // Removing from the highest index down keeps the lower indices pointing at the same rows.
        for (int i = removeIndexList.size() - 1; i >= 0; i--) {
            // The int cast selects remove(int index). Without it, remove(Object) would look for an
            // Integer element.
            visibleNodes.remove((int) removeIndexList.get(i));
        }
        node.toggleExpanded();
        if (refreshView) {
            treeAdapter.renderer.refresh();
        }
        return true;
    }

    /**
     * Maps an adapter position to a visibleNodes index, or returns -1. For example, with one
     * header view, position 1 gives 0, and position 0 (the header view) gives -1.
     */
    public int getNodeIndex(int adapterPos) {
        int headerCount;
        if ((headerCount = getHeaderViewsCount()) != 0) {
            if (adapterPos >= headerCount) {
                adapterPos -= getHeaderViewsCount();
                if (adapterPos < visibleNodes.size()) {
                    return adapterPos;
                }
            }
            return -1;
        }
        // Negative positions such as INVALID_POSITION also give -1.
        return adapterPos >= 0 && adapterPos < visibleNodes.size() ? adapterPos : -1;
    }

    private class ItemClickDispatcher implements OnItemClickListener {

        private OnItemClickListener userItemClickListener;

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {

            TreeNode node = null;
            int nodeIndex = -1;

            nodeIndex = getNodeIndex(position);

            if (nodeIndex != -1) {
                node = visibleNodes.get(nodeIndex);

                // The same tests expandNode and collapseNode apply, so only nodes that can change
                // are toggled. visibleNodes is therefore already updated when the listeners below
                // run.
                if (node.getDepth() < maxDepth && !node.isLeaf()) {
                    if (clickItemEnableExpand) {
                        if (node.isExpanded()) {
                            // collapse
                            collapseNode(node, nodeIndex, true);
                        } else {
                            // expand
                            expandNode(node, nodeIndex, true);
                        }
                    }
                }
            }

            // The user listener gets the raw adapter position, including header views. The tree
            // listener only fires for a non-header node.
            if (userItemClickListener != null) {
                userItemClickListener.onItemClick(parent, view, position, id);
            }

            // user listener
            if (treeItemClickListener != null && node != null
                    && !node.isHeader()) {
                treeItemClickListener.onTreeItemClick(TreeView.this, node,
                        position);
            }
        }

    }

    /**
     * Registering this view as the scroll listener goes through the override, which leaves the
     * forwarded caller listener null.
     */
    private void init() {
        setScrollingCacheEnabled(false);
        setFadingEdgeLength(0);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(this);
        itemClickDispatcher = new ItemClickDispatcher();
        setOnItemClickListener(itemClickDispatcher);
    }

    /**
     * Reads visibleNodes directly, so its count and items change as soon as that list is changed.
     * Row views come from the renderer.
     */
    private class TreeAdapter extends TreeBaseAdapter {

        public TreeItemRenderer renderer = null;

        @Override
        public int getCount() {
            return visibleNodes.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleNodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                ViewGroup parent) {
            TreeNode node = (TreeNode) getItem(position);
            return renderer.getNodeView(position, convertView, parent, node);
        }

        @Override
        public int getViewTypeCount() {
            int typeCount = -1;
            if (renderer != null) {
                typeCount = renderer.getNodeViewTypeCount();
            }

            // A renderer that returns -1 falls back to one type per depth level.
            return typeCount == -1 ? maxDepth : typeCount;
        }

        @Override
        public int getItemViewType(int position) {

            TreeNode node = visibleNodes.get(position);
            int resType = -1;
            if (renderer != null) {
                resType = renderer.getNodeViewType(node);
            }

            // The default type is depth minus 1, matching the maxDepth fallback count. For
            // example, with maxDepth 3 the count is 3 and a depth-2 node has type 1. ListView
            // needs each type to be below the count.
            return resType == -1 ? node.getDepth() - 1 : resType;
        }

        @Override
        public boolean isNextItemHeader(int currentPos) {
            int nextPos = currentPos + 1;
            if (nextPos < visibleNodes.size()) {
                return visibleNodes.get(nextPos).isHeader();
            }
            // Past the last row there is no next item, and that case counts as a header.
            return true;
        }
    }

    /**
     * Scans adapter positions from fromPos to the last visible one. For the first position that
     * maps to a node, it walks back to the nearest depth-1, non-header, non-leaf node and returns
     * that node's adapter position. Returns -1 when no such node is found.
     */
    private int findHeaderPosition(int fromPos) {
        int toPos = getLastVisiblePosition();
        for (int pos = fromPos; pos <= toPos; pos++) {
            int nodeIndex = getNodeIndex(pos);
            if (nodeIndex != -1) {
                for (int i = nodeIndex; i >= 0; i--) {
                    TreeNode node = visibleNodes.get(i);
                    if (node.getDepth() == 1 && !node.isHeader()
                            && !node.isLeaf()) {
                        // For example, with one header view and fromPos 5, the scan starts at node
                        // index 4. A group at index 2 returns adapter position 3.
                        pos = i + getHeaderViewsCount();
                        return pos;
                    }
                }
            }
        }
        return -1;
    }

    public void setHeaderCanCollapse(boolean can) {
        headerCanCollapse = can;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener l) {
        headerUpdateListener = l;
        if (l == null) {
            headerView = null;
            headerWidth = 0;
            headerHeight = 0;
        } else {
            // The header is measured and drawn by this list through measureChild and drawChild. It
            // is also offered to a HeaderContainer parent when there is one.
            headerView = l.createHeaderView();

            headerView.setOnClickListener(headerClickListener);

            if (getParent() instanceof HeaderContainer) {
                HeaderContainer hc = ((HeaderContainer) getParent());
                hc.addHeaderView(headerView);
            }

            // When no group is found, headerPos is -1 and the listener gets node index -1.
            int headerPos = findHeaderPosition(getFirstVisiblePosition());
            l.updateHeaderView(headerView, getNodeIndex(headerPos));

            requestLayout();
            postInvalidate();
        }
    }

    public void setScroll(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        // The header is measured with the same specs as the list.
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exceptions thrown by the ListView layout are discarded, so the header is still laid out.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Throwable e) {
        }
        if (headerView == null) {
            return;
        }
        int top = headerView.getTop();
        // -headerHeight-1 is the top set by hideHeader, so a hidden header stays hidden. Otherwise
        // the header keeps its current top and takes its measured size.
        if (top == -headerHeight - 1) {
            hideHeader();
        } else {
            headerView.layout(0, top, headerWidth, top + headerHeight);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);

            // Drawn after the rows so the header sits on top of them.
            if (headerView != null) {
                drawChild(canvas, headerView, getDrawingTime());
            }
        } catch (StackOverflowError e) {
        } catch (Exception e) {
        }
    }

    /**
     * The group found from the top row supplies the header's content. The position of the next
     * group decides how far the header is pushed up. The header is hidden when there is no group,
     * when the group starts below the top row, or when the top row is a list header view.
     */
    protected void updateHeader() {

        if (headerView == null) {
            return;
        }

        int headerCount = getHeaderViewsCount();
        int firstVisiblePos = getFirstVisiblePosition();
        // Guards against a negative first position before it is used for lookups.
        if (firstVisiblePos < 0) {
            firstVisiblePos = 0;
        }

        // nextPos is the row below the top one, skipping a header node. Its group is the one that
        // pushes the pinned header up.
        int nextPos = firstVisiblePos + 1;

        int nodeIndex = getNodeIndex(nextPos);
        if (nodeIndex != -1 && visibleNodes.get(nodeIndex).isHeader()) {
            nextPos++;
        }

        int headerPos = findHeaderPosition(firstVisiblePos);

        int nextHeaderPos = findHeaderPosition(nextPos);

        if (headerUpdateListener != null) {
            headerUpdateListener.updateHeaderView(headerView,
                    getNodeIndex(headerPos));

            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
                    MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(getHeight(),
                    MeasureSpec.EXACTLY);
            measureChild(headerView, widthSpec, heightSpec);
        }

        // headerPos can only be greater than firstVisiblePos when the top rows are list header
        // views, so no group has reached the top yet.
        if (headerPos == -1 || headerPos > firstVisiblePos) {
            hideHeader();
            return;
        }

        if (firstVisiblePos < headerCount) {
            hideHeader();
            return;
        }

        headerView.setVisibility(View.VISIBLE);

        if (nextHeaderPos != -1) {
            // getChildAt indexes the on-screen children from the first visible position, so this
            // delta is the next group's child index.
            int headerDelta = nextHeaderPos - firstVisiblePos;
            View nextHeader = getChildAt(headerDelta);
            if (nextHeader == null) {
                // The next group's row is not on screen. When that group is above the top row, the
                // header is snapped back to the top if it is displaced.
                if (nextHeaderPos < firstVisiblePos && headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                return;
            } else {
                int top = nextHeader.getTop();
                // For example, with headerHeight 60 and the next group's row top at 40, delta is
                // 20 and the header spans -20 to 40. headerDelta > 0 means that row is below the
                // top row.
                if (top <= headerHeight && headerDelta > 0) {
                    int delta = headerHeight - nextHeader.getTop();
                    headerView.layout(0, -delta, headerWidth, headerHeight
                            - delta);
                } else {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
            }
        } else {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }
    }

    /**
     * Parks the header fully above and left of the view as well as making it GONE. onLayout
     * recognizes this top value.
     */
    protected void hideHeader() {
        if (headerView != null) {
            headerView.layout(-headerWidth - 1, -headerHeight - 1, -1, -1);
            headerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        // This view always stays the registered listener. Passing this view itself clears the
        // forwarded listener, which is how init registers it.
        if (l != this) {
            scrollListener = l;
        } else {
            scrollListener = null;
        }

        super.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // The header is recomputed on each scroll only when the list has at least one item.
        if (totalItemCount > 0) {
            updateHeader();
        }

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // When scrolling is disabled, every event becomes ACTION_CANCEL. ListView then drops
            // the whole gesture, so row taps do not register either.
            if (!scrollEnabled) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
            }
        } catch (Exception e) {
        }
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
        }
        // Reached only when the ListView handler throws. The event is still reported as consumed.
        return true;
    }

}
