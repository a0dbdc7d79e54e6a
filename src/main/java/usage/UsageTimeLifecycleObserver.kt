/*
 * Lifecycle observer that tracks foreground time per calendar day in SharedPreferences, under a
 * usage_yyyyMMdd key. onStart records the start time, runs check and schedules a one-minute tick
 * on the main thread. onStop cancels the tick and saves the stored time plus the current session.
 * check turns the time left under the 40-minute limit into whole minutes and posts the warning or
 * limit event.
 */
package usage

import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import cn.evbetec.app.event.ApproachingDailyLimitEvent
import cn.evbetec.app.event.ReachedDailyLimitEvent
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Counts the time a home screen is in the foreground per day (stored in prefs), posts
 * ApproachingDailyLimitEvent shortly before the daily limit and ReachedDailyLimitEvent at it, and
 * tells whether it is night time (22:00-06:00).
 */
class UsageTimeLifecycleObserver(private val prefs: SharedPreferences) : DefaultLifecycleObserver {

    private val handler = Handler(Looper.getMainLooper())
    private var startedAt = 0L
    /**
     * warned is never cleared here, so the warning is posted at most once per observer. reached is
     * reset on each start.
     */
    private var warned = false
    private var reached = false
    private val tick = object : Runnable {
        override fun run() {
            check()
            handler.postDelayed(this, MINUTE)
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        startedAt = System.currentTimeMillis()
        // The limit event is posted once each time the home comes to the foreground.
        reached = false
        check()
        // The first tick waits a minute because check has just run.
        handler.postDelayed(tick, MINUTE)
    }

    override fun onStop(owner: LifecycleOwner) {
        handler.removeCallbacks(tick)
        // The total is saved under the key of the day the session stops, so a session that crosses
        // midnight is counted entirely in the new day.
        prefs.edit().putLong(todayKey(), usedToday()).apply()
        startedAt = 0L
    }

    fun isNightTime(): Boolean {
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // The range wraps past midnight: hours 23 and 3 count as night, while 6 and 21 do not.
        return hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR
    }

    private fun usedToday(): Long =
        prefs.getLong(todayKey(), 0L) + if (startedAt > 0) System.currentTimeMillis() - startedAt else 0L

    private fun check() {
        // Integer division drops the fraction. For example, 36.5 minutes used leaves 3.5, so
        // remaining is 3, which is within WARN_MINUTES and posts the warning with 3.
        val remaining = ((DAILY_LIMIT - usedToday()) / MINUTE).toInt()
        if (remaining <= 0) {
            // Posted only on the first check after each start that finds no time left; later ticks
            // stay quiet.
            if (!reached) EventBus.getDefault().post(ReachedDailyLimitEvent())
            reached = true
        } else if (remaining <= WARN_MINUTES && !warned) {
            warned = true
            EventBus.getDefault().post(ApproachingDailyLimitEvent(remaining))
        }
    }

    private fun todayKey() = "usage_" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())

    companion object {
        private const val MINUTE = 60_000L
        private const val DAILY_LIMIT = 40 * MINUTE
        private const val WARN_MINUTES = 5
        private const val NIGHT_START_HOUR = 22
        private const val NIGHT_END_HOUR = 6
    }
}
