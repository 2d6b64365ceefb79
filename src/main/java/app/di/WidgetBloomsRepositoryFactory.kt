/*
 * Builds a WidgetBloomsRepository from three dependencies resolved by type from the Koin scope;
 * passed parameters are ignored.
 */
package app.di

import app.widget.WidgetBloomsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WidgetBloomsRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        WidgetBloomsRepository(
            scope.get(),
            scope.get(),
            scope.get()
        )
}
