/*
 * Shows the record list in record_frame and lets the user send the app's database file to a
 * server. Pressing the title's right button opens a confirm dialog that cannot be dismissed by
 * back or outside taps. Confirming calls copyFile at once when external-write permission is held;
 * otherwise it requests that permission, and onRequestPermissionsResult then calls copyFile.
 * copyFile copies the database file to a timestamped .db file, in app-specific documents storage
 * from Android Q on and in a shared ATTEND_DB folder before that. It then uploads the copy,
 * reports the outcome with toasts, and shows any exception raised during the copy as a long toast.
 */
package kr.co.zalnofen.attend.attendaca.view.activity

import android.Manifest.permission
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Toast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileChannel
import java.text.SimpleDateFormat
import java.util.Date
import kr.co.zalnofen.attend.attendaca.R
import kr.co.zalnofen.attend.attendaca.util.etc.LogUtilKt
import kr.co.zalnofen.attend.attendaca.util.etc.ToastUtilKt
import kr.co.zalnofen.attend.attendaca.view.base.ActivityBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.TitleBaseKt
import kr.co.zalnofen.attend.attendaca.view.base.impl.TitleImplKt
import kr.co.zalnofen.attend.attendaca.view.fragment.FragmentRecordKt
import kr.co.zalnofen.attend.network.http.common.RequestHttpClientKt
import kr.co.zalnofen.attend.network.util.RequestUtilKt

class ActivityRecordKt : ActivityBaseKt(),
    TitleImplKt {

    companion object {
        /**
         * Request code that ties the permission request made from the dialog to the check in
         * onRequestPermissionsResult.
         */
        const val FILE_WRITE_PERMISSION = 34817
    }

    var fragmentRecordKt : FragmentRecordKt? = null

    override fun initializeView() {

        val title = getString(R.string.record_title)
        setTitle(title)

        fragmentRecordKt = FragmentRecordKt()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.record_frame, fragmentRecordKt!!)
            commit()
        }
    }

    override fun getLayoutResourceId(): Int
        = R.layout.activity_record

    override fun getLeftBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.NONE
    }

    override fun getRightBtnType(): TitleImplKt.SideButtonImgeType {
        return TitleImplKt.SideButtonImgeType.NONE
    }

    override fun getOnTitleClickListener(): TitleBaseKt.onTitleClickListener? {
        return object : TitleBaseKt.onTitleClickListener {
            override fun onClick(type: TitleBaseKt.Type, v: View?) {
                when(type) {
                    TitleBaseKt.Type.LEFT -> finish()
                    TitleBaseKt.Type.RIGHT -> {

                        val alertBuilder = AlertDialog.Builder(this@ActivityRecordKt).apply {
                            setTitle(getString(R.string.record_alert_title))
                            setMessage(getString(R.string.record_alert_content))
                            // The dialog is not cancelable, so it closes only through the confirm
                            // or cancel button.
                            setCancelable(false)
                            setPositiveButton(
                                getString(R.string.confirm),
                                DialogInterface.OnClickListener { _, _ ->

                                    if (ContextCompat.checkSelfPermission(this@ActivityRecordKt, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                    ) {
                                        // The copy then waits for the user's answer, which arrives
                                        // in onRequestPermissionsResult.
                                        ActivityCompat.requestPermissions(this@ActivityRecordKt, arrayOf(permission.WRITE_EXTERNAL_STORAGE), FILE_WRITE_PERMISSION)
                                    } else {
                                        copyFile()
                                    }
                                })

                            setNegativeButton(
                                getString(R.string.cancel),
                                DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() })
                        }

                        alertBuilder.create().show()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun getLeftBtnText(): String? = "닫기"

    override fun getRightBtnText(): String? = "기록 전송"

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == FILE_WRITE_PERMISSION) {

            // From Q on, the copy goes to app-specific storage, so copyFile runs whatever the user
            // answered.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                copyFile()
            } else {
                // An empty result array means the request was interrupted; it is treated like a
                // denial, and nothing is copied.
                if (grantResults.size == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    ToastUtilKt.showToast("파일 전송을 위해서는 파일 저장 권한을 설정해야 합니다.")
                else
                    copyFile()
            }
        }
    }

    private fun copyFile() {

        var inChannel: FileChannel
        var outChannel: FileChannel

        // The shared folder is created even on Q and later, where the copy does not go into it.
        val folder = File("${Environment.getExternalStorageDirectory()}/ATTEND_DB/")
        if(!folder.exists()) folder.mkdirs()

        try {

            // Resolves the path of the database file with that name; the file is copied as it
            // currently is on disk.
            val inFileName = getDatabasePath("ACA_ATTEND_ROOM_DATABASE")
            val inFileSrc = inFileName.absolutePath
            // The timestamp has 14 digits, from year through seconds, so copies made in different
            // seconds get distinct names of the form ATTEND_DB_ plus the digits plus .db.
            val inDateTime = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
            val fileST = "ATTEND_DB_$inDateTime.db"

            val sourceFile = File(inFileSrc)
            var destFile : File? = null

            // Q and above: app-specific documents folder, otherwise the shared ATTEND_DB folder
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                destFile = File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileST)
            } else {
                val exroot = Environment.getExternalStorageDirectory()
                Environment.getDataDirectory()

                // If external storage is not writable, destFile stays null, FileOutputStream then
                // throws, and the catch shows that exception as a toast without uploading.
                if (exroot.canWrite())
                    destFile = File(folder, fileST)
            }

            inChannel = FileInputStream(sourceFile).channel
            // use closes both channels when opening the copy or the transfer throws too.
            inChannel.use {
                outChannel = FileOutputStream(destFile).channel
                // transferFrom copies the whole source, starting at position 0, into the new file;
                // FileOutputStream truncates any existing file of the same name.
                outChannel.use { outChannel.transferFrom(inChannel, 0, inChannel.size()) }
            }

            LogUtilKt.e(LOG_TAG, fileST)

            // Uploads the local copy by its path, never the live database file. Success and failure
            // each show a toast.
            destFile?.let { inDestFile->

                RequestHttpClientKt.create().uploadDBFile(inDestFile.absolutePath, object : RequestUtilKt.OnUploadCallBackListener<String> {

                    // Neither callback removes the local copy; both only log and show a toast.
                    override fun onResult(result: String?) {
                        LogUtilKt.e("uploadDBFile", "성공!!")
                        ToastUtilKt.showToast("사용 기록이 ACA2000 에 성공적으로 전송되었습니다.")
                    }

                    override fun onError(error: String) {
                        LogUtilKt.e("uploadDBFile", "error!!")
                        ToastUtilKt.showToast(error)
                    }
                })
            }

        } catch (e: Exception) {
            // The message is the exception's toString, so the user sees its class name followed by
            // its detail.
            Toast.makeText(baseContext, e.toString(), Toast.LENGTH_LONG).show()
        }
    }
}
