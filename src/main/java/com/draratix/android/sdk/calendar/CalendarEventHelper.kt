/*
 * Turns a JSON calendar event into a map of calendar insert extras, then opens the device
 * calendar's insert screen with them. parseCalendarEvent reads the JSON into a CalendarEvent and
 * checks the required fields. It converts times to epoch milliseconds through parseDate and builds
 * an RRULE text from the repeat rule, and every failure surfaces as IllegalArgumentException.
 * addEventToCalendar copies that map into an ACTION_INSERT intent, starts it, and turns exceptions
 * into a false result with a logged message. parseDate tries the shared pattern list in order, and
 * the first pattern that parses wins.
 */
package com.draratix.android.sdk.calendar

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import com.draratix.android.sdk.api.data.CalendarEvent
import com.draratix.android.sdk.api.data.CalendarRepeatRule
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.utility.ParsingResult
import com.draratix.android.sdk.utility.getStringOrNull
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone
import org.json.JSONException
import org.json.JSONObject

class CalendarEventHelper {

    @Throws(IOException::class)
    fun parseCalendarEvent(calEventString: String): Map<String, Any> {
        // JSON errors and a failed repeat rule both become ParsingResult.Failure here; the
        // labelled return@parse leaves the run block early, so no CalendarEvent is built from a
        // partial rule.
        val parseResult: ParsingResult<CalendarEvent> = try {
            run parse@{
                val json = JSONObject(calEventString)
                val calId = json.getStringOrNull("id")
                // The title comes from the JSON description key, while summary later fills the
                // description extra.
                val title = json.getStringOrNull("description")
                val location = json.getStringOrNull("location")
                val summary = json.getStringOrNull("summary")
                val start = json.getStringOrNull("start")
                val end = json.getStringOrNull("end")
                val status = json.getStringOrNull("status")
                val transparency = json.getStringOrNull("transparency")
                // The recurrence is parsed only when the key is present; an absent key leaves
                // recurRule null, and no rrule entry is written.
                val recurRule: CalendarRepeatRule? = when (json.has("recurrence")) {
                    true -> {
                        when (val parsed = CalendarRepeatRule.fromJson(json.getStringOrNull("recurrence"))) {
                            is ParsingResult.Failure -> return@parse ParsingResult.Failure("Exception parsing repeat rule.", 0, null)
                            is ParsingResult.Success -> parsed.value
                        }
                    }
                    else -> null
                }
                ParsingResult.Success(CalendarEvent(calId, title, location, summary, start, end, status, transparency, recurRule))
            }
        } catch (e: JSONException) {
            ParsingResult.Failure("Exception parsing calendar event.", 0, e)
        }

        // Keys are used verbatim as intent extra names in addEventToCalendar, which handles Int
        // and Long values and casts any other value to String.
        val calendarMap = HashMap<String, Any>()
        // Any Failure is rethrown as IllegalArgumentException, which addEventToCalendar maps to
        // its invalid-params message.
        when (parseResult) {
            is ParsingResult.Failure -> {
                DraraTixLog.e("Unable to parse calendar event")
                throw IllegalArgumentException("Unable to parse calendar event")
            }
            is ParsingResult.Success -> {
                val event = parseResult.value
                val title = event.description
                if (title == null || event.start == null) {
                    throw IllegalArgumentException("missing description or start fields")
                }
                calendarMap["title"] = title
                // beginTime is epoch milliseconds; an empty start, or one that no dateFormats
                // pattern accepts, throws instead of being skipped.
                calendarMap["beginTime"] = (event.start?.takeUnless { it.isEmpty() } ?: throw IllegalArgumentException("calendar start is null"))
                    .let { parseDate(it) } ?.let { it.time } ?: throw IllegalArgumentException("calendar start time is malformed")
                // The end is optional: null or empty adds no endTime, but a non-empty value that
                // cannot be parsed still throws.
                event.end?.takeUnless { it.isEmpty() }?.let {
                    calendarMap["endTime"] = parseDate(it) ?.let { it.time } ?: throw IllegalArgumentException("calendar end time is malformed")
                }
                event.location?.let { calendarMap.put("eventLocation", it) }
                event.summary?.let { calendarMap.put("description", it) }
                // Only the exact text transparent marks the event free; any other transparency
                // value marks it busy.
                event.transparency?.let { calendarMap.put("availability", if(it == "transparent") CalendarContract.Events.AVAILABILITY_FREE else CalendarContract.Events.AVAILABILITY_BUSY) }
                event.recurrence?.run {
                    val builder = StringBuilder()
                    val frequency = this@run.frequency
                    // Without a frequency the rule is stored empty
                    if (frequency != null) {
                        // Zero or negative intervals become -1, which means INTERVAL is left out;
                        // for example, 3 gives INTERVAL=3; and 0 gives nothing.
                        val interval = this@run.interval.toInt().takeIf { it > 0 } ?: -1
                        when (frequency) {
                            "daily" -> {
                                builder.append("FREQ=DAILY;")
                                if (interval != -1) {
                                    builder.append("INTERVAL=" + interval + ";")
                                }
                            }
                            "weekly" -> {
                                builder.append("FREQ=WEEKLY;")
                                if(interval != -1) { builder.append("INTERVAL=" + interval + ";") }
                                // Weekly rules need at least one day; days 1 and 3 become
                                // BYDAY=MO,WE; through DayOfWeekFormatter, which throws on values
                                // outside 0 to 6.
                                val daysInWeek = this@run.daysInWeek
                                if(daysInWeek.isEmpty()) {
                                    throw IllegalArgumentException("invalid daysInWeek")
                                }
                                require(daysInWeek.isNotEmpty()) { "must have at least 1 day of the week" }
                                builder.append("BYDAY=" + daysInWeek.joinToString(",", transform = DayOfWeekFormatter()) + ";")
                            }
                            "monthly" -> {
                                builder.append("FREQ=MONTHLY;")
                                if(interval != -1) { builder.append("INTERVAL=" + interval + ";") }
                                // Monthly rules need at least one day; days 1 and -1 become
                                // BYMONTHDAY=1,-1;.
                                val daysInMonth = this@run.daysInMonth
                                if(daysInMonth.isEmpty()) {
                                    throw IllegalArgumentException("invalid daysInMonth")
                                }
                                require(daysInMonth.isNotEmpty()) { "must have at least 1 day of the month" }
                                builder.append("BYMONTHDAY=" + daysInMonth.joinToString(",", transform = DayOfMonthFormatter()) + ";")
                            }
                            "yearly" -> {
                                builder.append("FREQ=YEARLY;")
                                if(interval != -1) { builder.append("INTERVAL=" + interval + ";") }
                                // For yearly rules both BYYEARDAY and BYMONTH are optional, so
                                // FREQ=YEARLY; alone is a possible result.
                                val daysInYear = this@run.daysInYear
                                if(daysInYear.isNotEmpty()) {
                                    require(daysInYear.isNotEmpty()) { "must have at least 1 day of the year" }
                                    builder.append("BYYEARDAY=" + daysInYear.joinToString(",", transform = DayOfYearFormatter()) + ";")
                                }
                                val monthsInYear = this@run.monthsInYear
                                if(monthsInYear.isNotEmpty()) {
                                    require(monthsInYear.isNotEmpty()) { "must have at least 1 month of the year" }
                                    builder.append("BYMONTH=" + monthsInYear.joinToString(",", transform = MonthOfYearFormatter()) + ";")
                                }
                            }
                            else -> throw(IllegalArgumentException("unsupported frequency: $frequency"))

                        }

                        // The expiry is parsed like start and rewritten in UTC basic form
                        // yyyyMMdd'T'HHmmss'Z' for UNTIL; a value that fails either step throws.
                        this@run.expires?.let {
                            val endTime = parseDate(it) ?: throw IllegalArgumentException("calendar recurrence expiration time is malformed")
                            var dateString: String? = null
                            try {
                                val sdf = SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US)
                                sdf.timeZone = TimeZone.getTimeZone("UTC")
                                dateString = sdf.format(endTime)
                            } catch (e: Exception) {
                                DraraTixLog.e(e.message)
                            }
                            dateString ?: throw IllegalArgumentException("calendar recurrence expiration time is malformed")
                            builder.append("UNTIL=" + dateString + ";")
                        }
                    }

                    // Each part ends with a semicolon, so a rule every 2 weeks on Monday yields
                    // FREQ=WEEKLY;INTERVAL=2;BYDAY=MO;, and a rule without frequency stores an
                    // empty string.
                    val rrule = builder.toString()
                    calendarMap["rrule"] = rrule
                }
            }
        }
        return calendarMap
    }

    /**
     * Returns true only after startActivity returns; parse errors, a missing calendar app and
     * other exceptions all return false after logging a matching message.
     */
    fun addEventToCalendar(calEventString: String, context: Context): Boolean {
        var alertString = "Error creating calendar event."
        try {
            val values = parseCalendarEvent(calEventString)

            val instanceEvent = Intent(Intent.ACTION_INSERT).setType("vnd.android.cursor.item/event")
            // Int and Long values are put with their own types, so availability stays an int and
            // the times stay longs; every other value is cast to String.
            values.forEach { entry ->
                when(val value = entry.value) {
                    is Int -> {
                        instanceEvent.putExtra(entry.key, value)
                    }
                    is Long -> {
                        instanceEvent.putExtra(entry.key, value)
                    }
                    else -> {
                        instanceEvent.putExtra(entry.key, entry.value as String)
                    }
                }
            }
            // NEW_TASK lets the intent start from a context that is not an Activity, such as the
            // application context.
            instanceEvent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(instanceEvent)
            return true
        } catch (e: ActivityNotFoundException) {
            alertString = "Calendar app not installed."
        } catch (e: IllegalArgumentException) {
            alertString = "Invalid params for calendar event."
        } catch (e: Exception) {
            // keeps the generic error message
        }
        DraraTixLog.d(alertString)
        return false
    }

    companion object {
        /**
         * Order matters: parseDate stops at the first pattern that parses, and
         * SimpleDateFormat.parse may stop before the end of the text. Zoned patterns are therefore
         * tried before zoneless ones, which would otherwise accept the prefix and drop the offset.
         */
        val dateFormats: List<String> = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSX",
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            "yyyy-MM-dd'T'HH:mm:ssX",
            "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mmX",
            "yyyy-MM-dd'T'HH:mmZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd'T'HH:mm",
            "yyyyMMdd'T'HH:mm:ss.SSSX",
            "yyyyMMdd'T'HH:mm:ss.SSSZ",
            "yyyyMMdd'T'HH:mm:ssX",
            "yyyyMMdd'T'HH:mm:ssZ",
            "yyyyMMdd'T'HH:mmX",
            "yyyyMMdd'T'HH:mmZ",
            "yyyyMMdd'T'HH:mm:ss.SSS",
            "yyyyMMdd'T'HH:mm:ss",
            "yyyyMMdd'T'HH:mm",
            "yyyy-MM-dd'T'HHmmss.SSSX",
            "yyyy-MM-dd'T'HHmmss.SSSZ",
            "yyyy-MM-dd'T'HHmmssX",
            "yyyy-MM-dd'T'HHmmssZ",
            "yyyy-MM-dd'T'HHmmX",
            "yyyy-MM-dd'T'HHmmZ",
            "yyyy-MM-dd'T'HHmmss.SSS",
            "yyyy-MM-dd'T'HHmmss",
            "yyyy-MM-dd'T'HHmm",
            "yyyyMMdd'T'HHmmss.SSSX",
            "yyyyMMdd'T'HHmmss.SSSZ",
            "yyyyMMdd'T'HHmmssX",
            "yyyyMMdd'T'HHmmssZ",
            "yyyyMMdd'T'HHmmX",
            "yyyyMMdd'T'HHmmZ",
            "yyyyMMdd'T'HHmmss.SSS",
            "yyyyMMdd'T'HHmmss",
            "yyyyMMdd'T'HHmm")

        /**
         * Tries each pattern with a fresh UTC SimpleDateFormat and returns the first Date parsed,
         * or null when none fit. Zoneless text is therefore read as UTC, and parse errors are
         * swallowed so the next pattern is tried.
         */
        fun parseDate(timeString: String): Date? {
            var result: Date? = null
            var pattern : String? = null
            for (dateFormat in dateFormats) {
                try {
                    val format = SimpleDateFormat(dateFormat, Locale.US)
                    format.timeZone = TimeZone.getTimeZone("UTC")
                    result = format.parse(timeString) ?: continue
                    pattern = dateFormat
                    break
                } catch (e: IllegalArgumentException) {
                } catch (e: ParseException) {
                }
            }
            DraraTixLog.d(result?.let { "$timeString parsed with ${pattern}" } ?: "No parser for $timeString")
            return result
        }
    }
}
