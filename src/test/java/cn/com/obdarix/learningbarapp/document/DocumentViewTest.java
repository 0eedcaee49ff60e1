/*
 * Builds a two-page PDF with PDFBox and opens it through the DocumentView, DecodeServiceBase and
 * PdfContext chain. It then checks the page count, the go-to-page dialog and page decoding. The
 * view and the service are wired to each other before open, and zoomModel gets the view as a
 * listener so setZoom reaches it. The page number typed in the dialog is one-based, while
 * getCurrentPage and the page listener report zero-based indexes: entering 2 gives 1. Decoding is
 * asynchronous, so the test polls until the bitmap callback has fired.
 */
package cn.com.obdarix.learningbarapp.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import cn.com.obdarix.learningbarapp.PhoneHelper;
import cn.com.obdarix.learningbarapp.utils.CurrentPageModel;
import cn.com.obdarix.learningbarapp.utils.DecodingProgressModel;
import cn.com.obdarix.learningbarapp.utils.ZoomModel;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.vudroid.pdfdroid.codec.PdfContext;

@RunWith(RobolectricTestRunner.class)
public class DocumentViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void opensRendersAndGoesToPage() throws Exception {
        // page 1 landscape 300x150, page 2 portrait 200x300 and all red
        File file = tmp.newFile("two.pdf");
        // try-with-resources closes the document after save, so the file is complete before the
        // decoder reads it.
        try (PDDocument pdf = new PDDocument()) {
            pdf.addPage(new PDPage(new PDRectangle(300, 150)));
            PDPage second = new PDPage(new PDRectangle(200, 300));
            pdf.addPage(second);
            // The content stream must be closed before save, so that its fill is written into the
            // second page.
            try (PDPageContentStream s = new PDPageContentStream(pdf, second)) {
                s.setNonStrokingColor(1f, 0f, 0f);
                s.addRect(0, 0, 200, 300);
                s.fill();
            }
            pdf.save(file);
        }
        Activity activity = Robolectric.setupActivity(Activity.class);
        ZoomModel zoomModel = new ZoomModel();
        CurrentPageModel pageModel = new CurrentPageModel();
        int[] reported = {-1};
        // reported starts at -1, so an unchanged value shows that the listener never fired.
        pageModel.addEventListener(page -> reported[0] = page);
        DocumentView view = new DocumentView(activity, zoomModel, new DecodingProgressModel(), pageModel);
        zoomModel.addEventListener(view);
        DecodeService service = new DecodeServiceBase(new PdfContext());
        service.setContentResolver(activity.getContentResolver());
        service.setContainerView(view);
        view.setDecodeService(service);
        service.open(Uri.fromFile(file));
        activity.setContentView(view);
        view.showDocument();
        assertEquals(2, service.getPageCount());
        // Layout happens after setContentView, so the width is polled rather than read at once;
        // the scroll check below needs it.
        assertTrue(PhoneHelper.until(() -> view.getWidth() > 0, 5000));

        // Zoom 2 is set before the jump because the expected scroll offset depends on it.
        zoomModel.setZoom(2);
        GoToPageDialog dialog = new GoToPageDialog(activity, view, service);
        dialog.show();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("2");
        dialog.findViewById(android.R.id.button1).performClick();
        assertEquals(1, view.getCurrentPage());
        // For a view W pixels wide at zoom 2, page 1 is drawn 2W wide and 2W × 150 / 300 = W high,
        // so the second page begins W down.
        assertEquals(1, reported[0]);
        // page 1 shown twice the view's width is as high as the view is wide
        assertEquals(view.getWidth(), view.getScrollY());

        Bitmap[] page2 = {null};
        service.decodePage(1, 100, bitmap -> page2[0] = bitmap);
        assertTrue(PhoneHelper.until(() -> page2[0] != null, 10000));
        // Asking for width 100 on the 200x300 second page scales it by 0.5, which gives height
        // 150. Pixel (50, 75) is its centre, inside the red fill.
        assertEquals(150, page2[0].getHeight());
        assertEquals(Color.RED, page2[0].getPixel(50, 75));
    }
}
