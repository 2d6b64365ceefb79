package app.di

import app.bloom.saved.BloomSavedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BloomSavedViewModel; repository, preferences and Application come from the scope,
 * parameters unused.
 */
object BloomSavedViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        BloomSavedViewModel(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
