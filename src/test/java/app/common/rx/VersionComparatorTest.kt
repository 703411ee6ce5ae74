/*
 * Tests VersionComparator.isGreaterThan, which is true when the second version is newer than the
 * first.
 */
package app.common.rx

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class VersionComparatorTest {
    @Test
    fun comparesSegmentByNumberOverTheNewVersionsSegments() {
        // Segments compare as numbers, so 10 is above 2, where text order would put it below.
        assertTrue(VersionComparator.isGreaterThan("1.2", "1.10"))
        // A missing segment counts as lower, so 1.2.1 is newer than 1.2.
        assertTrue(VersionComparator.isGreaterThan("1.2", "1.2.1"))
        assertFalse(VersionComparator.isGreaterThan("1.2.1", "1.2"))
        assertFalse(VersionComparator.isGreaterThan("1.3.0", "1.2.9"))
        assertFalse(VersionComparator.isGreaterThan("1.2.0", "1.2.0"))
    }

    @Test
    fun nullOnEitherSideIsNeverGreater() {
        assertFalse(VersionComparator.isGreaterThan(null, "2.0"))
        assertFalse(VersionComparator.isGreaterThan("1.0", null))
    }
}
