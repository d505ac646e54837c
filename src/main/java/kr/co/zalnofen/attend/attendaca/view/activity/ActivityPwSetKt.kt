/*
 * Runs a four-digit PIN keypad screen whose mode (set, change, verify or remove a password) comes
 * from an intent extra. Key presses build up the digits in mPassword and fill one dot per digit.
 * When the fourth digit arrives, pass() acts by mode: setting asks twice and then saves, changing
 * checks the old PIN and then switches to setting, verification returns a result, and cancel
 * erases the stored PIN. PINs are stored and compared as the list's string form. Several UI resets
 * are posted through a daemon thread to runOnUiThread.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt

/**
 * PassWord Setting
 */
class ActivityPwSetKt : ActivityBaseKt(), View.OnClickListener {
    /**
     * Raw extra string, defaulted to the setting value, kept so onBackPressed can test for
     * verification mode.
     */
    private var type: String? = null
    private var backKeyPressedTime: Long = 0
    private val FINSH_INTERVAL_TIME = 2000L
    /**
     * The number of dot views fixes the PIN length at four.
     */
    private val passwordRes = intArrayOf(R.id.password_text1, R.id.password_text2, R.id.password_text3, R.id.password_text4)
    /**
     * All keypad buttons share this listener, and onClick tells them apart by view tag, not by id.
     */
    private val numberRes = intArrayOf(R.id.password_back, R.id.password_reset, R.id.password_num0, R.id.password_num1, R.id.password_num2, R.id.password_num3, R.id.password_num4, R.id.password_num5, R.id.password_num6, R.id.password_num7, R.id.password_num8, R.id.password_num9)
    private val passwordText = arrayOfNulls<TextView>(passwordRes.size)
    private var primaryPassword: String? = null
    private var securityTYPE: SecurityTYPE? = null
    private var errorCount: Int = 0
    /**
     * One string per entered digit; the guard in onClick keeps its size at or below
     * passwordText.size.
     */
    private var mPassword = java.util.ArrayList<String>()

    /**
     * The intent extra must equal one of these value strings exactly to select a mode.
     */
    enum class SecurityTYPE(val value: String) {
        CHANGED("changed"),
        SETTING("setting"),
        CANCEL("cancel"),
        VERIFICATION("verfication")
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_pw_set_kt
    }

    override fun initializeView() {
        type = getIntent().getStringExtra(TYPE)

        // A missing extra means setting. An unrecognised string leaves securityTYPE null, so
        // pass() then does nothing.
        if ( type == null) {type = SecurityTYPE.SETTING.value}

        if ( type == SecurityTYPE.SETTING.value) {
            findViewById<TextView>(R.id.password_sub_text).setText("암호를 입력 해주세요.")
            this.securityTYPE = SecurityTYPE.SETTING
        } else if ( type == SecurityTYPE.CHANGED.value) {
            findViewById<TextView>(R.id.password_sub_text).setText("기존 암호를 입력 해주세요.")
            this.securityTYPE = SecurityTYPE.CHANGED
        } else if ( type == SecurityTYPE.CANCEL.value) {
            findViewById<TextView>(R.id.password_sub_text).setText("암호를 입력 해주세요.")
            this.securityTYPE = SecurityTYPE.CANCEL
        } else if ( type == SecurityTYPE.VERIFICATION.value) {
            findViewById<TextView>(R.id.password_sub_text).setText("암호를 입력 해주세요.")
            this.securityTYPE = SecurityTYPE.VERIFICATION
        }
        passwordTextInit()
        for (i in numberRes) findViewById<Button>(i).setOnClickListener(this)
    }

    /**
     * The first call binds the dot views and later calls clear their text; every call resets every
     * dot to the empty drawable.
     */
    fun passwordTextInit() {
        for (i in passwordText.indices) {
            if (passwordText[i] == null) {
                passwordText[i] = findViewById<TextView>(passwordRes[i])
            } else {
                passwordText[i]?.setText(null)
            }
            passwordText[i]?.setBackgroundResource(R.drawable.ic_password_no)
        }
    }

    override fun onClick(v: View?) {
        if (v == null) return

        if (v.getTag() == "b") {
            if (mPassword.size > 0) {
                // The last digit's index is also the dot to empty; with three digits, index 2 is
                // removed and the third dot cleared.
                val length = mPassword.size - 1
                mPassword.removeAt(length)
                passwordText[length]?.setBackgroundResource(R.drawable.ic_password_no)
            }
        } else if (v.getTag() == "c") {
            for (i in passwordText.indices) {
                passwordText[i]?.setBackgroundResource(R.drawable.ic_password_no)
            }
            mPassword.clear()
        } else {
            // The dot at the current size is filled before the digit is added; with two digits
            // entered, the third dot lights.
            if (mPassword.size < passwordText.size) {
                passwordText[mPassword.size]?.setBackgroundResource(R.drawable.ic_password_ok)
                mPassword.add(v.getTag().toString())
            }
            // The digits stay in mPassword here, so each pass() path clears them through a reset
            // or ends the screen.
            if (mPassword.size >= passwordText.size) {
                pass()
            }
        }
    }

