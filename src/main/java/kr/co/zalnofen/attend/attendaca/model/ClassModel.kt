/*
 * Serializable holder of nullable class-type and class fields plus chasu, each starting null, with
 * a toString printing all five.
 */
package kr.co.zalnofen.attend.attendaca.model

import java.io.Serializable

class ClassModel: Serializable {
    var classTypeId: Int? = null
    var classTypeName: String? = null
    var chasu: Int? = null

    var classId: Int? = null
    var className: String? = null

    override fun toString(): String {
        return "ClassModel(classTypeId=$classTypeId, classTypeName=$classTypeName, chasu=$chasu, classId=$classId, className=$className)"
    }
}
