package com.draratix.android.sdk.calendar

/**
 * Rejects 0 and anything above 12; other values pass through unchanged as text.
 */
class MonthOfYearFormatter : (Short) -> String {
    override fun invoke(p1: Short): String {
        when {
            p1.toInt() == 0 || p1.toInt() > 12 ->
                throw IllegalArgumentException("invalid month of the year: $p1")
        }
        return p1.toString()
    }
}
