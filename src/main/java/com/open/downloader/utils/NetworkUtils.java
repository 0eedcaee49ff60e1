package com.open.downloader.utils;

public class NetworkUtils {
    /** The last path segment of the URL, without query or fragment. */
    public static String getFileNameFromUrl(String url) {
        String path = url.replaceFirst("[?#].*$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
