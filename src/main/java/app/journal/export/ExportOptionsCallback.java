package app.journal.export;

/**
 * Type values are the ints returned by JournalExportFile.getType.
 */
public interface ExportOptionsCallback {
    void onPositionClicked(int position);

    void onTypeToggled(int type, boolean checked);

    void onTypeDeleted(int type);

    void onTypeTapped(int type);
}
