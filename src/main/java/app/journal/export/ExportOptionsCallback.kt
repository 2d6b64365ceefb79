package app.journal.export

/**
 * Row actions from the export list; fileType is 1 for PDF, 2 for CSV, 3 for TXT.
 */
interface ExportOptionsCallback {

    /**
     * Callback for enabled/disabled inclusion of images for Pdf only
     */
    fun onImagesToggled(fileType: Int, newValue: Boolean)

    /**
     * Callback for generate file button
     */
    fun onGenerateClicked(fileType: Int)

    /**
     * Callback for share file button for existing file
     */
    fun onShareClicked(fileType: Int)

    /**
     * Callback for open button for existing file
     */
    fun onOpenClicked(fileType: Int)
}
