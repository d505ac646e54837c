/*
 * Forwards record inserts and updates to the RecordDao, running each DAO call off the calling
 * thread in its own AsyncTask. The DAO comes from the RecordRoomDatabase instance fetched once
 * when the repository is built. Neither insert nor update waits for the write or reports its
 * result.
 */
package kr.co.zalnofen.attend.attendaca.db.repository

import android.app.Application
import android.os.AsyncTask
import kr.co.zalnofen.attend.attendaca.db.Dao.RecordDao
import kr.co.zalnofen.attend.attendaca.db.Entity.Record
import kr.co.zalnofen.attend.attendaca.db.RecordRoomDatabase

/**
 * Record Repository
 */

class RecordRepository(application: Application) {

    private val recordDao: RecordDao = RecordRoomDatabase.getInstance(application).recordDao()

    fun insert(record: Record) {

        insertAsyncTask(recordDao).execute(record)
    }

    fun update(record: Record) {
        updateAsyncTask(recordDao).execute(record)
    }

    private class insertAsyncTask internal constructor(private val mAsyncTaskDao: RecordDao) : AsyncTask<Record, Void, Void>() {

        override fun doInBackground(vararg params: Record): Void? {
            // Only the first record passed to execute is written; any further records are ignored.
            mAsyncTaskDao.insert(params[0])
            return null
        }
    }
    private class updateAsyncTask internal constructor(private val mAsyncTaskDao: RecordDao) : AsyncTask<Record, Void, Void>() {

        override fun doInBackground(vararg params: Record): Void? {
            mAsyncTaskDao.update(params[0])
            return null
        }
    }
}
