package app.datepicker;

import android.os.Bundle;

import io.garremex.blooming.R;

import app.util.DateUtils;

import j.n.b.a0;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import k.f.a.c.o.a;
import k.f.a.c.o.d;
import k.f.a.c.o.g;
import k.f.a.c.o.h;
import k.f.a.c.o.q_2;
import k.f.a.c.o.s_2;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless helper exposed as a single shared INSTANCE.
 */
public final class DatePickerHelper {
    public static final DatePickerHelper INSTANCE = new DatePickerHelper();

    /**
     * Local midnight at the start of the next day. The lenient Calendar rolls day-of-month over,
     * so day 31 + 1 becomes day 1 of the next month.
     */
    public final Calendar getTomorrow() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(new Date().getTime());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.set(now.get(1), now.get(2), now.get(5) + 1);
        // set(year, month, day) keeps the current time of day, so hour, minute, second and
        // millisecond are zeroed one by one.
        tomorrow.set(11, 0);
        tomorrow.set(12, 0);
        tomorrow.set(13, 0);
        tomorrow.set(14, 0);
        Intrinsics.checkNotNullExpressionValue(tomorrow, "run {\n        val cal = \u2026COND] = 0\n        }\n    }");
        return tomorrow;
    }

    /**
     * Fills in defaulted arguments by mask bit: 4 means selection is null, 8 means min is
     * EPOCH_MILLIS, and 16 means max is the start of tomorrow. For example, mask 24 keeps the
     * given selection and defaults both bounds.
     */
    public static void showDefault$default(DatePickerHelper helper, a0 fragmentManager, s_2 onSelected, Long selection, long minTimestamp, long maxTimestamp, int mask) {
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

    public final void show(a0 fragmentManager, s_2<Long> onSelected, Long selection, long minTimestamp, long maxTimestamp) {
        // A null fragmentManager or onSelected fails here, before anything is shown.
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(onSelected, "onSelected");
        Calendar cal = Calendar.getInstance();
        // A null selection counts as 0 millis.
        cal.setTimeInMillis(selection == null ? 0 : selection.longValue());
        Calendar resultCal = Calendar.getInstance();
        // The preselected day is the day after selection, at local midnight. A null selection
        // therefore gives the day after 0 millis.
        resultCal.set(cal.get(1), cal.get(2), cal.get(5) + 1);
        resultCal.set(11, 0);
        resultCal.set(12, 0);
        resultCal.set(13, 0);
        resultCal.set(14, 0);
        h minDate = new h(minTimestamp);
        Intrinsics.checkNotNullExpressionValue(minDate, "DateValidatorPointForward.from(minTimestamp)");
        g maxDate = new g(maxTimestamp);
        Intrinsics.checkNotNullExpressionValue(maxDate, "DateValidatorPointBackward.before(maxTimestamp)");
        ArrayList<a.c_2> listValidators = new ArrayList<>();
        listValidators.add(minDate);
        listValidators.add(maxDate);
        d validatorAnd = new d(listValidators);
        Intrinsics.checkNotNullExpressionValue(validatorAnd, "CompositeDateValidator.allOf(listValidators)");
        a.b constraintsBuilder = new a.b();
        Intrinsics.checkNotNullExpressionValue(resultCal, "resultCal");
        constraintsBuilder.c = resultCal.getTimeInMillis();
        constraintsBuilder.a = DateUtils.EPOCH_MILLIS;
        // Same computation as getTomorrow: the start of the next local day.
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(new Date().getTime());
        Calendar end = Calendar.getInstance();
        end.set(now.get(1), now.get(2), now.get(5) + 1);
        end.set(11, 0);
        end.set(12, 0);
        end.set(13, 0);
        end.set(14, 0);
        Intrinsics.checkNotNullExpressionValue(end, "run {\n        val cal = \u2026COND] = 0\n        }\n    }");
        constraintsBuilder.b = end.getTimeInMillis();
        constraintsBuilder.d = validatorAnd;
        k.f.a.c.o.a0 dateSelector = new k.f.a.c.o.a0();
        Long selectionMillis = resultCal.getTimeInMillis();
        a build = constraintsBuilder.a();
        if (selectionMillis != null) {
            dateSelector.a(selectionMillis);
        }
        q_2 picker = new q_2();
        Bundle arguments = new Bundle();
        arguments.putInt("OVERRIDE_THEME_RES_ID", 0);
        arguments.putParcelable("DATE_SELECTOR_KEY", dateSelector);
        arguments.putParcelable("CALENDAR_CONSTRAINTS_KEY", build);
        arguments.putInt("TITLE_TEXT_RES_ID_KEY", R.string.mtrl_picker_date_header_title);
        arguments.putCharSequence("TITLE_TEXT_KEY", null);
        arguments.putInt("INPUT_MODE_KEY", 0);
        picker.b1(arguments);
        // The tag is the helper's simple class name.
        picker.q1(fragmentManager, DatePickerHelper.class.getSimpleName());
        Intrinsics.checkNotNullExpressionValue(picker, "this");
        // onSelected is registered only after the picker has been shown.
        picker.s0.add(onSelected);
    }
}
