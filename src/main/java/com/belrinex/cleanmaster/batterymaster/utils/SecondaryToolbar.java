/*
 * A BaseTitleBar subclass that inflates common_toolbar_category_layout into itself in initLayout.
 * It keeps references to the layout's title text, right-side text link, logo, container and
 * divider, and the public setters change those views directly. Clicks on the text link go to the
 * inherited clickListener, and onViewClicked here ignores them.
 */
package com.belrinex.cleanmaster.batterymaster.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrinex.cleanmaster.R;

public class SecondaryToolbar extends BaseTitleBar {
    private View dividerView;
    private ImageView logo;
    private RelativeLayout rightContainer;
    private TextView rightTextLink;
    private TextView titleView;

    public SecondaryToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every setter dereferences a view found in initLayout, so each throws NullPointerException if
     * called before that layout step has run.
     */
    public void setTitleViewText(String txt) {
        titleView.setText(txt);
    }

    public void setTitleViewVisibility(int vis) {
        titleView.setVisibility(vis);
    }

    public void setTitleViewColor(int color) {
        titleView.setTextColor(color);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setLogoResource(int resid) {
        // setLogoResource always makes the logo visible as well as setting its image.
        logo.setVisibility(View.VISIBLE);
        logo.setImageResource(resid);
    }

    public void setRightTextLinkVisibility(int vis) {
        rightTextLink.setVisibility(vis);
    }

    public void setRightTextLinkColor(int color) {
        rightTextLink.setTextColor(color);
    }

    public void setRightTextLinkText(String txt) {
        rightTextLink.setText(txt);
    }

    public void setRightTextLinkTextSize(int size) {
        // size is taken in dp, so 14 means 14 dp, not pixels or sp.
        rightTextLink.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setRightTextBackgroud(int bg) {
        rightTextLink.setBackgroundResource(bg);
    }

    public void setDividerVisible(boolean visible) {
        if (!visible) {
            // GONE removes the divider's space from the layout, not only its drawing.
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        titleView = findViewById(R.id.title_text);
        rightTextLink = findViewById(R.id.text_link);
        // rightTextLink has to be found before its listener can be attached.
        rightTextLink.setOnClickListener(clickListener);
        rightContainer = findViewById(R.id.right_container);
        logo = findViewById(R.id.logo);
    }

    @Override protected void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.common_toolbar_category_layout, this);
        findViews();
        dividerView = findViewById(R.id.main_toolbar_header_divider);
    }

    @Override protected void onViewClicked(View v) {
    }
}
