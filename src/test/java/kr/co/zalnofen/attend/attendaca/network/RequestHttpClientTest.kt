/*
 * Drives the Kotlin and Java HTTP clients against a local server. Login and version requests
 * should return parsed answers, and a request to a closed port should reach each client's error
 * callback. Answer turns the asynchronous callbacks into two fields that waitUntil polls.
 */
package kr.co.zalnofen.attend.attendaca.network

import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.VersionInfo
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import kr.co.zalnofen.attend.network.util.RequestUtil
import com.google.api.client.http.GenericUrl
import java.net.ServerSocket

class RequestHttpClientTest : AppTestBase() {
    private class Answer<T : HttpBaseDomainKt> : RequestUtilKt.OnCallBackListener<T> {
        var result: T? = null
        var error: String? = null
        override fun onResult(result: T?) { this.result = result }
        override fun onError(error: HttpErrorKt) { this.error = error.error }
    }

    private fun login(pass: String): Answer<HttpAttendLoginKt> {
        val answer = Answer<HttpAttendLoginKt>()
        RequestHttpClientKt().reqAttendLogin(RequestContentsKt().makeHttpContent(hashMapOf("mcode" to "1001", "id" to "teacher1", "pass" to pass)), answer)
        // Waiting on either field lets the same helper serve both the success case and the failure
        // case.
        waitUntil("login answer") { answer.result != null || answer.error != null }
        return answer
    }

    @Test
    fun loginAndVersionReachTheReplacementThroughTheSetting() {
        val right = login("pass1234").result!!
        assertEquals("200", right.result)
        assertEquals("한빛수학학원", right.company)
        assertEquals("aca_hanbit", right.db_name)
        // A wrong password still comes back through onResult, carrying result code 102 rather than
        // an error.
        assertEquals("102", login("wrong").result!!.result)

        val version = Answer<VersionInfo>()
        RequestHttpClientKt().reqVersionInfo(version)
        waitUntil("version") { version.result != null }
        assertEquals("1.0.50", version.result!!.data!!.androidVer)
    }

    @Test
    fun aFailedRequestGoesToOnError() {
        // Binds a free port and closes it at once, so nothing is expected to be listening there
        // when the request is made.
        val closed = ServerSocket(0).use { it.localPort }
        // The Kotlin client takes its server address from this property, so the login below goes
        // to the closed port.
        System.setProperty("attend.server", "http://127.0.0.1:$closed")
        val answer = login("pass1234")
        assertEquals(null, answer.result)
        assertTrue(answer.error!!, answer.error!!.contains("ConnectException"))

        var error: String? = null
        RequestUtil().get(GenericUrl("http://127.0.0.1:$closed/controller/version.asp"), null, object : RequestUtil.onCallbackListener<VersionInfo> {
            // Reaching onResult fails the test, because the closed port must lead only to onError.
            override fun onResult(result: VersionInfo?) = fail("a failed request reached onResult")
            override fun onError(result: HttpBaseDomainKt) { error = (result as HttpErrorKt).error }
        })
        waitUntil("the Java client's answer") { error != null }
        // The Java client reports this fixed message rather than the exception text.
        assertEquals("네트워크 상태가 불안정합니다.", error)
    }
}
