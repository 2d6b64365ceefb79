/*
 * Builds an AboutAppVersionRepository whose dao the Koin scope resolves, and ignores the
 * parameters holder.
 */
package app.di

import app.settings.prefs.AboutAppVersionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object AboutAppVersionRepositoryFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        AboutAppVersionRepository(dao = scope.get())
}
