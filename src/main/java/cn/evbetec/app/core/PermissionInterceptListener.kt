/*
 * Bridges the picture library's permission hooks to XXPermissions: hasPermissions asks whether
 * every requested permission is already granted, and requestPermission starts an XXPermissions
 * request from the fragment and reports back through the picker's callback.
 */
package cn.evbetec.app.core

import androidx.fragment.app.Fragment
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.interfaces.OnPermissionsApplyListener
import com.luck.picture.lib.interfaces.OnRequestPermissionListener

/** The picker's permissions are checked and asked for through XXPermissions; the result goes back to the picker. */
class PermissionInterceptListener : OnPermissionsApplyListener {
    override fun requestPermission(fragment: Fragment, permissionArray: Array<String>, call: OnRequestPermissionListener) {
        XXPermissions.with(fragment)
            .permission(*permissionArray)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, all: Boolean) {
                    // Success is reported only when every permission was granted; a partial grant
                    // sends nothing from this branch.
                    if (all) call.onCall(permissionArray, true)
                }

                // Any denial reports false for the whole original array, whether or not the user
                // chose not to be asked again.
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) = call.onCall(permissionArray, false)
            })
    }

    override fun hasPermissions(fragment: Fragment, permissionArray: Array<String>): Boolean =
        XXPermissions.isGranted(fragment.requireContext(), *permissionArray)
}
