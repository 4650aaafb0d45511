/*
 * CentErtragProcessor reads a settings text and returns a map that holds the tariff under
 * "CentErtrag", or null when no line matches.
 */
package de.obsania.sunwatcher.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SolarView settings file (jqplot/solarviewsettings.js) gives the feed-in tariff in cents. */
@RunWith(RobolectricTestRunner.class)
public class SolarViewSettingsParserTest {
    private static Object read(String text) {
        // The string becomes bytes in the platform charset; all inputs are ASCII.
        return new CentErtragProcessor().read(new ByteArrayInputStream(text.getBytes()));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void keepsTheLastTariffLine() {
        // The later of the two tariff lines wins and the space before ";" is dropped, so "28.74 ;"
        // yields "28.74" as the map's only entry.
        Map<String, String> m = (Map<String, String>) read(
                "var x = 1;\n  var val_CentErtrag = 43.01;\nvar val_CentErtrag = 28.74 ;\n");
        assertEquals("28.74", m.get("CentErtrag"));
        assertEquals(1, m.size());
    }

    @Test
    public void noTariffLineGivesNull() {
        // Without the closing semicolon the line does not count, so the result is null.
        assertNull(read("var val_CentErtrag = 12\nvar other = 1;\n"));
    }
}
