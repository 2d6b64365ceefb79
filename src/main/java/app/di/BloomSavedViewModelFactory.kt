package app.di

import app.bloom.saved.BloomSavedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds BloomSavedViewModel; repository, preferences and Application come from the scope, p2
 * unused.
 */
object BloomSavedViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        BloomSavedViewModel(
            p1.get(),
            p1.get(),
            p1.get()
        )
}
