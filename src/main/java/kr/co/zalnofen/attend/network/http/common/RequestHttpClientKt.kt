/*
 * Each method builds a GenericUrl from one UrlKt address and hands it to requestUtil with a
 * response Type and the caller's listener. Most methods POST the HttpContent the caller built,
 * often via RequestContentsKt. Version info uses GET with no body, and the database upload builds
 * its own multipart body from a file path. Results reach callers only through the callback
 * listeners; nothing here returns or keeps them. The companion implements InstanceUtil, so callers
 * get instances through create.
 */
package kr.co.zalnofen.attend.network.http.common

import com.google.api.client.http.FileContent
import com.google.api.client.http.GenericUrl
import com.google.api.client.http.HttpContent
import com.google.api.client.http.HttpHeaders
import com.google.api.client.http.HttpMediaType
import com.google.api.client.http.MultipartContent
import java.io.File
import kr.co.zalnofen.attend.attendaca.option.UrlKt
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt
import kr.co.zalnofen.attend.network.http.HttpAttendClassListKt
import kr.co.zalnofen.attend.network.http.HttpAttendListKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.HttpClassResponseModel
import kr.co.zalnofen.attend.network.http.HttpTemperatureSave
import kr.co.zalnofen.attend.network.http.HttpTemperatureShow
import kr.co.zalnofen.attend.network.http.MemberCheckModel
import kr.co.zalnofen.attend.network.http.MyChasuClassList
import kr.co.zalnofen.attend.network.http.QRCodeCheck
import kr.co.zalnofen.attend.network.http.SendSmsModel
import kr.co.zalnofen.attend.network.http.StudyRoomAttendListKt
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel
import kr.co.zalnofen.attend.network.http.StudyRoomCheckModel2
import kr.co.zalnofen.attend.network.http.VersionInfo
import kr.co.zalnofen.attend.network.util.InstanceUtil
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class RequestHttpClientKt {

    /**
     * Every request method uses this helper; init assigns it, so each client instance starts with
     * its own RequestUtilKt.
     */
    var requestUtil: RequestUtilKt

    init {
        requestUtil = RequestUtilKt()
    }

    /**
     * The Type argument must describe the same model as the listener's type parameter; Type is
     * untyped, so the compiler cannot catch a mismatched pair in this or any sibling method.
     */
    fun reqAttendLogin(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpAttendLoginKt>) {

        val url = GenericUrl(UrlKt.loginUrl())

        requestUtil.post(url, HttpAttendLoginKt.type, httpContent, onCallbackListener)
    }

    fun reqAttendList(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpAttendListKt>) {

        val url = GenericUrl(UrlKt.studentListUrl())

        requestUtil.post(url, HttpAttendListKt.type, httpContent, onCallbackListener)
    }

    /**
     * Some models expose their Type as a property and others through getType(); both hand
     * requestUtil a java.lang.reflect.Type.
     */
    fun reqStudyRoomAttendList(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<StudyRoomAttendListKt>) {

        val url = GenericUrl(UrlKt.studyRoomStudentListUrl())

        requestUtil.post(url, StudyRoomAttendListKt.getType(), httpContent, onCallbackListener)
    }

    fun reqAttendCheck(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpAttendCheckKt>) {

        val url = GenericUrl(UrlKt.checkUrl())

        requestUtil.post(url, HttpAttendCheckKt.type, httpContent, onCallbackListener)
    }

    fun reqAttendClassList(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpAttendClassListKt>) {

        val url = GenericUrl(UrlKt.classListUrl())

        requestUtil.post(url, HttpAttendClassListKt.type, httpContent, onCallbackListener)
    }

    fun reqAttendStudyRoomCheck(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<StudyRoomCheckModel>) {

        val url = GenericUrl(UrlKt.studyRoomCheckUrl())

        requestUtil.post(url, StudyRoomCheckModel.getType(), httpContent, onCallbackListener)
    }

    /**
     * Differs from reqAttendStudyRoomCheck in both the address (studyRoomCheckUrl2) and the
     * response model (StudyRoomCheckModel2).
     */
    fun reqAttendStudyRoomCheck2(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<StudyRoomCheckModel2>) {

        val url = GenericUrl(UrlKt.studyRoomCheckUrl2())

        requestUtil.post(url, StudyRoomCheckModel2.getType(), httpContent, onCallbackListener)
    }


    fun reqAttendSendSms(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<SendSmsModel>) {

        val url = GenericUrl(UrlKt.sendSmsUrl())

        requestUtil.post(url, SendSmsModel.getType(), httpContent, onCallbackListener)
    }

    fun reqAttendCheckUserName(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<MemberCheckModel>) {
        val url = GenericUrl(UrlKt.checkUserName())

        requestUtil.post(url, MemberCheckModel.getType(), httpContent, onCallbackListener)
    }

    fun reqClassList(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpClassResponseModel>) {
        val url = GenericUrl(UrlKt.qrClassListUrl())

        requestUtil.post(url, HttpClassResponseModel.type, httpContent, onCallbackListener)
    }

    fun reqQRCodeCheck(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<QRCodeCheck>) {
        val url = GenericUrl(UrlKt.qrCodeCheckUrl())

        requestUtil.post(url, QRCodeCheck.getType(), httpContent, onCallbackListener)
    }

    fun reqMyChasuClassList(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<MyChasuClassList>) {
        val url = GenericUrl(UrlKt.getMyChasuClassListUrl())

        requestUtil.post(url, MyChasuClassList.getType(), httpContent, onCallbackListener)
    }

    /**
     * Sends the file at path as a single multipart/form-data part. Path is not checked here, so a
     * missing file only shows up once the body is read for sending.
     */
    fun uploadDBFile(path: String, onCallbackListener: RequestUtilKt.OnUploadCallBackListener<String>) {
        val url = GenericUrl(UrlKt.getDBUploadUrl())

        // MultipartContent reads this boundary parameter from the media type when it writes the
        // parts, so parts and header agree.
        var content = MultipartContent().setMediaType(
            HttpMediaType("multipart/form-data")
                .setParameter("boundary", "__END_OF_PART__")
        )

        val file = File(path)

        // The part is sent as raw bytes; FileContent streams the file instead of loading it up
        // front.
        var fileContent = FileContent("application/octet-stream", file)
        var part = MultipartContent.Part(fileContent)
        val headers = HttpHeaders()
        // The form field is uploadFile, and filename is the last path segment; for example, path
        // /data/app.db gives filename="app.db".
        headers["Content-Disposition"] = String.format("form-data; name=\"uploadFile\"; filename=\"%s\"", file.name)
        part.headers = headers

        content.addPart(part)

        // No response Type is passed (null), and the listener is the upload variant typed to
        // String rather than a model.
        requestUtil.multiPart(url, null, content, onCallbackListener)
    }

    /**
     * The only request here sent with GET and no body, so it takes no HttpContent.
     */
    fun reqVersionInfo(onCallbackListener: RequestUtilKt.OnCallBackListener<VersionInfo>) {
        val url = GenericUrl(UrlKt.getVersionInfoUrl())

        requestUtil.get(url, VersionInfo.getType(), onCallbackListener)
    }

    fun reqTemperatureShow(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpTemperatureShow>) {
        val url = GenericUrl(UrlKt.getTemperatureShowUrl())

        requestUtil.post(url, HttpTemperatureShow.type, httpContent, onCallbackListener)
    }

    fun reqTemperatureSave(httpContent: HttpContent, onCallbackListener: RequestUtilKt.OnCallBackListener<HttpTemperatureSave>) {
        val url = GenericUrl(UrlKt.getTemperatureSaveUrl())

        requestUtil.post(url, HttpTemperatureSave.type, httpContent, onCallbackListener)
    }

    companion object : InstanceUtil<RequestHttpClientKt> {

        /**
         * Returns a new client, and with it a new RequestUtilKt, on every call.
         */
        override fun create(): RequestHttpClientKt {
            return RequestHttpClientKt()
        }
    }
}
