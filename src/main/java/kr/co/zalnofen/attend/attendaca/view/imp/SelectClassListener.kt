/*
 * Declares a single classClick callback for one HttpClassModel. SearchClickListener has the same
 * signature, but the two types cannot stand in for each other.
 */
package kr.co.zalnofen.attend.attendaca.view.imp

import kr.co.zalnofen.attend.network.http.HttpClassResponseModel

interface SelectClassListener {
    fun classClick(item: HttpClassResponseModel.HttpClassTypeModel.HttpClassModel)
}