    private fun pass(){
        if (this.securityTYPE!= null) {
            when (this.securityTYPE) {
                SecurityTYPE.SETTING -> {
                    // In the first round primaryPassword is still null, so the entry is kept; the
                    // second round compares and saves.
                    if (primaryPassword == null) {
                        oneMorePassword()
                    } else {
                        savePassword()
                    }
                }
                SecurityTYPE.CHANGED -> {
                    if (verficationPassword()) {
                        // resetPassword nulls primaryPassword, so the next full entry becomes the
                        // first of the two setting rounds.
                        securityTYPE = ActivityPwSetKt.SecurityTYPE.SETTING
                        resetPassword("암호를 변경하세요.")
                    } else {
                        resetPassword("암호가 틀렸습니다.")
                    }
                }
                SecurityTYPE.VERIFICATION -> {
                    if (verficationPassword()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        resetPassword("암호가 틀렸습니다.")
                    }
                }
                SecurityTYPE.CANCEL -> {
                    if (verficationPassword()) {
                        cancelPassword()
                    } else {
                        resetPassword("암호가 틀렸습니다.")
                    }
                }
                else -> {

                }
            }
        }
    }

    // Keeps the first entry and asks for the password a second time
    fun oneMorePassword() {
        // Posting from a daemon thread runs this block after the current click handling has
        // returned.
        Thread(Runnable { runOnUiThread(Runnable {
                        // The PIN is kept in list form, for example "[1, 2, 3, 4]", the same form
                        // that is saved and verified later.
                        primaryPassword = primaryPassword ?: mPassword.toString()
                        mPassword.clear()
                        findViewById<TextView>(R.id.password_sub_text).setText("암호를 재입력 해주세요.")
                        passwordTextInit()
                    }
                )
            }
        ).apply {
            isDaemon = true
            start()
        }
    }

    fun savePassword() {
        // On a mismatch, resetPassword also nulls primaryPassword, so the user restarts from the
        // first entry.
        if (primaryPassword == mPassword.toString()) {
            AppStorageKt.savePassword(mPassword.toString())
            AppStorageKt.savePasswordSet(true)
            ToastUtilKt.showToast("암호가 저장되었습니다.")
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            resetPassword("암호가 틀렸습니다. 다시 설정하세요.")
        }
    }

    fun resetPassword(message: String) {

        Thread(Runnable {
            runOnUiThread(Runnable {
                ToastUtilKt.showToast(message)
                mPassword.clear()
                primaryPassword = null
                // After a successful change check securityTYPE is already SETTING, so the generic
                // prompt shows.
                if (securityTYPE==SecurityTYPE.CHANGED) {
                    findViewById<TextView>(R.id.password_sub_text).setText("기존 암호를 입력 해주세요.")
                } else {
                    findViewById<TextView>(R.id.password_sub_text).setText("암호를 입력 해주세요.")
                }
                passwordTextInit()
            })
        }).apply {
            isDaemon = true
            start()
        }
    }

    fun verficationPassword(): Boolean {
        // Each miss raises errorCount. The third miss resets it and ends the screen: verification
        // leaves the result unset, and other modes report RESULT_OK.
        if (AppStorageKt.getPassword() == mPassword.toString()) return true
        errorCount++
        if (errorCount > 2) {
            errorCount = 0
            ToastUtilKt.showToast("암호 3회 이상 잘못 입력하셨습니다.")
            if (securityTYPE == SecurityTYPE.VERIFICATION) finish()
            else {
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
        return false
    }

    fun cancelPassword() {
        Thread(Runnable {
            runOnUiThread(Runnable {
                // Clears both the stored PIN and the flag saying a PIN is set.
                AppStorageKt.savePassword(null)
                AppStorageKt.savePasswordSet(false)
                ToastUtilKt.showToast("암호가 해제 되었습니다.")
                setResult(Activity.RESULT_OK)
                finish()
            })
        }).apply {
            isDaemon = true
            start()
        }
    }

    override fun onBackPressed() {
        // Leaving verification by back sets no result, while other modes report RESULT_OK.
        if (type == SecurityTYPE.VERIFICATION.value) finish()
        else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Extra key read in initializeView to choose the mode.
         */
        const val TYPE = "PassWord_Set_Type"
    }

}
