/*
 * Runs the login screen. It fills in the stored mobile code and ID, checks that the code, ID and
 * password fields are not empty, and sends them as a form map through the login request. A result
 * code of "200" saves the credentials, the auto-login choice and the whole response, then opens
 * the attendance screen. Other result codes show a toast. An error writes its text to a file and
 * shows it as a toast. The autoCheck field is set when the button is clicked and read later inside
 * the asynchronous callback.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap

import kr.co.zalnofen.attend.attendaca.AttendApplicationKt
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.network.http.HttpAttendLoginKt
import kr.co.zalnofen.attend.network.http.common.HttpErrorKt
import kr.co.zalnofen.attend.network.http.common.RequestContentsKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ActivityLoginKt : ActivityBaseKt(), View.OnClickListener{

    /**
     * Starts at 0, so the first back press always shows the toast. For example, a press at 10000
     * ms is stored, and a second press at 11500 ms is within 10000 + 2000 and closes the screen.
     */
    var backKeyPressTime : Long = 0
    /**
     * Window in milliseconds in which a second back press counts as confirmation. The comparison
     * is strict, so a press at exactly the boundary still closes the screen.
     */
    val FINISHP_INTERVAL_TIME : Long = 2000

    // A second back press within the interval closes the screen
    override fun onBackPressed() {
        if (System.currentTimeMillis() > backKeyPressTime + FINISHP_INTERVAL_TIME) {
            backKeyPressTime = System.currentTimeMillis()
            ToastUtilKt.showToast("'뒤로'버튼을 한번 더 누르시면 종료됩니다.")
            return
        }else{
            super.onBackPressed()
            finish()
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_login_kt
    }

    override fun initializeView() {
        // Only null is checked, so a stored empty string is still written into the field.
        if (AppStorageKt.getAcaNum() != null){
            (findViewById(R.id.attend_login_aca_number) as EditText).setText(AppStorageKt.getAcaNum())
        }

        if (AppStorageKt.getAcaID() != null){
            (findViewById(R.id.attend_login_id) as EditText).setText(AppStorageKt.getAcaID())
        }
        (findViewById(R.id.attend_login_btn) as Button).setOnClickListener(this)
    }

    /**
     * Holds the checkbox state from the last click so the success callback can save it. A second
     * click before the first response arrives overwrites it.
     */
    var autoCheck : Boolean = false

    override fun onClick(v: View?) {
        if (v != null) {
            // The listener is only attached to the login button in initializeView, so any other
            // view falls through to the log call at the end.
            if(v.id == (findViewById(R.id.attend_login_btn) as Button).id ){

                // Fields are checked in order and the first empty one stops the request. Only an
                // exact empty string is rejected, so input made only of spaces passes.
                var etAcaNum = (findViewById(R.id.attend_login_aca_number) as EditText).text.toString()
                if ( etAcaNum == "" ) {
                    ToastUtilKt.showToast("모바일 코드를 입력하세요.")
                    return
                }
                var etID =(findViewById(R.id.attend_login_id) as EditText).text.toString()
                if ( etID == "" ){
                    ToastUtilKt.showToast("아이디를 입력하세요.")
                    return
                }
                var etPW =(findViewById(R.id.attend_login_password) as EditText).text.toString()
                if ( etPW == "" ){
                    ToastUtilKt.showToast("비밀번호를 입력하세요.")
                    return
                }

                autoCheck = (findViewById(R.id.attend_login_auto_check) as CheckBox).isChecked
                LogUtilKt.e(LOG_TAG,"autoCheck --- {}", autoCheck)

                var map = HashMap<String,String>()
                // The fields are read again here. These vals are captured by the callback and
                // saved only after a "200" result.
                val acaNumber = (findViewById(R.id.attend_login_aca_number) as EditText).text.toString()
                val acaIDs = (findViewById(R.id.attend_login_id) as EditText).text.toString()
                val acaPassWord = (findViewById(R.id.attend_login_password) as EditText).text.toString()
                map.put("mcode", acaNumber)
                map.put("id", acaIDs)
                map.put("pass", acaPassWord)
                // If this returns null, no request is sent and the user sees no message.
                var requestBody  = RequestContentsKt.create().makeHttpContent(map)

                if ( requestBody != null) {
                    RequestHttpClientKt.create().reqAttendLogin(requestBody, object : RequestUtilKt.OnCallBackListener<HttpAttendLoginKt> {

                        override fun onResult(result: HttpAttendLoginKt?) {
                            if (result != null) {

                                // The server result is matched as a string, not a number. Codes
                                // "100" to "103" each get their own message, and any other code
                                // gets the generic error.
                                when (result.result) {
                                    "100" ->{
                                        ToastUtilKt.showToast("입력하신 모바일 코드가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                    }
                                    "101" ->{
                                        ToastUtilKt.showToast("현재 학원에서 출결(모바일) 서비스를 지원하고 있지 않습니다.\n"+
                                                " 주)예시회사(1500-0000)으로 문의해 주십시오.")
                                    }
                                    "102" ->{
                                        ToastUtilKt.showToast("입력하신 로그인 정보가 확인되지 않습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                    }
                                    "103" ->{
                                        ToastUtilKt.showToast("로그인에 필요한 권한이 없습니다.\n학원 담당자에게 확인 후 다시 시도하여 주십시오.")
                                    }
                                    "200" -> {
                                        // Credentials are persisted only after the server accepts
                                        // them, so a failed login leaves the earlier saved values
                                        // in place.
                                        AppStorageKt.saveAcaNum(acaNumber)
                                        AppStorageKt.saveAcaID(acaIDs)
                                        AppStorageKt.saveAcaPassWord(acaPassWord)
                                        AppStorageKt.saveAcaLoginAuto(autoCheck)
                                        AppStorageKt.saveAcaLoginInfo(result)

                                        val intent: Intent = Intent(this@ActivityLoginKt, ActivityAttendKt::class.java)
                                        // CLEAR_TOP together with finish() keeps the user from
                                        // returning to the login screen with back.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent)
                                        finish()
                                    }
                                    else -> {
                                        ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                                    }
                                }
                            } else {
                                // A null result is treated the same as an unknown result code.
                                ToastUtilKt.showToast("에러가 발생했습니다. 관리자에 문의하세요.")
                            }
                        }

                        override fun onError(error: HttpErrorKt) {
                            LogUtilKt.e(LOG_TAG, "onError ---")

                            // Dump the error text to crash.txt; failures are ignored
                            try
                            {
                                val file = File(
                                    AttendApplicationKt.application.getExternalFilesDir(Environment.getExternalStorageDirectory().getPath() + "/crash/")?.getAbsolutePath() + "/crash.txt"
                                );
                                try
                                {
                                    // use closes the stream even when write throws. Any throw is
                                    // swallowed by the surrounding catches.
                                    FileOutputStream(file).use { stream ->
                                        stream.write(error.error?.toByteArray())
                                    }
                                }
                                catch (e: IOException)
                                {
                                }
                            }
                            catch (e: Exception)
                            {
                            }

                            // Without error text, the failure is only logged and the user sees
                            // nothing.
                            if (error.error != null) {
                                ToastUtilKt.showToast(error.error!!)
                            }
                        }
                    })
                }
            } else {
                // Reached for clicks on views other than the login button.
                LogUtilKt.e(LOG_TAG,"else")
            }
        }
    }
}
