/*
 * Holds Play Core update objects and LiveData for observers, and as an InstallStateUpdatedListener
 * turns each install state callback into a LiveData value.
 */
package app.settings2

import androidx.lifecycle.MutableLiveData
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.tasks.Task

/**
 * Every state update feeds installed: true only for status DOWNLOADED, false for all other statuses.
 */
class InstallStateTracker : InstallStateUpdatedListener
{
    // These must be assigned before they are read, or Kotlin throws
    // UninitializedPropertyAccessException.
    lateinit var updateManager: AppUpdateManager
    lateinit var updateTask: Task<AppUpdateInfo>
    lateinit var updateInfo: AppUpdateInfo
    // lazy creates each LiveData on first access, so observers and the posting side share one
    // instance.
    val installProgress: MutableLiveData<Pair<Int, Boolean>> by lazy { MutableLiveData() }
    val downloaded: MutableLiveData<Boolean> by lazy { MutableLiveData() }
    val installed: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    override fun onStateUpdate(state: InstallState)
    {
        // postValue works from any thread and delivers on the main thread, and quick successive
        // posts can collapse into the last one.
        installed.postValue(state.installStatus() == InstallStatus.DOWNLOADED)
    }

}
