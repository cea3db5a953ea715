/*
 * Wraps each given View in its own FrameLayout row of a RecyclerView. setViews copies the non-null
 * views and redraws every row. Binding moves the view for that position into the recycled row.
 */
package com.belrinex.cleanmaster.ui.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows ready-made views, such as the home feed's ad views, one a row.
 */
public class ViewListAdapter extends RecyclerView.Adapter<ViewListAdapter.Holder> {
    private final Context context;
    private final List<View> views = new ArrayList<View>();

    public ViewListAdapter(Context context, int type) {
        this.context = context;
    }

    public void setViews(List<View> list) {
        // The caller's list is copied, so later changes to it reach the adapter only through
        // another setViews call.
        views.clear();
        if (list != null) {
            for (View view : list) {
                if (view != null) {
                    views.add(view);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row spans the list's width and takes the height of the view it holds.
        FrameLayout row = new FrameLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(row);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        FrameLayout row = (FrameLayout) holder.itemView;
        // A recycled row may still hold another position's view, so it is emptied first.
        row.removeAllViews();
        View view = views.get(position);
        // A View can have only one parent, so it is detached from any earlier row first. Otherwise
        // addView would throw.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        row.addView(view);
    }

    @Override
    public int getItemCount() {
        return views.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
