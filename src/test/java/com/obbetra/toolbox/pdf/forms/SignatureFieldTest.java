/*
 * Builds a signed PDF with PDFBox and checks how the toolbox reads and copies its signature
 * fields. signed() first saves one page with three fields made by field(): one without a value,
 * one whose value carries a no-changes DocMDP reference, and one document time stamp. It then
 * reloads those bytes, lets PDFBox add an invisible approval signature, and returns only the
 * incremental save. The read test expects one field class per kind. copy() passes the same
 * document through Page.copy with separate strategies for signed and unsigned fields and reports
 * what the copied page holds.
 */
package com.obbetra.toolbox.pdf.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbetra.toolbox.pdf.CopyStrategy;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.Page;
import com.obbetra.toolbox.pdf.PageCopyOptions;
import com.obbetra.toolbox.pdf.RemovalStrategy;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

class SignatureFieldTest {
    /** Adds a signature field with a visible widget and the given signature (null: unsigned) to a page. */
    static void field(PDAcroForm form, PDPage page, String name, PDSignature signature, float y) throws Exception {
        PDSignatureField field = new PDSignatureField(form);
        field.setPartialName(name);
        // A new PDSignatureField already has one widget, and it is reused here, so each field has
        // exactly one widget. Its box is 100 by 30 with its lower edge at y, so the calls at 700,
        // 600 and 500 do not overlap.
        PDAnnotationWidget widget = field.getWidgets().get(0);
        widget.setRectangle(new PDRectangle(50, y, 100, 30));
        PDAppearanceStream look = new PDAppearanceStream(new org.apache.pdfbox.cos.COSStream());
        look.setBBox(new PDRectangle(100, 30));
        try (var out = look.getCOSObject().createOutputStream()) {
            // The normal appearance fills the whole 100 by 30 box (0 g sets black, re and f fill
            // the rectangle). This drawing is what makes the flattened copy's page content
            // non-empty.
            out.write("0 g 0 0 100 30 re f".getBytes());
        }
        widget.setAppearance(new PDAppearanceDictionary());
        widget.getAppearance().setNormalAppearance(look);
        widget.setPage(page);
        page.getAnnotations().add(widget);
        // Only a non-null signature becomes the field's V entry; a field without V is the one the
        // copy test treats as unsigned.
        if (signature != null)
            field.getCOSObject().setItem(COSName.V, signature);
        // Fields are appended, so the form keeps call order, and the read test relies on that
        // order.
        form.getFields().add(field);
    }

    /** Adds a page and an empty form to a PDFBox document; the form. */
    static PDAcroForm form(PDDocument pdf) {
        pdf.addPage(new PDPage());
        PDAcroForm form = new PDAcroForm(pdf);
        // The form has to be set on the catalog; otherwise the saved document would not carry the
        // fields.
        pdf.getDocumentCatalog().setAcroForm(form);
        return form;
    }

