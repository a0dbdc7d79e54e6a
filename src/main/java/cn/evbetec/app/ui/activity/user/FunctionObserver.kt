/*
 * Wraps a Kotlin function as a LiveData Observer whose equals and hashCode come from the wrapped
 * function, so two wrappers around the same function instance compare equal; equals also matches
 * any other Observer that is a FunctionAdapter.
 */
package cn.evbetec.app.ui.activity.user

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.Function1
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            this.getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return this.getFunctionDelegate().hashCode()
    }
}
