package com.draratix.android.sdk.calendar

/**
 * Accepts 1..366 and -365..-1; negative values count back from the year's end.
 */
class DayOfYearFormatter : (Short) -> String {
    override fun invoke(p1: Short): String {
        when {
            p1.toInt() == 0 || p1.toInt() <= -366 || p1.toInt() > 366 ->
                throw IllegalArgumentException("invalid day of the year: $p1")
        }
        return p1.toString()
    }
}
