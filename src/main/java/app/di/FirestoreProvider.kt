/*
 * Koin definition returning the default FirebaseFirestore instance with local persistence turned
 * off.
 */
package app.di

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreSettings
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FirestoreProvider : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {

        val settings = FirebaseFirestoreSettings.Builder()
            .setPersistenceEnabled(false)
            .build()

        // The settings are assigned to the process-wide instance from getInstance(), so each
        // invocation reapplies them to that same object.
        return FirebaseFirestore.getInstance().apply {
            firestoreSettings = settings
        }
    }
}
