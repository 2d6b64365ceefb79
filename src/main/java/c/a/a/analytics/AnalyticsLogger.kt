package c.a.a.analytics

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import io.garremex.blooming.R
import io.garremex.blooming.data.models.blooms.Bloom
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Adds language, ui mode and device to every event and logs one session_app_config event as soon
 * as it is built.
 */
class AnalyticsLogger(context: Context) {

    private val firebaseAnalytics = Firebase.analytics
    private val language = context.getString(R.string.language)
    private var uiMode: String
    private val device = context.getString(R.string.device)
    private val VERBOSE = true

    init {
        // The mask keeps only the night bits, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED both
        // count as day.
        uiMode = context.getString((context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK).let {
            if (it == Configuration.UI_MODE_NIGHT_YES) R.string.night else R.string.day
        })
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // A ui mode chosen in the app takes precedence over the system one
        if (PreferenceManager.getDefaultSharedPreferences(context).getInt("locale.helper.selected.ui_mode", -1) != -1) {
            // The -1 default equals AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, so a stored
            // follow-system choice keeps the system value. Any other stored mode except
            // MODE_NIGHT_YES counts as day.
            uiMode = context.getString(
                if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getInt("locale.helper.selected.ui_mode", -1) == AppCompatDelegate.MODE_NIGHT_YES
                ) {
                    R.string.night
                } else {
                    R.string.day
                }
            )
        }
        // uiMode must be final before this point, because the session event copies it.
        logEventWithParams("session_app_config", Bundle().run {
            addCommonParams(this)
        })

        firebaseAnalytics.setUserProperty("ui_mode", uiMode)
        firebaseAnalytics.setUserProperty("language", language)
        firebaseAnalytics.setUserProperty("device", device)
    }

    /**
     * Mutates and returns the same bundle; keys already present under these names are overwritten.
     */
    fun addCommonParams(bundle: Bundle): Bundle {
        return bundle.apply {
            putString("language", language)
            putString("ui_mode", uiMode)
            putString("device", device)
        }
    }

    @JvmOverloads
    fun logEvent(event: String, bundle: Bundle = Bundle()) = logEventWithParams(event, bundle)

    /**
     * The caller's bundle is changed in place, and common params replace any caller values with
     * the same keys.
     */
    fun logEventWithParams(event: String, bundle: Bundle) {
        addCommonParams(bundle)
        if (VERBOSE) {
            firebaseAnalytics.logEvent(event, bundle)
        } else {
            val message = "event -> $event | bundle -> $bundle"
        }
    }

    fun logBloomEvent(event: String, bloom: Bloom, from: String) {
        // Dates are sent as day/month/year with the device's default locale.
        val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        addCommonParams(Bundle().apply {
            putString("from", from)
            // Lowercases the type and then title-cases its first character, so "RECIPE" becomes
            // "Recipe".
            putString("content_type", bloom.type.lowercase(Locale.getDefault()).replaceFirstChar {
                if (it.isLowerCase()) {
                    it.titlecase(Locale.getDefault())
                } else {
                    it.toString()
                }
            })
            putString("date", simpleDateFormat.format(bloom.dateToPublish))
        }).also { bundle ->
            if (VERBOSE) {
                firebaseAnalytics.logEvent(event, bundle)
            } else {
                val message = "event -> $event | bundle -> $bundle"
            }
        }
    }

    /**
     * Screen views carry only the screen name and none of the common params.
     */
    /**
     * Same as logScreenView.
     */
    fun logScreen(screenName: String) = logScreenView(screenName)

    /**
     * An event with the common params only.
     */
    fun logSimpleEvent(event: String) = logEvent(event)

    fun logScreenView(screenName: String) {
        Bundle().apply {
            putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        }.also { bundle ->
            if (VERBOSE) {
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            } else {
                val message = "screen -> $screenName | bundle -> $bundle"
            }
        }
    }
}
