/*
 * Builds a two-level tree from the clean engine's category list, with one node per category and
 * its entries beneath it, and draws each row through the inner Renderer. Checkbox taps flip
 * isSelected on the TrashInfo objects from that list. Tapping an entry row opens
 * TrashDialogHelper's details dialog, whose whitelist box comes back through onCheckboxClick.
 * Every change ends in refresh, which re-totals the sizes for the summary and redraws the rows.
 * The engine is taken under TAG in onCreate and released under the same TAG in onDestroy.
 */
package com.belrinex.cleanmaster.clean.trashclear;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;
import com.belrinex.cleanmaster.clean.trashclear.dialog.TrashClickListener;
import com.belrinex.cleanmaster.clean.trashclear.dialog.TrashDialogHelper;
import com.belrinex.cleanmaster.ui.BaseActivity;
import com.qihoo.cleandroid.sdk.i.IClear;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashCategory;
import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;
import com.qihoo360.mobilesafe.common.ui.checkbox.CommonCheckBox;
import com.qihoo360.mobilesafe.common.ui.list.TreeView;
import com.qihoo360.mobilesafe.common.ui.list.tree.OnTreeItemClickListener;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeItemRenderer;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeNode;

/**
 * The last scan's junk by category and entry. The user checks what to clean and opens an entry's
 * details; both change the shared engine's entries, so the home screen reads them on return.
 */
public class TrashClearActivity extends BaseActivity implements TrashClickListener {
    private static final String TAG = "TrashClearActivity";
    private IClear clear;
    private TreeView tree;
    private TextView summary;
    private TrashDialogHelper dialogHelper;
    private final Renderer renderer = new Renderer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash_clear);
        findViewById(R.id.trash_clear_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        summary = findViewById(R.id.trash_clear_summary);
        tree = findViewById(R.id.trash_clear_tree);
        // Takes the engine under TAG. The same TAG is passed to destroy in onDestroy, so the two
        // must stay equal.
        clear = ClearManagerFactory.create(getApplicationContext(), TAG);
        dialogHelper = new TrashDialogHelper(this, this);

        // Categories become children of the root and each entry becomes a child of its category,
        // which gives the two levels that setMaxDepth allows.
        TreeNode root = tree.getRootNode(true);
        for (TrashCategory category : clear.getCategoryList()) {
            TreeNode group = tree.addNode(category, root, false, false);
            for (TrashInfo info : category.trashInfoList) {
                tree.addNode(info, group, false, false);
            }
        }
        tree.setMaxDepth(2);
        tree.setAdapter(renderer);
        tree.setOnTreeItemClickListener(new OnTreeItemClickListener() {
            @Override
            public void onTreeItemClick(TreeView view, TreeNode node, int position) {
                // Only entry rows open the details dialog; a tap on a category row does nothing.
                if (node.getData() instanceof TrashInfo) {
                    dialogHelper.showDialog((TrashInfo) node.getData());
                }
            }
        });
        tree.rebuildVisibleList();
        refresh();
    }

    /** The details dialog's whitelist box: a whitelisted entry is kept when cleaning. */
    @Override
    public void onCheckboxClick(TrashInfo info) {
        // Goes through the engine instead of flipping the field here. refresh then redraws the
        // rows, since a whitelisted entry shows as unchecked.
        clear.setInWhiteList(info, !info.isInWhiteList);
        refresh();
    }

    /**
     * Totals size and selectedSize over all categories for the summary. For example, sizes 30 and
     * 70 with 10 and 70 selected read as 80 of 100.
     */
    private void refresh() {
        long size = 0;
        long selected = 0;
        for (TrashCategory category : clear.getCategoryList()) {
            size += category.size;
            selected += category.selectedSize;
        }
        summary.setText(getString(R.string.trash_clear_summary, FormatUtils.formatTrashSize(selected), FormatUtils.formatTrashSize(size)));
        renderer.refresh();
    }

    /**
     * Maps the engine's category type to a string resource; every type not listed shares the last
     * string.
     */
    private static int categoryName(int type) {
        switch (type) {
            case 32:
                return R.string.trash_category_32;
            case 33:
                return R.string.trash_category_33;
            case 34:
                return R.string.trash_category_34;
            case 35:
                return R.string.trash_category_35;
            default:
                return R.string.trash_category_36;
        }
    }

    /**
     * A category shows checked only when something is selected and all of it is, so an empty or
     * partly selected category shows unchecked. An entry shows checked when it is selected and not
     * whitelisted.
     */
    private static boolean isChecked(Object data) {
        if (data instanceof TrashCategory) {
            TrashCategory category = (TrashCategory) data;
            return category.selectedSize > 0 && category.selectedSize == category.size;
        }
        TrashInfo info = (TrashInfo) data;
        return info.isSelected && !info.isInWhiteList;
    }

    private void toggle(Object data) {
        if (data instanceof TrashCategory) {
            // Because select is the opposite of the checked look, a partly selected category
            // becomes fully selected and a fully selected one is fully cleared.
            boolean select = !isChecked(data);
            for (TrashInfo info : ((TrashCategory) data).trashInfoList) {
                info.isSelected = select;
            }
        } else {
            TrashInfo info = (TrashInfo) data;
            info.isSelected = !info.isSelected;
        }
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Releases the engine under the tag it was held with, before the activity tears down.
        clear.destroy(TAG);
        super.onDestroy();
    }

    private class Renderer extends TreeItemRenderer {
        @Override
        public View getNodeView(int position, View convertView, ViewGroup parent, TreeNode node) {
            // Each row is inflated anew and its click listener captures this node's data, so a tap
            // toggles exactly the object the row shows.
            View row = getLayoutInflater().inflate(R.layout.trash_clear_item, parent, false);
            final Object data = node.getData();
            TextView name = row.findViewById(R.id.trash_item_name);
            TextView size = row.findViewById(R.id.trash_item_size);
            if (data instanceof TrashCategory) {
                TrashCategory category = (TrashCategory) data;
                name.setText(categoryName(category.type));
                size.setText(FormatUtils.formatTrashSize(category.size));
            } else {
                TrashInfo info = (TrashInfo) data;
                name.setText(info.desc);
                // Indents entries so they sit under their category.
                name.setPadding(32, 0, 0, 0);
                size.setText(FormatUtils.formatTrashSize(info.size));
            }
            CommonCheckBox check = row.findViewById(R.id.trash_item_check);
            check.setUICheckBoxStyle(CommonCheckBox.CheckBoxStyle.CHECK_BOX_STYLE_1);
            check.setUICheckBoxChecked(isChecked(data));
            check.setUICheckBoxClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(data);
                }
            });
            return row;
        }
    }
}
