package app.journal.export

import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.base.BaseViewHolder
import app.util.CoroutineUtils
import io.garremex.blooming.R
import io.garremex.blooming.data.models.journal.JournalExportFile

class JournalExportViewHolder(view: View, val onJournalExportListener: ExportOptionsCallback) : BaseViewHolder<JournalExportFile>(view) {

    companion object {
        const val NO_VALUE = 0
    }

    // region ATTRIBUTES
    // -- COLORS --
    private val primaryColor: Int by lazy { ContextCompat.getColor(itemView.context, CoroutineUtils.resolveThemeAttr(itemView.context, android.R.attr.textColorPrimary)) }
    /**
     * Both colors are resolved on first use and then reused for every later bind of this holder.
     */
    private val disabledColor: Int by lazy { ContextCompat.getColor(itemView.context, R.color.colorDisabled) }
    // -- WIDGETS --
    // Entry label
    private val labelLazy = lazy { view.findViewById<TextView>(R.id.label) }
    // Progress bar for the export generation task
    private val progressLazy = lazy { view.findViewById<ProgressBar>(R.id.progress) }
    // Entry date
    private val dateLazy = lazy { view.findViewById<TextView>(R.id.date) }
    // 'Generate' button
    private val generateLazy = lazy { view.findViewById<TextView>(R.id.generate) }
    // Checkbox for including images in the export document
    private val imagesCheckboxLazy = lazy { view.findViewById<CheckBox>(R.id.images_checkbox) }
    // 'Open' button
    private val openLazy = lazy { view.findViewById<TextView>(R.id.open) }
    // 'Share' button
    private val shareLazy = lazy { view.findViewById<TextView>(R.id.share) }
    // endregion

    override fun bind(exportItem: JournalExportFile, position: Int) {
        // Populate the data
        progress.visibility = if (exportItem.inProgress) View.VISIBLE else View.GONE
        label.text = exportItem.label
        date.text = exportItem.date
        // The previous item's listener is removed and the new one attached below, so filling in the
        // checkbox fires no listener.
        imagesCheckbox.setOnCheckedChangeListener(null)
        imagesCheckbox.isChecked = exportItem.areImagesIncluded
        // The checkbox should only be displayed if necessary
        imagesCheckbox.visibility = if (exportItem.displayImagesCheckbox) View.VISIBLE else View.GONE
        // The text is only updated when the checkbox is shown, so a hidden checkbox keeps the text
        // from its previous bind.
        if (exportItem.displayImagesCheckbox) imagesCheckbox.text = exportItem.imagesCheckbox
        generateButton.text = exportItem.generate
        openButton.text = exportItem.open
        shareButton.text = exportItem.share
        // Format the open button
        openButton.isEnabled = exportItem.openEnabled
        // Every branch sets a color, so a rebound holder never keeps the previous item's color.
        if (exportItem.openEnabled) CoroutineUtils.setTextColor(openButton, primaryColor)
        else CoroutineUtils.setTextColor(openButton, disabledColor)
        // Format the share button
        shareButton.isEnabled = exportItem.shareEnabled
        if (exportItem.shareEnabled) CoroutineUtils.setTextColor(shareButton, primaryColor)
        else CoroutineUtils.setTextColor(shareButton, disabledColor)
        // Format the generate button
        generateButton.isEnabled = exportItem.generateEnabled
        if (exportItem.generateEnabled) CoroutineUtils.setTextColor(generateButton, primaryColor)
        else CoroutineUtils.setTextColor(generateButton, disabledColor)
        // Format the images checkbox
        imagesCheckbox.isEnabled = exportItem.imagesCheckboxEnabled
        // The checkbox text is greyed out along with its enabled state, matching the buttons.
        if (exportItem.imagesCheckboxEnabled) CoroutineUtils.setTextColor(imagesCheckbox, primaryColor)
        else CoroutineUtils.setTextColor(imagesCheckbox, disabledColor)
        // Listen to checkbox changes
        imagesCheckbox.setOnCheckedChangeListener(ExportCheckedListener(this, exportItem))
        // Listen to clicks on buttons (0 = generate, 1 = open, 2 = share)
        generateButton.setOnClickListener(ExportClickListener(0, this, exportItem))
        // A new listener is created on each bind, so a click always acts on the item bound last.
        openButton.setOnClickListener(ExportClickListener(1, this, exportItem))
        shareButton.setOnClickListener(ExportClickListener(2, this, exportItem))
    }

    // -- PROPERTIES --
    private val label by labelLazy
    private val progress by progressLazy
    private val date by dateLazy
    private val generateButton by generateLazy
    val imagesCheckbox by imagesCheckboxLazy
    private val openButton by openLazy
    private val shareButton by shareLazy
}
