/*
 * Routes log calls through SLF4J, gated by AppOption.isLogEnable() so nothing is written when it
 * returns false. Verbose and debug calls fall back to android.util.Log when SLF4J has that level
 * off, formatting the same {} placeholders with MessageFormatter. Info, warn and error go only to
 * SLF4J.
 */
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

		fun v(tag: String, format: String, vararg args: Any) {
			if (AppOption.isLogEnable()) {
				if (getLogger(tag).isTraceEnabled) {
					getLogger(tag).trace(format, *args)
				} else {
					// arrayFormat fills each {} in order, e.g. ("a={} b={}", 1, 2) gives "a=1
					// b=2".
					Log.v(tag, MessageFormatter.arrayFormat(format, args).message)
				}
			}
		}

		fun d(tag: String, format: String, vararg args: Any) {
			if (AppOption.isLogEnable()) {
				if (getLogger(tag).isDebugEnabled) {
					getLogger(tag).debug(format, *args)
				} else {
					Log.d(tag, MessageFormatter.arrayFormat(format, args).message)
				}
			}
		}

		fun i(tag: String, format: String, vararg args: Any) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).info(format, *args)
			}
		}

		fun w(tag: String, format: String, vararg args: Any) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).warn(format, *args)
			}
		}

		fun e(tag: String, format: String, vararg args: Any) {
			if (AppOption.isLogEnable()) {
				getLogger(tag).error(format, *args)
			}
		}

		/**
		 * Passes the throwable as SLF4J's exception argument so its stack trace is logged along
		 * with msg.
		 */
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
