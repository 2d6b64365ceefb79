package app.menu.ui

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import io.garremex.blooming.data.models.menu.MenuSection

/**
 * View model for the menu screen.
 *
 * @property appContext Reference to [Application] instance.
 */
class MenuViewModel(
    val appContext : Application
) : BaseViewModel(appContext) {

    /**
     * Menu sections.
     */
    val sections = MutableLiveData<List<MenuSection>>()
}
