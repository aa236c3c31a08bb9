package com.priterex.essentialkit.utilities;

public class StringUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * Drops the last extension, so "My-Icon 2.png" gives "My-Icon 2".
     */
    public static String getFileNameWithoutExtension(String fileName) {
        int index = fileName.lastIndexOf('.');
        // index > 0 keeps ".png" whole and leaves names without a dot as they are; a null name
        // throws.
        return index > 0 ? fileName.substring(0, index) : fileName;
    }
}
