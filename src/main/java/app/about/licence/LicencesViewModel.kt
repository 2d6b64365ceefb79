/*
 * Loads the licence list from a bundled JSON asset on the IO dispatcher and exposes it as a
 * LiveData that emits one Success or Failure result.
 */
package app.about.licence

import android.app.Application
import androidx.lifecycle.liveData
import app.base.BaseViewModel
import app.data.result.Result
import app.util.getJsonDataFromAsset
import com.google.gson.Gson
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutLicence
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent

class LicencesViewModel(private val appContext: Application, val gson: Gson)
    : BaseViewModel(appContext), KoinComponent {
    fun getLicences() = liveData(Dispatchers.IO) {
        // The licences are read from a JSON asset whose file name is a string resource
        val jsonFileString = appContext.getJsonDataFromAsset(appContext.getString(R.string.licences_list))
        val licenceListType = LicenceListType().type
        val list: List<AboutLicence> = gson.fromJson(jsonFileString, licenceListType)
        // An empty list counts as a failure. Otherwise entries are sorted by name in
        // case-sensitive String order, so "Zlib" comes before "apache".
        val data = if (list.isEmpty()) Result.Failure()
        else Result.Success(list.sortedBy { it.name })
        emit(data)
    }
}
