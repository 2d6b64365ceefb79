/*
 * Fetches the AnalyticsLogger from the Koin container reachable through the fragment.
 * GalleryFragment uses it as a lazy initializer.
 */
package app.gallery

import c.a.a.analytics.AnalyticsLogger
import org.koin.android.ext.android.getKoin

class AnalyticsLoggerProvider(private val fragment: GalleryFragment) : () -> AnalyticsLogger {

    override fun invoke(): AnalyticsLogger {
        return fragment.getKoin().get<AnalyticsLogger>()
    }

}
