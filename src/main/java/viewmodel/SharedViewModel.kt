package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Values the H5-chat home shares with its pages: the bottom navigation bar's height. */
class SharedViewModel : ViewModel() {
    val navHeight = MutableLiveData<Int>()
    val navigationBarHeight: LiveData<Int> get() = navHeight
}
