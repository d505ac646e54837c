/*
 * Serializable SMS setting: an attend flag defaulting to false, plus nullable title and content.
 */
package kr.co.zalnofen.attend.attendaca.model

import java.io.Serializable

class SmsSetModel: Serializable {

    var isAttend: Boolean = false
    var smsTitle: String? = null
    var smsContent: String? = null

    override fun toString(): String {
        return "SmsSetModel(isAttend=$isAttend, smsTitle=$smsTitle, smsContent=$smsContent)"
    }
}
