/*
 * Tests for the form-field API. Each test builds fields in a new one-page document through create
 * and put, returns the written bytes as a MemoryStream, reopens them with Document.open and checks
 * the values that come back through the API. Some tests also load the bytes with PDFBox to inspect
 * widgets, annotations and page content directly. create, put, textForm and copy share the set-up,
 * so most tests reduce to one lambda that fills the page and a block of assertions. The tests
 * cover text fields, buttons, choices, nested sub-forms, copying fields and pages, refused input
 * and FDF merging.
 */
package com.obbetra.toolbox.pdf.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbetra.toolbox.ExistsException;
import com.obbetra.toolbox.NotFoundException;
import com.obbetra.toolbox.geometry.HorizontalAlignment;
import com.obbetra.toolbox.geometry.real.Rectangle;
import com.obbetra.toolbox.geometry.real.Size;
import com.obbetra.toolbox.pdf.Conformance;
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.NameConflictResolution;
import com.obbetra.toolbox.pdf.Page;
import com.obbetra.toolbox.pdf.PageCopyOptions;
import com.obbetra.toolbox.sys.MemoryStream;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.fdf.FDFAnnotationText;
import org.apache.pdfbox.pdmodel.fdf.FDFDocument;
import org.apache.pdfbox.pdmodel.fdf.FDFField;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDPushButton;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.util.List;

class FormFieldTest {
    /**
     * Callback that create runs once the page is in the document; it may throw, so lambdas can
     * call methods that declare checked exceptions.
     */
    interface Body {
        void fill(Document document, Page page) throws Exception;
    }

    /** A created document with one page, filled by the body, written to a stream. */
    static MemoryStream create(Body body) throws Exception {
        MemoryStream stream = new MemoryStream();
        // The PDF 1.7 document writes into the stream it was created on, and try-with-resources
        // closes it before the stream is returned and read.
        try (Document document = Document.create(stream, Conformance.PDF17, null)) {
            // The 600 by 800 page is added to the page list before the body runs, so a body that
            // adds more pages puts them after index 0.
            Page page = Page.create(document, new Size(600, 800));
            document.getPages().add(page);
            body.fill(document, page);
        }
        return stream;
    }

    /** Puts a field into the document's form and a widget of it on the page. */
    static <T extends Field> T put(Document document, Page page, String name, T field, double y) throws Exception {
        document.getFormFields().put(name, field);
        // The widget rectangle is built from y and y + 20, so callers only choose the height at
        // which each field sits.
        page.getWidgets().add(field.addNewWidget(new Rectangle(50, y, 250, y + 20)));
        // Returns the field with its own type T, so callers can chain setText or other setters
        // straight onto put.
        return field;
    }

    /**
     * Builds a form with one general text field per name; field i sits at y = 700 - 30 * i and
     * holds its name plus " text", so textForm("name", "other") gives "name text" at 700 and
     * "other text" at 670.
     */
    static MemoryStream textForm(String... names) throws Exception {
        return create((document, page) -> {
            for (int i = 0; i < names.length; i++)
                put(document, page, names[i], GeneralTextField.create(document), 700 - 30 * i).setText(names[i] + " text");
        });
    }

