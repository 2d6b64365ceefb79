/*
 * Gives fragments a shared base: the view is inflated from the subclass layout id, and once the
 * view exists the fragment observes its view model's message and error streams. Each message
 * becomes a short toast that replaces the previous one. Tearing down the view calls the
 * onViewCleared hook, which subclasses may override.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.lifecycle.Observer
import app.home.callbacks.LocaleFragment

abstract class BaseFragment <VM: BaseViewModel>: LocaleFragment() {

    var toast: Toast? = null

    companion object {}

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract val viewModel: VM

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Observing with viewLifecycleOwner ties the subscription to the view, so it stops when
        // onDestroyView runs.
        viewModel.messageEvent.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.run {
                toast?.cancel()
                toast = Toast.makeText(activity, this, Toast.LENGTH_SHORT)
                toast?.show()
            }
        })

        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            it?.run {
                //handle specific errors here
            }
        })
    }

    //view is destroyed before viewModel knows about it.
    override fun onDestroyView() {
        super.onDestroyView()
        onViewCleared()
    }

    override fun onViewCleared() {}

}
