/*
 * Base for title bars that hold a left button, a right button and an optional home button. The
 * constructor has the subclass inflate its layout through initLayout, then finds the buttons by id
 * and routes their clicks through one listener. That listener first calls the subclass's
 * onViewClicked, then reports the clicked view's id to the OnActionListener if one is set.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrinex.cleanmaster.R;

public abstract class BaseTitleBar extends LinearLayout {
    Context context;
    View leftView;
    View rightView;
    View homeView;
    private OnActionListener listener;
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onViewClicked(v);
            if (listener != null) {
                listener.onAction(v.getId());
            }
        }
    };

    protected abstract void initLayout();

    protected abstract void onViewClicked(View v);

    /**
     * initLayout runs from this constructor, before the subclass's own field initialisers and
     * constructor body, so it must not rely on subclass fields.
     */
    public BaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The casts here and in the setters throw ClassCastException if the layout's buttons are not
     * ImageViews.
     */
    public ImageView getLeftView() {
        return (ImageView) leftView;
    }


    public ImageView getRightView() {
        return (ImageView) rightView;
    }


    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void setLeftViewBackground(int resid) {
        ((ImageView) leftView).setImageResource(resid);
    }

    public void setRightViewBackground(int resid) {
        ((ImageView) rightView).setImageResource(resid);
    }

    public void setMoreViewBackgroud(int resid) {
        ((ImageView) homeView).setImageResource(resid);
    }

    public void setLeftViewBackground(Drawable bg) {
        ((ImageView) leftView).setImageDrawable(bg);
    }

    public void setRightViewBackground(Drawable bg) {
        ((ImageView) rightView).setImageDrawable(bg);
    }

    public void setHomeViewBackground(Drawable bg) {
        ((ImageView) homeView).setImageDrawable(bg);
    }

    public void setLeftViewVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightViewVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    public void setHomeViewVisibility(int visibility) {
        homeView.setVisibility(visibility);
    }

    /**
     * The layout must contain btn_left and btn_right, or the setOnClickListener calls throw
     * NullPointerException. btn_home may be absent, but the home setters then fail.
     */
    void initViews() {
        initLayout();
        leftView = findViewById(R.id.btn_left);
        leftView.setOnClickListener(clickListener);
        rightView = findViewById(R.id.btn_right);
        rightView.setOnClickListener(clickListener);
        homeView = findViewById(R.id.btn_home);
        if (homeView != null) {
            homeView.setOnClickListener(clickListener);
        }
    }

    public interface OnActionListener {
        void onAction(int i);
    }
}