    /** Each widget of the written document's first page, as PDFBox reads it: whether it has a normal appearance. */
    static List<Boolean> appearances(MemoryStream stream) throws Exception {
        try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
            // Maps each annotation of page 0, in page order, to whether getNormalAppearanceStream
            // is non-null.
            return pdf.getPage(0).getAnnotations().stream().map(a -> a.getNormalAppearanceStream() != null).toList();
        }
    }

    @Test
    void textFieldsAreFilledWrittenAndReadBack() throws Exception {
        MemoryStream stream = create((document, page) -> {
            GeneralTextField name = put(document, page, "name", GeneralTextField.create(document), 700);
            name.setText("Ann Lee");
            name.setAlignment(HorizontalAlignment.CENTER);
            name.setFontSize(12.0);
            name.setMaxLength(20);
            name.setMultiline(true);
            name.setPassword(true);
            name.setDoNotSpellCheck(true);
            name.setDoNotScroll(true);
            name.setReadOnly(true);
            name.setRequired(true);
            name.setDoNotExport(true);
            name.setDisplayName("Your name");
            name.setExportName("fullName");
            CombTextField code = put(document, page, "code", CombTextField.create(document, 5), 650);
            code.setText("12345");
            // Both put calls added a widget to the page, and the comb field owns exactly the one
            // widget made for it.
            assertEquals(2, page.getWidgets().size());
            assertEquals(1, code.getWidgets().size());
        });
        try (Document document = Document.open(stream, null)) {
            GeneralTextField name = (GeneralTextField) document.getFormFields().get("name");
            assertEquals("Ann Lee", name.getText());
            assertNull(document.getFormFields().get("missing"));
            // The field map does not accept removal with an integer key and throws
            // UnsupportedOperationException.
            assertThrows(UnsupportedOperationException.class, () -> document.getFormFields().remove(0));
            assertEquals(HorizontalAlignment.CENTER, name.getAlignment());
            assertEquals(12.0, name.getFontSize());
            assertEquals(20, name.getMaxLength());
            // Each flag set before writing must survive the round trip, so these are checked
            // together.
            assertTrue(name.getMultiline() && name.getPassword() && name.getDoNotSpellCheck() && name.getDoNotScroll());
            assertTrue(name.getReadOnly() && name.getRequired() && name.getDoNotExport());
            assertEquals("Your name", name.getDisplayName());
            assertEquals("fullName", name.getExportName());
            CombTextField code = (CombTextField) document.getFormFields().get("code");
            assertEquals(5, code.getMaxLength());
            assertEquals("12345", code.getText());
            // The comb field was put second, so its widget must be the same object as the page's
            // widget at index 1, which shows that widget order follows insertion.
            assertEquals(code.getWidgets().get(0), document.getPages().get(0).getWidgets().get(1));
        }
        // After writing, the widget of each text field, including the password and comb fields,
        // has a normal appearance.
        assertEquals(List.of(true, true), appearances(stream));
    }

    @Test
    void buttonsAndChoicesAreFilledWrittenAndReadBack() throws Exception {
        MemoryStream stream = create((document, page) -> {
            put(document, page, "agree", CheckBox.create(document), 700).setChecked(true);
            RadioButtonGroup size = RadioButtonGroup.create(document);
            document.getFormFields().put("size", size);
            // All three radio buttons get a widget with the same rectangle; each button owns one
            // widget, and the group itself owns none.
            for (String caption : new String[] { "S", "M", "L" })
                page.getWidgets().add(size.addNewButton(caption).addNewWidget(new Rectangle(50, 600, 70, 620)));
            // Index 1 chooses the middle button, whose export name is "M" after the round trip.
            size.setChosenButton(size.getButtons().get(1));
            ComboBox colour = put(document, page, "colour", ComboBox.create(document), 550);
            colour.addNewItem("red");
            // The display name "blue" and the export name "b" are kept apart and read back
            // separately.
            colour.addNewItem("blue").setExportName("b");
            colour.setChosenItem(colour.getItems().get(1));
            ComboBox city = put(document, page, "city", ComboBox.create(document), 500);
            // setCanEdit must come first, because setEditableItemName on a combo box that cannot
            // be edited throws, as the refusal test shows.
            city.setCanEdit(true);
            city.setEditableItemName("Basel");
            ListBox fruit = put(document, page, "fruit", ListBox.create(document), 400);
            fruit.setAllowMultiSelect(true);
            for (String item : new String[] { "apple", "pear", "plum" })
                fruit.addNewItem(item);
            // Choosing items 0 and 2 depends on setAllowMultiSelect above; without it a second add
            // throws IllegalStateException.
            fruit.getChosenItems().add(fruit.getItems().get(0));
            fruit.getChosenItems().add(fruit.getItems().get(2));
        });
        try (Document document = Document.open(stream, null)) {
            FieldNodeMap fields = document.getFormFields();
            CheckBox agree = (CheckBox) fields.get("agree");
            assertTrue(agree.getChecked());
            // The check box never had an export name set, yet it reads back as "Yes" once checked.
            assertEquals("Yes", agree.getCheckedExportName());
            RadioButtonGroup size = (RadioButtonGroup) fields.get("size");
            assertEquals(List.of("S", "M", "L"), size.getButtons().stream().map(RadioButton::getExportName).toList());
            assertEquals("M", size.getChosenButton().getExportName());
            assertEquals(1, size.getChosenButton().getWidgets().size());
            ComboBox colour = (ComboBox) fields.get("colour");
            assertEquals("blue", colour.getChosenItem().getDisplayName());
            assertEquals("b", colour.getChosenItem().getExportName());
            // A combo box with a chosen item and no edit setting has no editable name, while city
            // below has an editable name and no chosen item.
            assertNull(colour.getEditableItemName());
            ComboBox city = (ComboBox) fields.get("city");
            assertTrue(city.getCanEdit());
            assertEquals("Basel", city.getEditableItemName());
            assertNull(city.getChosenItem());
            ListBox fruit = (ListBox) fields.get("fruit");
            assertTrue(fruit.getAllowMultiSelect());
            assertEquals(List.of("apple", "plum"), fruit.getChosenItems().stream().map(ChoiceItem::getDisplayName).toList());
        }
        // Seven widgets: one check box, three radio buttons, two combo boxes and one list box,
        // each with a normal appearance.
        assertEquals(List.of(true, true, true, true, true, true, true), appearances(stream));
    }

    @Test
    void subFormsNestAndDottedNamesFindTheirFields() throws Exception {
        MemoryStream stream = create((document, page) -> {
            // Fields nest as address, then street, then name and number, with city as a second
            // child of address.
            SubForm address = SubForm.create(document), street = SubForm.create(document);
            document.getFormFields().put("address", address);
            address.getChildren().put("street", street);
            street.getChildren().put("name", GeneralTextField.create(document));
            street.getChildren().put("number", GeneralTextField.create(document));
            address.getChildren().put("city", GeneralTextField.create(document));
            for (var entry : address.getChildren().entrySet()) {
                // Replacing the value through the entry swaps the city text field for a combo box,
                // and the key keeps its place after street.
                if (entry.getKey().equals("city"))
                    entry.setValue(ComboBox.create(document));
            }
            ((TextField) document.getFormFields().lookup("address.street.number")).setText("7");
        });
        try (Document document = Document.open(stream, null)) {
            FieldNodeMap fields = document.getFormFields();
            // keySet holds only top-level names, so nested fields appear under their sub-form, not
            // here.
            assertEquals(List.of("address"), List.copyOf(fields.keySet()));
            SubForm address = (SubForm) fields.get("address");
            assertEquals(List.of("street", "city"), List.copyOf(address.getChildren().keySet()));
            assertInstanceOf(SubForm.class, address.getChildren().values().iterator().next());
            SubForm street = (SubForm) address.getChildren().entrySet().iterator().next().getValue();
            assertEquals("7", ((TextField) street.getChildren().get("number")).getText());
            // lookup walks a dotted path one level per segment and returns the same node that the
            // children map returns.
            assertEquals(street.getChildren().get("number"), fields.lookup("address.street.number"));
            assertInstanceOf(ComboBox.class, fields.lookup("address.city"));
            // A path that goes on past a terminal field such as the city combo box throws
            // NotFoundException rather than returning null.
            assertThrows(NotFoundException.class, () -> fields.lookup("address.city.x"));
            assertFalse(fields.containsKey("street"));
        }
    }

    @Test
    void pushButtonsAreReadFromADocument() throws Exception {
        // The push button is built with PDFBox directly, which shows that such fields are read
        // from existing files.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument pdf = new PDDocument()) {
            // SignatureFieldTest.form supplies the AcroForm; the code below then uses page 0, so
            // that document already has a page.
            PDAcroForm form = SignatureFieldTest.form(pdf);
            PDPushButton button = new PDPushButton(form);
            button.setPartialName("go");
            button.getWidgets().get(0).setRectangle(new PDRectangle(10, 10, 50, 20));
            pdf.getPage(0).getAnnotations().add(button.getWidgets().get(0));
            form.getFields().add(button);
            pdf.save(bytes);
        }
        try (Document document = Document.open(new MemoryStream(bytes.toByteArray()), null)) {
            PushButton button = (PushButton) document.getFormFields().get("go");
            assertEquals(button.getWidgets().get(0), document.getPages().get(0).getWidgets().get(0));
            // A push button read from a file refuses a new widget with IllegalStateException,
            // though its existing widget is still linked to the page.
            assertThrows(IllegalStateException.class, () -> button.addNewWidget(new Rectangle(0, 0, 10, 10)));
        }
    }

    @Test
    void fieldsAreCopiedToAnotherDocument() throws Exception {
        MemoryStream source = textForm("name");
        MemoryStream stream = create((document, page) -> {
            try (Document other = Document.open(source, null)) {
                // The copy is made while the other document is still open and belongs to the
                // target document, so it can be put under a new name.
                Field copy = (Field) FieldNode.copy(document, other.getFormFields().get("name"));
                document.getFormFields().put("copied", copy);
                page.getWidgets().add(copy.getWidgets().get(0));
            }
        });
        try (Document document = Document.open(stream, null)) {
            assertEquals("name text", ((TextField) document.getFormFields().get("copied")).getText());
            // The copied field's widget is the only widget on the target page, because nothing
            // else was put there.
            assertEquals(1, document.getPages().get(0).getWidgets().size());
        }
    }

    @Test
    void wrongFieldsItemsNamesAndValuesAreRefused() throws Exception {
        MemoryStream stream = textForm("name");
        create((document, page) -> {
            try (Document other = Document.open(stream, null)) {
                FieldNode foreign = other.getFormFields().get("name");
                // A field that belongs to another document cannot be put into this document's map.
                assertThrows(IllegalArgumentException.class, () -> document.getFormFields().put("x", foreign));
                // Changing a field of the document opened with Document.open throws
                // IllegalStateException.
                assertThrows(IllegalStateException.class, () -> ((TextField) foreign).setText("changed"));
                assertThrows(IllegalArgumentException.class, () -> GeneralTextField.create(other));
            }
            FieldNodeMap fields = document.getFormFields();
            fields.put("a", CheckBox.create(document));
            // A second put under an existing name fails with a RuntimeException whose cause is
            // ExistsException.
            RuntimeException exists = assertThrows(RuntimeException.class, () -> fields.put("a", CheckBox.create(document)));
            assertInstanceOf(ExistsException.class, exists.getCause());
            // A field already placed under one name cannot be put again under another.
            assertThrows(IllegalArgumentException.class, () -> fields.put("b", fields.get("a")));
            assertThrows(IllegalArgumentException.class, () -> CombTextField.create(document, 0));
            GeneralTextField text = GeneralTextField.create(document);
            text.setMaxLength(3);
            // With a maximum length of 3, the four-character "four" is refused.
            assertThrows(IllegalArgumentException.class, () -> text.setText("four"));
            ComboBox one = ComboBox.create(document), two = ComboBox.create(document);
            ChoiceItem item = two.addNewItem("x");
            // An item owned by combo box two can be neither chosen in nor added to combo box one.
            assertThrows(IllegalArgumentException.class, () -> one.setChosenItem(item));
            assertThrows(IllegalArgumentException.class, () -> one.getItems().add(item));
            assertThrows(UnsupportedOperationException.class, () -> one.setEditableItemName("free"));
            RadioButtonGroup group = RadioButtonGroup.create(document), other = RadioButtonGroup.create(document);
            RadioButton button = other.addNewButton("on");
            assertThrows(IllegalArgumentException.class, () -> group.setChosenButton(button));
            // The radio group takes no widgets itself; only its buttons get widgets through
            // addNewWidget.
            assertThrows(UnsupportedOperationException.class, () -> group.addNewWidget(new Rectangle(0, 0, 10, 10)));
            ListBox list = ListBox.create(document);
            list.addNewItem("p");
            list.addNewItem("q");
            list.getChosenItems().add(list.getItems().get(0));
            // The list box does not allow multiple selection, so choosing a second item throws.
            assertThrows(IllegalStateException.class, () -> list.getChosenItems().add(list.getItems().get(1)));
        });
    }

    @Test
    void fdfValuesAndAnnotationsAreMerged() throws Exception {
        ByteArrayOutputStream fdf = new ByteArrayOutputStream();
        // The FDF holds a value for field "name" and a text annotation on page 0, and both are
        // merged below.
        try (FDFDocument data = new FDFDocument()) {
            FDFField field = new FDFField();
            field.setPartialFieldName("name");
            field.setValue("from FDF");
            data.getCatalog().getFDF().setFields(List.of(field));
            FDFAnnotationText note = new FDFAnnotationText();
            note.setPage(0);
            note.setRectangle(new PDRectangle(10, 10, 20, 20));
            data.getCatalog().getFDF().setAnnotations(List.of(note));
            data.save(fdf);
        }
        // openWithFdf overwrites only the fields named in the FDF, so "other" keeps its own text.
        try (Document document = Document.openWithFdf(textForm("name", "other"), new MemoryStream(fdf.toByteArray()), null)) {
            assertEquals("from FDF", ((TextField) document.getFormFields().get("name")).getText());
            assertEquals("other text", ((TextField) document.getFormFields().get("other")).getText());
        }
        MemoryStream stream = textForm("name");
        // createWithFdf writes the merged result back into stream on close, so reopening it shows
        // the FDF value.
        Document.createWithFdf(stream, new MemoryStream(fdf.toByteArray()), null, null).close();
        try (Document document = Document.open(stream, null)) {
            assertEquals("from FDF", ((TextField) document.getFormFields().get("name")).getText());
        }
        try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
            // The page keeps its widget first and gains the FDF text annotation after it.
            assertEquals(List.of("Widget", "Text"), pdf.getPage(0).getAnnotations().stream().map(PDAnnotation::getSubtype).toList());
        }
    }

    /** Copies the first page of a form with a field "name" into a document whose own field "name" is on its first page. */
    static MemoryStream copy(FormFieldCopyStrategy strategy, NameConflictResolution conflicts) throws Exception {
        // The source form's field "name" has the text "name text", while the target's own "name"
        // field, at y 100, has "own".
        MemoryStream source = textForm("name");
        return create((document, page) -> {
            put(document, page, "name", GeneralTextField.create(document), 100).setText("own");
            PageCopyOptions options = new PageCopyOptions();
            options.setFormFields(strategy);
            options.setFormFieldConflictResolution(conflicts);
            try (Document other = Document.open(source, null)) {
                // Page.copy runs while the source document is open, and the copied page becomes
                // page 1 after the target's own page.
                document.getPages().add(Page.copy(document, other.getPages().get(0), options));
            }
        });
    }

    @Test
    void copyStrategiesDecideWhatBecomesOfFieldsAndWidgets() throws Exception {
        try (Document document = Document.open(copy(FormFieldCopyStrategy.COPY, NameConflictResolution.RENAME), null)) {
            // RENAME keeps the target's field and gives the copy the suffix "-0", so the names are
            // "name" and "name-0".
            assertEquals(List.of("name", "name-0"), List.copyOf(document.getFormFields().keySet()));
            assertEquals("name text", ((TextField) document.getFormFields().get("name-0")).getText());
            assertEquals(1, document.getPages().get(1).getWidgets().size());
        }
        try (Document document = Document.open(copy(FormFieldCopyStrategy.COPY_AND_UPDATE_WIDGETS, NameConflictResolution.MERGE), null)) {
            TextField merged = (TextField) document.getFormFields().get("name");
            assertEquals(1, document.getFormFields().size());
            // MERGE keeps the target's own value and adds the copied widget to the existing field,
            // so it has two widgets and the second is on page 1.
            assertEquals("own", merged.getText());
            assertEquals(2, merged.getWidgets().size());
            assertEquals(merged.getWidgets().get(1), document.getPages().get(1).getWidgets().get(0));
        }
        // FLATTEN and REMOVE both leave no field or widget from the copy; only FLATTEN leaves
        // non-empty content on page 1.
        for (FormFieldCopyStrategy strategy : new FormFieldCopyStrategy[] { FormFieldCopyStrategy.FLATTEN, FormFieldCopyStrategy.REMOVE }) {
            MemoryStream stream = copy(strategy, NameConflictResolution.RENAME);
            try (Document document = Document.open(stream, null)) {
                assertEquals(1, document.getFormFields().size());
                assertEquals(0, document.getPages().get(1).getWidgets().size());
            }
            try (PDDocument pdf = Loader.loadPDF(stream.toByteArray())) {
                assertEquals(strategy == FormFieldCopyStrategy.FLATTEN, pdf.getPage(1).getContents().readAllBytes().length > 0);
            }
        }
    }

    @Test
    void copiesOfOnePageKeepTheirOwnContent() throws Exception {
        ByteArrayOutputStream source = new ByteArrayOutputStream();
        // Two empty content streams are appended to the source page before it is saved.
        try (PDDocument pdf = Loader.loadPDF(textForm("name").toByteArray())) {
            for (int i = 0; i < 2; i++) // two content streams: the page's /Contents is an array
                new PDPageContentStream(pdf, pdf.getPage(0), PDPageContentStream.AppendMode.APPEND, false).close();
            pdf.save(source);
        }
        MemoryStream target = create((document, page) -> {
            PageCopyOptions flatten = new PageCopyOptions();
            flatten.setFormFields(FormFieldCopyStrategy.FLATTEN);
            try (Document other = Document.open(new MemoryStream(source.toByteArray()), null)) {
                // The same source page is copied three times, plain, flattened and plain, so the
                // target has pages 0 to 3, with the flattened copy at 2.
                for (PageCopyOptions options : new PageCopyOptions[] { new PageCopyOptions(), flatten, new PageCopyOptions() })
                    document.getPages().add(Page.copy(document, other.getPages().get(0), options));
            }
        });
        try (PDDocument pdf = Loader.loadPDF(target.toByteArray())) {
            // The first plain copy keeps its widget as an annotation.
            assertEquals(1, pdf.getPage(1).getAnnotations().size());
            // Only the flattened copy paints its appearance with the PDF Do operator, so
            // flattening page 2 must not change the content of the plain copy on page 1.
            assertFalse(new String(pdf.getPage(1).getContents().readAllBytes()).contains("Do"));
            assertTrue(new String(pdf.getPage(2).getContents().readAllBytes()).contains("Do"));
        }
        try (Document document = Document.open(target, null)) {
            // The two plain copies each get their own widget, not one widget shared between them.
            assertNotEquals(document.getPages().get(1).getWidgets().get(0), document.getPages().get(3).getWidgets().get(0));
        }
    }
}
