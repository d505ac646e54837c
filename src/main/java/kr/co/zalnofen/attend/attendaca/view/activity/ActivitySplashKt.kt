/*
 * Runs the launch screen. It first asks the server for the current Android version, may offer a
 * required or optional store update, and then tries an automatic login with credentials kept in
 * AppStorageKt. requestVersionInfo leads to requestLogin on every path except the required-update
 * one, which sends the user to the store and checks the version again when onActivityResult gets
 * REQUEST_MARKET_2. requestLogin relies on isAutoLogin to fill the acaNum, acaID and acaPassWord
 * fields before it builds the request. Every login failure ends in toLogout, which clears stored
 * login state and opens ActivityLoginKt after SPLACH_DISPLAY_LENGTH, while a "200" result opens
 * ActivityAttendKt after the same delay.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.ProgressBar

import java.util.HashMap

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.VersionUtil
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.VersionInfo
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ActivitySplashKt : ActivityBaseKt() {

    /**
     * Delay in milliseconds before this screen is left, used by both the success path and
     * toLogout, so either exit waits 500 ms.
     */
    var SPLACH_DISPLAY_LENGTH: Long = 500
    /**
     * Request codes passed with the store intent so onActivityResult can tell an optional update
     * (1, go on to login) from a required one (2, check the version again).
     */
    var REQUEST_MARKET_1 = 1
    var REQUEST_MARKET_2 = 2
    /**
     * Filled by isAutoLogin from storage. A null stored value leaves the field's previous value in
     * place, and fields that are still null are left out of the login parameters.
     */
    var acaNum: String? = null
    var acaID: String? = null
    var acaPassWord: String? = null

    var autoCheck: Boolean = false

    override fun getLayoutResourceId(): Int {

        return R.layout.activity_kt_splash
    }


    /**
     * Clears the saved password and its set flag, the values passed to saveAcaChasuClass,
     * saveAcaPassWord and saveAttendStartTime, and auto-login. It sets both sound flags back to
     * true and unpaid visibility to false. The move to the login screen is posted after
     * SPLACH_DISPLAY_LENGTH, and FLAG_ACTIVITY_CLEAR_TOP plus finish keeps this activity off the
     * back stack.
     */
    fun toLogout() {
        LogUtilKt.e(LOG_TAG, "toLogout !!")
        AppStorageKt.savePassword(null)
        AppStorageKt.savePasswordSet(false)
        AppStorageKt.saveSound(true)
        AppStorageKt.saveAlertSound(true)
        AppStorageKt.saveUnpaidVisible(false)
        AppStorageKt.saveAcaChasuClass(null)

        AppStorageKt.saveAcaPassWord(null)
        AppStorageKt.saveAcaLoginAuto(false)
        AppStorageKt.saveAttendStartTime(null)

        Handler().postDelayed({
            LogUtilKt.e(LOG_TAG, "Handler ---")
            val intent = Intent(this@ActivitySplashKt, ActivityLoginKt::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            finish()
        }, SPLACH_DISPLAY_LENGTH)

    }

    /**
     * The version check is the only entry point. Login runs only after the check completes or
     * fails.
     */
    override fun initializeView() {

        requestVersionInfo()
    }


    override fun onResume() {
        super.onResume()
        LogUtilKt.e(LOG_TAG, "onResume!!!")
    }

    override fun onRestart() {
        super.onRestart()
        LogUtilKt.e(LOG_TAG, "onRestart!!!")
    }


    /**
     * Runs when the store activity returns, and resultCode and data are ignored. REQUEST_MARKET_2
     * goes back to the version check, so a required update keeps blocking login until checkVersion
     * no longer returns 2. Any other code goes on to login.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtilKt.e(LOG_TAG, "onActivityResult!!!")
        if (requestCode == REQUEST_MARKET_1) {
            requestLogin()
        } else if (requestCode == REQUEST_MARKET_2) {
            requestVersionInfo()
        } else {
            requestLogin()

        }
    }


    fun requestVersionInfo() {


        // Every outcome except non-null data with checkVersion returning 2 or 1 falls through to
        // requestLogin. That includes a null result, null data and network errors.
        val requestCallBack = object : RequestUtilKt.OnCallBackListener<VersionInfo> {
            override fun onResult(result: VersionInfo?) {

                if (result != null) {
                    val data = result.data
                    if (data != null) {

                        val builder = AlertDialog.Builder(this@ActivitySplashKt)
                        // 2: update required, 1: update optional, anything else: no update
                        when (VersionUtil.checkVersion(data.androidVer)) {

                            2 -> {
                                builder.setTitle("업데이트 안내 ")
                                builder.setMessage("최신버전으로 업데이트가 필요합니다.\n최신버전 " + data.androidVer + "이 존재합니다.")
                                builder.setPositiveButton(getString(R.string.confirm)) { dialogInterface, i ->
                                    dialogInterface.dismiss()
                                    requestAppUpgrade(REQUEST_MARKET_2)
                                }

                                // Cancelling the required-update dialog finishes this activity
                                // instead of logging in, so the user can't get past it without
                                // going to the store.
                                builder.setCancelable(true)
                                builder.setOnCancelListener {
                                    finish()
                                }



                                val dialog = builder.create()
                                // The dialog is not shown when the activity is already finishing.
                                // In that case the flow stops here, with no login attempt.
                                if (!isFinishing) {
                                    dialog.show()
                                }
                            }
                            1 -> {
                                builder.setTitle("업데이트 안내 ")
                                builder.setMessage("최신버전으로 업데이트가 필요합니다.\n최신버전 " + data.androidVer + "이 존재합니다.\n업데이트 하시겠습니까?")
                                builder.setNegativeButton(getString(R.string.cancel)) { dialogInterface, i ->
                                    dialogInterface.dismiss()
                                    requestLogin()
                                }
                                builder.setPositiveButton(getString(R.string.confirm)) { dialogInterface, i ->
                                    dialogInterface.dismiss()
                                    requestAppUpgrade(REQUEST_MARKET_1)
                                }

                                // For the optional update, both cancelling and the negative button
                                // go on to login. Only the positive button opens the store.
                                builder.setCancelable(true)
                                builder.setOnCancelListener {
                                    requestLogin()
                                }



                                val dialog = builder.create()
                                if (!isFinishing) {
                                    dialog.show()
                                }

                            }
                            else -> requestLogin()


                        }


                    } else {
                        this@ActivitySplashKt.requestLogin()
                    }

                } else {
                    this@ActivitySplashKt.requestLogin()
                }
            }

            override fun onError(error: HttpErrorKt) {
                this@ActivitySplashKt.requestLogin()
            }
        }

        val reqClient = RequestHttpClientKt.create()
        reqClient.reqVersionInfo(requestCallBack)

    }


    fun requestLogin() {

        // The progress bar is shown before any work. Every branch below hides it again before
        // calling toLogout or starting the success delay.
        val progressBar = findViewById<ProgressBar>(R.id.splash_progress)
        progressBar.visibility = View.VISIBLE


        if (isAutoLogin()) {

            // Only non-null values are added. A missing stored value gives a request without that
            // key rather than an error here.
            val params = HashMap<String, String>()
            acaNum?.let { params.put("mcode", it) }
            acaID?.let { params.put("id", it) }
            acaPassWord?.let { params.put("pass", it) }

            // A null from makeHttpContent is handled in the else branch below, which shows an
            // error and logs out.
            val reqURL = RequestContentsKt.create().makeHttpContent(params)

            if (reqURL != null) {


                val reqClient = RequestHttpClientKt.create()
                reqClient.reqAttendLogin(reqURL, object : RequestUtilKt.OnCallBackListener<HttpAttendLoginKt> {
                    override fun onResult(result: HttpAttendLoginKt?) {


                        progressBar.visibility = View.GONE

                        if (result != null) {

                            LogUtilKt.e(LOG_TAG, result.toString())

                            val resultCode = result.result
                            if (resultCode != null) {


                                // Only "200" counts as success: it saves the whole login result
                                // and opens ActivityAttendKt after the delay. Codes "100" to "103"
                                // each show their own message and any other code shows a generic
                                // one, and all of them call toLogout.
                                when (resultCode) {

                                    "200" -> Handler().postDelayed({
                                        AppStorageKt.saveAcaLoginInfo(result)
                                        val intent = Intent(this@ActivitySplashKt, ActivityAttendKt::class.java)
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        startActivity(intent)
                                        finish()
                                    }, SPLACH_DISPLAY_LENGTH)
                                    "100" -> {
                                        ToastUtilKt.showToast("입력하신 모바일 코드가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                        toLogout()
                                    }
                                    "101" -> {
                                        ToastUtilKt.showToast("현재 학원에서 출결(모바일) 서비스를 지원하고 있지 않습니다.\n 주)예시소프트(1500-0000)으로 문의해 주십시오.")
                                        toLogout()
                                    }

                                    "102" -> {
                                        ToastUtilKt.showToast("입력하신 로그인 정보가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                        toLogout()

                                    }
                                    "103" -> {
                                        ToastUtilKt.showToast("로그인에 필요한 권한이 없습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                        toLogout()
                                    }

                                    else -> {
                                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                        toLogout()

                                    }
                                }


                            } else {
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                toLogout()

                            }

                        } else {
                            LogUtilKt.e(LOG_TAG, "result = null")
                            ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                            toLogout()

                        }

                    }

                    override fun onError(error: HttpErrorKt) {
                        progressBar.visibility = View.GONE

                        // The server's error text is shown only when it is present. The logout
                        // happens either way.
                        val errorMessage = error.error
                        if (errorMessage != null) {
                            ToastUtilKt.showToast(errorMessage)
                        }
                        LogUtilKt.e(LOG_TAG, "login error ")
                        toLogout()
                    }
                })


            } else {

                progressBar.visibility = View.GONE

                LogUtilKt.e(LOG_TAG, "httpContent = null ")
                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                toLogout()

            }

        } else {
            progressBar.visibility = View.GONE
            LogUtilKt.e(LOG_TAG, "isAutoLogin = false ")
            toLogout()
        }
    }


    /**
     * Copies the stored values into the fields, which requestLogin needs before it builds the
     * parameters. The return value depends only on the stored auto-login flag, not on whether the
     * credentials exist.
     */
    fun isAutoLogin(): Boolean {
        val num = AppStorageKt.acaNum
        num?.let { acaNum = it }

        val id = AppStorageKt.acaID
        id?.let { acaID = it }

        val password = AppStorageKt.acaPassWord
        password?.let { acaPassWord = it }

        autoCheck = AppStorageKt.acaLoginAuto
        if (autoCheck) {
            return true
        }
        return false
    }


    /**
     * Opens the store page for this app's package. If no app handles the market scheme, the
     * ActivityNotFoundException leads to the web page with the same request code, so
     * onActivityResult routes both cases the same way.
     */
    fun requestAppUpgrade(requestCode: Int) {

        val appPackageName = packageName
        try {
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)), requestCode)
        } catch (anfe: ActivityNotFoundException) {
            startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)), requestCode)
        }


    }


}
