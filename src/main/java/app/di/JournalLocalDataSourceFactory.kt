package app.di

import app.data.local.JournalLocalDataSource
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds JournalLocalDataSource over the dao resolved from the scope.
 */
object JournalLocalDataSourceFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(p1: Scope, p2: ParametersHolder): Any =
        JournalLocalDataSource(
            dao = p1.get(),
            tagDao = p1.get(),
            pinDao = p1.get()
        )
}
