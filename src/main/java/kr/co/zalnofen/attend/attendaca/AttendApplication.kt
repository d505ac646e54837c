/*
 * Sets up process-wide state when the app starts. It keeps the instance in a static field and asks
 * Google Play services to update the security provider. It then starts a Flurry analytics session
 * and, on first run, stores two default SMS templates. attachBaseContext runs before onCreate and
 * installs MultiDex, so classes in secondary dex files can load. Other code reaches the
 * application through the companion field, which is set only once onCreate has begun.
 */
package kr.co.zalnofen.attend.attendaca

import android.app.Application
import android.content.Context
import android.support.multidex.MultiDex
import android.util.Log

import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

import kr.co.zalnofen.attend.attendaca.model.SmsSetModel
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt

class AttendApplicationKt : Application() {
    override fun onCreate() {
        super.onCreate()

        // Assigned before anything else, so that later steps and other code can reach the
        // application; reading the lateinit field before this line throws.
        application = this

        // TLS 보안 제공자 업데이트 (Google Play 서비스)
        try {
            ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            // A repairable failure posts a system notification the user can act on. Startup
            // continues either way, without the updated provider.
            GoogleApiAvailability.getInstance().showErrorNotification(this,
                    e.connectionStatusCode)
        } catch (e: GooglePlayServicesNotAvailableException) {
        }


        val sessionBuilder = FlurryAgent.Builder()
        // Uncaught exceptions are captured and logging is verbose; build starts the session with
        // this context and key.
        sessionBuilder
                .withLogEnabled(true)
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
        sessionBuilder.build(this, "YOUR_FLURRY_API_KEY")

        // 기본 등원/하원 문자 설정 생성
        if (AppStorageKt.getAttendSmsSetList() == null) {
            // Runs only while no list is stored (null), so templates are seeded once. An existing
            // but empty list is left untouched.
            var attendIn = SmsSetModel()
            attendIn.isAttend = true

            AppStorageKt.saveSmsSetIsAttend(true)

            attendIn.smsTitle = getString(R.string.sms_default_in_title)
            attendIn.smsContent = getString(R.string.sms_default_in_contents)
            AppStorageKt.addAttendSmsSetList(attendIn)


            // The departure template has isAttend false and is added second, after the arrival
            // template.
            var attendOut = SmsSetModel()
            attendOut.isAttend = false

            attendOut.smsTitle = getString(R.string.sms_default_out_title)
            attendOut.smsContent = getString(R.string.sms_default_out_contents)
            AppStorageKt.addAttendSmsSetList(attendOut)
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    companion object {
        lateinit var application: AttendApplicationKt
    }
}
