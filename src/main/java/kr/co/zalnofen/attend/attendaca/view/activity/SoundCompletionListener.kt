package kr.co.zalnofen.attend.attendaca.view.activity

import android.media.MediaPlayer

import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt.Companion.isVaccineSound

class SoundCompletionListener(private val outer: AttendCheckSoundHandler) : MediaPlayer.OnCompletionListener {

    override fun onCompletion(mp: MediaPlayer?) {

        // When this setting is off, nothing plays after the first sound.
        if (isVaccineSound()) {
            //필요없는 음성 종료
            if (outer.outer.outer.outer.outer.mp != null) {
                outer.outer.outer.outer.outer.mp!!.stop()
                outer.outer.outer.outer.outer.mp!!.release()
                outer.outer.outer.outer.outer.mp = null

            }

            if (!outer.outer.result.v_pass.isNullOrBlank()) {
                // Only "1", "2", "3" and "100" pick a clip; any other value leaves mp null, so
                // start() is skipped.
                when (outer.outer.result.v_pass) {
                    "1" -> {
                        outer.outer.outer.outer.outer.mp = MediaPlayer.create(outer.outer.outer.outer.outer, R.raw.vaccine_1)
                    }
                    "2" -> {
                        outer.outer.outer.outer.outer.mp = MediaPlayer.create(outer.outer.outer.outer.outer, R.raw.vaccine_2)
                    }
                    "3" -> {
                        outer.outer.outer.outer.outer.mp = MediaPlayer.create(outer.outer.outer.outer.outer, R.raw.vaccine_3)
                    }
                    "100" -> {
                        outer.outer.outer.outer.outer.mp = MediaPlayer.create(outer.outer.outer.outer.outer, R.raw.vaccine_end)
                    }
                    else -> {

                    }
                }
                outer.outer.outer.outer.outer.mp?.start()

            }

        }

    }
}
