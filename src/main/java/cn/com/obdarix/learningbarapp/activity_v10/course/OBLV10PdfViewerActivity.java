/*
 * Opens a PDF page viewer by giving the base viewer activity a decode service built on the PDF
 * codec context.
 */
package cn.com.obdarix.learningbarapp.activity_v10.course;

import cn.com.obdarix.learningbarapp.document.DecodeService;
import cn.com.obdarix.learningbarapp.document.DecodeServiceBase;

import org.vudroid.pdfdroid.codec.PdfContext;

public class OBLV10PdfViewerActivity extends OBLV10BaseViewerActivity {

	@Override
	protected DecodeService createDecodeService() {
		return new DecodeServiceBase(new PdfContext());
	}

}
