/*
 * Sends HTTP GET, POST and multipart POST requests with the Google HTTP client and reports each
 * outcome to a listener on the main thread. Every public method builds a request with a
 * Gson-backed JSON parser, starts it with executeAsync and hands the resulting Future to a
 * RequestAyncTask. That task waits for the response off the main thread, reads the body, and
 * either keeps it as a raw string or deserializes it into the given Type. execute schedules the
 * task on the shared thread pool where the platform allows it. onPostExecute turns a null outcome
 * into an HttpErrorKt with a fixed message. Each call gets its own transport and task.
 */
package kr.co.zalnofen.attend.network.util;

import android.os.AsyncTask;
import android.os.Build;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.MultipartContent;
import com.google.api.client.http.apache.ApacheHttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt;
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt;

/**
 * <p>
 * 구글 Java Http Api를 사용해 요청을 Async Task + Callback 형식으로 처리
 */
public class RequestUtil {
    private final String LOG_TAG = RequestUtil.class.getSimpleName();

    /**
     * Starts the GET at once and hands its future to a background task; the listener's onResult,
     * or onError for a failed request, runs on the main thread. If building the request throws IOException, it is only printed and
     * the listener is never called.
     */
    public void get(GenericUrl url, Type type, final onCallbackListener onCallbackListener) {
        try {
            HttpRequestInitializer httpRequestInitializer =
                    new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) throws IOException {
                            request.setParser(new JsonObjectParser(new GsonFactory()));
                        }
                    };

            // A new transport is created for each request rather than shared between calls.
            HttpTransport httpTransport = newCompatibleTransport();

            // executeAsync sends the request immediately, so it is already in flight before the
            // task is scheduled; the task only waits on the Future.
            Future<HttpResponse> futureResponse =
                    httpTransport.createRequestFactory(httpRequestInitializer)
                            .buildGetRequest(url)
                            .executeAsync();

            RequestAyncTask task = new RequestAyncTask(onCallbackListener, type);
            execute(task, futureResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as get but sends httpContent as a POST body. If building the request
     * throws IOException, the exception is printed and the listener is never called.
     */
    public void post(final GenericUrl url, Type type, HttpContent httpContent, final onCallbackListener onCallbackListener) {
        try {
            HttpRequestInitializer httpRequestInitializer =
                    new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) throws IOException {
                            request.setParser(new JsonObjectParser(new GsonFactory()));
                        }
                    };

            HttpTransport httpTransport = newCompatibleTransport();
            Future<HttpResponse> futureResponse =
                    httpTransport.createRequestFactory(httpRequestInitializer)
                            .buildPostRequest(url, httpContent)
                            .executeAsync();

            RequestAyncTask task = new RequestAyncTask(onCallbackListener, type);
            execute(task, futureResponse);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Identical to post except that the body is the caller's multipart content, whose parts and
     * boundary are set by the caller.
     */
    public void multiPart(GenericUrl url, Type type, MultipartContent multipartContent, final onCallbackListener onCallbackListener) {
        try {
            HttpRequestInitializer httpRequestInitializer =
                    new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request) throws IOException {
                            request.setParser(new JsonObjectParser(new GsonFactory()));
                        }
                    };
            HttpTransport httpTransport = newCompatibleTransport();
            Future<HttpResponse> futureResponse =
                    httpTransport.createRequestFactory(httpRequestInitializer)
                            .buildPostRequest(url, multipartContent)
                            .executeAsync();

            RequestAyncTask task = new RequestAyncTask(onCallbackListener, type);
            execute(task, futureResponse);

        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns NetHttpTransport on API level 9 (Gingerbread) and above, and ApacheHttpTransport on
     * older versions.
     */
    public static HttpTransport newCompatibleTransport() {
        return isGingerbreadOrHigher() ? new NetHttpTransport() : new ApacheHttpTransport();
    }

    private static boolean isGingerbreadOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * The single parameter is the pending response. A null result signals failure to
     * onPostExecute.
     */
    private class RequestAyncTask extends AsyncTask<Future<HttpResponse>, Void, HttpBaseDomainKt> {

        private onCallbackListener onCallbackListener;
        /**
         * Target type for Gson. When it is null, the body is returned unparsed inside an anonymous
         * HttpBaseDomainKt.
         */
        private Type type;

        public RequestAyncTask(onCallbackListener onCallbackListener, Type type) {
            this.onCallbackListener = onCallbackListener;
            this.type = type;
        }

        @Override
        protected HttpBaseDomainKt doInBackground(Future<HttpResponse>... params) {

            HttpResponse response = null;
            HttpBaseDomainKt result = null;
            try {
                // Blocks this background thread until the response arrives. Failures during the
                // request surface here as ExecutionException or InterruptedException, both caught
                // below, leaving result null.
                response = params[0].get();
                try {
                    // Any non-2xx status leaves result null, so failed statuses and caught
                    // exceptions both reach onError.
                    if (response.isSuccessStatusCode()) {
                        String jsonString = response.parseAsString();
                        if (type == null) {
                            // 타입이 없으면 파싱하지 않고 응답 문자열만 담아 돌려줌
                            result = new HttpBaseDomainKt() {
                            };
                            result.setJsonResult(jsonString);
                        } else {
                            // A new Gson is built from GsonUtil's shared builder for each
                            // response. A body that does not fit the type throws
                            // JsonSyntaxException, which is caught below and yields null.
                            result = GsonUtil.getGSonBuilder().create()
                                    .fromJson(jsonString, type);
                        }
                    }
                } finally {
                    // Runs in finally so the connection is released even when reading or parsing
                    // the body throws.
                    response.disconnect();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HttpBaseDomainKt result) {
            // Runs on the main thread. A null result is a failed request and goes to onError.
            if (result == null) {
                HttpErrorKt error = new HttpErrorKt();
                error.setError("네트워크 상태가 불안정합니다.");
                onCallbackListener.onError(error);
            } else {
                onCallbackListener.onResult(result);
            }
        }
    }

    /**
     * onResult receives the object built in doInBackground; onError receives an HttpErrorKt
     * carrying the fixed network message.
     */
    public interface onCallbackListener<T extends HttpBaseDomainKt> {
        void onResult(T result);

        void onError(HttpBaseDomainKt result);

    }

    private void execute(RequestAyncTask task, Future<HttpResponse> futureResponse) {
        // From API level 11 on, the thread-pool executor lets several request tasks wait in
        // parallel instead of queueing on the default serial executor; older versions use plain
        // execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, futureResponse);
        } else {
            task.execute(futureResponse);
        }
    }
}
