/*
 * Carries the full generic List<AboutLicence> type so Gson can deserialize the licence JSON into a
 * typed list.
 */
package app.about.licence

import com.google.gson.reflect.TypeToken
import io.garremex.blooming.data.models.about.AboutLicence

class LicenceListType : TypeToken<List<AboutLicence>>()
