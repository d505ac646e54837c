/*
 * Given a record id, builds an HTTP body from the map and sends the study-room check, passing a
 * StudyRoomCheckCallback bound to this consumer and that id. The callback chain later reads
 * activity, qrContent and inputDate back through this object.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import io.reactivex.functions.Consumer

import java.util.Date
import java.util.HashMap

import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt

class StudyRoomCheckConsumer(
        private val map: HashMap<String, String>,
        val activity: ActivityQRcodeKt,
        val qrContent: ActivityQRcodeKt.QRContent,
        val loginInfo: HttpAttendLoginKt,
        val inputDate: Date): Consumer<Long> {

    @Throws(Exception::class)
    override fun accept(t: Long?) {
        val http = RequestContentsKt.create().makeHttpContent(map)
        // A null body skips the request, and the record is never given a response.
        if (http != null) {
            RequestHttpClientKt.create().reqAttendStudyRoomCheck(http, StudyRoomCheckCallback(this, t!!))
        }
    }
}
