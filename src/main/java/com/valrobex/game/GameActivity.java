package com.valrobex.game;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Single full-screen Activity that renders the bundled web game inside an
 * app-local asset-loader origin via an embedded {@link WebView}.
 */
public final class GameActivity extends Activity {
    private WebView gameWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh WebView is created on every onCreate, so after recreation its history comes only
        // from the saved bundle.
        gameWebView = new WebView(this);
        BundledGameRequestHandler requestHandler =
                new BundledGameRequestHandler(getAssets());
        configureGameWebView(gameWebView, requestHandler);
        setContentView(gameWebView);
        // Applied again in onWindowFocusChanged each time the window regains focus.
        ImmersiveFullscreen.apply(getWindow());

        // Only a fresh launch loads the launch URL. After recreation, restoreState brings back the
        // saved page and history, which loading the URL would replace.
        if (savedInstanceState == null) {
            gameWebView.loadUrl(BundledGameRequestHandler.BUNDLED_GAME_LAUNCH_URL);
        } else {
            gameWebView.restoreState(savedInstanceState);
        }
    }

    private void configureGameWebView(
            WebView webView, BundledGameRequestHandler bundledGameRequestHandler) {
        WebSettings webSettings = webView.getSettings();
        // The game needs JavaScript, DOM storage and autoplaying media; file and content
        // access stay disabled since assets are served through the request handler.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webView.setBackgroundColor(Color.BLACK);

        webView.setWebViewClient(new WebViewClient() {
            /**
             * Serves bundled-game requests from `assets/game/` through the asset-loader
             * origin. Anything off-origin is left to the WebView.
             */
            @Override
            public WebResourceResponse shouldInterceptRequest(
                    WebView view, WebResourceRequest request) {
                // Returning null lets the WebView fetch off-origin requests itself. Everything on
                // the game host is answered from assets, including 404s.
                Uri requestUri = request.getUrl();
                if (!bundledGameRequestHandler.servesRequest(requestUri)) {
                    return null;
                }
                return bundledGameRequestHandler.respond(requestUri);
            }

            /**
             * Keeps in-game navigation inside the WebView and forwards external URLs
             * to another app via a VIEW intent.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri targetUri = request.getUrl();
                // False keeps navigation on the game host inside this WebView. Any other URL,
                // whatever its scheme, goes to another app, and true cancels the load here. A link
                // that no installed app handles is dropped.
                if (bundledGameRequestHandler.servesRequest(targetUri)) {
                    return false;
                }
                Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, targetUri);
                try {
                    startActivity(launchBrowserIntent);
                } catch (ActivityNotFoundException noHandlingApp) {
                    // Nothing to open it with; the game page stays as it is.
                }
                return true;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            ImmersiveFullscreen.apply(getWindow());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes into the same bundle that onCreate passes to restoreState.
        gameWebView.saveState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView reduces background work when the activity leaves the foreground.
        gameWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause so the page resumes its work when the activity returns.
        gameWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView must not be used after destroy(), so this is its last use in the activity.
        gameWebView.destroy();
        super.onDestroy();
    }
}
