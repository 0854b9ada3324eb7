/*
 * Maps an asset path to a MIME type using the text after its last dot, lowercased and looked up in
 * a fixed table filled once by the static initializer. A path with no dot, or with an extension
 * missing from the table, gets the fallback type the caller passes in.
 */
package com.valrobex.game;

import java.util.HashMap;
import java.util.Map;

/**
 * Resolves an asset path to its MIME type based on its extension.
 */
final class BundledGameMimeTypes {
    private static final Map<String, String> MIME_TYPES_BY_EXTENSION = new HashMap<>();

    static {
        MIME_TYPES_BY_EXTENSION.put("html", "text/html");
        MIME_TYPES_BY_EXTENSION.put("js", "text/javascript");
        MIME_TYPES_BY_EXTENSION.put("css", "text/css");
        MIME_TYPES_BY_EXTENSION.put("wasm", "application/wasm");
        MIME_TYPES_BY_EXTENSION.put("data", "application/octet-stream");
        MIME_TYPES_BY_EXTENSION.put("json", "application/json");
        MIME_TYPES_BY_EXTENSION.put("png", "image/png");
        MIME_TYPES_BY_EXTENSION.put("jpg", "image/jpeg");
        MIME_TYPES_BY_EXTENSION.put("ico", "image/x-icon");
        MIME_TYPES_BY_EXTENSION.put("woff2", "font/woff2");
        MIME_TYPES_BY_EXTENSION.put("ogg", "audio/ogg");
        MIME_TYPES_BY_EXTENSION.put("mp3", "audio/mpeg");
        MIME_TYPES_BY_EXTENSION.put("wav", "audio/wav");
    }

    private BundledGameMimeTypes() {
    }

    static String mimeTypeForPath(String assetPath, String fallbackMimeType) {
        // The dot is searched across the whole path, so "game/a.b/run" yields the extension
        // "b/run", which is not in the table, and the fallback is returned.
        int extensionStart = assetPath.lastIndexOf('.');
        if (extensionStart < 0) {
            return fallbackMimeType;
        }
        // "game/Main.JS" gives "js" and so "text/javascript". A trailing dot gives an empty
        // extension, which also falls back.
        String extension = assetPath.substring(extensionStart + 1).toLowerCase();
        String mimeType = MIME_TYPES_BY_EXTENSION.get(extension);
        return mimeType != null ? mimeType : fallbackMimeType;
    }
}
