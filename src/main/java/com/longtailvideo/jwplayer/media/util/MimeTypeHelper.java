package com.longtailvideo.jwplayer.media.util;

import android.net.Uri;

import java.util.Locale;

public final class MimeTypeHelper {
    /**
     * Returns the MIME type for the file's extension, or null when it is not known.
     */
    public static String getMimeType(Uri uri) {
        // Locale.US keeps lower-casing the same under any default locale; a null path becomes
        // empty and so gives null.
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase(Locale.US);
        // With no dot the whole path is matched.
        switch (path.substring(path.lastIndexOf('.') + 1)) {
            case "m3u8":
                return "application/x-mpegURL";
            case "mpd":
                return "application/dash+xml";
            case "mp4":
            case "m4v":
                return "video/mp4";
            default:
                return null;
        }
    }
}
