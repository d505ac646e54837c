/*
 * Wraps one private SharedPreferences file with typed read and write helpers that catch every
 * exception, log its message through LogUtilKt and return a fallback instead of throwing. Writers
 * get an editor from edit(), apply a single change and commit it synchronously, returning false on
 * failure. Readers return the caller's default, false or null. The file is opened once when the
 * companion initializes, so the application object must exist before first use.
 */
package kr.co.zalnofen.attend.attendaca.util.etc

import android.content.Context
import android.content.SharedPreferences

import kr.co.zalnofen.attend.attendaca.AttendApplicationKt

class SharedPreferenceUtilKt {
	companion object {
		val LOG_TAG = this::class.java.simpleName
		private val PREFERENCES_NAME = "ATTEND_BASE_PREFERENCE"
		/**
		 * Evaluated once when the companion is first touched, so AttendApplicationKt.application
		 * must already be available then.
		 */
		private val pref: SharedPreferences = AttendApplicationKt.application.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

		/**
		 * Null signals that no editor could be obtained; every writer turns that into a false
		 * result.
		 */
		private fun edit(): SharedPreferences.Editor? {
			try {
				return pref.edit()
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return null
			}
		}

		//------------------------------------------------
		// common
		//------------------------------------------------
		fun removeAll(): Boolean {
			// clear() removes every key in ATTEND_BASE_PREFERENCE once committed.
			try {
				val editor = edit()
				if (editor != null) {
					editor.clear()
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		fun remove(key: String): Boolean {
			try {
				val editor = edit()
				if (editor != null) {
					editor.remove(key)
					// commit() writes to disk on the calling thread before returning; its own
					// boolean result is not passed on, so true means only that no exception was
					// thrown.
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		//------------------------------------------------
		// write
		//------------------------------------------------
		fun putString(key: String, value: String?): Boolean {
			// A null value makes putString act like remove(key), per the SharedPreferences.Editor
			// contract.
			try {
				val editor = edit()
				if (editor != null) {
					editor.putString(key, value)
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		fun putLong(key: String, value: Long): Boolean {
			try {
				val editor = edit()
				if (editor != null) {
					editor.putLong(key, value)
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		fun putBoolean(key: String, value: Boolean): Boolean {
			try {
				val editor = edit()
				if (editor != null) {
					editor.putBoolean(key, value)
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		fun putFloat(key: String, value: Float): Boolean {
			try {
				val editor = edit()
				if (editor != null) {
					editor.putFloat(key, value)
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		fun putInt(key: String, value: Int): Boolean {
			try {
				val editor = edit()
				if (editor != null) {
					editor.putInt(key, value)
					editor.commit()
					return true
				}
				return false
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		//------------------------------------------------
		// get
		//------------------------------------------------
		operator fun contains(key: String): Boolean {
			// Being an operator, this lets callers write key in SharedPreferenceUtilKt.
			try {
				return pref.contains(key)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return false
			}

		}

		/**
		 * The map from getAll must not be modified; null comes back only when reading it threw.
		 */
		val all: Map<String, *>?
			get() {
				try {
					return pref.all
				} catch (e: Exception) {
					e.message?.let { LogUtilKt.e(LOG_TAG, it) }
					return null
				}

			}

		/**
		 * If the key holds a different type, the platform throws ClassCastException, which is
		 * caught here and becomes defaultValue; e.g. a key saved with putInt and read here returns
		 * defaultValue.
		 */
		fun getBoolean(key: String, defaultValue: Boolean): Boolean {
			try {
				return pref.getBoolean(key, defaultValue)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return defaultValue
			}

		}

		fun getFloat(key: String, defaultValue: Float): Float {
			try {
				return pref.getFloat(key, defaultValue)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return defaultValue
			}

		}

		/**
		 * A value stored with putInt is not widened: reading it here throws ClassCastException and
		 * yields defaultValue.
		 */
		fun getLong(key: String, defaultValue: Long): Long {
			try {
				return pref.getLong(key, defaultValue)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return defaultValue
			}

		}

		fun getInt(key: String, defaultValue: Int): Int {
			try {
				return pref.getInt(key, defaultValue)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return defaultValue
			}

		}

		/**
		 * Returns defaultValue when the key is absent or holds a non-string value.
		 */
		fun getString(key: String, defaultValue: String): String? {
			try {
				return pref.getString(key, defaultValue)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return defaultValue
			}

		}

		/**
		 * Null means the key is absent, stored under another type, or a read error occurred;
		 * callers cannot tell these apart.
		 */
		fun getString(key: String): String? {
			try {
				return pref.getString(key, null)
			} catch (e: Exception) {
				e.message?.let { LogUtilKt.e(LOG_TAG, it) }
				return null
			}

		}
	}

}
