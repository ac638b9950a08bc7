// Part of the stand-in for the native PDF engine: the markup information (dates, lock, author,
// subject, text) of a markup annotation, read from and written to its dictionary.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Dates;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationMarkup;

import java.time.OffsetDateTime;

public final class MarkupInfo implements COSObjectable {
  final PDAnnotationMarkup annotation;

  MarkupInfo(PDAnnotationMarkup annotation) {
    this.annotation = annotation;
  }

  @Override
  public COSBase getCOSObject() {
    return annotation.getCOSObject();
  }

  static PDAnnotationMarkup read(long handle) {
    return Handles.get(handle, MarkupInfo.class).annotation;
  }

  /** The annotation of a markup information that may be changed (code 1 in an opened document). */
  static PDAnnotationMarkup write(long handle) {
    PDAnnotationMarkup annotation = read(handle);
    Handles.doc(handle).writable(engine.internal.Fail.UNSUPPORTED);
    return annotation;
  }

  static OffsetDateTime getCreationDateNative(long h) {
    return Call.run(null, () -> Dates.dateTime(read(h).getCreationDate()));
  }

  static boolean setCreationDateNative(long h, boolean isNull, int year, int month, int day, int hour, int minute, int second, int offset) {
    return Call.ok(() -> write(h).setCreationDate(Annotation.calendar(isNull, year, month, day, hour, minute, second, offset)));
  }

  static OffsetDateTime getModificationDateNative(long h) {
    return Call.run(null, () -> Dates.dateTime(read(h).getCOSObject().getDate(COSName.M)));
  }

  static boolean setModificationDateNative(long h, boolean isNull, int year, int month, int day, int hour, int minute, int second, int offset) {
    return Call.ok(() -> write(h).setModifiedDate(Annotation.calendar(isNull, year, month, day, hour, minute, second, offset)));
  }

  static boolean getLockedNative(long h) {
    return Call.run(false, () -> read(h).isLocked());
  }

  static boolean setLockedNative(long h, boolean locked) {
    return Call.ok(() -> write(h).setLocked(locked));
  }

  static String getAuthorNative(long h) {
    return Call.run(null, () -> read(h).getTitlePopup());
  }

  static boolean setAuthorNative(long h, String author) {
    return Call.ok(() -> write(h).setTitlePopup(author));
  }

  static String getSubjectNative(long h) {
    return Call.run(null, () -> read(h).getSubject());
  }

  static boolean setSubjectNative(long h, String subject) {
    return Call.ok(() -> write(h).setSubject(subject));
  }

  static String getContentNative(long h) {
    return Call.run(null, () -> read(h).getContents());
  }

  static boolean setContentNative(long h, String content) {
    return Call.ok(() -> write(h).setContents(content));
  }
}
