package app.premium.list

import android.app.Application
import app.base.BaseViewModel

/**
 * Premium list view model.
 */
class PremiumViewModel(appContext: Application) : BaseViewModel(appContext)
