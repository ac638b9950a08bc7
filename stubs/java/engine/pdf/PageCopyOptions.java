// Part of the stand-in for the native PDF engine: the options of a page copy, with their defaults.
package engine.pdf;

import engine.internal.Call;
import engine.internal.Doc;
import engine.internal.Handles;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNull;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocumentCatalog;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDMarkInfo;
import org.apache.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureTreeRoot;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import org.apache.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentProperties;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.function.Consumer;

public final class PageCopyOptions implements Cloneable {
  int links = 1, formFields = 1, signedSignatures = 3, unsignedSignatures = 1, annotations = 1;
  int formFieldConflictResolution = 1, ocgConflictResolution = 1, namedDestinations = 1;
  boolean copyOutlineItems = true, copyAssociatedFiles = true, copyLogicalStructure = true, optimizeResources = true;

  /** The options of a handle; the defaults for none. */
  static PageCopyOptions of(long handle) {
    return handle == 0 ? new PageCopyOptions() : Handles.get(handle, PageCopyOptions.class);
  }

  /** These options for a page copied as a group, which holds content only: no outline items, and fields flattened or dropped. */
  PageCopyOptions forGroup() throws CloneNotSupportedException {
    PageCopyOptions group = (PageCopyOptions) clone();
    group.copyOutlineItems = false;
    group.formFields = formFields == 2 ? 2 : 3;
    group.unsignedSignatures = unsignedSignatures == 2 ? 2 : 3;
    return group;
  }

  static long newNative() {
    return Call.handle(null, PageCopyOptions::new);
  }

  static int getLinksNative(long h) { return Call.run(0, () -> of(h).links); }
  static boolean setLinksNative(long h, int v) { return Call.ok(() -> of(h).links = v); }
  static int getFormFieldsNative(long h) { return Call.run(0, () -> of(h).formFields); }
  static boolean setFormFieldsNative(long h, int v) { return Call.ok(() -> of(h).formFields = v); }
  static int getSignedSignaturesNative(long h) { return Call.run(0, () -> of(h).signedSignatures); }
  static boolean setSignedSignaturesNative(long h, int v) { return Call.ok(() -> of(h).signedSignatures = v); }
  static int getUnsignedSignaturesNative(long h) { return Call.run(0, () -> of(h).unsignedSignatures); }
  static boolean setUnsignedSignaturesNative(long h, int v) { return Call.ok(() -> of(h).unsignedSignatures = v); }
  static int getAnnotationsNative(long h) { return Call.run(0, () -> of(h).annotations); }
  static boolean setAnnotationsNative(long h, int v) { return Call.ok(() -> of(h).annotations = v); }
  static boolean getCopyOutlineItemsNative(long h) { return Call.run(false, () -> of(h).copyOutlineItems); }
  static boolean setCopyOutlineItemsNative(long h, boolean v) { return Call.ok(() -> of(h).copyOutlineItems = v); }
  static boolean getCopyAssociatedFilesNative(long h) { return Call.run(false, () -> of(h).copyAssociatedFiles); }
  static boolean setCopyAssociatedFilesNative(long h, boolean v) { return Call.ok(() -> of(h).copyAssociatedFiles = v); }
  static boolean getCopyLogicalStructureNative(long h) { return Call.run(false, () -> of(h).copyLogicalStructure); }
  static boolean setCopyLogicalStructureNative(long h, boolean v) { return Call.ok(() -> of(h).copyLogicalStructure = v); }
  static int getFormFieldConflictResolutionNative(long h) { return Call.run(0, () -> of(h).formFieldConflictResolution); }
  static boolean setFormFieldConflictResolutionNative(long h, int v) { return Call.ok(() -> of(h).formFieldConflictResolution = v); }
  static int getOcgConflictResolutionNative(long h) { return Call.run(0, () -> of(h).ocgConflictResolution); }
  static boolean setOcgConflictResolutionNative(long h, int v) { return Call.ok(() -> of(h).ocgConflictResolution = v); }
  static int getNamedDestinationsNative(long h) { return Call.run(0, () -> of(h).namedDestinations); }
  static boolean setNamedDestinationsNative(long h, int v) { return Call.ok(() -> of(h).namedDestinations = v); }
  static boolean getOptimizeResourcesNative(long h) { return Call.run(false, () -> of(h).optimizeResources); }
  static boolean setOptimizeResourcesNative(long h, boolean v) { return Call.ok(() -> of(h).optimizeResources = v); }

  // The effects of the options on a page copy (Page.copy): logical structure, optional content
  // groups and shared resources.

