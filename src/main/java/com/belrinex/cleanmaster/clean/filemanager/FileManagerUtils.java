/*
 * Turns a path into a content URI from the app's FileProvider and launches an ACTION_VIEW intent
 * whose MIME type comes from the file extension. openFile and playVideo both pass through view,
 * which grants the chosen viewer read access to that URI.
 */
package com.belrinex.cleanmaster.clean.filemanager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import com.belrinex.cleanmaster.CleanApplication;

import java.io.File;
import java.util.Locale;

public class FileManagerUtils {
    private static final String AUTHORITY = "com.belrinex.cleanmaster.fileprovider";

    /** The file's MIME type by its extension; any type when unknown. */
    public static String getMimeType(String path) {
        String type = null;
        if (path != null && path.lastIndexOf('.') >= 0) {
            String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type == null ? "*/*" : type;
    }

    public static void openFile(Context context, String path) {
        view(context, new File(path), getMimeType(path));
    }

    public static void playVideo(String path) {
        view(CleanApplication.getAppContext(), new File(path), "video/*");
    }

    /** Shows the file in the app the user picks for its type. */
    public static void view(Context context, File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // getUriForFile throws IllegalArgumentException when the file lies outside the provider's
        // configured paths, and that exception is not caught here.
        intent.setDataAndType(FileProvider.getUriForFile(context, AUTHORITY, file), type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
