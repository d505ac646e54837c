/*
 * Runs when a sound finishes and vaccine sounds are enabled: it frees the activity's current
 * player and plays a follow-up clip chosen from the check result's v_pass, keeping one player in
 * activity.mp.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt.Companion.isVaccineSound
import kr.co.zalnofen.attend.network.http.HttpAttendCheckKt

class SoundCompletionListener(private val activity: ActivityAttendKt,
                              private val result: HttpAttendCheckKt) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {

        if (isVaccineSound()) {
            //필요없는 음성 종료
            if (activity.mp != null) {
                // Stopped, released and nulled so the old player is freed before a new one is
                // stored in the same field.
                activity.mp!!.stop()
                activity.mp!!.release()
                activity.mp = null

            }

            if (!result.v_pass.isNullOrBlank()) {
                // Values other than "1", "2", "3" and "100" create no player, so mp stays null and
                // the start call below does nothing.
                when (result.v_pass) {
                    "1" -> {
                        activity.mp = MediaPlayer.create(activity, R.raw.vaccine_1)
                    }
                    "2" -> {
                        activity.mp = MediaPlayer.create(activity, R.raw.vaccine_2)
                    }
                    "3" -> {
                        activity.mp = MediaPlayer.create(activity, R.raw.vaccine_3)
                    }
                    "100" -> {
                        activity.mp = MediaPlayer.create(activity, R.raw.vaccine_end)
                    }
                    else -> {

                    }
                }
                activity.mp?.start()

            }

        }

    }
}
