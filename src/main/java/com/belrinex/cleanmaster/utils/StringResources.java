/*
 * Finds a display string by id. It first searches the JSON array text from a_2.c() for an object
 * whose "key_tip" equals the id. It then scans the strings.xml classpath resource for a <string>
 * element whose first attribute equals the id. Every result, including a miss, passes through
 * replaceBrandName, which swaps two fixed literals for this app's installed label. getAppLabel
 * gets that label through the PackageManager taken from a.d. When a.a is true, XML failures are
 * rethrown and label failures are printed.
 */
package com.belrinex.cleanmaster.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.belrinex.cleanmaster.CleanApplication;
import com.qihoo360.mobilesafe.a.d.a;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class StringResources {

    private final String assetPath = "/assets/strings.xml";

    /**
     * JSON entries come first: the first matching key_tip wins and returns at once. optString
     * gives "" when value_tip is missing. A JSONException is only printed, and the lookup goes on
     * to the XML resource.
     */
    public String getLocalizedString(String id) {
        String strRes = null;
        String tipsJson = com.qihoo360.mobilesafe.a.a.a_2.c();
        try {
            JSONArray tipArray = new JSONArray(tipsJson);
            if (tipArray.length() > 0) {
                for (int i = 0; i < tipArray.length(); i++) {
                    JSONObject obj = tipArray.getJSONObject(i);
                    if (obj != null && id.equals(obj.optString("key_tip"))) {
                        strRes = obj.optString("value_tip");
                        return replaceBrandName(strRes);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        InputStream input = null;
        try {
            input = StringResources.class.getResourceAsStream(assetPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            boolean inResources = false;
            // inResources turns true at <resources> and never resets. Only the attribute at index
            // 0 of each <string> tag is compared, so the id must be its first attribute. nextText
            // reads the element's text.
            for (int evtType = parser.getEventType(); evtType != XmlPullParser.END_DOCUMENT; evtType = parser.next()) {
                switch (evtType) {
                    case XmlPullParser.START_TAG:
                        if ("resources".equals(parser.getName())) {
                            inResources = true;
                        }
                        if (!inResources || !"string".equals(parser.getName())) {
                            break;
                        }
                        String key = parser.getAttributeValue(0);
                        if (key != null && key.equals(id)) {
                            strRes = parser.nextText();
                            return replaceBrandName(strRes);
                        }
                        break;
                }
            }
        } catch (Throwable e) {
            if (a.a) {
                throw new RuntimeException(e);
            } else {
                Log.e(StringResources.class.getName(), "getStringXmlValue", e);
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e(StringResources.class.getName(), "getStringXmlValue.IOException", e);
                }
            }
        }
        // Reached on a miss, when strRes is null and is returned unchanged as null.
        return replaceBrandName(strRes);
    }

    /**
     * A null or empty input, or an app with no label, is returned as is; otherwise each occurrence
     * of the two literals becomes the label.
     */
    private String replaceBrandName(String textToLocalize) {
        if (!TextUtils.isEmpty(textToLocalize)) {
            String name = getAppLabel(CleanApplication.getAppContext().getPackageName());
            if (!TextUtils.isEmpty(name)) {
                return textToLocalize.replaceAll("360卫士", name)
                        .replaceAll("360手机卫士", name);
            }
        }
        return textToLocalize;
    }

    /**
     * Returns null when the package is not installed (that exception is swallowed) or on any other
     * failure.
     */
    public String getAppLabel(String pkg) {
        String strRes = null;
        try {
            PackageManager pm = a.d.getPackageManager();
            PackageInfo pi = null;
            try {
                pi = pm.getPackageInfo(pkg, 0);
            } catch (Throwable e) {
            }
            if (pi != null) {
                strRes = pm.getApplicationLabel(pi.applicationInfo).toString();
            }
        } catch (Throwable e) {
            if (a.a) {
                e.printStackTrace();
            }
        }
        return strRes;
    }
}
