/*
 * Checks whether a list of Android permissions is already granted and reports the outcome through
 * PermissionCallback without asking the system for them. Each permission is checked with
 * checkSelfPermission. If all are granted, or the list is empty, onResult(true) is called.
 * Otherwise the denied ones are checked for a rationale, which leads to either onRationaleNeeded
 * or onPermissionsDenied.
 */
package app.imageformat

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import com.evberio.android.app.R

class PermissionRequester(
    private val activity: Activity,
    private val callback: PermissionCallback
) {
    interface PermissionCallback {
        fun onRationaleNeeded(permissionRationale: String)

        fun onResult(result: Boolean)

        fun onPermissionsDenied(permissions: List<String>)
    }

    fun requestPermissions(permissions: List<String>) {
        // Starts true and is ANDed with each check, so it stays true only when every permission is
        // granted.
        var result = true

        // Builds a permission-to-granted map while updating result as a side effect; a permission
        // listed twice becomes one key.
        val status = permissions.associateWith {
            val granted = activity.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED

            result = result && granted

            granted
        }

        // An empty list produces an empty map and is treated as success.
        if (status.isNotEmpty()) {
            if (result) {
                // all permissions are granted!
                callback.onResult(true)
            } else {
                // Keeps only the entries whose granted flag is false.
                val failedPermissions = status.filterNot { it.value }
                handleDeniedPermissions(failedPermissions.keys.toList())
            }
        } else {
            callback.onResult(true)
        }
    }

    private fun buildRationale(permissions: List<String>): String {
        return when {
            // One fine-location entry among several permissions is enough to select the location
            // text.
            permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ->
                activity.resources.getString(R.string.permission_location_fine_rationale)

            // for any other permission use an empty rationale
            else -> {
                ""
            }
        }
    }

    private fun handleDeniedPermissions(permissions: List<String>) {
        val permissionsNeedingRationale = mutableListOf<String>()

        for (permission in permissions) {
            // Only permissions the system flags for a rationale are collected; the rest count as
            // plainly denied.
            if (activity.shouldShowRequestPermissionRationale(permission)) {
                permissionsNeedingRationale.add(permission)
            }
        }

        // When at least one permission needs a rationale, only onRationaleNeeded fires and the
        // denied list is not reported.
        if (permissionsNeedingRationale.isNotEmpty()) {
            callback.onRationaleNeeded(buildRationale(permissionsNeedingRationale))
        } else {
            callback.onPermissionsDenied(permissions)
        }
    }

    companion object
}
