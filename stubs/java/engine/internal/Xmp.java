// Part of the stand-in for the native PDF engine: XMP packets, read into and written from the
// entries of a document information dictionary, with custom entries and the PDF/A identification.
package engine.internal;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.util.DateConverter;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class Xmp {
  static final String RDF = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", XMLNS = "http://www.w3.org/2000/xmlns/",
      PDFX = "http://ns.adobe.com/pdfx/1.3/", PDFAID = "http://www.aiim.org/pdfa/ns/id/";

  /** The information entries kept in XMP: entry, prefix, namespace, property, container (none for a simple value). */
  private static final String[][] ENTRIES = {
      { "Title", "dc", "http://purl.org/dc/elements/1.1/", "title", "Alt" },
      { "Author", "dc", "http://purl.org/dc/elements/1.1/", "creator", "Seq" },
      { "Subject", "dc", "http://purl.org/dc/elements/1.1/", "description", "Alt" },
      { "Keywords", "pdf", "http://ns.adobe.com/pdf/1.3/", "Keywords", null },
      { "Producer", "pdf", "http://ns.adobe.com/pdf/1.3/", "Producer", null },
      { "Creator", "xmp", "http://ns.adobe.com/xap/1.0/", "CreatorTool", null },
      { "CreationDate", "xmp", "http://ns.adobe.com/xap/1.0/", "CreateDate", null },
      { "ModDate", "xmp", "http://ns.adobe.com/xap/1.0/", "ModifyDate", null } };

  /** Parses an XMP packet: code 16 when it is not one. */
  static org.w3c.dom.Document parse(byte[] xmp) {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
      DocumentBuilder builder = factory.newDocumentBuilder();
      builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
      org.w3c.dom.Document doc = builder.parse(new ByteArrayInputStream(xmp));
      if (doc.getElementsByTagNameNS(RDF, "RDF").getLength() == 0)
        throw new Fail(Fail.CORRUPT, "The XMP data has no RDF.");
      return doc;
    } catch (Fail e) {
      throw e;
    } catch (Exception e) {
      throw new Fail(Fail.CORRUPT, "The XMP data is not valid: " + e.getMessage());
    }
  }

  /** The value of a property, in element or attribute form; null when absent. */
  private static String value(org.w3c.dom.Document doc, String ns, String name) {
    NodeList found = doc.getElementsByTagNameNS(ns, name);
    if (found.getLength() > 0)
      return text((Element) found.item(0));
    NodeList descriptions = doc.getElementsByTagNameNS(RDF, "Description");
    for (int i = 0; i < descriptions.getLength(); i++) {
      Element description = (Element) descriptions.item(i);
      if (description.hasAttributeNS(ns, name))
        return description.getAttributeNS(ns, name);
    }
    return null;
  }

  /** The text of a property: its x-default or first item for an Alt, its items joined for a Seq or Bag. */
  private static String text(Element property) {
    NodeList items = property.getElementsByTagNameNS(RDF, "li");
    if (items.getLength() == 0)
      return property.getTextContent().trim();
    List<String> values = new ArrayList<>();
    for (int i = 0; i < items.getLength(); i++) {
      Element item = (Element) items.item(i);
      if ("x-default".equals(item.getAttributeNS(XMLConstants.XML_NS_URI, "lang")))
        return item.getTextContent();
      values.add(item.getTextContent());
    }
    return "Alt".equals(((Element) items.item(0).getParentNode()).getLocalName()) ? values.get(0) : String.join(", ", values);
  }

  /** The document information entries of an XMP packet, its custom entries included. */
  public static COSDictionary info(byte[] xmp) {
    org.w3c.dom.Document doc = parse(xmp);
    COSDictionary info = new COSDictionary();
    for (String[] entry : ENTRIES) {
      String value = value(doc, entry[2], entry[3]);
      if (value != null && entry[0].endsWith("Date")) {
        Calendar date = DateConverter.toCalendar(value);
        info.setItem(entry[0], date == null ? new COSString(value) : new COSString(DateConverter.toString(date)));
      } else if (value != null)
        info.setString(entry[0], value);
    }
    NodeList all = doc.getElementsByTagNameNS(PDFX, "*");
    for (int i = 0; i < all.getLength(); i++)
      info.setString(all.item(i).getLocalName(), all.item(i).getTextContent());
    NodeList descriptions = doc.getElementsByTagNameNS(RDF, "Description");
    for (int i = 0; i < descriptions.getLength(); i++) {
      NamedNodeMap attributes = descriptions.item(i).getAttributes();
      for (int j = 0; j < attributes.getLength(); j++) {
        if (PDFX.equals(attributes.item(j).getNamespaceURI()))
          info.setString(attributes.item(j).getLocalName(), attributes.item(j).getNodeValue());
      }
    }
    return info;
  }

  /** The PDF/A identification of an XMP packet as {part, conformance}, or null when it has none. */
  public static String[] pdfaId(byte[] xmp) {
    org.w3c.dom.Document doc = parse(xmp);
    String part = value(doc, PDFAID, "part");
    return part == null ? null : new String[] { part.trim(), String.valueOf(value(doc, PDFAID, "conformance")).trim() };
  }

  /** Whether a property is one that {@link #write} sets. */
  private static boolean managed(Node node) {
    String ns = node.getNamespaceURI();
    if (PDFX.equals(ns) || PDFAID.equals(ns))
      return true;
    for (String[] entry : ENTRIES) {
      if (entry[2].equals(ns) && entry[3].equals(node.getLocalName()))
        return true;
    }
    return false;
  }

  /**
   * An XMP packet with the given information entries, custom entries and PDF/A identification (none
   * for null) in place of those of the base packet (none for null), whose other properties it keeps.
   */
  public static byte[] write(byte[] base, COSDictionary info, String[] pdfaId) throws Exception {
    org.w3c.dom.Document doc = parse(base != null ? base
        : "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\"><rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\"/></x:xmpmeta>"
            .getBytes(StandardCharsets.UTF_8));
    Element rdf = (Element) doc.getElementsByTagNameNS(RDF, "RDF").item(0);
    removeManaged(doc);
    Element description = (Element) rdf.appendChild(doc.createElementNS(RDF, "rdf:Description"));
    description.setAttributeNS(RDF, "rdf:about", "");
    for (String[] entry : ENTRIES) {
      COSBase value = info.getDictionaryObject(COSName.getPDFName(entry[0]));
      if (value instanceof COSString) {
        String text = ((COSString) value).getString();
        if (entry[0].endsWith("Date")) {
          Calendar date = DateConverter.toCalendar((COSString) value);
          text = date == null ? null : DateConverter.toISO8601(date);
        }
        if (text != null)
          property(description, entry[1], entry[2], entry[3], entry[4], text);
      }
    }
    for (COSName key : info.keySet()) {
      if (isCustom(key.getName()) && info.getString(key) != null && isXmlName(key.getName()))
        property(description, "pdfx", PDFX, key.getName(), null, info.getString(key));
    }
    if (pdfaId != null) {
      property(description, "pdfaid", PDFAID, "part", null, pdfaId[0]);
      property(description, "pdfaid", PDFAID, "conformance", null, pdfaId[1]);
    }
    return packet(doc);
  }

  /** An XMP document written as an XMP packet. */
  private static byte[] packet(org.w3c.dom.Document doc) throws Exception {
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    StringWriter out = new StringWriter();
    transformer.transform(new DOMSource(doc.getDocumentElement()), new StreamResult(out));
    return ("<?xpacket begin=\"\uFEFF\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>" + out + "<?xpacket end=\"w\"?>")
        .getBytes(StandardCharsets.UTF_8);
  }

  /** Removes the properties that {@link #write} sets, and the descriptions left empty. */
  private static void removeManaged(org.w3c.dom.Document doc) {
    NodeList descriptions = doc.getElementsByTagNameNS(RDF, "Description");
    for (int i = descriptions.getLength() - 1; i >= 0; i--) {
      Element description = (Element) descriptions.item(i);
      for (Node child = description.getFirstChild(), next; child != null; child = next) {
        next = child.getNextSibling();
        if (child instanceof Element && managed(child))
          description.removeChild(child);
      }
      NamedNodeMap attributes = description.getAttributes();
      boolean empty = true;
      for (int j = attributes.getLength() - 1; j >= 0; j--) {
        Node attribute = attributes.item(j);
        if (managed(attribute))
          description.removeAttributeNode((Attr) attribute);
        else
          empty &= XMLNS.equals(attribute.getNamespaceURI()) || RDF.equals(attribute.getNamespaceURI());
      }
      for (Node child = description.getFirstChild(); child != null; child = child.getNextSibling())
        empty &= !(child instanceof Element);
      if (empty)
        description.getParentNode().removeChild(description);
    }
  }

  /** Whether an information entry is a custom one, not one of the standard entries. */
  public static boolean isCustom(String key) {
    return !key.equals("Trapped") && java.util.Arrays.stream(ENTRIES).noneMatch(entry -> entry[0].equals(key));
  }

  private static boolean isXmlName(String name) {
    return name.matches("[A-Za-z_][A-Za-z0-9_.-]*");
  }

  /** Adds a property, simple or in an rdf:Alt or rdf:Seq. */
  private static void property(Element description, String prefix, String ns, String name, String container, String text) {
    org.w3c.dom.Document doc = description.getOwnerDocument();
    description.setAttributeNS(XMLNS, "xmlns:" + prefix, ns);
    Element property = (Element) description.appendChild(doc.createElementNS(ns, prefix + ":" + name));
    if (container == null) {
      property.setTextContent(text);
      return;
    }
    Element list = (Element) property.appendChild(doc.createElementNS(RDF, "rdf:" + container));
    Element item = (Element) list.appendChild(doc.createElementNS(RDF, "rdf:li"));
    if ("Alt".equals(container))
      item.setAttributeNS(XMLConstants.XML_NS_URI, "xml:lang", "x-default");
    item.setTextContent(text);
  }
}
