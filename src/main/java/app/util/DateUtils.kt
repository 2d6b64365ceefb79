package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /**
     * A calendar at the current time.
     */
    fun currentCalendar(): Calendar = Calendar.getInstance()

    // 2019-12-30 00:00:00.000 in the default time zone
    @JvmField
    var EPOCH_MILLIS : Long = Calendar.getInstance().run {
    	set(2019, 11, 30, 0, 0, 0)
    	set(Calendar.MILLISECOND, 0)
    	// Month 11 is December because Calendar months start at 0; milliseconds need their own set
    	// call.
    	time.time
    }

    // Today's local date at midnight in the Zurich time zone
    val todayMidnight: Date get() = Calendar.getInstance().run {
    	time = Date()
    	// Year, month and day come from the default zone, so near midnight they can differ from
    	// Zurich's date.
    	Calendar.getInstance(TimeZone.getTimeZone("Europe/Zurich")).apply {
            set(this@run.get(Calendar.YEAR), this@run.get(Calendar.MONTH), this@run.get(Calendar.DAY_OF_MONTH))
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time
    }

    @JvmStatic
    fun startOfToday(): Calendar {
        val today = Calendar.getInstance()
        today.timeInMillis = Date().time

        return Calendar.getInstance().apply {
            set(today[Calendar.YEAR], today[Calendar.MONTH], today[Calendar.DAY_OF_MONTH])
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)   
        }
    }

    /**
     * Values up to 9 get a leading zero: formatTime(7, 5) gives "07:05".
     */
    @JvmStatic
    fun formatTime(hour: Int, minute: Int): String = "${
        if(hour > 9) hour else "0$hour"
    }:${
        if(minute > 9) minute else "0$minute"
    }"

    /**
     * "07:05" gives 7; trailing empty fields are dropped, so "07:" fails in parseMinute.
     */
    @JvmStatic
    fun parseHour(time: String) = time.parseHour()
    @JvmStatic
    fun parseMinute(time: String) = time.parseMinute()

    fun formatDate(date: Date, format: String): String = date.formatDate(format)

    /**
     * Today at midnight in the default time zone, as startOfToday.
     */
    fun currentDayCalendar(): Calendar = startOfToday()
}

fun String.parseHour() = this.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
fun String.parseMinute() = this.split(Regex(":")).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toInt()

fun Date.formatDate(format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(this)

/**
 * The date in the given pattern, as DateUtils.formatDate.
 */
fun Date.format(pattern: String): String = DateUtils.formatDate(this, pattern)

/**
 * The date in the given pattern, as DateUtils.formatDate.
 */
@JvmName("formatDateOf")
fun formatDate(date: Date, format: String): String = DateUtils.formatDate(date, format)

/**
 * Today at midnight in the default time zone, as DateUtils.startOfToday.
 */
fun getCalendar(): Calendar = DateUtils.startOfToday()

