/*
 * Checks a BYMONTHDAY value, rejecting 0, values at or below -31 and values above 31, then returns
 * its decimal text.
 */
package com.draratix.android.sdk.calendar

class DayOfMonthFormatter : (Short) -> String {
    override fun invoke(day: Short): String {
        when {
            day.toInt() == 0 || day.toInt() <= -31 || day.toInt() > 31 ->
                throw IllegalArgumentException("invalid day of the month: $day")
        }
        return day.toString()
    }
}
