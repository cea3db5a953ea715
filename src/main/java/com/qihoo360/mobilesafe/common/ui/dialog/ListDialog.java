/*
 * A notice dialog whose content is a single-choice ListView of text rows, with an optional left
 * icon on each row. The private adapter reads the items and iconIds arrays directly. A row click
 * goes to the caller's listener first. When right-check mode is on, the clicked row is then marked
 * as the list's checked position, and every row is redrawn with its check mark and spoken state.
 */
package com.qihoo360.mobilesafe.common.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;
import com.qihoo360.mobilesafe.common.ui.base.CommonListRowDivider;
import com.qihoo360.mobilesafe.common.ui.row.RowView;

public class ListDialog extends CommonDialogNoticeBase implements
        AdapterView.OnItemClickListener {

    protected ListView listView;
    /**
     * Read by position in the adapter. Until it is set, the list shows no rows.
     */
    protected String[] items;
    /**
     * When non-null, every row is built as an icon row, and this array is indexed by the same
     * positions as items, so it needs at least as many entries.
     */
    protected int[] iconIds;
    protected AdapterView.OnItemClickListener itemClickListener;
    protected ItemAdapter adapter;
    protected TextUtils.TruncateAt ellipsize = null;
    private boolean showRightCheck;

    public ListDialog(Context context) {
        super(context);
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
    }

    /**
     * The list is added with the side margins supplied by the base class. setItems and
     * setCheckedPosition use adapter and listView, so they only work after this method has run.
     */
    @Override
    protected void buildContent() {
        super.buildContent();
        listView = new ListView(getContext());
        listView.setDivider(null);
        // Single-choice mode is what lets setItemChecked keep a position and
        // getCheckedItemPosition report it. In other modes getCheckedItemPosition returns
        // INVALID_POSITION, so no row would ever show as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(ResourceIds.color.common_transparent);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = listSideMargin;
        params.rightMargin = listSideMargin;
        listView.setLayoutParams(params);
        addContent(listView);
    }

    public void setItems(String[] items) {
        this.items = items;
        // Rebuilds the visible rows from the new array. The listView's checked position is not
        // reset, so it may point past the end of a shorter array.
        adapter.notifyDataSetChanged();
    }

    public void setCheckedPosition(int position) {
        listView.setItemChecked(position, true);
        // Redrawing every row is needed because createTextRow and createIconRow decide each row's
        // check mark and description from the checked position.
        adapter.notifyDataSetChanged();
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The check mark is updated only when a caller listener is set. The caller's listener runs
        // before the new position is recorded, so inside it getCheckedItemPosition may still hold
        // the earlier row.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);

            if (showRightCheck) {
                // Rows always come from createTextRow or createIconRow, so the view is a RowView.
                // Marking it right away shows the check before setCheckedPosition redraws the
                // other rows.
                RowView lrv = (RowView) view;
                if (lrv != null) {
                    lrv.setUIRightChecked(true);
                    setCheckedPosition(position);
                }
            }

        }
    }

    private class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.length;
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row type depends only on whether iconIds is set, not on the position, so all
            // rows share one layout.
            return iconIds != null ? createIconRow(position, convertView, parent)
                    : createTextRow(position, convertView, parent);
        }
    }

    /**
     * A recycled convertView keeps the setup made when it was created. That includes the
     * right-select visibility, so showRightCheck only affects rows built after it changes.
     */
    private View createTextRow(int position, View convertView,
            ViewGroup parent) {
        RowView lrv;
        if (convertView == null) {
            lrv = new RowView(getContext());
            lrv.setInnerBackgroundResource(ResourceIds.color.inner_common_transparent);
            lrv.setUILeftIconVisible(false);
            lrv.setUIDividerType(CommonListRowDivider.DIVIDER_TYPE.TYPE_FULL);
            lrv.setUIRightSelectVisible(showRightCheck);
        } else {
            lrv = (RowView) convertView;
        }

        lrv.setUIFirstLineText(items[position]);

        if (showRightCheck) {
            // For example, after setCheckedPosition(2), only row 2 shows checked and has the
            // selected string appended to its description. Every other row gets the unselected
            // string.
            lrv.setUIRightChecked((listView.getCheckedItemPosition() == position) ? true
                    : false);

            if (position == getCheckedPosition()) {
                lrv.setContentDescription(items[position]
                        + getContext().getString(ResourceIds.string.common_selected));
            } else {
                lrv.setContentDescription(items[position]
                        + getContext().getString(ResourceIds.string.common_unselected));
            }
        }

        return lrv;
    }

    /**
     * Same recycling and check logic as createTextRow. The only difference is the visible left
     * icon, whose resource comes from iconIds at the same position.
     */
    private View createIconRow(int position, View convertView, ViewGroup parent) {
        RowView lrv;
        if (convertView == null) {
            lrv = new RowView(getContext());
            lrv.setInnerBackgroundResource(ResourceIds.color.inner_common_transparent);
            lrv.setUILeftIconVisible(true);
            lrv.setUIDividerType(CommonListRowDivider.DIVIDER_TYPE.TYPE_FULL);
            lrv.setUIRightSelectVisible(showRightCheck);
        } else {
            lrv = (RowView) convertView;
        }
        lrv.setUILeftImageResource(iconIds[position]);
        lrv.setUIFirstLineText(items[position]);

        if (showRightCheck) {
            lrv.setUIRightChecked((listView.getCheckedItemPosition() == position) ? true
                    : false);

            if (position == getCheckedPosition()) {
                lrv.setContentDescription(items[position]
                        + getContext().getString(ResourceIds.string.common_selected));
            } else {
                lrv.setContentDescription(items[position]
                        + getContext().getString(ResourceIds.string.common_unselected));
            }
        }

        return lrv;
    }

    private int getCheckedPosition() {
        return listView.getCheckedItemPosition();
    }
}
