/*
 * Classifies a device as a tablet from the physical screen size worked out from its display
 * metrics.
 */
package kr.co.zalnofen.attend.attendaca.util.etc

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics

class DeviceUtil {
	companion object {
		val LOG_TAG = this::class.java.simpleName

		// A screen diagonal of at least 6 inches counts as a tablet
		fun isTabletDevice(activityContext: Context): Boolean {
			var isTablet = false


			// The context must be an Activity; any other Context throws ClassCastException at this
			// cast.
			val metrics = DisplayMetrics()
			(activityContext as Activity).windowManager.defaultDisplay.getMetrics(metrics)

			// Pixels divided by dots-per-inch gives inches: a 1080x1920 screen at 420 dpi is about
			// 2.57 by 4.57 inches, a diagonal of about 5.24, so it is not a tablet.
			val yInches = metrics.heightPixels / metrics.ydpi
			val xInches = metrics.widthPixels / metrics.xdpi
			val diagonalInches = Math.sqrt(
					(xInches * xInches + yInches * yInches).toDouble()
			)
			if (diagonalInches >= 6) {
				isTablet = true
			}

			return isTablet
		}
	}
}
