/*
 * Renders a kitchen ticket into a bitmap by chaining five section drawers: header, lines,
 * comments, message and QR. Each drawer takes the canvas and a Y offset and returns the next Y.
 * The height is not known in advance, so generateDocument first hands the data to every section
 * and draws once to measure it. It then reallocates the bitmap at the measured height, clears it
 * and draws again for real. The bitmap, the canvas and both size fields are shared state that each
 * generate call rewrites.
 */
package icg.android.kitchen.print.generator;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.shop.Shop;

public class KitchenPrintGenerator {

	private Bitmap documentBitmap;
	private Canvas canvas;
	private boolean printPricesPerLine;
	/**
	 * Both sizes start at 1 so the constructor can allocate a valid 1x1 placeholder bitmap; the
	 * generate methods replace both values before drawing anything that is returned.
	 */
	private int DOCUMENT_WIDTH = 1;
	private int DOCUMENT_HEIGHT = 1;
	
	private boolean printKitchenQr;
	
	KitchenPrintGeneratorHeader header;
	KitchenPrintGeneratorLines lines;
	KitchenPrintGeneratorComments comments;
	KitchenPrintGeneratorMessage message;
	KitchenPrintGeneratorQr qr;
	
	public KitchenPrintGenerator(boolean printPricesPerLine) {
		initDrawingArea();
		this.header = new KitchenPrintGeneratorHeader();
		this.lines = new KitchenPrintGeneratorLines();
		this.comments = new KitchenPrintGeneratorComments();
		this.message = new KitchenPrintGeneratorMessage();
		this.qr = new KitchenPrintGeneratorQr();
		this.printPricesPerLine = printPricesPerLine;
	}
	
	public Bitmap generateDocument(KitchenDocument doc, IConfiguration config, 
			Shop posInfo, String viewName, int documentWidth, int languageId, boolean printKitchenQr, boolean printSystemInfo,
			boolean printDate, ServiceTypeManager serviceTypeManager) {
		// A non-positive width falls back to a default; for example, 0 yields a ticket 512 pixels
		// wide.
		if (documentWidth<=0)
			documentWidth = 512;
		setData(doc, config, posInfo, viewName, documentWidth, languageId, printKitchenQr, printSystemInfo, printDate, serviceTypeManager);
		// setData leaves a new, correctly sized bitmap that nothing has drawn on yet, so it has to
		// be painted white and drawn here; the measuring pass drew onto the bitmap that was
		// discarded.
		cleanBitmap();
		drawDocument();
		return documentBitmap;
	}
	
	public Bitmap generateIsCopyDocument(int documentWidth, String headerTextIsCopy) {
		// Uses a fixed 110-pixel strip holding only the copy banner; it overwrites the shared size
		// fields, and the next setData resets them before they matter.
		DOCUMENT_WIDTH = documentWidth;
		DOCUMENT_HEIGHT = 110;
		initDrawingArea();
		cleanBitmap();
		header.drawIsCopy(canvas, headerTextIsCopy);
		return documentBitmap;
	}
	
	private void initDrawingArea(){
        documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Config.ARGB_8888);
        canvas = new Canvas(documentBitmap);
	}
	
	private void cleanBitmap(){
		canvas.drawColor(Color.WHITE);
	}
	
	private void setData(KitchenDocument doc, IConfiguration config, Shop posInfo, String viewName, int documentWidth, int languageId,
			boolean printKitchenQr, boolean printSystemInfo, boolean printDate, ServiceTypeManager serviceTypeManager) {

		if (documentWidth<=0)
			documentWidth = 512;

		cleanBitmap();
		this.header.setData(doc, config, posInfo, viewName, printSystemInfo, printDate, serviceTypeManager);
		this.lines.setData(doc, config, languageId, doc.situation, printPricesPerLine, serviceTypeManager);
		this.comments.setData(doc);
		this.message.setData(doc);
		this.qr.setData(config, doc);
		this.printKitchenQr = printKitchenQr;
		DOCUMENT_WIDTH = documentWidth;

		// First pass measures the height, second pass allocates the final bitmap
		initDrawingArea();
		// The measuring draw targets a bitmap of the new width and the previous height (1 on first
		// use), so anything below it is clipped; only the returned Y is used.
		DOCUMENT_HEIGHT = drawDocument();
		initDrawingArea();
	}
	
	private int drawDocument() {
		int currentY = 0;
		
		currentY = header.draw(canvas, currentY);
		
		// A changing document gets only its header. Otherwise the other sections are stacked in
		// order below it, with the QR added only when printKitchenQr is set.
		if (this.header == null
				|| this.header.kitchenDocument == null
				|| !this.header.kitchenDocument.isChangingDocument) {
			currentY = lines.draw(canvas, currentY);
			currentY = comments.draw(canvas, currentY);
			currentY = message.draw(canvas, currentY);
			if (printKitchenQr)
				currentY = qr.draw(canvas, currentY);
		}

		return currentY;
	}
}
