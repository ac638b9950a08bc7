/*
 * Concatenates the pages of each input PDF, in argument order, into one new document held in
 * memory, then writes it to the file named by the last argument; for example Merge a.pdf b.pdf
 * out.pdf puts the pages of a.pdf and then b.pdf into out.pdf.
 */
import com.obbetra.toolbox.pdf.Document;
import com.obbetra.toolbox.pdf.PageCopyOptions;
import com.obbetra.toolbox.pdf.PageList;
import com.obbetra.toolbox.sys.MemoryStream;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Merges the PDF files named on the command line into the last one named.
 */
public class Merge {
    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.err.println("Usage: Merge INPUT.pdf... OUTPUT.pdf");
            System.exit(2);
        }
        MemoryStream output = new MemoryStream();
        try (Document merged = Document.create(output, null, null)) {
            PageCopyOptions options = new PageCopyOptions();
            for (int i = 0; i < args.length - 1; i++) {
                try (FileInputStream file = new FileInputStream(args[i]);
                        Document input = Document.open(new MemoryStream(file), null)) {
                    PageList pages = input.getPages();
                    System.out.println(args[i] + ": " + pages.size() + " pages");
                    // Pages are copied while the source document is still open, because its try
                    // block closes it right after.
                    merged.getPages().addAll(PageList.copy(merged, pages, options));
                }
            }
        }
        try (FileOutputStream file = new FileOutputStream(args[args.length - 1])) {
            // Rewinds the stream so transferTo copies it from its first byte.
            output.seek(0);
            output.transferTo(file);
        }
    }
}
