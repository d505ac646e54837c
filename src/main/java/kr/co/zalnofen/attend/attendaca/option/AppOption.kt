package kr.co.zalnofen.attend.attendaca.option

import kr.co.zalnofen.attend.attendaca.AttendApplicationKt

class AppOption {

    // APP 설정
    // 1. 리얼/테스트 환경
    // isRealApp() -> true: 리얼, false: 테스트 환경
    // 2. 로그 사용 여부
    // isLogEnable() -> true: 로그사용, false: 로그 미사용
    companion object {

        // Log Option
        var LOG_ENABLE: Boolean = true

        val APP_REAL_PACKAGE_NAME = "kr.co.zalnofen.attend.attendaca"

        fun isRealApp(): Boolean {
            return AttendApplicationKt.application.packageName.equals(APP_REAL_PACKAGE_NAME)
        }

        fun isTestApp(): Boolean {
            return false
        }

        fun isLogEnable(): Boolean {
            return isRealApp()
        }

    }

}
