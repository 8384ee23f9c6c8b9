package com.draratix.android.sdk.calendar

/**
 * Accepts 1..31 and -30..-1; negative values count back from the month's end.
 */
class DayOfMonthFormatter : (Short) -> String {
    override fun invoke(p1: Short): String {
        when {
            p1.toInt() == 0 || p1.toInt() <= -31 || p1.toInt() > 31 ->
                throw IllegalArgumentException("invalid day of the month: $p1")
        }
        return p1.toString()
    }
}
