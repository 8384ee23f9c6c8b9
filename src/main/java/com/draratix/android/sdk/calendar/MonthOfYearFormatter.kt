/*
 * Checks a BYMONTH value, rejecting 0 and anything above 12, then returns its decimal text
 * unchanged.
 */
package com.draratix.android.sdk.calendar

class MonthOfYearFormatter : (Short) -> String {
    override fun invoke(month: Short): String {
        when {
            month.toInt() == 0 || month.toInt() > 12 ->
                throw IllegalArgumentException("invalid month of the year: $month")
        }
        return month.toString()
    }
}
