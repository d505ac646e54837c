/*
 * A Gson TypeToken that captures the QRContent type for deserialization.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import com.google.gson.reflect.TypeToken

import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt.QRContent

internal class QRContentTypeToken : TypeToken<QRContent>()
