/*
 * Builds a white notice dialog in code, without a layout file: a vertical stack of a title, a
 * content area and a row of two equal-width buttons. The constructor lays out the views and then
 * calls buildContent, so subclasses add their views during construction. setMessage and
 * addItemView append to the same content area in call order. Both buttons dismiss the dialog until
 * a caller sets its own listener, and the style and hide setters only toggle visibility.
 */
package com.qihoo360.mobilesafe.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A notice dialog: a title, a content area that subclasses fill in buildContent(), and a
 * negative and a positive button.
 */
public class CommonDialogNoticeBase extends Dialog {
    public enum TitleStyle {TITLE_SHOW, TITLE_HIDE}

    /**
     * setButtonStyle reads these as follows: TWO shows both buttons, ONE only the positive one,
     * and NONE neither.
     */
    public enum ButtonStyle {BUTTON_TWO, BUTTON_ONE, BUTTON_NONE}

    /**
     * Margins are pixel values from dp times the display density, truncated; at density 2.75, 8,
     * 20 and 16 dp give 22, 55 and 44 px.
     */
    protected int contentTopMargin;
    protected int contentSideMargin;
    protected int contentBottomMargin;
    protected int listSideMargin;
    private final TextView titleView;
    private final LinearLayout contentLayout;
    private final Button negativeButton;
    private final Button positiveButton;
    private TextView messageView;

    public CommonDialogNoticeBase(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, or Android throws when the
        // window feature is set after content was added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        contentTopMargin = (int) (8 * density);
        contentSideMargin = (int) (20 * density);
        contentBottomMargin = (int) (16 * density);
        listSideMargin = 0;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#2B2F37"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setPadding(contentSideMargin, contentBottomMargin, contentSideMargin, 0);
        root.addView(titleView);
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentLayout);
        LinearLayout buttons = new LinearLayout(context);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // Zero width with weight 1 splits the row evenly, and when one button is gone the other
        // fills the row.
        buttons.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        negativeButton.setText(android.R.string.cancel);
        positiveButton.setText(android.R.string.ok);
        // Default action for both buttons; setPositiveListener or setNegativeListener replaces it,
        // so a custom listener must dismiss the dialog itself if the dialog should close.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        negativeButton.setOnClickListener(dismiss);
        positiveButton.setOnClickListener(dismiss);
        // Runs before a subclass's own constructor body and field initializers, so overrides must
        // not rely on subclass fields set there.
        buildContent();
    }

    /** Subclasses add their content here; it runs at the end of the constructor. */
    protected void buildContent() {
    }

    protected void addContent(View view) {
        contentLayout.addView(view);
    }

    public void setMessage(CharSequence message) {
        // Creates the message view once and appends it after anything already in the content, so
        // later calls only change its text.
        if (messageView == null) {
            messageView = new TextView(getContext());
            messageView.setPadding(contentSideMargin, contentTopMargin, contentSideMargin, contentBottomMargin);
            addContent(messageView);
        }
        messageView.setText(message);
    }

    public void setMessageResource(int resId) {
        setMessage(getContext().getString(resId));
    }

    public void setTitleStyle(TitleStyle style) {
        titleView.setVisibility(style == TitleStyle.TITLE_HIDE ? View.GONE : View.VISIBLE);
    }

    public void setButtonStyle(ButtonStyle style) {
        negativeButton.setVisibility(style == ButtonStyle.BUTTON_TWO ? View.VISIBLE : View.GONE);
        positiveButton.setVisibility(style == ButtonStyle.BUTTON_NONE ? View.GONE : View.VISIBLE);
    }

    /** Adds an item view to the content. */
    public void addItemView(View view) {
        addContent(view);
    }

    /** Sets the title. */
    public void setTitleText(String title) {
        titleView.setText(title);
    }

    /** Sets the positive button's listener. */
    public void setPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    /** Sets the negative button's listener. */
    public void setNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /** true hides the positive button, for entries that have nothing to open. */
    public void hidePositiveButton(boolean hidePositive) {
        // This and setButtonStyle both set the positive button's visibility, so whichever is
        // called last wins.
        positiveButton.setVisibility(hidePositive ? View.GONE : View.VISIBLE);
    }

    /** Sets the positive button's text. */
    public void setPositiveText(int resId) {
        positiveButton.setText(resId);
    }

    /** Sets the negative button's text. */
    public void setNegativeText(int resId) {
        negativeButton.setText(resId);
    }
}
