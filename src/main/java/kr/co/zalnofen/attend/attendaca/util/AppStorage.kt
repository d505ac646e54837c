/*
 * Keeps the attendance app's settings, login details and per-day state in key-value preferences
 * through SharedPreferenceUtilKt, with each setting under one key constant in the companion
 * object. Plain values go straight through putString and putBoolean, and each getter passes its
 * own default. Models and the SMS set list are turned into JSON with the shared Gson builder on
 * save and parsed back on read. Stored time strings are turned into Date objects on read. Nothing
 * is cached, so every getter and property reads preferences afresh, and the list helpers rewrite
 * the whole list. Enabling chasu mode or SMS set mode writes the other flag as false, and saving
 * login info can turn either off.
 */
package kr.co.zalnofen.attend.attendaca.util

import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.util.etc.SharedPreferenceUtilKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.HttpClassResponseModel
import kr.co.zalnofen.attend.network.util.GsonUtilKt

/**
 * Holds no instance state: every member sits in the companion object, so callers use
 * AppStorageKt.name(), and values persist only in preferences between calls.
 */
class AppStorageKt {
    companion object {
        /**
         * Each constant is the preference key for one setting, and keys match by string value, not
         * by constant name; ATTEND_SUOND, for example, stores under ATTEND_SOUND. Changing a value
         * leaves data saved under the old key unread.
         */
        private const val ATTEND_VISIBLE_VACCINE_CHECK = "ATTEND_VISIBLE_VACCINE_CHECK"
        private const val ATTEND_VACCINE_SOUND = "ATTEND_VACCINE_SOUND"
        private const val ATTEND_BODY_TEMPERATURE_CHECK = "ATTEND_BODY_TEMPERATURE_CHECK"
        private const val ATTEND_UNPAID_TEXT = "ATTEND_UNPAID_TEXT"
        private const val ATTEND_RESET_TIME = "ATTEND_RESET_TIME"
        private const val ATTEND_TAIL_MESSAGE = "ATTEND_TAIL_MESSAGE"
        private const val ATTEND_PASSWORD_SET = "ATTEND_PASSWORD_SET"
        private const val ATTEND_PASSWORD = "ATTEND_PASSWORD"
        private const val ATTEND_RETURN_NUMBER = "ATTEND_RETURN_NUMBER"
        private const val ATTEND_LOGIN_ACA_NUMBER = "ATTEND_LOGIN_ACA_NUMBER"
        private const val ATTEND_LOGIN_ACA_ID = "ATTEND_LOGIN_ACA_ID"
        private const val ATTEND_LOGIN_ACA_PASSWORD = "ATTEND_LOGIN_ACA_PASSWORD"
        private const val ATTEND_LOGIN_AUTO_CHECK = "ATTEND_LOGIN_AUTO_CHECK"
        private const val ATTEND_LOGIN_INFO = "ATTEND_LOGIN_INFO"
        private const val ATTEND_TODAY_LIST = "ATTEND_TODAY_LIST"
        private const val ATTEND_TODAY_START_TIME = "ATTEND_TODAY_START_TIME"
        private const val ATTEND_FRONT_LIST_OPEN = "ATTEND_FRONT_LIST_OPEN"
        private const val ATTEND_ALL_LIST_TEACHER_FILTER = "ATTEND_ALL_LIST_TEACHER_FILTER"
        private const val ATTEND_SMS_SET_LIST = "ATTEND_SMS_SET_LIST"
        private const val ATTEND_SMS_SET = "ATTEND_SMS_SET"
        private const val ATTEND_SMS_SET_ISATTEND = "ATTEND_SMS_SET_ISATTEND"
        private const val ATTEND_SUOND = "ATTEND_SOUND"
        private const val ATTEND_ALERT_SOUND = "ATTEND_ALERT_SOUND"
        private const val ATTEND_UNPAID_VISIBLE = "ATTEND_UNPAID_VISIBLE"
        private const val ATTEND_OPEN_NAME = "ATTEND_OPEN_NAME"
        private const val ATTEND_CHASU_SET = "ATTEND_CHASU_SET"
        private const val ATTEND_CHASU_TODAY_START_TIME = "ATTEND_CHASU_TODAY_START_TIME"
        private const val ATTEND_CHASU_TODAY_LIST = "ATTEND_CHASU_TODAY_LIST"
        private const val ATTEND_CHASU_CLASS = "ATTEND_CHASU_CLASS"

        fun saveAttendChasuTodayList(todayList: String?) {
            try {
                // The text is stored unparsed. Any exception from the write is caught and
                // discarded, so the caller is never told that the save failed.
                SharedPreferenceUtilKt.putString(ATTEND_CHASU_TODAY_LIST, todayList)
            }catch (e : Exception){

            }
        }

        fun getAttendChasuTodayList() : String? {
            return SharedPreferenceUtilKt.getString(ATTEND_CHASU_TODAY_LIST)
        }

        fun saveAttendChasuStartTime(start: String?) {
            try {
                // The text is kept raw; getAttendChasuStartTime later reads it with the yyyy-MM-dd
                // HH:mm:ss pattern.
                SharedPreferenceUtilKt.putString(ATTEND_CHASU_TODAY_START_TIME, start)
            }catch (e: Exception) {

            }
        }

        fun getAttendChasuStartTime() : Date? {
            return try {
                // With nothing stored, the let block is skipped and null is returned. Text that
                // does not fit the pattern throws ParseException, which the catch below also turns
                // into null. A new SimpleDateFormat per call uses the device's default locale and
                // time zone.
                val start = SharedPreferenceUtilKt.getString(ATTEND_CHASU_TODAY_START_TIME)
                val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                start?.let {
                    dataFormat.parse(it)
                }
            }catch (e: Exception) {
                null
            }
        }

        fun saveAcaChasuClass(classInfo : HttpClassResponseModel.HttpClassTypeModel.HttpClassModel?){
            try {
                // Gson writes the model's fields as JSON. A null classInfo is written as the JSON
                // text null, which reads back as null.
                val acaChasuClassString = GsonUtilKt.gSonBuilder.create().toJson(classInfo)
                SharedPreferenceUtilKt.putString(ATTEND_CHASU_CLASS, acaChasuClassString)
            }catch (e: Exception) {

            }
        }

        fun getAcaChasuClass() : HttpClassResponseModel.HttpClassTypeModel.HttpClassModel? {
            // This read has no try: malformed stored JSON makes Gson throw to the caller. A null
            // stored string makes fromJson return null.
            val acaChasuClassString = SharedPreferenceUtilKt.getString(ATTEND_CHASU_CLASS)
            return GsonUtilKt.gSonBuilder.create()
                    .fromJson(acaChasuClassString, HttpClassResponseModel.HttpClassTypeModel.HttpClassModel.type)
        }

        // Chasu mode and SMS set mode are mutually exclusive
        fun saveAttendChasuSetEnable(enable : Boolean) {
            // Writing true then calls saveAttendSmsSetEnable(false), which stores false and stops
            // there, because it only calls back on true. Writing false leaves the SMS flag as it
            // was.
            SharedPreferenceUtilKt.putBoolean(ATTEND_CHASU_SET, enable)
            if(enable) {
                saveAttendSmsSetEnable(!enable)
            }
        }

        fun isAttendChasuSetEnable() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_CHASU_SET, false)
        }

        fun saveSmsSetIsAttend(visible: Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_SMS_SET_ISATTEND, visible)
        }

        fun isSmsSetIsAttend() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_SMS_SET_ISATTEND, false)
        }

        fun saveAttendOpenName(visible: Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_OPEN_NAME, visible)
        }

        fun isAttendOpenName() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_OPEN_NAME, false)
        }

        fun saveAttendSmsSetEnable(enable : Boolean) {
            // This mirrors saveAttendChasuSetEnable. For example, enable=true stores the SMS flag
            // as true and then the chasu flag as false; the nested call sees false and does not
            // call back, so the pair never loops.
            SharedPreferenceUtilKt.putBoolean(ATTEND_SMS_SET, enable)
            if(enable) {
                saveAttendChasuSetEnable(!enable)
            }
        }

        fun isAttendSmsSetEnable() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_SMS_SET, false)
        }

        fun saveAttendSmsSetList(smsSetList : ArrayList<SmsSetModel>) {
            // Replaces the whole stored list with this list's JSON. Element order is kept, and
            // editAttendSmsSetList's position index depends on that order.
            SharedPreferenceUtilKt.putString(ATTEND_SMS_SET_LIST,GsonUtilKt.gSonBuilder.create().toJson(smsSetList))
        }

        fun addAttendSmsSetList(smsSetModel: SmsSetModel){
            // Read-modify-write: the stored list is parsed, the item is appended at the end, and
            // the whole list is serialized again. With nothing stored, a new one-item list is
            // created.
            var tempList = getAttendSmsSetList()
            if (tempList!=null){
                tempList.add(smsSetModel)
            }else{
                tempList = ArrayList<SmsSetModel>()
                tempList.add(smsSetModel)
            }
            SharedPreferenceUtilKt.putString(ATTEND_SMS_SET_LIST,GsonUtilKt.gSonBuilder.create().toJson(tempList))
        }

        fun editAttendSmsSetList(smsSetModel: SmsSetModel, position : Int){
            // Replaces the item at position by removing it and inserting the new one at the same
            // index. For example, [A, B, C] with position 1 becomes [A, M, C]. A position outside
            // 0 until size throws IndexOutOfBoundsException to the caller, and nothing is written.
            var tempList = getAttendSmsSetList()
            if (tempList!=null){
                tempList.removeAt(position)
                tempList.add(position, smsSetModel)
            }else{
                tempList = ArrayList<SmsSetModel>()
                tempList.add(smsSetModel)
            }
            SharedPreferenceUtilKt.putString(ATTEND_SMS_SET_LIST,GsonUtilKt.gSonBuilder.create().toJson(tempList))
        }


        fun getAttendSmsSetList() : MutableList<SmsSetModel>? {
            // The anonymous TypeToken subclass carries the generic ArrayList<SmsSetModel> type, so
            // Gson builds SmsSetModel elements instead of plain maps. A null stored string gives
            // null, which add and edit treat as an empty start.
            val type = object : TypeToken<ArrayList<SmsSetModel>>() {}.type
            return GsonUtilKt.gSonBuilder.create()
                    .fromJson(SharedPreferenceUtilKt.getString(ATTEND_SMS_SET_LIST), type)
        }

        fun saveAttendAllTeacherFilter (filter : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_ALL_LIST_TEACHER_FILTER,filter)
        }

        fun isAttendAllTeacherFilter() : Boolean {
            // This flag and the front-list flag read as true until saved, as do sound and alert
            // sound; the other flags here default to false.
            return SharedPreferenceUtilKt.getBoolean(ATTEND_ALL_LIST_TEACHER_FILTER,true)
        }

        fun saveAttendFrontListOpen(open : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_FRONT_LIST_OPEN,open)
        }

        fun isAttendFrontListOpen() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_FRONT_LIST_OPEN, true)
        }

        fun getAttendTodayList() : String? {
            // Returns the stored text as is; unlike the start times, it is not parsed here.
            return SharedPreferenceUtilKt.getString(ATTEND_TODAY_LIST)
        }

        fun saveAttendStartTime(start: String?) {
            try {
                SharedPreferenceUtilKt.putString(ATTEND_TODAY_START_TIME, start)
            }catch (e: Exception) {

            }
        }

        fun getAttendStartTime() : Date? {
            return try {
                val start = SharedPreferenceUtilKt.getString(ATTEND_TODAY_START_TIME)
                val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                // Same parsing as getAttendChasuStartTime, but under ATTEND_TODAY_START_TIME, so
                // the normal and chasu start times are tracked separately.
                start?.let {
                    dataFormat.parse(it)
                }
            }catch (e: Exception) {
                null
            }
        }

        fun saveAcaNum(acaNum : String?){
            try {
                // The string savers below repeat this pattern: a write exception is swallowed,
                // while the Boolean savers without try let exceptions reach the caller.
                SharedPreferenceUtilKt.putString(ATTEND_LOGIN_ACA_NUMBER, acaNum)
            }catch (e: Exception){

            }
        }

        fun getAcaNum() : String? {
            return SharedPreferenceUtilKt.getString(ATTEND_LOGIN_ACA_NUMBER)
        }

        fun saveAcaID(acaID : String?){
            try {
                SharedPreferenceUtilKt.putString(ATTEND_LOGIN_ACA_ID, acaID)
            }
            catch (e: Exception) {
            }
        }

        fun getAcaID() : String? {
            return SharedPreferenceUtilKt.getString(ATTEND_LOGIN_ACA_ID)
        }

        fun saveAcaPassWord(acaPassWord : String?){
            try {
                SharedPreferenceUtilKt.putString(ATTEND_LOGIN_ACA_PASSWORD, acaPassWord)
            }
            catch (e: Exception) {
            }
        }

        fun getAcaPassWord() : String? {
            return SharedPreferenceUtilKt.getString(ATTEND_LOGIN_ACA_PASSWORD)
        }

        fun saveAcaLoginAuto(autoCheck : Boolean){
            try {
                SharedPreferenceUtilKt.putBoolean(ATTEND_LOGIN_AUTO_CHECK, autoCheck)
            }
            catch (e: Exception) {
            }
        }

        fun getAcaLoginAuto() : Boolean {
            // Reads false until saveAcaLoginAuto has written a value.
            return SharedPreferenceUtilKt.getBoolean(ATTEND_LOGIN_AUTO_CHECK, false)
        }

        fun saveAcaLoginInfo(loginInfo : HttpAttendLoginKt?) {
            try {
                // Through loginInfo?. the result is nullable, and equals on a null receiver
                // returns false. So a null loginInfo leaves both mode flags untouched, and only
                // the exact text N disables SMS set mode.
                if (loginInfo?.isStudyRoom().equals("N")){
                    if (isAttendSmsSetEnable()){
                        saveAttendSmsSetEnable(false)
                    }
                }
                // False is written without first checking the current value. Saving false never
                // touches the SMS flag, so dropping one mode does not change the other.
                if (loginInfo?.isChasuUse().equals("N")) {
                    saveAttendChasuSetEnable(false)
                }
                // The flags are adjusted before the info is stored. If any step throws, the catch
                // below drops the error and the new login info is not saved, though flags already
                // written stay changed.
                SharedPreferenceUtilKt.putString(ATTEND_LOGIN_INFO, GsonUtilKt.gSonBuilder.create().toJson(loginInfo))
            }
            catch (e: Exception) {
            }
        }

        fun getAcaLoginInfo() : HttpAttendLoginKt? {
            val loginInfoString = SharedPreferenceUtilKt.getString(ATTEND_LOGIN_INFO)
            // Same read rules as getAcaChasuClass: a null stored string gives null, and malformed
            // JSON throws to the caller.
            return GsonUtilKt.gSonBuilder.create()
                    .fromJson<HttpAttendLoginKt>(loginInfoString, HttpAttendLoginKt.type)
        }

        fun saveReturnNumber(returnNumber : String){
            try {
                SharedPreferenceUtilKt.putString(ATTEND_RETURN_NUMBER, returnNumber)
            }
            catch (e: Exception) {
            }
        }

        fun getReturnNumber():String? {
            return SharedPreferenceUtilKt.getString(ATTEND_RETURN_NUMBER)
        }

        fun saveTailMessage(tailMessage : String){
            try {
                SharedPreferenceUtilKt.putString(ATTEND_TAIL_MESSAGE, tailMessage)
            }
            catch (e: Exception) {
            }
        }

        fun getTailMessasge() : String? {
            return SharedPreferenceUtilKt.getString(ATTEND_TAIL_MESSAGE)
        }

        fun saveSound(sound : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_SUOND,sound)
        }

        fun isSound() : Boolean {
            // Reads the ATTEND_SOUND key through ATTEND_SUOND and is true until saveSound writes
            // false.
            return SharedPreferenceUtilKt.getBoolean(ATTEND_SUOND,true)
        }

        fun saveAlertSound(alertSound : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_ALERT_SOUND,alertSound)
        }

        fun isAlertSound() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_ALERT_SOUND,true)
        }

        fun saveUnpaidVisible(visible : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_UNPAID_VISIBLE,visible)
        }

        fun isUnpaidVisible() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_UNPAID_VISIBLE,false)
        }

        fun savePasswordSet(sound : Boolean) {
            // Only the ATTEND_PASSWORD_SET flag is stored here; the password text itself is kept
            // separately by savePassword.
            SharedPreferenceUtilKt.putBoolean(ATTEND_PASSWORD_SET,sound)
        }

        fun isPasswordSet() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_PASSWORD_SET,false)
        }

        fun savePassword(password : String?){
            try {
                SharedPreferenceUtilKt.putString(ATTEND_PASSWORD, password)
            }
            catch (e: Exception) {
            }
        }

        fun getPassword():String? {
            return SharedPreferenceUtilKt.getString(ATTEND_PASSWORD)
        }

        fun saveAttendResetTime(time: String?) {
            try {
                SharedPreferenceUtilKt.putString(ATTEND_RESET_TIME, time)
            }catch (e: Exception) {

            }
        }

        fun getAttendResetTime() : Date? {
            return try {
                // Same pattern and null-on-failure rule as the two start-time getters.
                val reset = SharedPreferenceUtilKt.getString(ATTEND_RESET_TIME)
                val dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                reset?.let {
                    dataFormat.parse(it)
                }
            }catch (e: Exception) {
                null
            }
        }

        fun saveUnpaidMessage(unpaidMessage : String){
            try {
                SharedPreferenceUtilKt.putString(ATTEND_UNPAID_TEXT, unpaidMessage)
            }
            catch (e: Exception) {
            }
        }

        fun getUnpaidMessasge() : String? {
            // Unlike the other string getters, this one passes a fixed fallback text as
            // getString's second argument.
            return SharedPreferenceUtilKt.getString(ATTEND_UNPAID_TEXT, "기간 경과 학생")
        }

        fun saveTemperatureCheck(check : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_BODY_TEMPERATURE_CHECK, check)
        }

        fun isTemperatureCheck() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_BODY_TEMPERATURE_CHECK, false)
        }

        fun saveVisibleVaccineCheck(check : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_VISIBLE_VACCINE_CHECK, check)
        }

        fun isVisibleVaccineCheck() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_VISIBLE_VACCINE_CHECK, false)
        }

        fun saveVaccineSound(check : Boolean) {
            SharedPreferenceUtilKt.putBoolean(ATTEND_VACCINE_SOUND, check)
        }

        fun isVaccineSound() : Boolean {
            return SharedPreferenceUtilKt.getBoolean(ATTEND_VACCINE_SOUND, false)
        }

        // Most callers read the getters and is-functions above in property form.
        @get:JvmName("acaLoginInfo") val acaLoginInfo get() = getAcaLoginInfo()
        @get:JvmName("acaNum") val acaNum get() = getAcaNum()
        @get:JvmName("acaChasuClass") val acaChasuClass get() = getAcaChasuClass()
        @get:JvmName("returnNumber") val returnNumber get() = getReturnNumber()
        @get:JvmName("acaID") val acaID get() = getAcaID()
        @get:JvmName("tailMessasge") val tailMessasge get() = getTailMessasge()
        @get:JvmName("attendStartTime") val attendStartTime get() = getAttendStartTime()
        @get:JvmName("attendSmsSetList") val attendSmsSetList get() = getAttendSmsSetList()
        @get:JvmName("unpaidMessasge") val unpaidMessasge get() = getUnpaidMessasge()
        @get:JvmName("attendResetTime") val attendResetTime get() = getAttendResetTime()
        @get:JvmName("acaPassWord") val acaPassWord get() = getAcaPassWord()
        @get:JvmName("acaLoginAuto") val acaLoginAuto get() = getAcaLoginAuto()
        /**
         * The Boolean properties get a Value suffix because a property named isSound compiles to a
         * getter named isSound(), the same signature as the function. Inside the getter, isSound()
         * with parentheses resolves to the function, not back to the property.
         */
        @get:JvmName("isSoundValue") val isSound get() = isSound()
        @get:JvmName("isUnpaidVisibleValue") val isUnpaidVisible get() = isUnpaidVisible()
        @get:JvmName("isAttendSmsSetEnableValue") val isAttendSmsSetEnable get() = isAttendSmsSetEnable()
        @get:JvmName("isAttendChasuSetEnableValue") val isAttendChasuSetEnable get() = isAttendChasuSetEnable()
        @get:JvmName("isAlertSoundValue") val isAlertSound get() = isAlertSound()
        @get:JvmName("isVisibleVaccineCheckValue") val isVisibleVaccineCheck get() = isVisibleVaccineCheck()
        @get:JvmName("isAttendFrontListOpenValue") val isAttendFrontListOpen get() = isAttendFrontListOpen()
        @get:JvmName("isVaccineSoundValue") val isVaccineSound get() = isVaccineSound()
        @get:JvmName("isPasswordSetValue") val isPasswordSet get() = isPasswordSet()
        @get:JvmName("isAttendOpenNameValue") val isAttendOpenName get() = isAttendOpenName()
        @get:JvmName("isAttendAllTeacherFilterValue") val isAttendAllTeacherFilter get() = isAttendAllTeacherFilter()
        /**
         * Like the other property forms, this re-reads its key on every access and returns false
         * until saveTemperatureCheck has written true.
         */
        @get:JvmName("isTemperatureCheckValue") val isTemperatureCheck get() = isTemperatureCheck()
    }
}
