/*
 * Declares a callback that delivers a whole list of HttpClassTypeModel groups to onClassChange at
 * once.
 */
package kr.co.zalnofen.attend.attendaca.view.imp

import kr.co.zalnofen.attend.network.http.HttpClassResponseModel

interface OnClassChangeListener {
    fun onClassChange(classTypeList: List<HttpClassResponseModel.HttpClassTypeModel>)
}
