/*
 * Sets one fixed group of system-UI visibility flags on a window's decor view so the game fills
 * the screen in sticky immersive mode. Callers pass their window to the static apply method, and
 * nothing is kept between calls, so it can simply be called again whenever the flags need
 * restoring.
 */
package com.valrobex.game;

import android.view.View;
import android.view.Window;

/**
 * Puts a window into sticky immersive full-screen: the status and navigation bars are hidden and
 * come back only for a moment on a swipe, while the content is laid out over the whole screen.
 */
final class ImmersiveFullscreen {
    /**
     * These flags are deprecated since API 30, whose system still maps them onto its insets
     * controller, so the same call serves every level from API 24 on.
     */
    private static final int IMMERSIVE_STICKY_FULLSCREEN_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

    /**
     * Only static members, so the private constructor blocks instances.
     */
    private ImmersiveFullscreen() {
    }

    /**
     * Sets the decor view's whole visibility value rather than adding bits, so any flag not in the
     * constant is cleared on each call.
     */
    static void apply(Window window) {
        window.getDecorView().setSystemUiVisibility(IMMERSIVE_STICKY_FULLSCREEN_FLAGS);
    }
}
