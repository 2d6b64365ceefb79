/*
 * Holds the message and error streams that the base fragment and activity observe; postMessage
 * wraps text in an Event.
 */
package app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.garremex.blooming.data.models.Event

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    val messageEvent = MutableLiveData<Event<String>>()

    val errorMessage = MutableLiveData<String>()

    fun postMessage(message: String) {
        // Assigning value needs the main thread, where viewModelScope coroutines run by default.
        messageEvent.value = Event(message)
    }

}
