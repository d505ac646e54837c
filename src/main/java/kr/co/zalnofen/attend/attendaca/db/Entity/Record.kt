/*
 * Room entity for the record table, one row per attendance request. Each row holds what was
 * entered, the request sent, the response received, and optional outgoing message details. Every
 * column is nullable, so a row can be inserted before a response arrives and filled in later
 * through update. The class is Serializable so an instance can be passed whole, and toString
 * prints every field.
 */
package kr.co.zalnofen.attend.attendaca.db.Entity

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import java.io.Serializable
import java.util.Date

@Entity
class Record : Serializable {

        /**
         * Stays null until insert; autoGenerate lets SQLite assign the value, which
         * RecordDao.insert returns. A new object should keep it null so a fresh id is generated.
         */
        @PrimaryKey(autoGenerate = true)
        @ColumnInfo(name = "id")
        var id: Long? = null

        @ColumnInfo(name = "input_mode")
        var attendMode: Int? = 0

        @ColumnInfo(name = "input_type")
        var inputType: Int? = 0

        @ColumnInfo(name = "check_number")
        var checkNumber: String? = null

        @ColumnInfo(name = "check_number_type")
        var checkNumberType : Int? = 0

        @ColumnInfo(name = "check_name")
        var checkName: String? = null

        @ColumnInfo(name = "status")
        var status: String? = null

        @ColumnInfo(name = "input_time_string")
        var inputTimeString: String? = null

        @ColumnInfo(name = "request_time_string")
        var requestTimeString: String? = null

        @ColumnInfo(name = "response_time_string")
        var responseTimeString: String? = null

        /**
         * The DAO's per-day queries match on this column. A row with null here is never returned
         * by them, because "= :mCode" is not true for NULL in SQL.
         */
        @ColumnInfo(name = "m_code")
        var mCode: String? = null

        @ColumnInfo(name = "login_id")
        var loginID: String? = null

        @ColumnInfo(name = "people_type")
        var peopleType: String? = null

        @ColumnInfo(name = "class_name")
        var className: String? = null

        @ColumnInfo(name = "original_class_name")
        var originalClassName: String? = null

        @ColumnInfo(name = "class_id")
        var classId: String? = null

        @ColumnInfo(name = "original_class_id")
        var originalClassId: String? = null

        @ColumnInfo(name = "request_api")
        var requestApi: String? = null

        @ColumnInfo(name = "request_map")
        var requestMap: String? = null

        @ColumnInfo(name = "response_json")
        var responseJson: String? = null

        /**
         * Defaults to false, unlike the text columns, which default to null.
         */
        @ColumnInfo(name = "out_message_yn")
        var outMessageYN: Boolean? = false

        @ColumnInfo(name = "out_title")
        var outTitle: String? = null

        @ColumnInfo(name = "out_message")
        var outMessage: String? = null

        @ColumnInfo(name = "sms_kind")
        var smsKind: String? = null

        @ColumnInfo(name = "login_info")
        var loginInfo: String? = null

        /**
         * Mapped to the input_inout column, the same column RecordDao filters with "input_inout !=
         * 3".
         */
        @ColumnInfo(name = "input_inout")
        var inputTime: Date? = null

        /**
         * Every date filter in RecordDao compares this column. A row with null here fails ">
         * :date" in SQL and is never returned or deleted by those queries.
         */
        @ColumnInfo(name = "request_time")
        var requestTime: Date? = null

        @ColumnInfo(name = "response_time")
        var responseTime: Date? = null

        /**
         * getSevenDayRecords groups on this column, so records that share a version value collapse
         * into one result row.
         */
        @ColumnInfo(name = "version")
        var version: String? = null

        /**
         * Added in schema version 2 by MIGRATION_1_2; rows written under version 1 read back null
         * here.
         */
        @ColumnInfo(name = "v_pass")
        var v_pass: String? = null

    override fun toString(): String {
        return "Record(id=$id, attendMode=$attendMode, inputType=$inputType, checkNumber=$checkNumber, checkNumberType=$checkNumberType, checkName=$checkName, status=$status, inputTimeString=$inputTimeString, requestTimeString=$requestTimeString, responseTimeString=$responseTimeString, mCode=$mCode, loginID=$loginID, peopleType=$peopleType, className=$className, originalClassName=$originalClassName, classId=$classId, originalClassId=$originalClassId, requestApi=$requestApi, requestMap=$requestMap, responseJson=$responseJson, outMessageYN=$outMessageYN, outTitle=$outTitle, outMessage=$outMessage, smsKind=$smsKind, loginInfo=$loginInfo, inputTime=$inputTime, requestTime=$requestTime, responseTime=$responseTime, version=$version, v_pass=$v_pass)"
    }
}
