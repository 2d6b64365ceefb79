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
import app.journal.dao.BloomDao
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
import app.memento.detail.MementoDetailViewModel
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
        single { DatabaseProvider(this, it) as BloomingDatabase }
        single<BloomDao> { get<BloomingDatabase>().bloomDao() }
        single(definition = LocalSourceDefinition)
        single { DatabaseSourceFactory(this, it) as BloomLocalDataSource }
        single { FirestoreProvider(this, it) as FirebaseFirestore }
        single { LanguageCodeFactory(this, it) as FirestoreController }
        single { ItemRepositoryFactory(this, it) as BloomRemoteDataSource }
        single(definition = RemoteSourceDefinition)
        single { CollectionUseCaseFactory(this, it) as BloomRepository }
        single(definition = RepositoryDefinition)
        single { GsonProvider(this, it) as Gson }
        single(definition = ContextDefinition)
        single(definition = PreferencesDefinition)
        single { WorkManagerProvider(this, it) as WorkManager }
        single { ItemServiceFactory(this, it) as WidgetBloomsRepository }
        single(definition = PageSettingsDefinition)
        factory(definition = PlainObjectDefinition)
        single<AboutAppVersionDao> { get<BloomingDatabase>().aboutAppVersionDao() }
        single { DatabaseDaoFactory(this, it) as AboutAppVersionRepository }
        single { CategoryRepositoryFactory(this, it) as AppVersionRemoteDataSource }
        single { CollectionRepositoryFactory(this, it) as AppVersionRepository }
        single<JournalEntryDao> { get<BloomingDatabase>().journalEntryDao() }
        single<JournalImageDao> { get<BloomingDatabase>().journalImageDao() }
        single<JournalPinDao> { get<BloomingDatabase>().journalPinDao() }
        single { SearchDaoFactory(this, it) as JournalLocalDataSource }
        single { ReminderRepositoryFactory(this, it) as JournalRepository }
        factory(definition = UseCaseDefinition)
    }

    private val viewModelModule = module {
        viewModel { SettingsViewModelFactory(this, it) as HomeViewModel }
        viewModel { AppPreferencesFactory(this, it) as MenuViewModel }
        viewModel { AppInfoStoreFactory(this, it) as SettingsViewModel }
        viewModel { ApiDataSourceFactory(this, it) as CreditsViewModel }
        viewModel { GsonRemoteSourceFactory(this, it) as LicencesViewModel }
        viewModel { DownloadRepositoryFactory(this, it) as AppHistoryViewModel }
        viewModel(definition = NotificationDefinition)
        viewModel { ListRepositoryFactory(this, it) as BackupViewModel }
        viewModel { ViewModelFactory(this, it) as BloomSavedViewModel }
        viewModel { SearchViewModelFactory(this, it) as BloomsViewModel }
        viewModel { SyncUseCaseFactory(this, it) as MementoViewModel }
        viewModel { SyncWorkerFactory(this, it) as MementoDetailViewModel }
        viewModel(definition = ViewModelDefinition)
        viewModel(definition = ServiceDefinition)
        viewModel { ReviewViewModelFactory(this, it) as JournalViewModel }
    }

    val appModules: List<Module> = listOf(dataModule, viewModelModule)
}
