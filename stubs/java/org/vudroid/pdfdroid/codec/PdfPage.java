// Stand-in for VuDroid's native PDF codec (org.vudroid.pdfdroid.codec, not on any registry): the
// members the app calls, handing on to Apache PDFBox, which renders on the JVM (java.awt) under Robolectric.
package org.vudroid.pdfdroid.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

public class PdfPage {
    private final PDDocument document;
    private final int index;
    private final float width;
    private final float height;

    private PdfPage(PDDocument document, int index) {
        this.document = document;
        this.index = index;
        PDPage page = document.getPage(index);
        boolean turned = page.getRotation() % 180 != 0;
        width = turned ? page.getCropBox().getHeight() : page.getCropBox().getWidth();
        height = turned ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
    }

    /** pageNo counts from 1. */
    public static PdfPage createPage(long docHandle, int pageNo) {
        return new PdfPage(PdfDocument.OPEN.get(docHandle), pageNo - 1);
    }

    /** Width in points, as shown (rotation applied). */
    public int getWidth() {
        return Math.round(width);
    }

    public int getHeight() {
        return Math.round(height);
    }

    /** Renders the part of the page that slice gives (fractions of the page) into a width x height bitmap. */
    public Bitmap renderBitmap(int width, int height, RectF slice) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, width, height);
        float scaleX = width / slice.width();
        float scaleY = height / slice.height();
        g.translate(-slice.left * scaleX, -slice.top * scaleY);
        try {
            new PDFRenderer(document).renderPageToGraphics(index, g, scaleX / this.width, scaleY / this.height);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            g.dispose();
        }
        return Bitmap.createBitmap(image.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888);
    }

    public void recycle() {
        // a PDFBox page holds no native memory; the document is freed by PdfDocument.recycle()
    }
}
