/*
 * Sets the content view in onCreate from the layout id each subclass supplies, after
 * LocaleActivity's onCreate has run.
 */
package app.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import app.home.callbacks.LocaleActivity

abstract class LayoutActivity:  LocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutId())
    }

    @LayoutRes
    abstract fun getLayoutId(): Int

}
