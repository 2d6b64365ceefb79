/*
 * Builds a BackupViewModel from two dependencies that the Koin scope resolves by constructor
 * parameter type; passed parameters are ignored.
 */
package app.di

import app.backup.BackupViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object BackupViewModelFactory : Function2<Scope, ParametersHolder, Any?> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): Any =
        BackupViewModel(
            scope.get(),
            scope.get()
        )
}
