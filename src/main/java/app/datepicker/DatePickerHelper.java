/*
 * Builds and shows a Material date picker restricted to a range of days. Callers either use the
 * five-argument show directly or go through showWithDefaults, where mask bits swap in defaults for
 * the selection or the bounds before delegating. The instance show turns the selection into the
 * following local midnight, which it opens at and preselects. It then combines a forward and a
 * backward validator for the bounds, limits the scrollable months to the span from EPOCH_MILLIS to
 * the start of tomorrow, shows the picker and attaches onSelected.
 */
package app.datepicker;

import io.garremex.blooming.R;

import app.util.DateUtils;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import com.google.android.material.datepicker.CalendarConstraints;
import com.google.android.material.datepicker.CompositeDateValidator;
import com.google.android.material.datepicker.DateValidatorPointBackward;
import com.google.android.material.datepicker.DateValidatorPointForward;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class DatePickerHelper {
    public static final DatePickerHelper INSTANCE = new DatePickerHelper();

    /**
     * Sets the date fields first and then zeroes each time field, because set(year, month, day)
     * keeps the current time of day. On the last day of a month, DAY_OF_MONTH + 1 relies on
     * Calendar's default lenient mode to roll over into the next month or year.
     */
    public final Calendar getTomorrow() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(new Date().getTime());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);
        Intrinsics.checkNotNullExpressionValue(tomorrow, "run {\n        val cal = \u2026COND] = 0\n        }\n    }");
        return tomorrow;
    }

    /**
     * Each set mask bit discards the value passed in: 4 clears selection, 8 sets minTimestamp to
     * EPOCH_MILLIS, and 16 sets maxTimestamp to the start of tomorrow; other bits have no effect.
     */
    public static void showWithDefaults(DatePickerHelper helper, FragmentManager fragmentManager, MaterialPickerOnPositiveButtonClickListener<Long> onSelected, Long selection, long minTimestamp, long maxTimestamp, int mask) {
        if ((mask & 4) != 0) {
            selection = null;
        }
        if ((mask & 8) != 0) {
            minTimestamp = DateUtils.EPOCH_MILLIS;
        }
        if ((mask & 16) != 0) {
            maxTimestamp = helper.getTomorrow().getTimeInMillis();
        }
        helper.show(fragmentManager, onSelected, selection, minTimestamp, maxTimestamp);
    }

    /**
     * Opens the picker at selection, between EPOCH_MILLIS and the start of tomorrow.
     */
    public static void show(FragmentManager fragmentManager, MaterialPickerOnPositiveButtonClickListener<Long> onSelected, long selection) {
        // Mask 24 is 8 + 16, so both bounds come from the defaults and the two 0L values are never
        // used; bit 4 is unset, so selection is kept.
        showWithDefaults(INSTANCE, fragmentManager, onSelected, selection, 0L, 0L, 24);
    }

    public final void show(FragmentManager fragmentManager, MaterialPickerOnPositiveButtonClickListener<Long> onSelected, Long selection, long minTimestamp, long maxTimestamp) {
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(onSelected, "onSelected");
        Calendar cal = Calendar.getInstance();
        // A null selection becomes 0, the epoch instant, so the picker then opens on the local day
        // after the epoch.
        cal.setTimeInMillis(selection == null ? 0 : selection.longValue());
        Calendar resultCal = Calendar.getInstance();
        // One day is added here and the time is zeroed below, so a selection at 14:30 on some day
        // opens at, and preselects, 00:00 of the next day.
        resultCal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH) + 1);
        resultCal.set(Calendar.HOUR_OF_DAY, 0);
        resultCal.set(Calendar.MINUTE, 0);
        resultCal.set(Calendar.SECOND, 0);
        resultCal.set(Calendar.MILLISECOND, 0);
        DateValidatorPointForward minDate = DateValidatorPointForward.from(minTimestamp);
        Intrinsics.checkNotNullExpressionValue(minDate, "DateValidatorPointForward.from(minTimestamp)");
        DateValidatorPointBackward maxDate = DateValidatorPointBackward.before(maxTimestamp);
        Intrinsics.checkNotNullExpressionValue(maxDate, "DateValidatorPointBackward.before(maxTimestamp)");
        ArrayList<CalendarConstraints.DateValidator> listValidators = new ArrayList<>();
        listValidators.add(minDate);
        listValidators.add(maxDate);
        // allOf requires both validators to pass, so a day is enabled only if it is on or after
        // minTimestamp and no later than maxTimestamp.
        CalendarConstraints.DateValidator validatorAnd = CompositeDateValidator.allOf(listValidators);
        Intrinsics.checkNotNullExpressionValue(validatorAnd, "CompositeDateValidator.allOf(listValidators)");
        CalendarConstraints.Builder constraintsBuilder = new CalendarConstraints.Builder();
        Intrinsics.checkNotNullExpressionValue(resultCal, "resultCal");
        constraintsBuilder.setOpenAt(resultCal.getTimeInMillis());
        // The start and end only bound the months the calendar can scroll through and do not
        // depend on minTimestamp or maxTimestamp.
        constraintsBuilder.setStart(DateUtils.EPOCH_MILLIS);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(new Date().getTime());
        Calendar end = Calendar.getInstance();
        // Repeats getTomorrow's next-midnight calculation inline.
        end.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH) + 1);
        end.set(Calendar.HOUR_OF_DAY, 0);
        end.set(Calendar.MINUTE, 0);
        end.set(Calendar.SECOND, 0);
        end.set(Calendar.MILLISECOND, 0);
        Intrinsics.checkNotNullExpressionValue(end, "run {\n        val cal = \u2026COND] = 0\n        }\n    }");
        constraintsBuilder.setEnd(end.getTimeInMillis());
        constraintsBuilder.setValidator(validatorAnd);
        Long selectionMillis = resultCal.getTimeInMillis();
        CalendarConstraints constraints = constraintsBuilder.build();
        MaterialDatePicker.Builder<Long> pickerBuilder = MaterialDatePicker.Builder.datePicker();
        if (selectionMillis != null) {
            pickerBuilder.setSelection(selectionMillis);
        }
        MaterialDatePicker<Long> picker = pickerBuilder
            .setCalendarConstraints(constraints)
            .setTitleText(R.string.mtrl_picker_date_header_title)
            .setInputMode(MaterialDatePicker.INPUT_MODE_CALENDAR)
            .build();
        picker.show(fragmentManager, DatePickerHelper.class.getSimpleName());
        Intrinsics.checkNotNullExpressionValue(picker, "this");
        // Called with the picker's selection when the positive button is pressed; the class's
        // simple name above serves as the fragment tag.
        picker.addOnPositiveButtonClickListener(onSelected);
    }
}
