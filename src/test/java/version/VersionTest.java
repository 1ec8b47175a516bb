/*
 * Checks Version parsing, printing, equality, hashing and ordering, and how VersionRange reads its
 * bounds; unparsable or empty text gives null in both.
 */
package version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VersionTest {

    @Test
    public void parsesAndComparesVersions() {
        Version v = Version.parse("2.1.30");
        assertEquals("2.1.30", v.toString());
        assertEquals(new Version(2, 1, 30), v);
        assertEquals(new Version(2, 1, 30).hashCode(), v.hashCode());
        assertTrue(v.isGreaterThan(Version.parse("2.1.4")));
        // A one-part version compares on its first part: 3 is above 2.1.30.
        assertTrue(Version.parse("3").isGreaterThan(v));
        assertTrue(v.isAtLeast(v) && v.isAtMost(v));
        // a fourth chunk folds into the patch number
        assertEquals(new Version(1, 2, 305), Version.parse("1.2.3.5"));
        assertNull(Version.parse("1.x"));
        assertNull(Version.parse(""));
    }

    @Test
    public void rangesHonourTheirBrackets() {
        // A square bracket includes its bound and a round one excludes it, as the cases below show
        // on 1.0 and 2.0.
        VersionRange range = VersionRange.parse("[1.0-2.0)");
        assertTrue(range.contains(Version.parse("1.0")));
        assertTrue(range.contains(Version.parse("1.9.9")));
        assertFalse(range.contains(Version.parse("2.0")));
        assertFalse(VersionRange.parse("(1.0-2.0]").contains(Version.parse("1.0")));
        assertTrue(VersionRange.parse("(1.0-2.0]").contains(Version.parse("2.0")));
        // a single version is both bounds
        assertTrue(VersionRange.parse("1.2").contains(Version.parse("1.2.0")));
        assertFalse(VersionRange.parse("1.2").contains(Version.parse("1.2.1")));
        // an unparsable bound leaves that side open
        assertTrue(VersionRange.parse("1.0-x").contains(Version.parse("99")));
        assertNull(VersionRange.parse(""));
    }
}
