/*
 * Robolectric tests that launch GameActivity and inspect the WebView it puts first in the content
 * view. They check its settings and first URL, the immersive flags after focus returns, and how
 * the WebViewClient routes links. They also cover the restoring of history on recreation, the
 * forwarding of lifecycle calls, and the serving of the game origin from bundled assets. Each test
 * reads the view and client through the helpers, from an activity built fresh for that test
 * instance.
 */
package com.valrobex.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * Origin the activity serves from assets; every game URL the tests route or intercept is built
     * on it.
     */
    private static final String GAME_ORIGIN = "https://appassets.androidplatform.net";
    /**
     * Leaves out LAYOUT_STABLE, and the assertions mask with this value, so they only require
     * these five bits to be set.
     */
    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /**
     * setup() runs create, start and resume while the field is initialised, and JUnit makes a new
     * instance for each test, so every test begins with a newly resumed activity.
     */
    private final ActivityController<GameActivity> controller =
            Robolectric.buildActivity(GameActivity.class).setup();

    /**
     * Relies on the WebView being child 0 of android.R.id.content; any other layout makes the cast
     * fail.
     */
    private WebView gameWebView() {
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        return (WebView) content.getChildAt(0);
    }

    /**
     * The shadow records the client the activity installed, so tests can call its callbacks
     * directly.
     */
    private WebViewClient gameWebViewClient() {
        return shadowOf(gameWebView()).getWebViewClient();
    }

    /**
     * Only the URL varies; every stub request is a user-started main-frame GET with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void launchLoadsTheGameInAConfiguredWebView() {
        WebView webView = gameWebView();
        WebSettings settings = webView.getSettings();
        // The first load is the origin root with the query "?play".
        assertEquals(GAME_ORIGIN + "/?play", shadowOf(webView).getLastLoadedUrl());
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertFalse(settings.getMediaPlaybackRequiresUserGesture());
        assertFalse(settings.getAllowFileAccess());
        assertFalse(settings.getAllowContentAccess());
        assertEquals(Color.BLACK, shadowOf(webView).getBackgroundColor());
        assertEquals("ValroBex", controller.get().getTitle().toString());
    }

    @Test
    public void windowStaysInImmersiveFullscreenWhenItRegainsFocus() {
        View decorView = controller.get().getWindow().getDecorView();
        assertEquals(IMMERSIVE_FLAGS, decorView.getSystemUiVisibility() & IMMERSIVE_FLAGS);
        // Clearing the flags stands for the system showing the bars; regaining focus must set them
        // again.
        decorView.setSystemUiVisibility(0);
        controller.get().onWindowFocusChanged(true);
        assertEquals(IMMERSIVE_FLAGS, decorView.getSystemUiVisibility() & IMMERSIVE_FLAGS);
    }

    @Test
    public void gameLinksStayInsideAndOtherUrlsOpenAnotherApp() {
        WebViewClient client = gameWebViewClient();
        // false lets the WebView load the game URL itself, so no activity may be started.
        assertFalse(client.shouldOverrideUrlLoading(gameWebView(), request(GAME_ORIGIN + "/level/2")));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        String external = "mailto:team@example.com";
        assertTrue(client.shouldOverrideUrlLoading(gameWebView(), request(external)));
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(external), started.getData());

        // From here startActivity throws when nothing resolves the intent; the client must still
        // return true so that the WebView does not load the link.
        shadowOf(controller.get().getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(gameWebView(), request("unhandled:link")));
    }

    @Test
    public void recreationRestoresThePageAndHistoryInsteadOfReloading() {
        String level = GAME_ORIGIN + "/level/2";
        // Two entries, so after recreate the last URL is the level page and going back is still
        // possible, which a fresh load of "/?play" would not give.
        shadowOf(gameWebView()).pushEntryToHistory(GAME_ORIGIN + "/?play");
        shadowOf(gameWebView()).pushEntryToHistory(level);
        controller.recreate();
        assertEquals(level, shadowOf(gameWebView()).getLastLoadedUrl());
        assertTrue(gameWebView().canGoBack());
    }

    @Test
    public void webViewFollowsTheActivityLifecycle() {
        WebView webView = gameWebView();
        // setup() already reached resume, so onResume was forwarded at launch.
        assertTrue(shadowOf(webView).wasOnResumeCalled());
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        controller.stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    @Test
    public void gameOriginIsServedFromAssetsIncludingMisses() throws Exception {
        WebResourceResponse index =
                gameWebViewClient().shouldInterceptRequest(gameWebView(), request(GAME_ORIGIN + "/"));
        assertEquals(200, index.getStatusCode());
        assertEquals("text/html", index.getMimeType());
        assertEquals("utf-8", index.getEncoding());
        assertEquals("*", index.getResponseHeaders().get("Access-Control-Allow-Origin"));
        try (InputStream data = index.getData()) {
            // The expected bytes are read from the asset file at a path relative to the directory
            // the tests run in.
            assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/game/index.html")),
                    data.readAllBytes());
        }

        // A missing asset still gets a response instead of null, so it never reaches the network:
        // status 404, no body, a type taken from the ".js" extension and the same CORS header.
        WebResourceResponse missing = gameWebViewClient()
                .shouldInterceptRequest(gameWebView(), request(GAME_ORIGIN + "/js/missing.js"));
        assertEquals(404, missing.getStatusCode());
        assertEquals("text/javascript", missing.getMimeType());
        assertEquals("*", missing.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertNull(missing.getData());
    }

    @Test
    public void offOriginRequestsAreLeftToTheWebView() {
        // null hands the request back to the WebView to load normally.
        assertNull(gameWebViewClient()
                .shouldInterceptRequest(gameWebView(), request("https://example.com/app.js")));
    }
}