    /**
     * A document signed by PDFBox (an invisible approval signature), with a visible unsigned field, a
     * certification signature that permits no changes and a document time stamp.
     */
    static MemoryStream signed() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            PDAcroForm form = form(pdf);
            PDPage page = pdf.getPage(0);
            field(form, page, "empty", null, 700);
            PDSignature certification = new PDSignature();
            COSDictionary reference = new COSDictionary(), parameters = new COSDictionary();
            reference.setItem(COSName.TRANSFORM_METHOD, COSName.DOCMDP);
            // DocMDP with P set to 1 is the PDF permission level that allows no changes, which the
            // read test expects as MdpPermissions.NO_CHANGES.
            parameters.setInt(COSName.P, 1);
            reference.setItem(COSName.TRANSFORM_PARAMS, parameters);
            // The reference array goes into the signature dictionary itself, not into the field.
            certification.getCOSObject().setItem(COSName.REFERENCE, new COSArray(List.of(reference)));
            field(form, page, "certified", certification, 600);
            PDSignature stamp = new PDSignature();
            stamp.setType(COSName.DOC_TIME_STAMP);
            // The DocTimeStamp type together with the RFC 3161 subfilter is what makes this value
            // read back as a DocumentTimeStamp.
            stamp.setSubFilter(COSName.getPDFName("ETSI.RFC3161"));
            field(form, page, "stamp", stamp, 500);
            pdf.save(bytes);
        }
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        signed.write(bytes.toByteArray());
        // PDFBox's incremental save appends to a document as it was loaded, so the first save has
        // to be reloaded before signing.
        try (PDDocument pdf = Loader.loadPDF(bytes.toByteArray())) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            signature.setName("Ann Lee");
            signature.setLocation("Basel");
            signature.setReason("Approval");
            signature.setContactInfo("ann@example.org");
            GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
            // The calendar uses the +02:00 zone and is set to the same instant as the expected
            // OffsetDateTime, so the date read back equals it, offset included.
            date.setTimeInMillis(OffsetDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHours(2)).toInstant().toEpochMilli());
            signature.setSignDate(date);
            // addSignature puts the signature in a new field, which the read test finds last and
            // invisible. The callback's returned bytes become the signature contents, whatever
            // content it receives.
            pdf.addSignature(signature, content -> new byte[] { 0x30, 0x00 });
            ByteArrayOutputStream update = new ByteArrayOutputStream();
            // Only the incremental output is returned, which holds the first revision followed by
            // the signing update.
            pdf.saveIncremental(update);
            return new MemoryStream(update.toByteArray());
        }
    }

    @Test
    void signatureFieldsOfASignedDocumentAreReadByKind() throws Exception {
        try (Document document = Document.open(signed(), null)) {
            SignatureFieldList fields = document.getSignatureFields();
            // Four fields come back: the three from field() in call order, then the approval field
            // added while signing.
            assertEquals(4, fields.size());
            assertTrue(document.getFormFields().values().stream().allMatch(java.util.Objects::nonNull));
            // This is an exact class check, so the unsigned field must be the plain base type and
            // not one of its subclasses.
            assertEquals(SignatureField.class, fields.get(0).getClass());
            assertTrue(fields.get(0).getIsVisible());
            DocMdpSignature certified = (DocMdpSignature) fields.get(1);
            assertEquals(MdpPermissions.NO_CHANGES, certified.getPermissions());
            // The certification signature was given no name, so getName yields null.
            assertNull(certified.getName());
            assertEquals(DocumentTimeStamp.class, fields.get(2).getClass());
            DocumentSignature approval = (DocumentSignature) fields.get(3);
            assertFalse(approval.getIsVisible());
            assertEquals("Ann Lee", approval.getName());
            assertEquals(OffsetDateTime.of(2024, 5, 6, 7, 8, 9, 0, ZoneOffset.ofHours(2)), approval.getDate());
            assertEquals("Basel", approval.getLocation());
            assertEquals("Approval", approval.getReason());
            assertEquals("ann@example.org", approval.getContactInfo());
            // The list is read-only: even re-adding an element it already holds throws.
            assertThrows(UnsupportedOperationException.class, () -> fields.add(0, fields.get(0)));
        }
    }

    /** Copies the signed document's page with the given strategies and tells the widgets and signature fields of the copy. */
    static int[] copy(RemovalStrategy signed, CopyStrategy unsigned) throws Exception {
        MemoryStream source = signed(), target = new MemoryStream();
        PageCopyOptions options = new PageCopyOptions();
        options.setSignedSignatures(signed);
        options.setUnsignedSignatures(unsigned);
        // Page.copy returns a page for document, which is then added to its page list.
        try (Document document = Document.create(target, null, null); Document other = Document.open(source, null)) {
            document.getPages().add(Page.copy(document, other.getPages().get(0), options));
        }
        // The copy is read back only after both documents are closed. PDFBox reads the raw content
        // stream so that drawing done by flattening shows up as bytes.
        try (Document document = Document.open(target, null); PDDocument pdf = Loader.loadPDF(target.toByteArray())) {
            // The result holds, in order: widgets on the copied page, signature fields in the
            // copy, and the length of the page's content stream.
            return new int[] { document.getPages().get(0).getWidgets().size(), document.getSignatureFields().size(),
                pdf.getPage(0).getContents().readAllBytes().length };
        }
    }

    @Test
    void copyStrategiesDecideWhatBecomesOfSignatureFields() throws Exception {
        // REMOVE for signed fields with COPY for unsigned ones leaves only the empty field. That
        // gives one widget and one field, and the content stays empty because nothing is drawn.
        int[] removed = copy(RemovalStrategy.REMOVE, CopyStrategy.COPY);
        assertEquals(1, removed[0]);
        assertEquals(1, removed[1]);
        assertEquals(0, removed[2]);
        // FLATTEN draws the signed fields' appearances into the content and drops their widgets,
        // while REMOVE drops the unsigned field. So nothing interactive remains, but the content
        // is non-empty.
        int[] flattened = copy(RemovalStrategy.FLATTEN, CopyStrategy.REMOVE);
        assertEquals(0, flattened[0]);
        assertEquals(0, flattened[1]);
        assertTrue(flattened[2] > 0);
    }
}
