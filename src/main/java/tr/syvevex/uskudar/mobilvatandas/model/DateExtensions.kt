package tr.syvevex.uskudar.mobilvatandas.model

import android.icu.util.TimeZone
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

private fun formatter(format: String, tz: TimeZone?): SimpleDateFormat {
    val formatter = SimpleDateFormat(format, Utilities.locale)
    if (tz != null) {
        formatter.timeZone = java.util.TimeZone.getTimeZone(tz.id)
    }
    return formatter
}

/**
 * Parses the string as UTC, as the ISO default's 'Z' says; null when it does not match format.
 */
fun String.toDate(format: String = Utilities.iso): Date? {
    return try {
        formatter(format, TimeZone.GMT_ZONE).parse(this)
    } catch (e: ParseException) {
        null
    }
}

fun Date.toDString(format: String = Utilities.simpleDate, tz: TimeZone? = null): String {
    return formatter(format, tz).format(this)
}

fun toDString(date: Date, format: String): String {
    return date.toDString(format)
}

fun Date.toDateAndTime(format: String = Utilities.dateAndTime, tz: TimeZone? = null): String {
    return formatter(format, tz).format(this)
}

fun Date.toISO(): String {
    return formatter(Utilities.iso, TimeZone.GMT_ZONE).format(this)
}

/**
 * The last day of this date's month, at the same time of day.
 */
fun Date.endOfMonth(): Date {
    val calendar = Calendar.getInstance(Utilities.locale)
    calendar.time = this
    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))
    return calendar.time
}

/**
 * Calendar days from first to second, e.g. 1 for yesterday and today.
 */
fun numberOfDaysBetween(first: Date, second: Date): Int {
    val from = Calendar.getInstance(Utilities.locale)
    from.time = first
    val to = Calendar.getInstance(Utilities.locale)
    to.time = second
    var days = 0
    while (from.get(Calendar.YEAR) < to.get(Calendar.YEAR) || (from.get(Calendar.YEAR) == to.get(Calendar.YEAR) && from.get(Calendar.DAY_OF_YEAR) < to.get(Calendar.DAY_OF_YEAR))) {
        from.add(Calendar.DAY_OF_YEAR, 1)
        days++
    }
    return days
}
