package kr.co.zalnofen.attend.attendaca.db.util

import android.arch.persistence.room.TypeConverter
import java.util.Date

class Converters {


    // convert timestamp (long) to date
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return if (value != null) Date(value) else null
    }

    // convert date to timestamp
    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
