/*
 * Sorts a path into a kind using the MIME type that FileManagerUtils derives from its extension,
 * testing the type's prefixes in order.
 */
package com.belrinex.cleanmaster.clean.filemanager;

public class FileTypeUtils {
    public static final int IMAGE = 0;
    public static final int AUDIO = 1;
    public static final int VIDEO = 2;
    public static final int DOCUMENT = 4;
    public static final int TEXT = 6;

    /** The kind of file by its MIME type; -1 when it is none of the kinds above. */
    public static int getFileType(String path) {
        String type = FileManagerUtils.getMimeType(path);
        if (type.startsWith("image/")) {
            return IMAGE;
        } else if (type.startsWith("audio/")) {
            return AUDIO;
        } else if (type.startsWith("video/")) {
            return VIDEO;
        } else if (type.startsWith("text/")) {
            return TEXT;
        } else if (type.startsWith("application/pdf") || type.startsWith("application/msword")
                || type.startsWith("application/vnd.")) {
            return DOCUMENT;
        }
        return -1;
    }
}
