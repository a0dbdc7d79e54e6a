/*
 * Holds no state or logic; HomeActivity obtains it lazily through viewModels().
 */
package cn.evbetec.app.ui.activity.xhome

import android.app.Application
import androidx.lifecycle.AndroidViewModel

class HomeViewModel(application: Application) : AndroidViewModel(application) {
}
