package com.qihoo360.mobilesafe.common.ui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class WindowStyler {
    /** 系统状态栏高度, 取值-1时表示尚未获取 */
    private static int statusBarHeight = -1;

    /**
     * 设置全屏沉浸式状态栏
     *
     * @param activity
     */
    public static void applyTranslucentStatusBar(Activity activity) {
        try {
            // FLAG_TRANSLUCENT_STATUS exists from API 19, so older versions return unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                return; // 不支持模式设置

            // 全屏显示
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 为标记的视图留出状态栏所占高度
            final View mask = activity.getWindow().getDecorView().findViewWithTag("IMMERSE_TAG");
            if (mask != null) {
                // Content now draws under the status bar. The view tagged "IMMERSE_TAG" gets top
                // padding equal to its height, and its other paddings are set to 0. Errors are
                // swallowed.
                mask.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }
        // Setting 0 before the lookup means a failed lookup is not retried. The cached value stays
        // 0 only if the 25dp fallback also yields 0.
        statusBarHeight = 0;// 取不到则赋值为0,表示失败,无需再重新取值
        try {
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        if (statusBarHeight == 0) {
            statusBarHeight = dpToPx(context, 25);
        }
        return statusBarHeight;
    }

    public static Drawable createRoundDrawable(int strokeColor, int bgColor, int radius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(bgColor);
        // The stroke is always 1px wide.
        gd.setStroke(1, strokeColor);
        gd.setCornerRadius(radius);
        return gd;
    }

    /**
     * 取得字符串真实长度，包括中文字符长度
     *
     * @param str
     * @return
     */
    public static int getByteLength(String str) {
        // Every character outside \x00–\xff counts as two: "ab中" gives 4.
        String tmp = str.replaceAll("[^\\x00-\\xff]", "**");
        return tmp.length();
    }

    /**
     * 检查字符串是否为Integer类型
     *
     * @param str
     * @return
     */
    public static boolean isInteger(String str) {
        // Accepts an optional + or - sign followed by at least one ASCII digit.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]+$");
        return pattern.matcher(str).matches();
    }

    /**
     * Converts DP unit to equivalent pixels, depending on device density.
     *
     * @param dp
     *            A value in dp unit.
     * @param context
     *            The context to use to get the display deity.
     * @return An int value to represent Pixels equivalent to dp according to
     *         device.
     */
    public static int dpToPx(final Context context, final float dp) {
        float density;
        try {
            // Multiply by density and add 0.5 to round dimensions to nearest
            // higher integer.
            density = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            // Returns 0 if the display density cannot be read.
            return 0;
        }
        // Adding 0.5 rounds to the nearest pixel for positive values: 25dp at density 2.75 gives
        // 68.75 + 0.5 = 69.25, so 69.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Converts SP unit to equivalent pixels, depending on device density.
     *
     * @param sp
     *            A value in sp unit.
     * @param context
     *            The context to use to get the display deity.
     * @return An int value to represent Pixels equivalent to sp according to
     *         device.
     */
    public static int spToPx(final Context context, final float sp) {
        // Uses scaledDensity, so the user's font scale applies: 14sp at 3.0 gives 42.5, so 42.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * 获取text字段值
     *
     */
    public static String getTextAttribute(Context context, AttributeSet attr) {
        return getStringAttribute(context, attr, "text");
    }

    /**
     * 获取指定string字段值,并过滤@
     *
     */
    public static String getStringAttribute(Context context, AttributeSet attr, String attrName) {
        String val = getAttributeValue(context, attr, attrName);
        // A resource reference arrives as "@" plus the decimal id. If the id parses, it is
        // resolved to the string. If parsing or lookup fails, the raw "@..." value is returned.
        if (!TextUtils.isEmpty(val) && val.startsWith("@")) {
            int idx = parseIntOrDefault(val.substring(1), -1);
            if (idx != -1) {
                try {
                    val = context.getString(idx);
                } catch (Exception e) {
                }
            }
        }

        return val;
    }

    /**
     * 从给定的字符串中转换成Integer，并且在出现异常的情况下设置一个默认值.
     *
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            if (!TextUtils.isEmpty(value)) {
                // Null, empty, unparsable or out-of-int-range input returns defaultValue;
                // surrounding spaces are trimmed.
                defaultValue = Integer.parseInt(value.trim());
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * 取得属性值
     *
     */
    public static String getAttributeValue(Context context, AttributeSet attr, String attrName) {
        String value = null;

        if (attr != null) {
            int size = attr.getAttributeCount();
            String name;

            for (int i = 0; i < size; i++) {
                name = attr.getAttributeName(i);
                // Matched on the name alone, so same-named attributes from different namespaces
                // are not told apart and the first wins. Null means attr is null or has no such
                // name.
                if (!TextUtils.isEmpty(name) && name.equals(attrName)) {
                    value = attr.getAttributeValue(i);
                    break;
                }
            }
        }

        return value;
    }
}
