// Part of the stand-in for the native PDF engine: the widgets of a page, of a field or of a radio
// button, read live from the document.
package engine.pdf.forms;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WidgetList {
  /** A list of widgets; only a page's list takes new ones. */
  abstract static class View {
    abstract List<PDAnnotationWidget> widgets() throws IOException;

    void insert(int index, PDAnnotationWidget widget) throws IOException {
      throw new Fail(Fail.UNSUPPORTED, "Widgets are added to a field with addNewWidget.");
    }
  }

  /** The widgets on a page; a widget put into the list is shown on the page. */
  public static View of(PDPage page) {
    return new View() {
      @Override
      List<PDAnnotationWidget> widgets() throws IOException {
        List<PDAnnotationWidget> widgets = new ArrayList<>();
        for (PDAnnotation annotation : page.getAnnotations()) {
          if (annotation instanceof PDAnnotationWidget widget)
            widgets.add(widget);
        }
        return widgets;
      }

      @Override
      void insert(int index, PDAnnotationWidget widget) throws IOException {
        List<PDAnnotationWidget> widgets = widgets();
        if (index < 0 || index > widgets.size())
          throw new Fail(Fail.ARGUMENT, "No position " + index + " in the list.");
        if (widget.getCOSObject().getCOSDictionary(COSName.P) != null)
          throw new Fail(Fail.ARGUMENT, "The widget is on a page already.");
        List<PDAnnotation> annotations = page.getAnnotations();
        annotations.add(index == widgets.size() ? annotations.size() : annotations.indexOf(widgets.get(index)), widget);
        page.setAnnotations(annotations);
        widget.setPage(page);
      }
    };
  }

  /** The widgets of a field, or of the radio button of the given on state. */
  static View of(PDTerminalField field, String state) {
    return new View() {
      @Override
      List<PDAnnotationWidget> widgets() {
        List<PDAnnotationWidget> widgets = new ArrayList<>(field.getWidgets());
        widgets.removeIf(widget -> widget.getCOSObject().getItem(COSName.RECT) == null
            || (state != null && !states(widget).contains(state)));
        return widgets;
      }
    };
  }

  /** The names of the appearance states of a widget other than off. */
  static List<String> states(PDAnnotationWidget widget) {
    List<String> states = new ArrayList<>();
    PDAppearanceDictionary appearance = widget.getAppearance();
    COSDictionary normal = appearance == null ? null : appearance.getCOSObject().getCOSDictionary(COSName.N);
    for (COSName name : normal == null ? List.<COSName>of() : normal.keySet()) {
      if (!COSName.Off.equals(name))
        states.add(name.getName());
    }
    return states;
  }

  private static View view(long handle) {
    return Handles.get(handle, View.class);
  }

  private static PDAnnotationWidget widget(long list, long element) {
    Doc doc = Handles.doc(list).writable(Fail.STATE);
    return Handles.get(element, PDAnnotationWidget.class, doc);
  }

  static int sizeNative(long handle) {
    return Call.run(-1, () -> view(handle).widgets().size());
  }

  static boolean addNative(long handle, long element, com.obbetra.toolbox.pdf.forms.Widget widget) {
    return Call.ok(() -> view(handle).insert(view(handle).widgets().size(), widget(handle, element)));
  }

  static boolean insertNative(long handle, int index, long element, com.obbetra.toolbox.pdf.forms.Widget widget) {
    return Call.ok(() -> view(handle).insert(index, widget(handle, element)));
  }

  static long getNative(long handle, int index) {
    return Call.run(0L, () -> Handles.put(Handles.doc(handle), view(handle).widgets().get(index)));
  }
}
