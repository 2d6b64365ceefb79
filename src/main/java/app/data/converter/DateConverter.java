/*
 * Converts between Date and epoch-millisecond Long timestamps in both directions, passing null
 * through unchanged.
 */
package app.data.converter;

import java.util.Date;

public final class DateConverter {
    public static final Long toTimestamp(Date date) {
        return date != null ? date.getTime() : null;
    }

    public static final Date fromTimestamp(Long timestamp) {
        return timestamp != null ? new Date(timestamp) : null;
    }
}
