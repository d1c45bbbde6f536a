/*
 * Checks that null and the empty string count as empty while a single space does not, and that
 * stringHash agrees with String.hashCode, also for text long enough that the hash overflows int.
 */
package com.ta.utdid2.strings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void isEmptyAndTheThirtyOneBasedHash() {
        assertTrue(StringUtils.isEmpty(null));
        assertTrue(StringUtils.isEmpty(""));
        assertFalse(StringUtils.isEmpty(" "));
        assertEquals(0, StringUtils.stringHash(""));
        String longText = "a game channel account name that overflows";
        assertEquals(longText.hashCode(), StringUtils.stringHash(longText));
    }
}
