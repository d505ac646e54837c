/*
 * Models a login response as thirteen nullable string fields on a subclass of HttpBaseDomainKt,
 * ranging from pid and result to flag-like values such as isStudyRoom, isChasuUse and isTicket.
 * Each field is a public JvmField with hand-written accessors, and the companion Type gives
 * TypeToken-based parsing this class. toString prints all thirteen fields in declaration order.
 */
package kr.co.zalnofen.attend.network.http

import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kr.co.zalnofen.attend.network.http.common.HttpBaseDomainKt

/**
 * 데이터 로그인 모델
 */

class HttpAttendLoginKt : HttpBaseDomainKt() {
    companion object {
        val type: Type get() = object : TypeToken<HttpAttendLoginKt>() {}.type
    }

    /**
     * The name reads like a flag, but the type is String?, so callers compare its text rather than
     * test it as a Boolean.
     */
    @JvmField var isStudyRoom: String? = null

    fun isStudyRoom(): String? {
        return isStudyRoom
    }

    fun setStudyRoom(studyRoom: String?) {
        isStudyRoom = studyRoom
    }

    /**
     * JvmFields get no generated accessors, which is why the explicit get and set functions
     * compile; Kotlin callers read the fields as properties.
     */
    @JvmField var pid: String? = null

    fun getPid(): String? {
        return pid
    }

    fun setPid(pid: String?) {
        this.pid = pid
    }

    @JvmField var classmode: String? = null

    fun getClassmode(): String? {
        return classmode
    }

    fun setClassmode(classmode: String?) {
        this.classmode = classmode
    }

    @JvmField var result: String? = null

    fun getResult(): String? {
        return result
    }

    fun setResult(result: String?) {
        this.result = result
    }

    @JvmField var acanum: String? = null

    fun getAcanum(): String? {
        return acanum
    }

    fun setAcanum(acanum: String?) {
        this.acanum = acanum
    }

    @JvmField var db_name: String? = null

    fun getDb_name(): String? {
        return db_name
    }

    fun setDb_name(db_name: String?) {
        this.db_name = db_name
    }

    @JvmField var ipAddress: String? = null

    fun getIpAddress(): String? {
        return ipAddress
    }

    fun setIpAddress(ipAddress: String?) {
        this.ipAddress = ipAddress
    }

    @JvmField var company: String? = null

    fun getCompany(): String? {
        return company
    }

    fun setCompany(company: String?) {
        this.company = company
    }

    @JvmField var ret_num: String? = null

    fun getRet_num(): String? {
        return ret_num
    }

    fun setRet_num(ret_num: String?) {
        this.ret_num = ret_num
    }

    /**
     * The field is Username with a capital U, while its accessors are getUsername and setUsername;
     * Kotlin code must use the capitalised name to reach the field directly.
     */
    @JvmField var Username: String? = null

    fun getUsername(): String? {
        return Username
    }

    fun setUsername(username: String?) {
        Username = username
    }

    @JvmField var ioTail: String? = null

    fun getIoTail(): String? {
        return ioTail
    }

    fun setIoTail(ioTail: String?) {
        this.ioTail = ioTail
    }

    /**
     * Like isStudyRoom, this field and isTicket each have an is-prefixed reader and a setter that
     * drops the is: setChasuUse and setTicket.
     */
    @JvmField var isChasuUse: String? = null

    fun isChasuUse(): String? {
        return isChasuUse
    }

    fun setChasuUse(chasuUse: String?) {
        isChasuUse = chasuUse
    }

    @JvmField var isTicket: String? = null

    fun isTicket(): String? {
        return isTicket
    }

    fun setTicket(ticket: String?) {
        isTicket = ticket
    }

    override fun toString(): String {
        return "HttpAttendLoginKt(isStudyRoom=$isStudyRoom, pid=$pid, classmode=$classmode, result=$result, acanum=$acanum, db_name=$db_name, ipAddress=$ipAddress, company=$company, ret_num=$ret_num, Username=$Username, ioTail=$ioTail, isChasuUse=$isChasuUse, isTicket=$isTicket)"
    }


}
