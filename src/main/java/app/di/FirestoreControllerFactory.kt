/*
 * Builds a FirestoreController for the language code read from the string resource
 * R.string.language of the scope's Android context. Unlike most other factories here, it declares
 * a non-null Any result.
 */
package app.di

import app.remote.firestore.FirestoreController
import app.util.getAndroidContext
import io.garremex.blooming.R
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FirestoreControllerFactory : Function2<Scope, ParametersHolder, Any> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        val languageCode = getAndroidContext(scope).resources.getString(R.string.language)
        return FirestoreController(languageCode)
    }
}
