/*
 * Holds the app's versionName as a StateFlow, which stays empty until getVersionName reads it from
 * the package manager; a null versionName is also published as an empty string.
 */
package cn.evbetec.app.ui.activity.setting

import android.content.Context
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AboutViewModel(private val context: Context) : ViewModel() {

    private val _versionName = MutableStateFlow("")
    val versionName: StateFlow<String> = _versionName

    fun getVersionName() {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        _versionName.value = info.versionName ?: ""
    }
}
