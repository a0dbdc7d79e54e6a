/*
 * Hosts the real-name screen and swaps in one of two fragments according to the needAuth value
 * from UserRealNameViewModel. The user lookup starts first, then each change of needAuth replaces
 * the fragment container with a fade.
 */
package cn.evbetec.app.ui.activity.user

import androidx.activity.viewModels
import androidx.fragment.app.FragmentTransaction
import cn.evbetec.app.R
import cn.evbetec.app.core.AppActivity

class UserRealNameActivity : AppActivity() {

    private val viewModel: UserRealNameViewModel by viewModels(
        factoryProducer = { UserRealNameViewModelFactory() }
    )

    override fun isInitSoftKeyboard(): Boolean = true
    override fun getLayoutId(): Int = R.layout.activity_user_realname

    override fun initView() {
    }

    override fun initData() {
        // Observing after this call still gets the latest value, because LiveData delivers the
        // current value to a newly active observer.
        viewModel.getCurrentUser()
        viewModel.needAuth.observe(this, FunctionObserver { needAuth ->
            val fragment = if (needAuth) {
                UserRealNameNotAuthenticatedFragment()
            } else {
                UserRealNameAuthenticatedFragment()
            }

            supportFragmentManager.beginTransaction().apply {
                replace(R.id.fragment_container, fragment, null)
                // fade transition
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                commit()
            }
        })
    }
}
