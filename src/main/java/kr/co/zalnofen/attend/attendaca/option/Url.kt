/*
 * Builds the endpoint URLs the app calls. Most methods append a fixed path to baseUrl, which picks
 * the real or beta host through AppOption.isRealApp. The upload and version URLs are full
 * addresses instead. Every result passes through server, so setting the attend.server system
 * property replaces scheme, host and port while keeping the path. Several methods pick a _TEST
 * path when AppOption.isTestApp is true.
 */
package kr.co.zalnofen.attend.attendaca.option

/**
 * API Gateway
 */
class UrlKt {

    companion object {

        // URL 설정
        // base url
        val ATTEND_BASE_REAL_URL = "https://key.attendance-service.example:481"
        /**
         * The beta host uses plain http on the default port, while the real host uses https on
         * port 481.
         */
        val ATTEND_BASE_BETA_URL = "http://key.attendance-service.example"

        val ATTEND_LOGIN_URL = "/controller/login.asp"
        val ATTEND_STUDENT_LIST_URL = "/controller/check_list.asp"
        val ATTEND_STUDENT_LIST_URL_TEST = "/controller/check_list_test.asp"
        val ATTEND_CHECK_URL = "/controller/check_ok.asp"
        val ATTEND_CHECK_URL_TEST = "/controller/check_ok_test.asp"
        val ATTEND_CLASS_LIST_URL = "/controller/select_class.asp"
        val ATTEND_CLASS_LIST_URL_TEST = "/controller/select_class_test.asp"
        val ATTEND_STUDY_ROOM_STUDENT_LIST_URL = "/controller/studyRoomCheckList.asp"
        val ATTEND_STUDY_ROOM_CHECK_URL = "/controller/studyRoomCheck.asp"
        /**
         * A second study-room check path, returned by studyRoomCheckUrl2 next to the first.
         */
        val ATTEND_STUDY_ROOM_CHECK_URL2 = "/controller/studyRoomCheckNew.asp"
        val ATTEND_SMS_SEND_URL = "/controller/smsSend.asp"

        val ATTEND_STUDY_ROOM_CHECK_URL_TEST = "/controller/studyRoomCheck_Test.asp"
        val ATTEND_STUDY_ROOM_CHECK_URL2_TEST = "/controller/studyRoomCheckNewTest.asp"

        val ATTEND_MEMBER_CHECK_URL = "/controller/student_check.asp"
        val ATTEND_MEMBER_CHECK_URL_TEST = "/controller/student_check_test.asp"

        // QR code
        val ATTEND_QR_CLASS_LIST_URL = "/qr/class_list.asp"
        /**
         * QR paths sit under /qr rather than /controller, but are still appended to the chosen
         * base.
         */
        val ATTEND_QR_CHECK_URL = "/qr/check_ok.asp"
        val ATTEND_QR_CHECK_URL_TEST = "/qr/check_ok_test.asp"
        val ATTEND_MY_CHASU_CLASS_LIST_URL = "/qr/student_select_class.asp"
        val ATTEND_MY_CHASU_CLASS_LIST_URL_TEST = "/qr/student_select_class_test.asp"

        // Database upload
        val ATTEND_DATABASE_UPLOAD_URL = "https://www.attendance-host.example/android/keyHistoryUpload.asp"

        // Version Info
        val ATTEND_VERSION_INFO_URL = "http://key.attendance-service.example/controller/version.asp"

        // 체온
        val ATTEND_TEMPERATURE_SHOW_URL = "/controller/tempShowHide.asp"
        val ATTEND_TEMPERATURE_SAVE_URL = "/controller/tempCheck.asp"

        // -Dattend.server=http://127.0.0.1:8480 takes the place of scheme, host and port
        private fun server(url: String) = System.getProperty("attend.server")?.let { url.replace(Regex("^[a-z]+://[^/]+"), it) } ?: url

        fun baseUrl(): String{
            return server(if (AppOption.isRealApp()) ATTEND_BASE_REAL_URL else ATTEND_BASE_BETA_URL)
        }

        fun loginUrl(): String{
            return baseUrl() + ATTEND_LOGIN_URL
        }

        fun studentListUrl(): String{
            return baseUrl() + ATTEND_STUDENT_LIST_URL
        }

        fun studyRoomStudentListUrl(): String{
            return baseUrl() + ATTEND_STUDY_ROOM_STUDENT_LIST_URL
        }
        fun checkUrl(): String{
            return baseUrl() + ATTEND_CHECK_URL
        }

        fun classListUrl(): String{
            // Uses select_class_test.asp only when isTestApp returns true; otherwise it uses
            // select_class.asp.
            return (baseUrl() + (if(AppOption.isTestApp()) ATTEND_CLASS_LIST_URL_TEST else ATTEND_CLASS_LIST_URL))
        }


        fun studyRoomCheckUrl(): String{
            return baseUrl() + ATTEND_STUDY_ROOM_CHECK_URL
        }

        fun studyRoomCheckUrl2(): String{
            return baseUrl() + ATTEND_STUDY_ROOM_CHECK_URL2
        }


        fun sendSmsUrl(): String {
            return baseUrl() + ATTEND_SMS_SEND_URL
        }

        fun checkUserName(): String{
            // Returns the member-check endpoint URL, not a user name, and switches to the test
            // path under isTestApp.
            return (baseUrl() + (if(AppOption.isTestApp()) ATTEND_MEMBER_CHECK_URL_TEST else ATTEND_MEMBER_CHECK_URL))
        }


        // QR code
        fun qrClassListUrl(): String{
            return (baseUrl() + ATTEND_QR_CLASS_LIST_URL)
        }

        fun qrCodeCheckUrl(): String{
            return (baseUrl() + (if(AppOption.isTestApp()) ATTEND_QR_CHECK_URL_TEST else ATTEND_QR_CHECK_URL))
        }

        fun getMyChasuClassListUrl() : String {
            return (baseUrl() + (if(AppOption.isTestApp()) ATTEND_MY_CHASU_CLASS_LIST_URL_TEST else ATTEND_MY_CHASU_CLASS_LIST_URL))
        }


        fun getDBUploadUrl(): String {
            // This is already a full address, so it skips baseUrl and the real/beta choice, though
            // attend.server still swaps its host.
            return server(ATTEND_DATABASE_UPLOAD_URL)
        }


        // 버전 데이터 URL
        fun getVersionInfoUrl(): String{
            // Uses the same http host as beta whatever isRealApp returns, unless attend.server
            // overrides it.
            return server(ATTEND_VERSION_INFO_URL)
        }

        // 체온
        fun getTemperatureShowUrl(): String {
            return (baseUrl() + ATTEND_TEMPERATURE_SHOW_URL)
        }

        fun getTemperatureSaveUrl(): String {
            return (baseUrl() + ATTEND_TEMPERATURE_SAVE_URL)
        }
    }
}
