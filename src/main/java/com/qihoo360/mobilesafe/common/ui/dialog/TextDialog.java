/*
 * A notice dialog whose content is a single gray summary TextView with margins from the base
 * class. setMessage puts the same text into the view and its content description. Spanned text
 * also makes the view clickable with link movement, so embedded links can be tapped.
 * setMessageResource resolves the resource to a String first and then follows the same path.
 */
package com.qihoo360.mobilesafe.common.ui.dialog;

import android.content.Context;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.ui.ResourceIds;

public class TextDialog extends CommonDialogNoticeBase {

    private TextView contentView;

    public TextDialog(Context context) {
        super(context);
    }

    /**
     * Title and button styles are applied only after the base constructor has returned.
     */
    public TextDialog(Context context, TitleStyle titleStyle, ButtonStyle buttonStyle) {
        super(context);
        setTitleStyle(titleStyle);
        setButtonStyle(buttonStyle);
    }

    @Override
    public void buildContent() {
        super.buildContent();
        contentView = new TextView(getContext());
        contentView.setTextColor(getContext().getResources().getColor(
                ResourceIds.color.inner_common_dialog_base_content_text_color_summary_gray));
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX. The
        // default SP unit would scale the value a second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext()
                .getResources().getDimensionPixelSize(
                        ResourceIds.dimen.inner_common_dialog_base_content_summary_size));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = contentTopMargin;
        params.leftMargin = contentSideMargin;
        params.rightMargin = contentSideMargin;
        params.bottomMargin = contentBottomMargin;
        contentView.setLayoutParams(params);

        addContent(contentView);
    }

    @Override
    public void setMessageResource(int resId) {
        // Context.getString returns a plain String without styling. Messages set this way never
        // take the Spanned branch and get no link handling.
        setMessage(getContext().getString(resId));
    }

    @Override
    public void setMessage(CharSequence message) {
        // contentView is created in buildContent, so this call needs the content to be built
        // first.
        contentView.setText(message);
        contentView.setContentDescription(message);
        if (message instanceof Spanned) {
            contentView.setClickable(true);
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // The plain-text branch resets the click and movement state, so a message shown after
            // a Spanned one does not keep the view clickable.
            contentView.setClickable(false);
            contentView.setMovementMethod(null);
        }
    }
}
