package permission

import android.app.Activity
import androidx.core.app.ActivityCompat

/** Asks the system for runtime permissions on behalf of an activity. */
object PermissionHelper {
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
