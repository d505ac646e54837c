/*
 * Sends HTTP GET, POST and multipart POST requests through the Google HTTP client and reports each
 * outcome to a listener callback on the main thread. Each public method builds a request factory
 * on a new NetHttpTransport, starts the request with executeAsync, and hands the resulting Future
 * to an AsyncTask. The task waits on that Future in the background and turns the body into a typed
 * HttpBaseDomainKt with Gson, or into a raw String for uploads. Its onPostExecute then sends
 * success or failure to the listener. An IOException thrown while building or starting a request
 * is only printed and reaches no listener.
 */
package kr.co.zalnofen.attend.network.util

import android.os.AsyncTask
import android.os.Build

import com.google.api.client.http.GenericUrl
import com.google.api.client.http.HttpContent
import com.google.api.client.http.HttpRequest
import com.google.api.client.http.HttpRequestInitializer
import com.google.api.client.http.HttpResponse
import com.google.api.client.http.HttpTransport
import com.google.api.client.http.MultipartContent
import com.google.api.client.http.UrlEncodedContent
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.JsonObjectParser
import com.google.api.client.json.gson.GsonFactory
import com.google.gson.JsonSyntaxException

import java.io.IOException
import java.lang.reflect.Type
import java.util.HashMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt

class RequestUtilKt {

    val LOG_TAG: String = javaClass.simpleName

