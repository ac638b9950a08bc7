// Part of the stand-in for the native PDF engine: writes content (paths, images, image masks,
// text, groups) to the content stream of a page or group, with PDFBox's PDPageContentStream.
package engine.pdf.content;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.util.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class ContentGenerator {
  final Doc doc;
  final PDPageContentStream out;
  /** The group written to, with the content generated for it; null for a page, which PDFBox appends to itself. */
  private final PDFormXObject group;
  private final ByteArrayOutputStream buffer;
  /** Whether the existing content is wrapped in q/Q, so that its graphics state does not reach the new content. */
  private final boolean reset;
  /** The resources of the page or group. */
  final PDResources resources;
  private int saved;
  private boolean closed;

  private ContentGenerator(Doc doc, Object content, boolean preserveExistingState) throws Exception {
    this.doc = doc;
    reset = !preserveExistingState;
    if (content instanceof PDPage) {
      group = null;
      buffer = null;
      out = new PDPageContentStream(doc.pdf, (PDPage) content, PDPageContentStream.AppendMode.APPEND, true, reset);
      resources = ((PDPage) content).getResources();
    } else {
      group = (PDFormXObject) content;
      buffer = new ByteArrayOutputStream();
      if (group.getResources() == null)
        group.setResources(new PDResources());
      resources = group.getResources();
      out = new PDPageContentStream(doc.pdf, new PDAppearanceStream(group.getCOSObject()), buffer);
    }
    doc.beforeSave.add(this::close);
  }

  static ContentGenerator of(long handle) {
    ContentGenerator generator = Handles.get(handle, ContentGenerator.class);
    if (generator.closed)
      throw new Fail(Fail.STATE, "The content generator is closed.");
    return generator;
  }

  /** The object of a handle, which must belong to the generator's document. */
  <T> T own(long handle, Class<T> type) {
    return Handles.get(handle, type, doc);
  }

  /**
   * Saves the graphics state and sets the transparencies of fill and stroke in it; fails where the
   * conformance allows none, before anything is written.
   */
  void begin(Transparency fill, Transparency stroke) throws Exception {
    Transparency.check(doc, fill);
    Transparency.check(doc, stroke);
    out.saveGraphicsState();
    PDExtendedGraphicsState state = Transparency.graphicsState(fill, stroke);
    if (state != null)
      out.setGraphicsStateParameters(state);
  }

  /** Ends the content: restores what is still saved and writes a group's content. */
  private void close() throws Exception {
    if (closed)
      return;
    closed = true;
    for (; saved > 0; saved--)
      out.restoreGraphicsState();
    out.close();
    if (group == null)
      return;
    PDStream stream = group.getContentStream();
    byte[] existing = new byte[0];
    if (stream.getCOSObject().hasData()) {
      try (InputStream in = stream.createInputStream()) {
        existing = in.readAllBytes();
      }
    }
    try (OutputStream content = stream.createOutputStream(COSName.FLATE_DECODE)) {
      if (existing.length > 0) {
        content.write(reset ? "q\n".getBytes(StandardCharsets.US_ASCII) : new byte[0]);
        content.write(existing);
        content.write((reset ? "\nQ\n" : "\n").getBytes(StandardCharsets.US_ASCII));
      }
      buffer.writeTo(content);
    }
  }

  static long newNative(long contentHandle, com.obbetra.toolbox.pdf.content.Content content, boolean preserveExistingState) {
    return Call.run(0L, () -> {
      Doc doc = Handles.doc(contentHandle).writable(Fail.STATE);
      Object value = Handles.get(contentHandle, Object.class);
      if (!(value instanceof PDPage || value instanceof PDFormXObject))
        throw new Fail(Fail.ARGUMENT, "The object is no content.");
      return Handles.put(doc, new ContentGenerator(doc, value, preserveExistingState));
    });
  }

  static boolean saveNative(long handle) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      generator.out.saveGraphicsState();
      generator.saved++;
    });
  }

  static boolean restoreNative(long handle) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      if (generator.saved == 0)
        throw new Fail(Fail.STATE, "No graphics state was saved.");
      generator.out.restoreGraphicsState();
      generator.saved--;
    });
  }

  static boolean transformNative(long handle, double a, double b, double c, double d, double e, double f) {
    return Call.ok(() -> of(handle).out.transform(new Matrix(ContentElement.finite(a, b, c, d, e, f))));
  }

  static boolean paintImageNative(long handle, long imageHandle, com.obbetra.toolbox.pdf.content.Image image,
      double left, double bottom, double right, double top) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      PDImageXObject picture = generator.own(imageHandle, PDImageXObject.class);
      if (picture.isStencil())
        throw new Fail(Fail.ARGUMENT, "The image is an image mask.");
      generator.out.drawImage(picture, (float) left, (float) bottom, (float) (right - left), (float) (top - bottom));
    });
  }

  static boolean paintImageMaskNative(long handle, long imageMaskHandle, com.obbetra.toolbox.pdf.content.ImageMask imageMask,
      double left, double bottom, double right, double top, long paintHandle, com.obbetra.toolbox.pdf.content.Paint paint) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      PDImageXObject mask = generator.own(imageMaskHandle, PDImageXObject.class);
      Paint color = generator.own(paintHandle, Paint.class);
      if (!mask.isStencil())
        throw new Fail(Fail.ARGUMENT, "The image is no image mask.");
      generator.begin(color.transparency, null);
      color.setColor(generator.out, false);
      generator.out.drawImage(mask, (float) left, (float) bottom, (float) (right - left), (float) (top - bottom));
      generator.out.restoreGraphicsState();
    });
  }

  static boolean paintPathNative(long handle, long pathHandle, com.obbetra.toolbox.pdf.content.Path path, long fillHandle,
      com.obbetra.toolbox.pdf.content.Fill fill, long strokeHandle, com.obbetra.toolbox.pdf.content.Stroke stroke) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      Fill filling = fillHandle == 0 ? null : generator.own(fillHandle, Fill.class);
      Stroke stroking = strokeHandle == 0 ? null : generator.own(strokeHandle, Stroke.class);
      if (filling == null && stroking == null)
        throw new Fail(Fail.ARGUMENT, "A path is painted with a fill, a stroke or both.");
      generator.style(filling, stroking);
      Path.of(pathHandle).write(generator.out);
      if (filling != null && stroking != null) {
        if (filling.evenOdd())
          generator.out.fillAndStrokeEvenOdd();
        else
          generator.out.fillAndStroke();
      } else if (filling != null) {
        if (filling.evenOdd())
          generator.out.fillEvenOdd();
        else
          generator.out.fill();
      } else {
        generator.out.stroke();
      }
      generator.out.restoreGraphicsState();
    });
  }

  /** Saves the graphics state and sets the paints, transparencies and line style of a fill and a stroke (either may be null). */
  void style(Fill fill, Stroke stroke) throws Exception {
    begin(fill == null ? null : fill.paint.transparency, stroke == null ? null : stroke.paint.transparency);
    if (fill != null)
      fill.paint.setColor(out, false);
    if (stroke != null)
      stroke.apply(out);
  }

  static boolean paintTextNative(long handle, long textHandle, com.obbetra.toolbox.pdf.content.Text text) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      generator.own(textHandle, Text.class).paint(generator, false);
    });
  }

  static boolean clipWithPathNative(long handle, long pathHandle, com.obbetra.toolbox.pdf.content.Path path, int insideRule) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      boolean evenOdd = com.obbetra.toolbox.pdf.content.InsideRule.fromValue(insideRule)
          == com.obbetra.toolbox.pdf.content.InsideRule.EVEN_ODD;
      Path.of(pathHandle).write(generator.out);
      if (evenOdd)
        generator.out.clipEvenOdd();
      else
        generator.out.clip();
    });
  }

  static boolean clipWithTextNative(long handle, long textHandle, com.obbetra.toolbox.pdf.content.Text text) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      generator.own(textHandle, Text.class).paint(generator, true);
    });
  }

  static boolean paintGroupNative(long handle, long groupHandle, com.obbetra.toolbox.pdf.content.Group group, boolean hasBoundingBox,
      double boundingBoxLeft, double boundingBoxBottom, double boundingBoxRight, double boundingBoxTop,
      long groupTransparencyHandle, com.obbetra.toolbox.pdf.content.Transparency groupTransparency) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      PDFormXObject form = generator.own(groupHandle, PDFormXObject.class);
      if (form == generator.group)
        throw new Fail(Fail.ARGUMENT, "A group cannot be painted into itself.");
      Transparency transparency = Transparency.of(groupTransparencyHandle);
      generator.begin(transparency, transparency);
      if (hasBoundingBox) {
        generator.out.addRect((float) boundingBoxLeft, (float) boundingBoxBottom,
            (float) (boundingBoxRight - boundingBoxLeft), (float) (boundingBoxTop - boundingBoxBottom));
        generator.out.clip();
      }
      generator.out.drawForm(form);
      generator.out.restoreGraphicsState();
    });
  }

  /** Paints a content element of the generator's document, its resources renamed into the generator's. */
  static boolean appendContentElementNative(long handle, long contentElementHandle,
      com.obbetra.toolbox.pdf.content.ContentElement contentElement) {
    return Call.ok(() -> {
      ContentGenerator generator = of(handle);
      generator.own(contentElementHandle, ContentElement.class).appendTo(generator);
    });
  }

  static boolean close(long handle) {
    return Call.ok(() -> of(handle).close());
  }
}
