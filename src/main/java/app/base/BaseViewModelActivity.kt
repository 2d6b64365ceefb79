/*
 * Activity base that sets its layout through LayoutActivity, then observes the subclass's view
 * model. Message events show as a short toast that replaces any previous one. Any non-null error
 * message calls the onViewCleared hook, which does nothing unless overridden.
 */
package app.base

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Observer

abstract class BaseViewModelActivity<VM: BaseViewModel> : LayoutActivity() {

    var toast: Toast? = null

    abstract fun getViewModel(): VM

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        getViewModel().messageEvent.observe(this, Observer {
            it?.getContentIfNotHandled()?.run {
                toast?.cancel()
                toast = Toast.makeText(this@BaseViewModelActivity, this, Toast.LENGTH_SHORT)
                toast?.show()
            }
        })

        getViewModel().errorMessage.observe(this, Observer {
            it?.run {
                //handle specific errors here
                //if unhandled forward back to base
                onViewCleared()
            }
        })
    }

    protected open fun onViewCleared() {}

}
