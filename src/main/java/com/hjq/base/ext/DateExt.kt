/*
 * Converts timestamps to text. format applies any pattern in the default locale, while formatDate
 * picks a label by comparing the timestamp against the local midnights of today, yesterday and the
 * day before.
 */
package com.hjq.base.ext

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * 根据时间戳格式化时间,例如 yyyy-MM-dd HH:mm:ss
 */
fun Long.format(format: String): String {
    val date = Date(this)
    return SimpleDateFormat(format, Locale.getDefault()).format(date)
}

/** 按照常规格式展示时间
 * 1. 今天 显示(时:分)
 * 2. 昨天 显示(昨天)
 * 3. 前天 显示(前天)
 * 4. 今年 "MM月dd日"
 * 5. 其余 "yyyy/MM/dd"
 */
fun Long.formatDate(): String {
    val calendar: Calendar = Calendar.getInstance()
    // Zeroing the time fields turns the current moment into today's local midnight, which is the
    // base for the boundaries below.
    calendar[Calendar.HOUR_OF_DAY] = 0
    calendar[Calendar.MINUTE] = 0
    calendar[Calendar.SECOND] = 0
    calendar[Calendar.MILLISECOND] = 0
    val today: Long = calendar.timeInMillis                     // 今天 0点的时间戳
    // Calendar.add rolls the month and year over, so the boundaries stay correct on the first day
    // of a month or year.
    calendar.add(Calendar.DAY_OF_YEAR, -1)
    val yesterday: Long = calendar.timeInMillis                 // 昨天 0点的时间戳
    calendar.add(Calendar.DAY_OF_YEAR, -1)
    val theDayBeforeYesterday: Long = calendar.timeInMillis     // 前天 0点的时间戳
    val date = Date(this)

    // Branches are tested newest first. A timestamp 30 hours before today's midnight fails the
    // first two checks and yields 前天, and any future timestamp lands in the first branch.
    return when {
        this >= today -> {
            val dateFormat: DateFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getDefault()
            dateFormat.format(date)
        }
        this >= yesterday -> {
            "昨天"
        }
        this >= theDayBeforeYesterday -> {
            "前天"
        }
        else -> {
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            val dateCalendar = Calendar.getInstance().apply { time = date }
            if (currentYear == dateCalendar.get(Calendar.YEAR)) {
                SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date)
            } else {
                SimpleDateFormat("yyyy/MM/dd", Locale.getDefault()).format(date)
            }
        }
    }
}
