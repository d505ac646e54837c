/*
 * Pins checkVersion's answers for the splash screen against an app version of 1.0.50. It should
 * return 2 when the major or minor part differs, 1 for a newer patch, and 0 otherwise.
 */
package kr.co.zalnofen.attend.attendaca.util

import kr.co.zalnofen.attend.attendaca.util.etc.VersionUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionUtilTest {
    @Test
    fun checkVersionGivesTheSplashItsThreeOutcomes() {
        assertEquals("minor part differs: required update", 2, VersionUtil.checkVersion("1.1.0"))
        assertEquals("major part differs: required update", 2, VersionUtil.checkVersion("2.0.50"))
        assertEquals("newer patch: optional update", 1, VersionUtil.checkVersion("1.0.51"))
        assertEquals("same version: no update", 0, VersionUtil.checkVersion("1.0.50"))
        // The expected answer is 0, so the parts must compare as numbers: 9 is less than 50, even
        // though "9" sorts after "50" as text.
        assertEquals("older patch: no update", 0, VersionUtil.checkVersion("1.0.9"))
    }
}
