/*
 * Checks two shared UI widgets inside a Robolectric activity. The tree list builds a two-level
 * tree and shows one row per visible node. Clicking a group row expands or collapses its children,
 * and the list's child count is checked after layout. The list dialog shows an array of strings,
 * keeps a checked row set after show, and passes clicks to its listener.
 */
package com.qihoo360.mobilesafe.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.ui.dialog.ListDialog;
import com.qihoo360.mobilesafe.common.ui.list.TreeView;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeItemRenderer;
import com.qihoo360.mobilesafe.common.ui.list.tree.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonUiTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void treeViewExpandsAndCollapsesAGroupOnClick() {
        // Builds the tree with no XML attributes, straight from the application context.
        TreeView tree = new TreeView(ctx, null);
        TreeNode root = tree.getRootNode(true);
        // APK holds two children and Cache has none, so only the two top-level rows are visible at
        // first.
        TreeNode group = tree.addNode("APK", root, false, false);
        tree.addNode("a.apk", group, false, false);
        tree.addNode("b.apk", group, false, false);
        tree.addNode("Cache", root, false, false);
        // A maximum depth of 2 covers the groups and their files.
        tree.setMaxDepth(2);
        final List<Object> clicked = new ArrayList<Object>();
        tree.setOnTreeItemClickListener((view, node, position) -> clicked.add(node.getData()));
        // The renderer draws each node as a TextView holding its data, so rows can be checked by
        // text.
        tree.setAdapter(new TreeItemRenderer() {
            @Override
            public View getNodeView(int position, View convertView, ViewGroup parent, TreeNode node) {
                TextView text = new TextView(parent.getContext());
                text.setText(String.valueOf(node.getData()));
                return text;
            }
        });
        // Builds the visible row list before the view is attached, so the first layout already has
        // rows.
        tree.rebuildVisibleList();
        Robolectric.buildActivity(Activity.class).setup().visible().get().setContentView(tree);
        // Only APK and Cache are shown until a group is opened.
        assertEquals(2, laidOutRows(tree));

        tree.performItemClick(tree.getChildAt(0), 0, 0);
        // Expanding APK gives four rows: APK, a.apk, b.apk and Cache, so b.apk sits at index 2.
        assertEquals(4, laidOutRows(tree));
        assertEquals("b.apk", ((TextView) tree.getChildAt(2)).getText().toString());
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        // Collapsing brings Cache back to index 1.
        assertEquals(2, laidOutRows(tree));
        assertEquals("Cache", ((TextView) tree.getChildAt(1)).getText().toString());
        // Both clicks reached the listener, each with the APK node's data.
        assertEquals(2, clicked.size());
    }

    /**
     * Idles the main looper so pending layout runs, since getChildCount counts only rows that have
     * been laid out.
     */
    private static int laidOutRows(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildCount();
    }

    @Test
    public void listDialogKeepsTheCheckedRow() {
        ListDialog dialog = new ListDialog(ctx);
        dialog.setItems(new String[]{"一", "二", "三"});
        final List<Integer> clicked = new ArrayList<Integer>();
        dialog.setItemClickListener((parent, view, position, id) -> clicked.add(position));
        dialog.show();
        ListView listView = findList(dialog.getWindow().getDecorView());
        // The checked position is set after show and must still be applied to the shown list.
        dialog.setCheckedPosition(1);
        assertEquals(3, listView.getAdapter().getCount());
        assertEquals(1, listView.getCheckedItemPosition());
        // Clicks the third row through the list view itself, so the dialog's listener must receive
        // position 2.
        listView.performItemClick(listView.getAdapter().getView(2, null, listView), 2, 2);
        assertEquals(2, (int) clicked.get(0));
    }

    /**
     * Searches the view tree depth first and returns the first ListView found, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
