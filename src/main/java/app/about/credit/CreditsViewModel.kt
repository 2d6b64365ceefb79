/*
 * Reads the credits from a JSON file named by the credits_list string, parses them with Gson on
 * the IO dispatcher and emits one Result.
 */
package app.about.credit

import android.app.Application
import androidx.lifecycle.liveData
import app.base.BaseViewModel
import app.data.result.Result
import app.util.readJsonFile
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.garremex.blooming.R
import io.garremex.blooming.data.models.about.AboutCredit
import kotlinx.coroutines.Dispatchers
import org.koin.core.component.KoinComponent

class CreditsViewModel(
    val appContext: Application,
    val gson: Gson
) : BaseViewModel(appContext), KoinComponent {

    /**
     * Each call builds a new LiveData, which reads and parses the file when it first becomes
     * active.
     */
    fun getCredits() = liveData(Dispatchers.IO) {
        val jsonFileString = appContext.readJsonFile(appContext.getString(R.string.credits_list))
        // The anonymous TypeToken subclass keeps the List<AboutCredit> type that erasure would
        // otherwise lose.
        val creditListType = object : TypeToken<List<AboutCredit>>() {}.type
        val credits: List<AboutCredit> = gson.fromJson(jsonFileString, creditListType)
        val result: Result<List<AboutCredit>> =
            if (credits.isEmpty()) Result.Failure() else Result.Success(credits)
        emit(result)
    }
}
