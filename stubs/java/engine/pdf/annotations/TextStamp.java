// Part of the stand-in for the native PDF engine: text stamps, stamps (PDAnnotationRubberStamp) with a /Name that show the text of their type or a custom text.
package engine.pdf.annotations;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.*;
import com.obbetra.toolbox.pdf.annotations.TextStampType;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;

import java.util.Arrays;

public final class TextStamp {
  /** The /Name of the TextStampType values, by value; stamps of any other name show a custom text (127). */
  static final String[] NAMES = { "Approved", "Experimental", "NotApproved", "AsIs", "Expired", "NotForPublicRelease", "Confidential", "Final",
      "Sold", "Departmental", "ForComment", "TopSecret", "Draft", "ForPublicRelease" };
  static final int CUSTOM = 127;
  /** The text size of a stamp created without one, and the colour of its text and frame. */
  static final double SIZE = 24;
  static final PDColor COLOR = new PDColor(new float[] { 0.75f, 0.1f, 0.1f }, PDDeviceRGB.INSTANCE);

  static long create(long documentHandle, double x, double y, Double textSize, int type, String text) throws java.io.IOException {
    Doc doc = Annotation.target(documentHandle);
    TextStampType.fromValue(type);
    float size = (float) (textSize == null ? SIZE : textSize);
    if (!(size > 0) || text == null || text.isEmpty())
      throw new Fail(Fail.ARGUMENT, "A stamp needs a text and a positive text size.");
    PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
    float margin = size / 3, width = font.getStringWidth(text) / 1000 * size + 2 * margin, height = size + 2 * margin;
    PDAnnotationRubberStamp a = new PDAnnotationRubberStamp();
    a.getCOSObject().setName(COSName.NAME, type == CUSTOM ? "Custom" : NAMES[type]);
    a.setRectangle(new PDRectangle((float) x, (float) y - height, width, height));
    a.setContents(text);
    a.setColor(COLOR);
    try (PDAppearanceContentStream content = new PDAppearanceContentStream(Annotation.appearance(doc, a))) {
      content.setStrokingColor(COLOR);
      content.setNonStrokingColor(COLOR);
      content.setLineWidth(size / 10);
      content.addRect(size / 20, size / 20, width - size / 10, height - size / 10);
      content.stroke();
      content.beginText();
      content.setFont(font, size);
      content.newLineAtOffset(margin, margin + size * 0.2f);
      content.showText(text);
      content.endText();
    }
    return Annotation.created(doc, a);
  }

  static long createRawNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double x, double y, Double textSize,
      int textType, String text) {
    return Call.run(0L, () -> create(targetDocumentHandle, x, y, textSize, textType, text));
  }

  static long createNative(long targetDocumentHandle, com.obbetra.toolbox.pdf.Document targetDocument, double x, double y, Double textSize, int textType) {
    return Call.run(0L, () -> {
      if (textType == CUSTOM)
        throw new Fail(Fail.ARGUMENT, "A stamp of custom text needs its text.");
      return create(targetDocumentHandle, x, y, textSize, textType, TextStampType.fromValue(textType).name().replace('_', ' '));
    });
  }

  static int getTextTypeNative(long handle) {
    return Call.run(0, () -> {
      int type = Arrays.asList(NAMES).indexOf(Annotation.of(handle, PDAnnotationRubberStamp.class).getCOSObject().getNameAsString(COSName.NAME));
      return type < 0 ? CUSTOM : type;
    });
  }
}
