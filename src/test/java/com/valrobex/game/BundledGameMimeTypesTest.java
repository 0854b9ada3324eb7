/*
 * Unit test for BundledGameMimeTypes.mimeTypeForPath: only a known extension after the last dot,
 * in any letter case, gives a type; anything else returns the caller's fallback.
 */
package com.valrobex.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BundledGameMimeTypesTest {
    private static final String FALLBACK = "application/x-fallback";

    @Test
    public void extensionAfterTheLastDotPicksTheTypeAndAnythingElseFallsBack() {
        assertEquals("image/png", BundledGameMimeTypes.mimeTypeForPath("img/Logo.PNG", FALLBACK));
        assertEquals(FALLBACK, BundledGameMimeTypes.mimeTypeForPath("game/LICENSE", FALLBACK));
        assertEquals(FALLBACK, BundledGameMimeTypes.mimeTypeForPath("game/save.bin", FALLBACK));
        // The only dot here sits in a directory name, so the text after it, "2/run", matches no
        // extension.
        assertEquals(FALLBACK, BundledGameMimeTypes.mimeTypeForPath("game/v1.2/run", FALLBACK));
    }
}
