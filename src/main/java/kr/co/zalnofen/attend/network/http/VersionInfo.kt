/*
 * Wraps an optional Version block holding latest and forced versions and download URLs for Android
 * and iOS, plus a notice message with start and end dates, all strings defaulting to empty. Only
 * data is nullable, so the block itself stays null until set while unset fields inside it read as
 * empty.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

class VersionInfo : HttpBaseDomainKt() {
    var data : Version? = null

    class Version {
        var androidVer: String = ""
        var iosVer: String = ""
        var androidForceVer: String = ""
        var iosForceVer: String = ""
        var iosDownUrl = ""
        var androidDownUrl = ""
        var noticeMsg = ""
        var noticeStartDate = ""
        var noticeEndDate = ""

        override fun toString(): String {
            return "Version(androidVer='$androidVer', iosVer='$iosVer', androidForceVer='$androidForceVer', iosForceVer='$iosForceVer', iosDownUrl='$iosDownUrl', androidDownUrl='$androidDownUrl', noticeMsg='$noticeMsg', noticeStartDate='$noticeStartDate', noticeEndDate='$noticeEndDate')"
        }

    }

    companion object {
        fun getType(): Type {
            return object : TypeToken<VersionInfo>() {}.type
        }
    }
}