    /**
     * Parsing uses the type argument rather than T, so type must describe the concrete T the
     * listener expects, because the unchecked cast below passes the parsed object to the listener
     * as T.
     */
    fun <T : HttpBaseDomainKt> get(genericUrl: GenericUrl, type: Type, onCallbackListner: OnCallBackListener<T>) {

        try {
            val requestFactory = newCompatibleTransport().createRequestFactory(object : HttpRequestInitializer {
                @Throws(IOException::class)
                override fun initialize(request: HttpRequest) {
                    // Attaches a JSON parser to every request from this factory, although the
                    // tasks below read the body with parseAsString.
                    request.parser = JsonObjectParser(GsonFactory())
                }
            })

            // executeAsync returns at once; the blocking wait on the Future happens later in
            // doInBackground.
            val future: Future<HttpResponse> = requestFactory.buildGetRequest(genericUrl).executeAsync()

            @Suppress("UNCHECKED_CAST") val task = RequestAsyncTask(onCallbackListner as OnCallBackListener<HttpBaseDomainKt>, type)
            execute(task, future)

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun <T : HttpBaseDomainKt> post(genericUrl: GenericUrl, type: Type, httpContent: HttpContent, onCallbackListner: OnCallBackListener<T>) {

        try {
            val requestFactory = newCompatibleTransport().createRequestFactory(object : HttpRequestInitializer {
                @Throws(IOException::class)
                override fun initialize(request: HttpRequest) {
                    request.parser = JsonObjectParser(GsonFactory())
                }
            })

            LogUtilKt.e(LOG_TAG, "genericUrl = {}", genericUrl.toString())

            var url = genericUrl.toString()

            if(httpContent is UrlEncodedContent) {
                if(httpContent.data != null && httpContent.data is HashMap<*, *>) {
                    url += "?"
                    val data = httpContent.data as HashMap<*,*>

                    for(key in data.keys) {
                        url += key
                        url += "="
                        url += data.get(key)
                        url += "&"
                    }
                }
            }

            LogUtilKt.e(LOG_TAG, "url = {}", url)

            // The request still goes to genericUrl with httpContent as the body; the url string
            // built above is used only for logging.
            val future: Future<HttpResponse> = requestFactory.buildPostRequest(genericUrl, httpContent).executeAsync()

            @Suppress("UNCHECKED_CAST") val task = RequestAsyncTask(onCallbackListner as OnCallBackListener<HttpBaseDomainKt>, type)

            execute(task, future)


        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Upload results come back as the raw body string, and every failure reaches the listener as
     * the same fixed message.
     */
    fun multiPart(genericUrl: GenericUrl, type: Type?, multipartContent: MultipartContent, onCallbackListener: OnUploadCallBackListener<String>) {
        try {
            val requestFactory = newCompatibleTransport().createRequestFactory(object : HttpRequestInitializer {
                @Throws(IOException::class)
                override fun initialize(request: HttpRequest) {
                    request.parser = JsonObjectParser(GsonFactory())
                }
            })

            val future: Future<HttpResponse> = requestFactory.buildPostRequest(genericUrl, multipartContent).executeAsync()

            val task = RequestUploadAsyncTask(onCallbackListener, type)
            executeUpload(task, future)

        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    /**
     * Every request gets its own NetHttpTransport, and none is reused across calls.
     */
    fun newCompatibleTransport(): HttpTransport {

        return NetHttpTransport()

    }

    /**
     * From RequestAsyncTask, onResult always receives a non-null object, and every failure,
     * including a non-success status, arrives through onError as an HttpErrorKt.
     */
    interface OnCallBackListener<T : HttpBaseDomainKt> {
        fun onResult(result: T?)
        fun onError(error: HttpErrorKt)
    }

    /**
     * String is final, so T can only be String here, and onError receives a message string.
     */
    interface OnUploadCallBackListener<T : String> {
        fun onResult(result: T?)
        fun onError(error: T)
    }

    /**
     * Takes one Future and produces the parsed domain object, an HttpErrorKt holding the exception
     * text, or null when the status is not successful.
     */
    private class RequestAsyncTask internal constructor(val onCallbackListener: OnCallBackListener<HttpBaseDomainKt>, val type: Type?) : AsyncTask<Future<HttpResponse>, Void, HttpBaseDomainKt>() {
        override fun doInBackground(vararg future: Future<HttpResponse>): HttpBaseDomainKt? {

            try {
                // get blocks this worker thread until the response arrives; a failed request
                // surfaces as an ExecutionException, which the catch below handles.
                val response: HttpResponse = future[0].get()

                if (response != null && response.isSuccessStatusCode) {
                    // Each response gets a new Gson from a new builder, which deserializes the
                    // whole body into type.
                    return GsonUtilKt.gSonBuilder.create().fromJson<HttpBaseDomainKt>(response.parseAsString(), type)
                }
            }catch (e: Exception) {
                // Any exception, including a Gson parse failure, becomes an HttpErrorKt, so
                // onPostExecute can tell it apart from a normal result by its class.
                LogUtilKt.e("RequestAsyncTask", e.toString())
                e.printStackTrace()
                var error: HttpErrorKt = HttpErrorKt()
                error.error = e.toString()

                return error
            }

            // A non-success status returns null, which onPostExecute reports with the fixed
            // network-instability message instead of the status code.
            return null
        }

        override fun onPostExecute(result: HttpBaseDomainKt?) {
            if (result != null) {
                // This routing relies on parsed results never being HttpErrorKt themselves; if
                // type named HttpErrorKt, a successful body would go to onError.
                if (result is HttpErrorKt) {
                    onCallbackListener.onError(result)
                } else {
                    onCallbackListener.onResult(result)
                }
            } else {
                var error: HttpErrorKt = HttpErrorKt()
                error.error = "네트워크 상태가 불안정합니다."

                onCallbackListener.onError(error)
            }
        }
    }

    private class RequestUploadAsyncTask internal constructor(val onCallbackListener: OnUploadCallBackListener<String>, val type: Type?) : AsyncTask<Future<HttpResponse>, Void, String>() {

        override fun doInBackground(vararg future: Future<HttpResponse>): String? {
            try {
                // Only the four exception types caught below are absorbed here; any other
                // exception thrown on this thread leaves doInBackground.
                val response: HttpResponse = future[0].get()

                if (response != null && response.isSuccessStatusCode) {
                    return response.parseAsString()
                }

            } catch (e: InterruptedException) {
                LogUtilKt.e("RequestAsyncTask", e.toString())
                e.printStackTrace()
            } catch (e: ExecutionException) {
                LogUtilKt.e("RequestAsyncTask", e.toString())
                e.printStackTrace()
            } catch (e: IOException) {
                LogUtilKt.e("RequestAsyncTask", e.toString())
                e.printStackTrace()
            } catch (e: JsonSyntaxException) {
                LogUtilKt.e("RequestAsyncTask", e.toString())
                e.printStackTrace()
            }

            // Reached on a non-success status or a caught exception, and both lead to onError with
            // the same fixed message.
            return null
        }

        override fun onPostExecute(result: String?) {
            if (result != null) {

                onCallbackListener.onResult(result)

            } else {
                onCallbackListener.onError("네트워크 상태가 불안정합니다.")
            }
        }
    }

    /**
     * From Honeycomb on, the thread-pool executor lets several requests wait on their Futures in
     * parallel instead of in AsyncTask's default serial order; older API levels use plain execute.
     */
    private fun execute(requestAsyncTask: RequestAsyncTask, future: Future<HttpResponse>) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB -> {
                requestAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, future)
            }
            else -> {
                requestAsyncTask.execute(future)
            }
        }

    }
    /**
     * Uses the same dispatch as execute, but for the upload task type.
     */
    private fun executeUpload(requestAsyncTask: RequestUploadAsyncTask, future: Future<HttpResponse>) {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB -> {
                requestAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, future)
            }
            else -> {
                requestAsyncTask.execute(future)
            }
        }

    }
}
