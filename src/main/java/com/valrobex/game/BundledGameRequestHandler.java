/*
 * Serves files from the "game" assets directory as WebView responses for requests to the
 * asset-loader host. Callers check servesRequest before calling respond. respond turns the URI
 * path into an asset path, takes the MIME type from BundledGameMimeTypes and opens the asset. It
 * returns 200 with the stream, or 404 with no body when opening throws IOException. Every response
 * carries a wildcard CORS header.
 */
package com.valrobex.game;

import android.content.res.AssetManager;
import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

/**
 * Serves the bundled game from the {@code assets/game/} directory through a
 * dedicated, HTTPS-style asset-loader origin.
 */
final class BundledGameRequestHandler {
    static final String BUNDLED_GAME_ORIGIN_HOST = "appassets.androidplatform.net";
    /**
     * The query "?play" is not part of the URI path, so this URL maps to "game/index.html".
     */
    static final String BUNDLED_GAME_LAUNCH_URL = "https://" + BUNDLED_GAME_ORIGIN_HOST
            + "/?play";

    private static final String BUNDLED_GAME_ASSET_DIRECTORY = "game";
    private static final String DIRECTORY_INDEX_FILE_NAME = "index.html";
    private static final String FALLBACK_MIME_TYPE = "application/octet-stream";
    private static final String UTF8_ENCODING = "utf-8";
    private static final int HTTP_OK = 200;
    private static final String HTTP_OK_REASON = "OK";
    private static final int HTTP_NOT_FOUND = 404;
    private static final String HTTP_NOT_FOUND_REASON = "Not Found";
    private static final Map<String, String> CORS_HEADERS =
            Collections.singletonMap("Access-Control-Allow-Origin", "*");

    private final AssetManager assetManager;

    BundledGameRequestHandler(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    /** Returns true when the request targets the bundled game's local asset origin. */
    boolean servesRequest(Uri requestUri) {
        // Only the host is compared, so the scheme and port do not matter. A URI without a host
        // does not match.
        return BUNDLED_GAME_ORIGIN_HOST.equals(requestUri.getHost());
    }

    /** Builds a response for a request already known to target the bundled game's origin. */
    WebResourceResponse respond(Uri requestUri) {
        String assetPath = bundledAssetPath(requestUri);
        String mimeType = BundledGameMimeTypes.mimeTypeForPath(assetPath, FALLBACK_MIME_TYPE);
        try {
            // The open stream is handed to the response without being closed here.
            InputStream assetStream = assetManager.open(assetPath, AssetManager.ACCESS_STREAMING);
            return new WebResourceResponse(
                    mimeType, UTF8_ENCODING, HTTP_OK, HTTP_OK_REASON, CORS_HEADERS, assetStream);
        } catch (IOException assetNotFound) {
            // The MIME type still comes from the requested path, even though there is no body.
            return new WebResourceResponse(
                    mimeType, UTF8_ENCODING, HTTP_NOT_FOUND, HTTP_NOT_FOUND_REASON, CORS_HEADERS, null);
        }
    }

    private static String bundledAssetPath(Uri requestUri) {
        // A missing path is treated as the root. "/main.js" becomes "game/main.js", and "/levels/"
        // becomes "game/levels/index.html".
        String requestPath = requestUri.getPath() != null ? requestUri.getPath() : "/";
        if (requestPath.endsWith("/")) {
            requestPath += DIRECTORY_INDEX_FILE_NAME;
        }
        return BUNDLED_GAME_ASSET_DIRECTORY + requestPath;
    }
}
