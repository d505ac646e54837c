/*
 * Treats null, the text "null" and whitespace-only strings as empty.
 */
package kr.co.zalnofen.attend.attendaca.util.etc

class StringUtil {

    companion object {
        fun isEmpty(str: String?): Boolean {
            if (str != null && str != "" && str != "null") {
                // Trimming drops every character up to space, including tabs.
                return if (str.trim { it <= ' ' } != "") false else true
            }
            return true
        }

        fun isNotEmpty(str: String): Boolean {
            return !isEmpty(str)
        }
    }
}
