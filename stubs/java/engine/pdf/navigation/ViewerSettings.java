// Part of the stand-in for the native PDF engine: viewer settings, the catalog entries /PageLayout,
// /PageMode and /ViewerPreferences (of the document's catalog, or of a free catalog for a copy).
package engine.pdf.navigation;

import com.obbetra.toolbox.pdf.navigation.PageDisplay;
import com.obbetra.toolbox.pdf.navigation.PageLayout;
import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Fail;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.COSObjectable;
import org.apache.pdfbox.pdmodel.interactive.viewerpreferences.PDViewerPreferences;

import java.util.Arrays;
import java.util.List;

public final class ViewerSettings {
  /** The value of a settings handle: a catalog dictionary, the document's own or a free one. */
  record Settings(COSDictionary dict) implements COSObjectable {
    @Override
    public COSDictionary getCOSObject() {
      return dict;
    }
  }

  private static final COSName[] ENTRIES = { COSName.PAGE_LAYOUT, COSName.PAGE_MODE, COSName.VIEWER_PREFERENCES };
  /** Page layout names by layout value, one page at a time then continuous. */
  private static final List<String> LAYOUTS = Arrays.asList("SinglePage", "TwoPageLeft", "TwoPageRight", "OneColumn",
      "TwoColumnLeft", "TwoColumnRight");
  /** Page modes (panes) by ViewerNavigationPane value. */
  private static final List<String> PANES = Arrays.asList("UseNone", "UseOutlines", "UseThumbs", "UseOC", "UseAttachments");
  private static final COSName FULL_SCREEN = COSName.getPDFName("FullScreen"), NON_FULL_SCREEN = COSName.getPDFName("NonFullScreenPageMode");

  /** The handle of the document's own settings. */
  public static long of(Doc doc) {
    return Handles.put(doc, new Settings(doc.pdf.getDocumentCatalog().getCOSObject()));
  }

  /** Gives the document the settings of a handle of the document. */
  public static void set(Doc doc, long handle) {
    COSDictionary from = Handles.get(handle, Settings.class, doc).dict();
    COSDictionary to = doc.writable(Fail.UNSUPPORTED).pdf.getDocumentCatalog().getCOSObject();
    if (from != to) {
      for (COSName key : ENTRIES) {
        COSDictionary value = from.getCOSDictionary(key);
        to.setItem(key, value == null ? from.getDictionaryObject(key) : new COSDictionary(value));
      }
    }
  }

  private static COSDictionary settings(long handle) {
    return Handles.get(handle, Settings.class).dict();
  }

  /** Settings that may be changed; code 1 for those of an opened document. */
  private static COSDictionary changed(long handle) {
    Handles.doc(handle).writable(Fail.UNSUPPORTED);
    return settings(handle);
  }

  private static PDViewerPreferences preferences(COSDictionary settings) {
    COSDictionary preferences = settings.getCOSDictionary(COSName.VIEWER_PREFERENCES);
    if (preferences == null) {
      preferences = new COSDictionary();
      settings.setItem(COSName.VIEWER_PREFERENCES, preferences);
    }
    return new PDViewerPreferences(preferences);
  }

  static long copyNative(long handle, com.obbetra.toolbox.pdf.Document targetDocument, long handle2,
      com.obbetra.toolbox.pdf.navigation.ViewerSettings viewerSettings) {
    return Call.run(0L, () -> {
      Doc target = Doc.of(handle);
      COSDictionary from = settings(handle2), copy = new COSDictionary();
      for (COSName key : ENTRIES)
        copy.setItem(key, target.copy(from.getDictionaryObject(key)));
      return Handles.put(target, new Settings(copy));
    });
  }

  static PageDisplay getPageDisplayNative(long handle) {
    return Call.run(null, () -> {
      int layout = LAYOUTS.indexOf(settings(handle).getNameAsString(COSName.PAGE_LAYOUT));
      return layout < 0 ? null : new PageDisplay(PageLayout.fromValue(layout % 3), layout >= 3);
    });
  }

  static boolean setPageDisplayNative(long handle, boolean pageDisplayNull, int value, boolean continuous) {
    return Call.ok(() -> changed(handle).setItem(COSName.PAGE_LAYOUT,
        pageDisplayNull ? null : COSName.getPDFName(LAYOUTS.get(PageLayout.fromValue(value).getValue() + (continuous ? 3 : 0)))));
  }

  /** The pane: the page mode, or the one shown after full screen. */
  static Integer getActivePaneNative(long handle) {
    return Call.run(null, () -> {
      COSDictionary settings = settings(handle);
      String mode = settings.getNameAsString(COSName.PAGE_MODE);
      if (FULL_SCREEN.getName().equals(mode))
        mode = preferences(new COSDictionary(settings)).getCOSObject().getNameAsString(NON_FULL_SCREEN);
      int pane = PANES.indexOf(mode);
      return pane < 0 ? null : pane;
    });
  }

  static boolean setActivePaneNative(long handle, int paneValue, boolean paneValueNull) {
    return Call.ok(() -> {
      COSDictionary settings = changed(handle);
      COSName pane = paneValueNull ? null : COSName.getPDFName(PANES.get(paneValue));
      if (getFullScreen(settings))
        preferences(settings).getCOSObject().setItem(NON_FULL_SCREEN, pane);
      else
        settings.setItem(COSName.PAGE_MODE, pane);
    });
  }

  private static boolean getFullScreen(COSDictionary settings) {
    return FULL_SCREEN.equals(settings.getCOSName(COSName.PAGE_MODE));
  }

  static boolean getFullScreenNative(long handle) {
    return Call.run(false, () -> getFullScreen(settings(handle)));
  }

  /** Full screen is page mode /FullScreen; the pane moves to /NonFullScreenPageMode and back. */
  static boolean setFullScreenNative(long handle, boolean value) {
    return Call.ok(() -> {
      COSDictionary settings = changed(handle);
      if (value == getFullScreen(settings))
        return;
      COSDictionary preferences = preferences(settings).getCOSObject();
      COSName pane = value ? settings.getCOSName(COSName.PAGE_MODE) : preferences.getCOSName(NON_FULL_SCREEN);
      settings.setItem(COSName.PAGE_MODE, value ? FULL_SCREEN : pane);
      preferences.setItem(NON_FULL_SCREEN, value ? pane : null);
    });
  }

  static boolean getHideToolbarNative(long handle) {
    return Call.run(false, () -> preferences(new COSDictionary(settings(handle))).hideToolbar());
  }

  static boolean setHideToolbarNative(long handle, boolean value) {
    return Call.ok(() -> preferences(changed(handle)).setHideToolbar(value));
  }

  static boolean getHideMenubarNative(long handle) {
    return Call.run(false, () -> preferences(new COSDictionary(settings(handle))).hideMenubar());
  }

  static boolean setHideMenubarNative(long handle, boolean value) {
    return Call.ok(() -> preferences(changed(handle)).setHideMenubar(value));
  }

  static boolean getDisplayDocumentTitleNative(long handle) {
    return Call.run(false, () -> preferences(new COSDictionary(settings(handle))).displayDocTitle());
  }

  static boolean setDisplayDocumentTitleNative(long handle, boolean value) {
    return Call.ok(() -> preferences(changed(handle)).setDisplayDocTitle(value));
  }
}
