/*
 * Registers the app's dependency graph with Koin in two modules. dataModule holds the database,
 * its DAOs, the local and remote data sources, the repositories and the platform services.
 * viewModelModule holds the screen view models. Most entries delegate to a factory object or
 * definition value in this package and pass it the Koin scope and call parameters. The scope
 * resolves each constructor argument by type when an instance is first requested, so definitions
 * may appear in any order.
 */
package app.di

import android.app.Application
import androidx.work.WorkManager
import app.bloom.live.MementoViewModel
import app.bloom.saved.BloomSavedViewModel
import app.blooms.ui.BloomsViewModel
import app.data.local.BloomLocalDataSource
import app.data.remote.BloomRemoteDataSource
import app.data.repository.BloomRepository
import app.home.callbacks.HomeViewModel
import app.data.local.JournalLocalDataSource
import app.data.repository.JournalRepository
import app.journal.coroutines.JournalGridSpec
import app.journal.coroutines.JournalViewModel
import app.journal.topic.JournalTopicViewModel
import app.journal.dao.BloomDao
import app.memento.detail.MementoDetailViewModel
import app.journal.dao.AboutAppVersionDao
import app.about.credit.CreditsViewModel
import app.about.licence.LicencesViewModel
import app.backup.BackupViewModel
import app.data.remote.AppVersionRemoteDataSource
import app.data.repository.AppVersionRepository
import app.menu.ui.MenuViewModel
import app.settings.SettingsViewModel
import app.settings.prefs.AboutAppVersionRepository
import app.ui.history.AppHistoryViewModel
import app.journal.dao.JournalEntryDao
import app.journal.dao.JournalImageDao
import app.journal.dao.JournalPinDao
import app.remote.firestore.FirestoreController
import app.widget.WidgetBloomsRepository
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The app's Koin modules: every definition of app.di under the type that is injected.
 */
object AppModules {

    private val dataModule = module {
        // Each factory object returns Any, so the cast is what registers the instance under its
        // concrete type. Without it, the definition would be bound as Any and
        // get<BloomingDatabase>() would not find it. single keeps one instance for the container's
        // lifetime.
        single { DatabaseProvider(this, it) as BloomingDatabase }
        // DAOs come from the one shared database instance rather than opening their own, and each
        // DAO is itself kept as a single.
        single<BloomDao> { get<BloomingDatabase>().bloomDao() }
        single(definition = MementoDaoDefinition)
        single { BloomLocalDataSourceFactory(this, it) as BloomLocalDataSource }
        single { FirestoreProvider(this, it) as FirebaseFirestore }
        single { FirestoreControllerFactory(this, it) as FirestoreController }
        single { BloomRemoteDataSourceFactory(this, it) as BloomRemoteDataSource }
        single(definition = MementoRemoteDataSourceDefinition)
        single { BloomRepositoryFactory(this, it) as BloomRepository }
        single(definition = MementoRepositoryDefinition)
        single { GsonProvider(this, it) as Gson }
        single(definition = AppPreferencesDefinition)
        single(definition = AnalyticsLoggerDefinition)
        single { WorkManagerProvider(this, it) as WorkManager }
        single { WidgetBloomsRepositoryFactory(this, it) as WidgetBloomsRepository }
        single(definition = WorkSchedulerDefinition)
        // This is a factory rather than a single, so every injection of the URL opener gets a new
        // instance.
        factory(definition = UrlOpenerDefinition)
        single<AboutAppVersionDao> { get<BloomingDatabase>().aboutAppVersionDao() }
        single { AboutAppVersionRepositoryFactory(this, it) as AboutAppVersionRepository }
        single { AppVersionRemoteDataSourceFactory(this, it) as AppVersionRemoteDataSource }
        single { AppVersionRepositoryFactory(this, it) as AppVersionRepository }
        single<JournalEntryDao> { get<BloomingDatabase>().journalEntryDao() }
        single<JournalImageDao> { get<BloomingDatabase>().journalImageDao() }
        single<JournalPinDao> { get<BloomingDatabase>().journalPinDao() }
        single { JournalLocalDataSourceFactory(this, it) as JournalLocalDataSource }
        single { JournalRepositoryFactory(this, it) as JournalRepository }
        factory(definition = JournalGridSpecDefinition)
    }

    /**
     * viewModel definitions tie each instance to the requesting ViewModelStoreOwner. A screen
     * therefore keeps the same view model across configuration changes, while separate owners get
     * separate instances.
     */
    private val viewModelModule = module {
        viewModel { HomeViewModelFactory(this, it) as HomeViewModel }
        viewModel { BloomSavedViewModelFactory(this, it) as BloomSavedViewModel }
        viewModel { BloomsViewModelFactory(this, it) as BloomsViewModel }
        viewModel { MementoViewModelFactory(this, it) as MementoViewModel }
        viewModel { MementoDetailViewModelFactory(this, it) as MementoDetailViewModel }
        viewModel { MenuViewModelFactory(this, it) as MenuViewModel }
        viewModel { SettingsViewModelFactory(this, it) as SettingsViewModel }
        viewModel { CreditsViewModelFactory(this, it) as CreditsViewModel }
        viewModel { LicencesViewModelFactory(this, it) as LicencesViewModel }
        viewModel { AppHistoryViewModelFactory(this, it) as AppHistoryViewModel }
        // Definitions passed by name are lambdas on Scope that already return the declared type,
        // so they need no cast.
        viewModel(definition = PremiumViewModelDefinition)
        viewModel { BackupViewModelFactory(this, it) as BackupViewModel }
        viewModel(definition = JournalInsertionViewModelDefinition)
        viewModel(definition = JournalEntryViewModelDefinition)
        viewModel { JournalViewModelFactory(this, it) as JournalViewModel }
        viewModel(definition = JournalStatisticsViewModelDefinition)
        viewModel(definition = JournalExportViewModelDefinition)
        viewModel { JournalTopicViewModelFactory(this, it) as JournalTopicViewModel }
    }

    /**
     * The view model factories resolve their constructor arguments from the same container, so the
     * data definitions must be loaded together with them.
     */
    val appModules: List<Module> = listOf(dataModule, viewModelModule)
}