  private static COSBase resolve(COSBase base) {
    return base instanceof COSObject ? ((COSObject) base).getObject() : base;
  }

  /** The items of a structure entry /K: an array's items, or the one item. */
  private static List<COSBase> kids(COSDictionary node) {
    COSBase k = resolve(node.getItem(COSName.K));
    List<COSBase> kids = new ArrayList<>();
    if (k instanceof COSArray)
      ((COSArray) k).forEach(kid -> kids.add(resolve(kid)));
    else if (k != null)
      kids.add(k);
    return kids;
  }

  /** The entry of a number tree, null when it has none. */
  private static COSBase number(COSDictionary node, int key) {
    COSArray nums = node.getCOSArray(COSName.NUMS);
    for (int i = 0; nums != null && i + 1 < nums.size(); i += 2) {
      if (nums.getInt(i) == key)
        return nums.getObject(i + 1);
    }
    COSArray kids = node.getCOSArray(COSName.KIDS);
    for (int i = 0; kids != null && i < kids.size(); i++) {
      COSBase found = kids.getObject(i) instanceof COSDictionary ? number((COSDictionary) kids.getObject(i), key) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  /** The structure tree root of a document, made (with a parent tree) if it has none. */
  private static PDStructureTreeRoot structureRoot(Doc doc) {
    PDDocumentCatalog catalog = doc.pdf.getDocumentCatalog();
    if (catalog.getStructureTreeRoot() == null) {
      PDStructureTreeRoot root = new PDStructureTreeRoot();
      COSDictionary tree = new COSDictionary();
      tree.setItem(COSName.NUMS, new COSArray());
      root.getCOSObject().setItem(COSName.PARENT_TREE, tree);
      root.setParentTreeNextKey(0);
      catalog.setStructureTreeRoot(root);
      PDMarkInfo mark = new PDMarkInfo();
      mark.setMarked(true);
      catalog.setMarkInfo(mark);
    }
    return catalog.getStructureTreeRoot();
  }

  /**
   * Gives the copy of a page the structure elements of its content (with their ancestors), under
   * the target's structure tree root, and its entry in the target's parent tree; without
   * copyLogicalStructure the copy has none.
   */
  static void copyLogicalStructure(Doc target, Doc source, PDPage page, COSDictionary copy, PageCopyOptions options) throws IOException {
    int key = copy.getInt(COSName.STRUCT_PARENTS);
    copy.removeItem(COSName.STRUCT_PARENTS);
    PDStructureTreeRoot root = !options.copyLogicalStructure || key < 0 ? null : source.pdf.getDocumentCatalog().getStructureTreeRoot();
    COSDictionary tree = root == null ? null : root.getCOSObject().getCOSDictionary(COSName.PARENT_TREE);
    COSBase marked = tree == null ? null : number(tree, key);
    if (!(marked instanceof COSArray))
      return;
    Set<COSBase> onPage = identitySet();
    for (COSBase item : (COSArray) marked) {
      for (COSBase e = resolve(item); e instanceof COSDictionary && e != root.getCOSObject() && onPage.add(e); )
        e = ((COSDictionary) e).getDictionaryObject(COSName.P);
    }
    PDStructureTreeRoot targetRoot = structureRoot(target);
    copyRoles(target, root, targetRoot);
    for (COSBase kid : kids(root.getCOSObject())) {
      if (onPage.contains(kid))
        attach(target, targetRoot.getCOSObject(), (COSDictionary) kid, null, onPage, page.getCOSObject());
    }
    COSArray mapped = new COSArray();
    for (COSBase item : (COSArray) marked) {
      COSBase element = target.copies.get(resolve(item));
      mapped.add(element == null ? COSNull.NULL : element);
    }
    int next = Math.max(0, targetRoot.getParentTreeNextKey());
    COSArray nums = targetRoot.getCOSObject().getCOSDictionary(COSName.PARENT_TREE).getCOSArray(COSName.NUMS);
    nums.add(COSInteger.get(next));
    nums.add(mapped);
    targetRoot.setParentTreeNextKey(next + 1);
    copy.setInt(COSName.STRUCT_PARENTS, next);
  }

  /** Adds the roles of the source's role map that the target's does not have. */
  private static void copyRoles(Doc target, PDStructureTreeRoot root, PDStructureTreeRoot targetRoot) throws IOException {
    COSDictionary roles = root.getCOSObject().getCOSDictionary(COSName.ROLE_MAP);
    if (roles == null)
      return;
    COSDictionary targetRoles = targetRoot.getCOSObject().getCOSDictionary(COSName.ROLE_MAP);
    if (targetRoles == null)
      targetRoot.getCOSObject().setItem(COSName.ROLE_MAP, targetRoles = new COSDictionary());
    for (Map.Entry<COSName, COSBase> role : roles.entrySet()) {
      if (!targetRoles.containsKey(role.getKey()))
        targetRoles.setItem(role.getKey(), target.copy(role.getValue()));
    }
  }

  /** Copies a structure element (once) under the copy of its parent, with its kids of the page. */
  private static void attach(Doc target, COSDictionary parent, COSDictionary element, COSBase pageOfParent, Set<COSBase> onPage,
      COSDictionary page) throws IOException {
    COSDictionary copy = (COSDictionary) target.copies.get(element);
    if (copy == null) {
      copy = new COSDictionary();
      target.copies.put(element, copy);
      for (Map.Entry<COSName, COSBase> entry : element.entrySet()) {
        if (!COSName.K.equals(entry.getKey()) && !COSName.P.equals(entry.getKey()))
          copy.setItem(entry.getKey(), target.copy(entry.getValue()));
      }
      copy.setItem(COSName.P, parent);
      copy.setItem(COSName.K, new COSArray());
      COSBase siblings = resolve(parent.getItem(COSName.K));
      if (!(siblings instanceof COSArray)) {
        COSArray array = new COSArray();
        if (siblings != null)
          array.add(siblings);
        parent.setItem(COSName.K, siblings = array);
      }
      ((COSArray) siblings).add(copy);
    }
    COSBase pageOfElement = element.containsKey(COSName.PG) ? element.getDictionaryObject(COSName.PG) : pageOfParent;
    for (COSBase kid : kids(element)) {
      if (onPage.contains(kid))
        attach(target, copy, (COSDictionary) kid, pageOfElement, onPage, page);
      else if (isContentOf(kid, pageOfElement, page))
        copy.getCOSArray(COSName.K).add(target.copy(kid));
    }
  }

  /** Whether a kid of a structure element on a page (pageOfElement) is content of the given page: a marked-content id or reference, or an object reference. */
  private static boolean isContentOf(COSBase kid, COSBase pageOfElement, COSDictionary page) {
    if (kid instanceof COSInteger)
      return pageOfElement == page;
    if (!(kid instanceof COSDictionary ref) || !(COSName.MCR.equals(ref.getCOSName(COSName.TYPE)) || COSName.OBJR.equals(ref.getCOSName(COSName.TYPE))))
      return false;
    return (ref.containsKey(COSName.PG) ? ref.getDictionaryObject(COSName.PG) : pageOfElement) == page;
  }

  /** Runs an action on every dictionary and array reachable from an object, parents left out. */
  private static void forEachContainer(COSBase base, Set<COSBase> seen, Consumer<COSBase> action) {
    base = resolve(base);
    if (!(base instanceof COSDictionary || base instanceof COSArray) || !seen.add(base))
      return;
    action.accept(base);
    if (base instanceof COSArray)
      ((COSArray) base).forEach(item -> forEachContainer(item, seen, action));
    else {
      for (Map.Entry<COSName, COSBase> entry : ((COSDictionary) base).entrySet()) {
        if (!COSName.PARENT.equals(entry.getKey()) && !COSName.P.equals(entry.getKey()))
          forEachContainer(entry.getValue(), seen, action);
      }
    }
  }

  private static Set<COSBase> identitySet() {
    return Collections.newSetFromMap(new IdentityHashMap<>());
  }

  /** The optional content group of a document's list named so, null for none. */
  private static COSDictionary group(COSArray groups, String name) {
    for (int i = 0; i < groups.size(); i++) {
      if (groups.getObject(i) instanceof COSDictionary && name.equals(((COSDictionary) groups.getObject(i)).getString(COSName.NAME)))
        return (COSDictionary) groups.getObject(i);
    }
    return null;
  }

  /** The value of NameConflictResolution.MERGE. */
  private static final int MERGE = 1;

  /**
   * Adds the optional content groups the copy's resources use to the target's groups; one named
   * like a group the target has already is merged into it (MERGE) or renamed Name-0, Name-1... (RENAME).
   */
  static void copyOcgs(Doc target, PDPage page, COSDictionary copy, PageCopyOptions options) {
    List<COSDictionary> used = new ArrayList<>();
    forEachContainer(copy.getItem(COSName.RESOURCES), identitySet(), base -> {
      if (base instanceof COSDictionary && COSName.OCG.equals(((COSDictionary) base).getCOSName(COSName.TYPE)))
        used.add((COSDictionary) base);
    });
    PDDocumentCatalog catalog = target.pdf.getDocumentCatalog();
    if (!used.isEmpty() && catalog.getOCProperties() == null)
      catalog.setOCProperties(new PDOptionalContentProperties());
    for (COSDictionary group : used) {
      COSArray groups = catalog.getOCProperties().getCOSObject().getCOSArray(COSName.OCGS);
      String name = String.valueOf(group.getString(COSName.NAME));
      boolean listed = false;
      for (int i = 0; i < groups.size(); i++)
        listed |= groups.getObject(i) == group;
      COSDictionary same = group(groups, name);
      if (listed)
        continue;
      if (same != null && options.ocgConflictResolution == MERGE) {
        forEachContainer(copy.getItem(COSName.RESOURCES), identitySet(), base -> replace(base, group, same));
        target.copies.replaceAll((source, copied) -> copied == group ? same : copied);
        continue;
      }
      if (same != null) {
        int n = 0;
        while (group(groups, name + "-" + n) != null)
          n++;
        group.setString(COSName.NAME, name + "-" + n);
      }
      catalog.getOCProperties().addGroup(new PDOptionalContentGroup(group));
    }
  }

  /** Puts one object in place of another in a dictionary or array. */
  private static void replace(COSBase container, COSBase from, COSBase to) {
    if (container instanceof COSArray array) {
      for (int i = 0; i < array.size(); i++) {
        if (resolve(array.get(i)) == from)
          array.set(i, to);
      }
    } else {
      COSDictionary dict = (COSDictionary) container;
      for (COSName key : new ArrayList<>(dict.keySet())) {
        if (resolve(dict.getItem(key)) == from)
          dict.setItem(key, to);
      }
    }
  }

  /** The resources of a target document by their content, and the one to use for each resource. */
  private record Shared(Map<String, COSBase> byContent, Map<COSBase, COSBase> canonical) { }

  private static final Map<Doc, Shared> SHARED = new WeakHashMap<>();

  /**
   * With optimizeResources, the copy's resources use the target's resource of the same content
   * (font, image, form...) where it has one already, as from another copy of the same source.
   */
  static void optimizeResources(Doc target, PDPage page, COSDictionary copy, PageCopyOptions options) throws IOException {
    COSBase resources = resolve(copy.getItem(COSName.RESOURCES));
    if (!options.optimizeResources || !(resources instanceof COSDictionary))
      return;
    Shared shared;
    synchronized (SHARED) {
      shared = SHARED.computeIfAbsent(target, doc -> new Shared(new HashMap<>(), new IdentityHashMap<>()));
    }
    for (COSBase category : ((COSDictionary) resources).getValues()) {
      if (!(resolve(category) instanceof COSDictionary named))
        continue;
      for (COSName name : new ArrayList<>(named.keySet())) {
        COSBase value = resolve(named.getItem(name)), canonical = shared.canonical.get(value);
        if (!(value instanceof COSDictionary))
          continue;
        if (canonical == null) {
          StringBuilder content = new StringBuilder();
          fingerprint(value, identitySet(), content);
          canonical = shared.byContent.putIfAbsent(content.toString(), value);
          shared.canonical.put(value, canonical = canonical == null ? value : canonical);
        }
        if (canonical != value)
          named.setItem(name, canonical);
      }
    }
  }

  /** Writes the content of an object, streams' data as its digest, to compare it with others. */
  private static void fingerprint(COSBase base, Set<COSBase> seen, StringBuilder out) throws IOException {
    base = resolve(base);
    if (base instanceof COSDictionary || base instanceof COSArray) {
      if (!seen.add(base)) {
        out.append("@cycle");
        return;
      }
    }
    if (base instanceof COSArray) {
      out.append('[');
      for (COSBase item : (COSArray) base)
        fingerprint(item, seen, out.append(' '));
      out.append(']');
    } else if (base instanceof COSDictionary) {
      out.append("<<");
      for (COSName key : new TreeSet<>(((COSDictionary) base).keySet()))
        fingerprint(((COSDictionary) base).getItem(key), seen, out.append(' ').append(key.getName()).append(' '));
      out.append(">>");
      if (base instanceof COSStream) {
        try (InputStream in = ((COSStream) base).createRawInputStream()) {
          out.append(HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(in.readAllBytes())));
        } catch (NoSuchAlgorithmException e) {
          throw new IllegalStateException(e);
        }
      }
    } else
      out.append(base);
  }
}
