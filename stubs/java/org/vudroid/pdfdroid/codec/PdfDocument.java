// Stand-in for VuDroid's native PDF codec (org.vudroid.pdfdroid.codec, not on any registry): the
// members the app calls, handing on to Apache PDFBox, which renders on the JVM (java.awt) under Robolectric.
package org.vudroid.pdfdroid.codec;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;

public class PdfDocument {
    /** Open documents by handle, as the native codec keeps them. */
    static final Map<Long, PDDocument> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    public final long docHandle;

    private PdfDocument(long docHandle) {
        this.docHandle = docHandle;
    }

    public static PdfDocument openDocument(String fileName, String password) {
        try {
            PdfDocument document = new PdfDocument(HANDLES.incrementAndGet());
            OPEN.put(document.docHandle, Loader.loadPDF(new File(fileName), password));
            return document;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int getPageCount() {
        return OPEN.get(docHandle).getNumberOfPages();
    }

    public void recycle() {
        PDDocument document = OPEN.remove(docHandle);
        try {
            if (document != null) {
                document.close();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
