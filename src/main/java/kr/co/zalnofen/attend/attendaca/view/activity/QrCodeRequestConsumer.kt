/*
 * Sends the QR code check request once a Long record id arrives, turning map into HTTP content.
 * The reply goes to a QrCodeResultCallback built from this consumer and that id; the callback and
 * its tasks reach the activity through this object.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.MyChasuClassList
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt

internal class QrCodeRequestConsumer<T>(private val map: HashMap<String, String>,
                                        val login: HttpAttendLoginKt,
                                        val activity: ActivityAttendKt,
                                        val checkNumber: String,
                                        private val loginInfo: HttpAttendLoginKt,
                                        val oriClass: MyChasuClassList.HttpMyClassModel?,
                                        val inputDate: Date): Consumer<Long> {
    override fun accept(t: Long?) {
        val param = RequestContentsKt.create().makeHttpContent(map)
        // If makeHttpContent returns null, no request is sent and no callback runs.
        if (param != null)
            // t must be non-null here; the !! throws otherwise.
            RequestHttpClientKt.create().reqQRCodeCheck(param, QrCodeResultCallback(this, t!!))
    }

}
