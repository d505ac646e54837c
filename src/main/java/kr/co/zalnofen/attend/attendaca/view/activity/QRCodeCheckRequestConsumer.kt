/*
 * Sends the QR code check request once a record id arrives. The map is turned into HTTP content,
 * and the request's callback keeps both this consumer and the id. That lets the response be
 * written back to the same record and reach the activity and QR data held here.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer
import java.util.Date
import java.util.HashMap
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.MyChasuClassList
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt

class QRCodeCheckRequestConsumer<T>(private val map: HashMap<String, String>,
                                    val qrInfo: HttpAttendLoginKt,
                                    val activity: ActivityQRcodeKt,
                                    val qrContent: ActivityQRcodeKt.QRContent,
                                    private val loginInfo: HttpAttendLoginKt,
                                    val oriClass: MyChasuClassList.HttpMyClassModel?,
                                    val inputDate: Date)
    : Consumer<Long> {

    /**
     * id is the Long emitted upstream. QRCodeCheckCallback and its helpers use it with getRecord
     * to find the row to update.
     */
    override fun accept(id: Long) {
        val requestContent = RequestContentsKt.create().makeHttpContent(map)
        // When makeHttpContent yields null, no request is sent and no callback is created, so the
        // record is never updated from here.
        if (requestContent != null) {
            RequestHttpClientKt.create()
                .reqQRCodeCheck(requestContent, QRCodeCheckCallback(this, id))
        }
    }
}
