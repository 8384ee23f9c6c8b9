/*
 * Checks a BYYEARDAY value, rejecting 0, values at or below -366 and values above 366, then
 * returns its decimal text.
 */
package com.draratix.android.sdk.calendar

class DayOfYearFormatter : (Short) -> String {
    override fun invoke(day: Short): String {
        when {
            day.toInt() == 0 || day.toInt() <= -366 || day.toInt() > 366 ->
                throw IllegalArgumentException("invalid day of the year: $day")
        }
        return day.toString()
    }
}
