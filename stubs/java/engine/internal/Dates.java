// Part of the stand-in for the native PDF engine: the library's dates (parts with an offset in
// seconds, OffsetDateTime) as PDF dates (Calendar) and back.
package engine.internal;

import java.time.DateTimeException;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Calendar;
import java.util.GregorianCalendar;

public final class Dates {
  /** The date of the library's date parts, as a Calendar with its offset: code 3 for an invalid date. */
  public static Calendar calendar(int year, int month, int day, int hour, int minute, int second, int offset) {
    try {
      return GregorianCalendar.from(OffsetDateTime.of(year, month, day, hour, minute, second, 0,
          ZoneOffset.ofTotalSeconds(offset)).toZonedDateTime());
    } catch (DateTimeException e) {
      throw new Fail(Fail.ARGUMENT, "Invalid date: " + e.getMessage());
    }
  }

  /** A Calendar read from a PDF as an OffsetDateTime with its offset; null for none. */
  public static OffsetDateTime dateTime(Calendar calendar) {
    if (calendar == null)
      return null;
    int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis()) / 1000;
    return calendar.toInstant().atOffset(ZoneOffset.ofTotalSeconds(offset));
  }
}
