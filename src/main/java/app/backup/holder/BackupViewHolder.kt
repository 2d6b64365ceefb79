/*
 * Gives text and section holders one shared type so BackupItemAdapter can hold them together.
 */
package app.backup.holder

import android.view.View
import app.base.BaseViewHolder

abstract class BackupViewHolder<T : Any?>(view: View) : BaseViewHolder<T>(view)
