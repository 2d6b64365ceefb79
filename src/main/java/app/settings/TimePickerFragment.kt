/*
 * Shows a 24-hour TimePickerDialog starting at the given hour and minute and reports the picked
 * time to a TimeSelectListener. A time earlier than the minimum hour is raised to that hour first.
 */
package app.settings

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment

class TimePickerFragment() : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    private var hour = 0

    private var minute = 0

    private var minHour = 0

    private var listener: TimeSelectListener? = null

    constructor(hour: Int, minute: Int, listener: TimeSelectListener, minHour: Int = 0): this() {
        this.hour = hour
        this.minute = minute
        this.listener = listener
        this.minHour = minHour
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // Create a new instance of TimePickerDialog and return it
        return TimePickerDialog(activity, this, hour, minute, true)
    }

    override fun onTimeSet(timePicker: TimePicker, hour: Int, minute: Int) {
        // Clamp the chosen time to the minimum hour
        val eventHour = if (hour < minHour) minHour else hour
        // A time before minHour becomes minHour:00, not minHour with the picked minute; e.g. with
        // minHour 8, picking 6:45 reports 8:00, while 9:15 passes unchanged.
        val eventMin = if (hour < minHour) 0 else minute
        listener?.onTimeChosen(eventHour, eventMin)

        dialog?.dismiss()
    }

    interface TimeSelectListener {

        fun onTimeChosen(hour: Int, minute: Int)

    }

}
