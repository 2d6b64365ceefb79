/*
 * Room DAO that reads v_app_versions rows matching a version code as LiveData, which re-emits
 * whenever that data changes.
 */
package app.journal.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import io.garremex.blooming.data.models.about.AboutAppVersion

@Dao
abstract class AboutAppVersionDao : BaseDao<AboutAppVersion>() {

    @Query("SELECT * FROM v_app_versions WHERE code = :versionCode")
    abstract fun getAppVersionsByCode(versionCode: Int): LiveData<List<AboutAppVersion>>

}
