// Stand-in for VuDroid's native PDF codec (org.vudroid.pdfdroid.codec, not on any registry): the
// members the app calls, handing on to Apache PDFBox, which renders on the JVM (java.awt) under Robolectric.
package org.vudroid.pdfdroid.codec;

public class PdfContext {
    public PdfDocument openDocument(String fileName) {
        return PdfDocument.openDocument(fileName, "");
    }
}
