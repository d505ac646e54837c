/*
 * Encrypts and decrypts text with AES in CBC mode and PKCS5 padding, with both directions sharing
 * one IV and a key derived from the digit string cipherPsk. Encoding takes UTF-8 text and returns
 * Base64, while decoding takes hex and returns UTF-8 text. Each call builds its own key, IV spec
 * and Cipher.
 */
package kr.co.zalnofen.attend.attendaca.util.etc

import android.util.Base64

import java.io.UnsupportedEncodingException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AES256Cipher {

	companion object {
		val qrCryptoCipher = "AES/CBC/PKCS5Padding"
		/**
		 * ASCII bytes of sixteen '0' characters, which gives the 16-byte IV that AES-CBC needs;
		 * both methods reuse it.
		 */
		val ivBytes = "0000000000000000".toByteArray()
		/**
		 * Rebuilt on every read by joining the decimal digits of the two numbers.
		 */
		val cipherPsk: String
			get() = 34249396.toString() + 48187677.toString()


		// Input is a hex string; the key is the pre-shared key repeated twice
		@Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class,
				NoSuchPaddingException::class, InvalidKeyException::class,
				InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class,
				BadPaddingException::class)
		fun QRAES_Decode(str: String): String {
			// Parses the hex two characters at a time, e.g. "3FFF" gives 0x3F (63) and 0xFF (255,
			// stored as byte -1); a non-hex character throws NumberFormatException.
			val bytes = str.chunked(2)
				.map { it.toUpperCase().toInt(16).toByte() }
				.toByteArray()

			val spec = IvParameterSpec(ivBytes)
			val CryptoKey = (cipherPsk + cipherPsk).toByteArray(charset("UTF-8"))
			val newKey = SecretKeySpec(CryptoKey, "AES")

			val cipher = Cipher.getInstance(qrCryptoCipher)
			cipher.init(Cipher.DECRYPT_MODE, newKey, spec)

			val results = cipher.doFinal(bytes)

			return String(results, charset("UTF-8"))
		}

		@Throws(UnsupportedEncodingException::class, NoSuchAlgorithmException::class,
				NoSuchPaddingException::class, InvalidKeyException::class,
				InvalidAlgorithmParameterException::class, IllegalBlockSizeException::class,
				BadPaddingException::class)
		fun QRAES_Encode(str: String): String {
			val bytes = str.toByteArray(charset("UTF-8"))

			val spec = IvParameterSpec(ivBytes)
			val CryptoKey = cipherPsk.toByteArray(charset("UTF-8"))
			val newKey = SecretKeySpec(CryptoKey, "AES")
			val cipher = Cipher.getInstance(qrCryptoCipher)
			cipher.init(Cipher.ENCRYPT_MODE, newKey, spec)

			val results = cipher.doFinal(bytes)

			// Base64.DEFAULT wraps long output into lines and ends it with a newline.
			return Base64.encodeToString(results, Base64.DEFAULT)
		}
	}
}
