package kr.co.zalnofen.attend.attendaca.view.activity

import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt.Companion.e
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt.Companion.showToast
import kr.co.zalnofen.attend.network.util.RequestUtilKt

/**
 * Only onResult tells the user anything; onError just logs.
 */
class CopyFileUploadListener : RequestUtilKt.OnUploadCallBackListener<String> {

    override fun onResult(result: String?) {
        e("uploadDBFile", "성공!!")
        showToast("사용 기록이 ACA2000 에 성공적으로 전송되었습니다.")
    }

    /**
     * Failure is logged only; no toast is shown.
     */
    override fun onError(error: String) {
        e("uploadDBFile", "error!!")
    }
}
