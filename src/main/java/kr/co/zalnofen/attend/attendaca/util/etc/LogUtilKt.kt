package kr.co.zalnofen.attend.attendaca.util.etc

import android.util.Log

import kr.co.zalnofen.attend.attendaca.option.AppOption

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.slf4j.helpers.MessageFormatter

class LogUtilKt {
	companion object {
		fun getLogger(tag: String): Logger {
			return LoggerFactory.getLogger(tag)
		}

		fun v(tag: String, format: String, vararg arg1: Any) {
			if (AppOption.isLogEnable()) {
				if (getLogger(tag).isTraceEnabled) {
					getLogger(tag).trace(format, *arg1)
				} else {
					Log.v(tag, MessageFormatter.arrayFormat(format, arg1).message)
				}
			}
		}

		fun d(tag: String, format: String, vararg arg1: Any) {
			if (AppOption.isLogEnable()) {
				if (getLogger(tag).isDebugEnabled) {
					getLogger(tag).debug(format, *arg1)
				} else {
					Log.d(tag, MessageFormatter.arrayFormat(format, arg1).message)
				}
			}
		}

		fun i(tag: String, format: String, vararg arg1: Any) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).info(format, *arg1)
			}
		}

		fun w(tag: String, format: String, vararg arg1: Any) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).warn(format, *arg1)
			}
		}

		fun e(tag: String, format: String, vararg arg1: Any) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).error(format, *arg1)
			}
		}

		fun e(tag: String, tr: Throwable, msg: String) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).error(msg, tr)
			}

			val e = { tag: String, t: Throwable ->
				if (AppOption.isLogEnable()) {
					getLogger(tag).error(t.message, t)
				}
			}
		}
	}
}
