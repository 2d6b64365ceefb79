/*
 * Drives JournalDetailActivity on a stored entry with two images: it checks that the title and
 * content are shown, that the copy action fills the clipboard, that tapping the second image opens
 * GalleryActivity with both paths, and that the FAB opens the insertion screen. A separate test
 * feeds two image loads through GalleryImageLoadListener. It then checks that the resulting
 * background fade does not wrap the previous fade. The database is closed after each test.
 */
package app.journal.detail

import app.settings.SettingsTestApp.idleUntil
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.TransitionDrawable
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.local.JournalLocalDataSource
import app.gallery.GalleryImageHolder
import app.gallery.GalleryImageLoadListener
import io.garremex.blooming.R
import io.garremex.blooming.data.models.Gallery
import io.garremex.blooming.data.models.journal.JournalEntry
import io.garremex.blooming.data.models.journal.JournalImage
import io.garremex.blooming.data.sources.local.database.BloomingDatabase
import io.garremex.blooming.ui.features.gallery.GalleryActivity
import io.garremex.blooming.ui.features.journal.detail.JournalDetailActivity
import io.garremex.blooming.ui.features.journal.insertion.JournalInsertionActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.util.Date
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class JournalDetailTest {

    private val koin get() = GlobalContext.get()
    private val io = Executors.newSingleThreadExecutor()

    @After
    fun closeDatabase() = koin.get<BloomingDatabase>().close()

    @Test
    fun readsCopiesEditsAndOpensTheGallery() {
        val source = koin.get<JournalLocalDataSource>()
        // The entry and its two image rows are inserted on the worker. get() blocks until the new
        // id is known, so the activity is built with a stored entry.
        val id = io.submit<Int> {
            val entryId = source.dao.upsert(JournalEntry(0, 1, "Thanks", "For the sun", Date())).toInt()
            source.imageDao.insertAll(listOf(JournalImage(0, entryId, "/a.webp", Date()), JournalImage(0, entryId, "/b.webp", Date())))
            entryId
        }.get()

        // The entry is selected by the "extra.id" extra. setup() takes the activity through
        // create, start and resume.
        val activity = Robolectric.buildActivity(JournalDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), JournalDetailActivity::class.java).putExtra("extra.id", id)).setup().get()
        val content = activity.findViewById<TextView>(R.id.content)
        idleUntil { content.text.isNotEmpty() }
        assertEquals("Thanks", activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("For the sun", content.text.toString())

        // Copy from the menu
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.container)!!
        // The fragment's handler is called directly with a fake menu item, so no real options menu
        // is needed.
        fragment.onOptionsItemSelected(RoboMenuItem(R.id.action_copy))
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip text joins the title and content with " - ".
        assertEquals("Thanks - For the sun", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // Second image → gallery at position 1 with both paths
        val images = activity.findViewById<RecyclerView>(R.id.recycler_images)
        // RecyclerView creates view holders only during layout. Without measure and layout,
        // findViewHolderForAdapterPosition(1) would be null. measure(0, 0) passes UNSPECIFIED
        // specs, and the layout is 1000×300.
        images.measure(0, 0); images.layout(0, 0, 1000, 300)
        images.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.image).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // nextStartedActivity returns and removes the oldest intent the shadow recorded, so the
        // FAB check below sees only the later intent.
        val galleryIntent = shadowOf(activity).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, galleryIntent.component!!.className)
        // Gallery holds the image paths in insertion order plus the tapped index, 1 for the second
        // image.
        assertEquals(Gallery(listOf("/a.webp", "/b.webp"), 1), galleryIntent.getParcelableExtra<Gallery>("extra.gallery"))
        // Starting GalleryActivity with the captured intent shows the intent is enough for it to
        // set up without throwing.
        Robolectric.buildActivity(GalleryActivity::class.java, galleryIntent).setup()

        // Edit FAB
        activity.findViewById<android.view.View>(R.id.fab).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(JournalInsertionActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun eachGalleryImageLoadFadesFromThePreviousColourWithoutNestingTheBackground() {
        val context = RuntimeEnvironment.getApplication()
        // The inflated view gets layout params from the FrameLayout but is not attached to it.
        val holder = GalleryImageHolder(LayoutInflater.from(context).inflate(R.layout.item_gallery, FrameLayout(context), false))
        // A 4×4 red bitmap is enough to give the listener a drawable whose colour it can fade
        // from.
        val image = BitmapDrawable(context.resources, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        // Each pass waits until the listener has replaced the background. The second pass
        // therefore starts from the first pass's result.
        repeat(2) {
            val before = holder.photoView.background
            GalleryImageLoadListener(holder).onResourceReady(image)
            idleUntil { holder.photoView.background !== before }
        }
        // After two loads, the fade's first layer must be a plain drawable. A TransitionDrawable
        // there would mean each load wraps the previous fade.
        assertFalse((holder.photoView.background as TransitionDrawable).getDrawable(0) is TransitionDrawable)
    }
}
