/*
 * Turns a string map into a request body; the companion implements InstanceUtil, so create returns
 * a new instance on each call.
 */
package kr.co.zalnofen.attend.network.http.common

import com.google.api.client.http.HttpContent
import com.google.api.client.http.UrlEncodedContent
import java.util.HashMap
import kr.co.zalnofen.attend.network.util.InstanceUtil

class RequestContentsKt {

    fun makeHttpContent(map: HashMap<String, String>) : HttpContent {
        // Each map entry becomes one URL-encoded key=value form pair in the body.
        return UrlEncodedContent(map)
    }

    companion object : InstanceUtil<RequestContentsKt> {
        override fun create(): RequestContentsKt {
            return RequestContentsKt()
        }

    }
}
