package kr.co.zalnofen.attend.attendaca.view.activity

import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt.Companion.e
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt.Companion.showToast
import kr.co.zalnofen.attend.network.util.RequestUtilKt

/**
 * Tells the user whether the upload went through.
 */
class CopyFileUploadListener : RequestUtilKt.OnUploadCallBackListener<String> {

    override fun onResult(result: String?) {
        e("uploadDBFile", "성공!!")
        showToast("사용 기록이 ACA2000 에 성공적으로 전송되었습니다.")
    }

    /**
     * Failure is logged and shown with the error text.
     */
    override fun onError(error: String) {
        e("uploadDBFile", "error!!")
        showToast(error)
    }
}
