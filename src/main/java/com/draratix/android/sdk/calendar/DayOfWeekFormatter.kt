/*
 * Maps 0 through 6 to the two-letter BYDAY codes SU to SA, throwing IllegalArgumentException for
 * any other value.
 */
package com.draratix.android.sdk.calendar

class DayOfWeekFormatter : (Short) -> String {
    override fun invoke(day: Short): String {
        return  when (day.toInt()) {
            0 -> "SU"
            1 -> "MO"
            2 -> "TU"
            3 -> "WE"
            4 -> "TH"
            5 -> "FR"
            6 -> "SA"
            else -> throw IllegalArgumentException("invalid day of the week: $day")
        }
    }
}
