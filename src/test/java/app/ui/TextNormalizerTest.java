/*
 * Checks that TextNormalizer.normalize returns null for null, and returns empty and ordinary text
 * unchanged.
 */
package app.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class TextNormalizerTest {

    @Test
    void loadsWithItsEmptyTableAndKeepsUnknownText() {
        // Null input gives null back, not an empty string.
        assertNull(TextNormalizer.normalize(null));
        assertEquals("", TextNormalizer.normalize(""));
        assertEquals("plain words", TextNormalizer.normalize("plain words"));
    }
}
