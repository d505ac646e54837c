/*
 * Drives the QR reader screen with hand-built code payloads and checks what reaches the stub
 * server, the on-screen list and the stored records. The helper code() builds the JSON text a
 * scanned code carries, where tkey is the creation time encrypted with AES/CBC and written in hex.
 * read() hands that text to the activity as if the camera had decoded it. Each test logs in and
 * calls withCamera() before launching the screen, then polls with waitUntil, because the check's
 * answer arrives asynchronously.
 */
package kr.co.zalnofen.attend.attendaca.view

import android.support.v7.widget.RecyclerView
import kr.co.zalnofen.attend.attendaca.AppTestBase
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.AppStorageKt
import kr.co.zalnofen.attend.attendaca.util.etc.AES256Cipher
import kr.co.zalnofen.attend.attendaca.view.activity.ActivityQRcodeKt
import kr.co.zalnofen.attend.stub.AcademyServer
import org.junit.Assert.assertEquals
import org.junit.Test
import java.text.SimpleDateFormat
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class QrCodeTest : AppTestBase() {
    /** A code as the students' app shows it: tkey is its time, AES-encrypted to hex as the reader expects. */
    private fun code(type: String, id: String, rev: String = "", made: Date = Date()): String {
        // The key is the pre-shared text appended to itself, so it has twice the byte length of
        // cipherPsk; AES accepts only 16, 24 or 32 byte keys, so init throws unless cipherPsk is
        // 8, 12 or 16 bytes.
        val key = (AES256Cipher.cipherPsk + AES256Cipher.cipherPsk).toByteArray()
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The IV is sixteen bytes of the character '0', one AES block; because it is fixed, the
        // same timestamp always yields the same tkey.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16) { '0'.code.toByte() }))
        // The time becomes 14 digits, which PKCS5 pads to one 16-byte block, and each cipher byte
        // becomes two lowercase hex digits, so tkey is always 32 characters long.
        val tkey = cipher.doFinal(SimpleDateFormat("yyyyMMddHHmmss").format(made).toByteArray()).joinToString("") { "%02x".format(it) }
        // ver, date and mcode are fixed; rev defaults to empty and is what the server later
        // receives as qr_index.
        return """{"ver":"2","id":"$id","date":"","type":"$type","mcode":"1001","rev":"$rev","tkey":"$tkey"}"""
    }

    @Test
    fun anEncodedTextOpensWithTheFixedIv() {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AES256Cipher.cipherPsk.toByteArray(), "AES"), IvParameterSpec(AES256Cipher.ivBytes))
        // Round trip: QRAES_Encode must return Base64 (flags 0) that decrypts with cipherPsk alone
        // as the key and ivBytes as the IV back to the plaintext.
        assertEquals("S1111-20261218", String(cipher.doFinal(android.util.Base64.decode(AES256Cipher.QRAES_Encode("S1111-20261218"), 0))))
    }

    /**
     * Skips the camera and passes the text straight to onQRCodeRead; the second argument is always
     * null in these tests.
     */
    private fun read(qr: ActivityQRcodeKt, text: String) = qr.onQRCodeRead(text, null)

    @Test
    fun aFreshCodeChecksTheStudentInAndListsIt() {
        login()
        withCamera()
        val qr = launch<ActivityQRcodeKt>()
        // A "sid" code with rev "3" must become check_num_type A with qr_index 3, as asserted
        // below.
        read(qr, code("sid", "S1111", "3"))
        waitUntil("check toast") { lastToast() == "홍길동 학생 카드 체크 되었습니다." }
        val sent = server.lastRequest(AcademyServer.CHECK_OK)
        assertEquals("A", sent["check_num_type"])
        assertEquals("3", sent["qr_index"])
        waitUntil("row in the QR list") { qr.findViewById<RecyclerView>(R.id.qrcode_record_recyclerview).adapter?.itemCount == 1 }
        waitUntil("record written") { records().single().status == "ok" }
    }

    @Test
    fun oldCodesAndOtherTextAreRefused() {
        login()
        withCamera()
        val qr = launch<ActivityQRcodeKt>()
        // Made three minutes ago, this code must be refused by its tkey time with the invalid-code
        // toast.
        read(qr, code("cardnum", "1111", made = Date(System.currentTimeMillis() - 3 * 60_000)))
        waitUntil("old code refused") { lastToast() == "해당 QR코드는 유효하지 않습니다." }
        // Text that is not a code payload gets the unregistered-code toast instead.
        read(qr, "https://example.invalid/not-a-code")
        waitUntil("text refused") { lastToast() == "미등록된 QR코드 입니다. 관리자에 문의하세요." }
        // Neither refusal may reach the server's check endpoint.
        assertEquals(0, server.requests(AcademyServer.CHECK_OK).size)
    }

    @Test
    fun inChasuModeACodeGoesToTheSessionCheck() {
        login()
        // With session mode on and class 101 chosen, the same reader must send QR_CHECK_OK instead
        // of CHECK_OK.
        AppStorageKt.saveAttendChasuSetEnable(true)
        chooseClass(101, "수학 1회차 (월수)")
        withCamera()
        val qr = launch<ActivityQRcodeKt>()
        // An "acamsr" code maps to check_num_type B, and class_id must come from the chosen class,
        // since the code carries no class.
        read(qr, code("acamsr", "B1111"))
        waitUntil("session check") { server.attendance().size == 1 }
        val sent = server.lastRequest(AcademyServer.QR_CHECK_OK)
        assertEquals("B", sent["check_num_type"])
        assertEquals("101", sent["class_id"])
        assertEquals("qr", server.attendance().single().source)
    }
}
