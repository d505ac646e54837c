/*
 * Declares a single callback that passes one HttpClassModel. SelectClassListener has the same
 * shape, but the two types cannot stand in for each other.
 */
package kr.co.zalnofen.attend.attendaca.view.imp

import kr.co.zalnofen.attend.network.http.HttpClassResponseModel

interface SearchClickListener {
    fun classClick(item: HttpClassResponseModel.HttpClassTypeModel.HttpClassModel)
}
