/*
 * Checks LocaleHelper.Companion.compareStrings as a sort comparator: character order first, a
 * prefix before its longer extension, and 0 for equal strings.
 */
package de.solrovik.pdea.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class LocaleHelperTest {

    @Test
    public void compareStringsSortsByCharactersThenShorterFirst() {
        List<String> names = new ArrayList<>(Arrays.asList("Spa", "Monza", "Spa-Francorchamps", "Imola"));
        names.sort(LocaleHelper.Companion::compareStrings);

        // "Spa" is a prefix of "Spa-Francorchamps", so the shorter one sorts first.
        assertEquals(Arrays.asList("Imola", "Monza", "Spa", "Spa-Francorchamps"), names);
        assertEquals(0, LocaleHelper.Companion.compareStrings("Hockenheim", "Hockenheim"));
        assertTrue(LocaleHelper.Companion.compareStrings("b", "a") > 0);
    }
}
