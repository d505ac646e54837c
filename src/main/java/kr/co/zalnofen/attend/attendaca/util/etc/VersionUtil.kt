package kr.co.zalnofen.attend.attendaca.util.etc

import java.util.regex.Pattern
import kr.co.zalnofen.attend.attendaca.BuildConfig
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt.Companion.e

class VersionUtil {

    companion object {

        /**
         * Returns 2 when the major or minor part differs from the current version,
         * otherwise the result of [compare] (1 when [version] is newer, else 0).
         */
        fun checkVersion(version: String): Int {
            val currentVersion = BuildConfig.VERSION_NAME

            val ver = version.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            e("checkVersion", "version = {}", version)
            e("checkVersion", "currentVersion = {}", currentVersion)

            val crnVer = currentVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            // A part that is not a number throws NumberFormatException, and fewer than two parts
            // throws an index error.
            if (Integer.parseInt(ver[0]) == Integer.parseInt(crnVer[0]) && Integer.parseInt(ver[1]) == Integer.parseInt(crnVer[1])) {
                return compare(currentVersion, version)
            } else {
                return 2
            }
        }

        /** Returns 1 when [v1] is older than [v2], otherwise 0. */
        fun compare(v1: String, v2: String): Int {
            val s1 = normalisedVersion(v1)
            val s2 = normalisedVersion(v2)
            val cmp = s1.compareTo(s2)
            // Equal versions give 0.
            return if (cmp > 0) 0 else if (cmp < 0) 1 else 0
        }

        fun normalisedVersion(version: String): String {
            return normalisedVersion(version, ".", 4)
        }

        // Right-aligns each part to maxWidth so the versions compare as strings
        fun normalisedVersion(version: String, sep: String, maxWidth: Int): String {
            val sb = StringBuilder()
            // LITERAL keeps "." from matching any character as a regex would.
            for (s in Pattern.compile(sep, Pattern.LITERAL).split(version)) {
                // Each part is space-padded on the left to maxWidth, so "1.0.50" becomes "   1   0
                // 50" and " 9" sorts before "10".
                sb.append(String.format("%" + maxWidth + "s", s))
            }
            return sb.toString()
        }
    }
}
