/*
 * Renders a document into receipt-style bitmaps by passing one DocumentDataProvider to a fixed set
 * of section generators, each drawing at a running y offset and returning the next one. Every
 * bitmap is built in two passes. computeDocumentHeight draws the sections onto a scratch canvas to
 * learn the height. drawDocument then creates a bitmap of that size and draws them again. setData
 * must run before either pass, because it stores the provider, feeds every section and sets the
 * width. Results are a whole-document bitmap, a list of pages split at receipt-line cut points, a
 * JPEG byte array for email, or a byte array of the pages combined with coupon images.
 */
package icg.android.document.print.document;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;

import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.imageutil.ImageUtil;
import icg.android.print.ImageProvider;
import icg.tpv.entities.document.DocumentCoupon;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class DocumentGenerator {

	/**
	 * Set by setData and dereferenced by both drawing passes, so setData must be called before
	 * drawDocument or computeDocumentHeight.
	 */
	private DocumentDataProvider dataProvider;	
	private Canvas canvas;
	/**
	 * Each pass assigns a new bitmap here instead of reusing the old one, so bitmaps already
	 * returned to a caller are not drawn over by later pages.
	 */
	private Bitmap documentBitmap;
	private final Context context;
	/**
	 * Both start at 1 so the constructor can create a 1x1 bitmap. DOCUMENT_WIDTH becomes the paper
	 * width in setData. DOCUMENT_HEIGHT becomes the height measured by the last drawDocument call,
	 * and computeDocumentHeight reuses it as the size of its scratch bitmap.
	 */
	private int DOCUMENT_WIDTH = 1;
	private int DOCUMENT_HEIGHT = 1;

	/**
	 * generateDocumentImages appends each page here and returns this same list to the caller.
	 */
	private final ArrayList<Bitmap> documentBitmaps = new ArrayList<>();

	private final DocumentGeneratorShopHeader shopHeader;
	/**
	 * The three free-line sections share one class and differ only in the design lines setData
	 * passes them: header lines, bottom lines and gift-ticket lines.
	 */
	private final DocumentGeneratorFreeLines freeTopLines;
	private final DocumentGeneratorDocHeader docHeader;
	private final DocumentGeneratorVoucher docVoucher;
	private final DocumentGeneratorCustomer customer;
	private final DocumentGeneratorProvider provider;
	private final DocumentGeneratorDocLines docLines;
	private final DocumentGeneratorSubTotal subtotal;
	private final DocumentGeneratorGratuity gratuity;
	private final DocumentGeneratorFreeLines freeBottomLines;
	private final DocumentGeneratorFreeLines freeGiftTicketLines;
	private final DocumentGeneratorServiceNumber serviceNumber;
	private final DocumentGeneratorGatewayLines receiptLines;
	/**
	 * Both receipt-line sections share one class. setData gives one the document receipt lines and
	 * the other the header receipt lines, and each reports its own count of cut-paper pages.
	 */
	private final DocumentGeneratorReceiptLines documentReceiptLines;
	private final DocumentGeneratorReceiptLines documentHeaderReceiptLines;
	private final DocumentGeneratorBlockToPrint blockToPrint;
	private final DocumentGeneratorGiftLiteral giftLiteral;
	private final DocumentGeneratorCateringLines cateringLines;
	private final DocumentGeneratorQR QRBarCode;
	private final DocumentGeneratorEAN13 EAN13BarCode;
	private final DocumentGeneratorQRWithLines QRCodeWithLines;
	private final DocumentGeneratorOffers offers;
	private final DocumentGeneratorPromotions promotions;

	private final DocumentGeneratorFreeLinesDocumentData documentFreeLines;
	private final DocumentGeneratorFooter footer;
	private final DocumentGeneratorCarriers carriers;
	private final DocumentGeneratorDocLinesTaxDetail lineTaxDetail;
	
	public DocumentGenerator(Context context) {
		this.context = context;
		// Creates the initial 1x1 bitmap and canvas, so cleanBitmap in setData has a canvas to
		// paint before any document has been measured.
		initDrawingArea();
		
		shopHeader = new DocumentGeneratorShopHeader();
		freeTopLines = new DocumentGeneratorFreeLines();
		docHeader = new DocumentGeneratorDocHeader();
		docVoucher = new DocumentGeneratorVoucher();		
		customer = new DocumentGeneratorCustomer();
		provider = new DocumentGeneratorProvider();
		docLines = new DocumentGeneratorDocLines(context);
		subtotal = new DocumentGeneratorSubTotal();
		gratuity = new DocumentGeneratorGratuity();
		freeBottomLines = new DocumentGeneratorFreeLines();
		freeGiftTicketLines = new DocumentGeneratorFreeLines();
		serviceNumber = new DocumentGeneratorServiceNumber();
		receiptLines = new DocumentGeneratorGatewayLines();
		documentReceiptLines = new DocumentGeneratorReceiptLines();
		documentHeaderReceiptLines = new DocumentGeneratorReceiptLines();
		blockToPrint = new DocumentGeneratorBlockToPrint();
		giftLiteral = new DocumentGeneratorGiftLiteral();
		cateringLines = new DocumentGeneratorCateringLines();
		QRBarCode = new DocumentGeneratorQR();
		EAN13BarCode = new DocumentGeneratorEAN13();
		QRCodeWithLines = new DocumentGeneratorQRWithLines();
		offers = new DocumentGeneratorOffers();
		promotions = new DocumentGeneratorPromotions();
		documentFreeLines = new DocumentGeneratorFreeLinesDocumentData();
		footer = new DocumentGeneratorFooter();
		carriers = new DocumentGeneratorCarriers();
		lineTaxDetail = new DocumentGeneratorDocLinesTaxDetail();
	}
	
	/**
	 * Returns one bitmap per page, split at the cut-paper points the receipt-line sections count.
	 * Receipt-line page i is drawn as drawDocument(i, 0). The document receipt line pages follow
	 * with the receipt-line index one past its last page, so those calls skip the receipt lines
	 * and the header and body sections.
	 */
	public ArrayList<Bitmap> generateDocumentImages (DocumentDataProvider provider, int paperWidth) {
		
		if (paperWidth <= 0)
			paperWidth = 512;
		
		setData(provider, paperWidth);
		cleanBitmap();

		int nPagesReceiptLines = receiptLines.countCutPaperLines();
		int nPagesDocumentReceiptLines = documentReceiptLines.countCutPaperLines();
		nPagesDocumentReceiptLines += documentHeaderReceiptLines.countCutPaperLines();

		// The header receipt line count is added to the document receipt line count, so their
		// pages are numbered together.
		int nPages = nPagesReceiptLines + nPagesDocumentReceiptLines;

		// With no cut points, one page holds everything. Otherwise the first loop runs
		// nPagesReceiptLines + 1 times, because i starts at 0 and page 0 also carries the headers
		// and body. For example, 2 receipt-line cut points and 1 document cut point give calls
		// (0,0), (1,0), (2,0) and (3,1): four bitmaps.
		if (nPages==0)
			documentBitmaps.add(drawDocument (0, 0, false));
		else {
			//Table received receipts lines
			for (int i=0; i<=nPagesReceiptLines; i++)
				documentBitmaps.add(drawDocument (i, 0, false));

			//last page, then, partial document receipt lines
			for (int i=1; i<=nPagesDocumentReceiptLines; i++)
				documentBitmaps.add(drawDocument (nPagesReceiptLines + 1, i, false));
		}
		
		return documentBitmaps;
	}
	
	/**
	 * Passes entireDocument = true, which lets drawDocument enter every receipt-line branch
	 * regardless of page index and hands the flag to each drawFromCutPaper call. Returns null when
	 * the measured height is 0.
	 */
	public Bitmap generateDocument (DocumentDataProvider provider, int paperWidth) {
		
		if (paperWidth <= 0)
			paperWidth = 512;
		
		setData(provider, paperWidth);
		return drawDocument (0, 0, true);
	}
	
	public byte[] generateDocument4Email(DocumentDataProvider provider) {
		return generateDocument4Email(provider, 512);
	}

	public byte[] generateDocument4Email(DocumentDataProvider provider, int paperWidth) {
		
		ImageProvider imageProvider = new ImageProvider();
		// The provider gets a fresh ImageProvider before drawing. The bitmap is then encoded as
		// JPEG at quality 50.
		provider.setIDataProviderImageProvider(imageProvider);

		Bitmap bitmap = generateDocument(provider, paperWidth);
		if (bitmap == null)
			return null;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.JPEG, 50, bos);
		return bos.toByteArray();
	}
	
	/**
	 * Builds the paginated images with a separate generator, joins them in page order, then
	 * combines any coupon images after them. Returns the result as bytes, or null for a null
	 * provider.
	 */
	public byte[] generateDocumentBytes(DocumentDataProvider dataProvider, int paperWidth) {
		if (dataProvider != null) {
			// The new generator's page list starts empty, so bmList holds only this document's
			// pages.
			DocumentGenerator documentGenerator = new DocumentGenerator(context);

			dataProvider.setPrintReceiptLines(true);

			ArrayList<Bitmap> bmList = documentGenerator.generateDocumentImages(dataProvider, paperWidth);

			//Start building buffer
			Bitmap bmBuffer = bmList.get(0);

			//Concat images
			for (int i=1; i<bmList.size(); i++)
				bmBuffer = ImageUtil.combineImages(bmBuffer, bmList.get(i));
			
			if (dataProvider.hasCoupons()) {
				// Each coupon is rendered into its own bitmap at a fixed 512-pixel width, whatever
				// paperWidth is. The coupons are combined after the pages in the order getCoupons
				// returns them.
				CouponGenerator couponGenerator = new CouponGenerator();
				List<Bitmap> couponBitmaps = new ArrayList<>();

				for (DocumentCoupon coupon : dataProvider.getCoupons())
					couponBitmaps.add(couponGenerator.generateCoupon(coupon, 512));
				
				for (Bitmap couponBitmap : couponBitmaps)
					bmBuffer = ImageUtil.combineImages(bmBuffer, couponBitmap);

				return ImageUtil.bitmapToByteArray(bmBuffer);
			}
			else
				return ImageUtil.bitmapToByteArray(bmBuffer);
		}
		else
			return null;
	}
	
	/**
	 * RGB_565 bitmaps have no alpha channel, so this white fill is the background every section
	 * draws on.
	 */
	private void cleanBitmap() {
		canvas.drawColor(Color.WHITE);
	}
	
	/**
	 * DOCUMENT_WIDTH changes only here, and the new width takes effect at the next bitmap created
	 * by computeDocumentHeight or initDrawingArea.
	 */
	private void setData(DocumentDataProvider dataProvider, int paperWidth) {
		
		if (paperWidth <= 0)
			paperWidth = 512;
		
		cleanBitmap();
		this.dataProvider = dataProvider;
		
		shopHeader.setData(dataProvider);
		freeTopLines.setData(dataProvider, dataProvider.getDesignFreeHeaderLines());
		docHeader.setData(dataProvider);
		docVoucher.setData(dataProvider);
		customer.setData(dataProvider);
		provider.setData(dataProvider);
		docLines.setData(dataProvider);
		subtotal.setData(dataProvider);
		gratuity.setData(dataProvider);
		QRBarCode.setData(dataProvider);
		EAN13BarCode.setData(dataProvider);
		QRCodeWithLines.setData(dataProvider);
		freeBottomLines.setData(dataProvider, dataProvider.getDesignFreeBottomLines());
		freeGiftTicketLines.setData(dataProvider, dataProvider.getDesignGiftTicketLines());
		serviceNumber.setData(dataProvider);
		receiptLines.setData(dataProvider);
		documentReceiptLines.setData(dataProvider.getDocumentReceiptLines());
		documentHeaderReceiptLines.setData(dataProvider.getDocumentHeaderReceiptLines());
		blockToPrint.setData(dataProvider);
		giftLiteral.setData(dataProvider);
		cateringLines.setData(dataProvider);
		offers.setData(dataProvider);
		promotions.setData(dataProvider);
		documentFreeLines.setData(dataProvider);
		footer.setData(dataProvider);
		carriers.setData(dataProvider);
		lineTaxDetail.setData(dataProvider);

		DOCUMENT_WIDTH = paperWidth;
	}
	
	/**
	 * nPageReceiptLines selects the page of receipt lines, and nPageDocumentReceiptLines selects
	 * the page of document and header receipt lines. Only page (0,0) carries the headers and
	 * document body. When receipt lines still have pages after this one, drawing stops there and
	 * leaves the document receipt lines for later pages.
	 */
	private Bitmap drawDocument (int nPageReceiptLines, int nPageDocumentReceiptLines, boolean entireDocument) {
		// First pass, which measures on a scratch canvas. Any section added or removed below must
		// change the same way in computeDocumentHeight, or the page is cut off or gets blank space
		// at the bottom.
		DOCUMENT_HEIGHT = computeDocumentHeight (nPageReceiptLines, nPageDocumentReceiptLines, entireDocument);
		// Bitmap.createBitmap rejects a zero height, so an empty page returns null before the
		// second pass.
		if (DOCUMENT_HEIGHT == 0)
			return null;
		
		int y = 0;
		// Second pass: a new white bitmap of DOCUMENT_WIDTH by the measured height, which the
		// sections draw on again from y = 0.
		initDrawingArea();	
		int nPagesReceiptLines = receiptLines.countCutPaperLines();
		
		// Order tickets draw a fixed set of sections with no paging.
		if (dataProvider.isOrderTicket()) {
			y = 0;
			y = blockToPrint.drawOnHeader(canvas, y);
			y = shopHeader.draw(canvas, y);			
			y = freeTopLines.draw(canvas, y);
			y = docHeader.draw(canvas, y);
			y = docLines.draw(canvas, y);
			y = lineTaxDetail.draw(canvas, y);
			y = blockToPrint.draw(canvas, y);
		}
		else {
			// Fiscal-only printing draws just the receipt-line sections: header receipt lines,
			// this page of receipt lines, then document receipt lines.
			if (dataProvider.onlyPrintFiscalReceipt && (dataProvider.hasReceiptLines() || dataProvider.hasDocumentReceiptLines() || dataProvider.hasDocumentHeaderReceiptLines())) {
				y = 0;
				y = documentHeaderReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);	
				
				// Receipt lines are drawn while the page index has not passed their last page.
				// With 2 cut points, page 1 draws its lines and returns early because 1 < 2. Page
				// 2 draws, then falls through to the document receipt lines. Page 3 skips receipt
				// lines.
				if (nPageReceiptLines <= nPagesReceiptLines || entireDocument) {
					y = receiptLines.drawFromCutPaper(canvas, y, nPageReceiptLines, entireDocument);
					
					if (nPageReceiptLines < nPagesReceiptLines && !entireDocument)
						return documentBitmap;
				}
				
				y = documentReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);	
				return documentBitmap;
			}
			
			// The sum is 0 only for page (0,0), the one page that carries the header receipt
			// lines, headers and body.
			int nPagesAll = nPageReceiptLines + nPageDocumentReceiptLines;
			
			if (nPagesAll == 0) {
				y = 0;
				y = documentHeaderReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);

				if (!dataProvider.isGiftDocument())
					y = blockToPrint.drawOnHeader(canvas, y);

				y = shopHeader.draw(canvas, y);
				y = freeTopLines.draw(canvas, y);
				y = docHeader.draw(canvas, y);
			}
			
			// Documents with an extracted voucher print the voucher in place of customer, lines
			// and totals. It is followed by the block to print or, for gift documents, the gift
			// literal.
			if (dataProvider.isDocVoucherExtracted()) {
				if (nPagesAll == 0) {
					y = docVoucher.draw(canvas, y);					
					if (!dataProvider.isGiftDocument())
						y = blockToPrint.draw(canvas, y);
					else
						y = giftLiteral.draw(canvas, y);
				}
				
				if (nPageReceiptLines <= nPagesReceiptLines || entireDocument) {
					y = receiptLines.drawFromCutPaper(canvas, y, nPageReceiptLines, entireDocument);

					if (nPageReceiptLines < nPagesReceiptLines && !entireDocument)
						return documentBitmap;
				}
			}
			else {
				if (nPagesAll == 0) {
					if (!dataProvider.isDontPrintCustomerData())
						y = customer.draw(canvas, y);
					
					y = provider.draw(canvas, y);
					y = docLines.draw(canvas, y);
					
					if (dataProvider.isMixAndMatchApplied || dataProvider.hasOffers())
						y = promotions.draw(canvas, y);
					
					y = subtotal.draw(canvas, y);				
					y = offers.draw(canvas, y);
					y = gratuity.draw(canvas, y);
					if (!dataProvider.isGiftDocument())
						y = blockToPrint.draw(canvas, y);
					else
						y = giftLiteral.draw(canvas, y);				
					
					if (dataProvider.isPrintCateringReceipt())
						y = cateringLines.draw(canvas, y);
					
					if (dataProvider.isGiftDocument())
						y = freeGiftTicketLines.draw(canvas, y);
					
					// getCarriers() is read without a null check, so the provider must return a
					// list, possibly empty.
					if (!dataProvider.getCarriers().isEmpty())
						y = carriers.draw(canvas, y);
					
					y = freeBottomLines.draw(canvas, y);
					
					if (dataProvider.hasFreeLines() && (dataProvider.isDelivery() || dataProvider.isFromExternalChannel()))
						y = documentFreeLines.draw(canvas, y);
					
					y = serviceNumber.draw(canvas, y);
					y = footer.draw(canvas, y);
				}
				
				// Barcodes are drawn on every page whose document receipt line index is 0, which
				// includes each receipt-line page.
				if (nPageDocumentReceiptLines == 0) {
					y = QRBarCode.draw(canvas, y);
					y = EAN13BarCode.draw(canvas, y);
					y = QRCodeWithLines.draw(canvas, y);

					if (!dataProvider.isMixAndMatchApplied && dataProvider.hasOffers())
						y = promotions.draw(canvas, y);
				}

				if (nPageReceiptLines <= nPagesReceiptLines || entireDocument) {
					y = receiptLines.drawFromCutPaper(canvas, y, nPageReceiptLines, entireDocument);
					
					if (nPageReceiptLines < nPagesReceiptLines && !entireDocument)
						return documentBitmap;
				}
			}
			
			// Reached only once receipt lines are finished or skipped. This page's document
			// receipt lines close it.
			y = documentReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);	
		}
		
		return documentBitmap;
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel, so a 512 by 2000 page takes 2,048,000 bytes.
	 */
	private void initDrawingArea() {		
		//create a bitmap
		documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, DOCUMENT_HEIGHT, Config.RGB_565);
		canvas = new Canvas(documentBitmap);
		cleanBitmap();
	}

	/**
	 * Measures a page by running drawDocument's section draws on a throwaway canvas and reading
	 * the final y. It then adds a bottom margin of getScaled: 40 for order tickets, 30 for
	 * fiscal-only pages and page (0,0), and 25 for other pages. The early return in the voucher
	 * branch adds none. documentBitmap is overwritten here and replaced by initDrawingArea right
	 * after.
	 */
	private int computeDocumentHeight(int nPageReceiptLines, int nPageDocumentReceiptLines, boolean entireDocument) {
		int height = DOCUMENT_HEIGHT;
		int y = 0;
		
		// A zero height cannot back a scratch bitmap, so a height of 1 is used instead.
		if (height==0)
			height = 1;
		
		// Sections may draw past the bottom of this small bitmap. Canvas clips those pixels, but
		// the y each section returns still counts them.
		documentBitmap = Bitmap.createBitmap(DOCUMENT_WIDTH, height, Config.RGB_565);
		Canvas canvas = new Canvas(documentBitmap);
				
		int nPagesReceiptLines = receiptLines.countCutPaperLines();
		
		if (dataProvider.isOrderTicket()) {
			y = blockToPrint.drawOnHeader(canvas, y);
			y = shopHeader.draw(canvas, y);			
			y = freeTopLines.draw(canvas, y);
			y = docHeader.draw(canvas, y);
			y = docLines.draw(canvas, y);
			y = lineTaxDetail.draw(canvas, y);
			y = blockToPrint.draw(canvas, y);
			
			// If the sections end at y = 600, the height is 600 plus getScaled(40).
			return y + DocumentGeneratorHelper.getScaled(40);
		}
		else {
			if (dataProvider.onlyPrintFiscalReceipt && (dataProvider.hasReceiptLines()|| dataProvider.hasDocumentReceiptLines() || dataProvider.hasDocumentHeaderReceiptLines())) {
				y = documentHeaderReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);	
				
				if (nPageReceiptLines <= nPagesReceiptLines || entireDocument) {
					y = receiptLines.drawFromCutPaper(canvas, y, nPageReceiptLines, entireDocument);
					
					if (nPageReceiptLines < nPagesReceiptLines && !entireDocument)
						return y + DocumentGeneratorHelper.getScaled(30);
				}
				
				y = documentReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);
				
				return y + DocumentGeneratorHelper.getScaled(30);				
			}
			
			int nPagesAll = nPageReceiptLines + nPageDocumentReceiptLines;
			
			if (nPagesAll == 0) {
				y = 0;
				y = documentHeaderReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);

				if (!dataProvider.isGiftDocument())
					y = blockToPrint.drawOnHeader(canvas, y);

				y = shopHeader.draw(canvas, y);				
				y = freeTopLines.draw(canvas, y);					
				y = docHeader.draw(canvas, y);
			}
			
			if (dataProvider.isDocVoucherExtracted()) {
				if (nPagesAll == 0) {
					y = docVoucher.draw(canvas, y);
					if (!dataProvider.isGiftDocument())
						y = blockToPrint.draw(canvas, y);
					else
						y = giftLiteral.draw(canvas, y);
				}
				if (nPageReceiptLines <= nPagesReceiptLines || entireDocument) {
					y = receiptLines.drawFromCutPaper(canvas, y, nPageReceiptLines, entireDocument);
					
					if (nPageReceiptLines < nPagesReceiptLines && !entireDocument)
						return y;
				}
			}
			else {
				if (nPagesAll == 0) {
					if (!dataProvider.isDontPrintCustomerData())
						y = customer.draw(canvas, y);					
					
					y = provider.draw(canvas, y);
					y = docLines.draw(canvas, y);

					if (dataProvider.isMixAndMatchApplied || dataProvider.hasOffers())
						y = promotions.draw(canvas, y);

					y = subtotal.draw(canvas, y);
					y = offers.draw(canvas, y);
					y = gratuity.draw(canvas, y);
					if (!dataProvider.isGiftDocument())
						y = blockToPrint.draw(canvas, y);
					else
						y = giftLiteral.draw(canvas, y);
					
					if (dataProvider.isPrintCateringReceipt())
						y = cateringLines.draw(canvas, y);
					
					if (dataProvider.isGiftDocument())
						y = freeGiftTicketLines.draw(canvas, y);

					if (!dataProvider.getCarriers().isEmpty())
						y = carriers.draw(canvas, y);
					
					y = freeBottomLines.draw(canvas, y);

					if (dataProvider.hasFreeLines() && (dataProvider.isDelivery() || dataProvider.isFromExternalChannel()))
						y = documentFreeLines.draw(canvas, y);

					y = serviceNumber.draw(canvas, y);
					y = footer.draw(canvas, y);
				}
				if (nPageDocumentReceiptLines == 0) {
					y = QRBarCode.draw(canvas, y);
					y = EAN13BarCode.draw(canvas, y);
					y = QRCodeWithLines.draw(canvas, y);
				}
				if (nPageReceiptLines <= nPagesReceiptLines || entireDocument) {
					y = receiptLines.drawFromCutPaper(canvas, y, nPageReceiptLines, entireDocument);
					
					if (nPageReceiptLines < nPagesReceiptLines && !entireDocument)
						return y + DocumentGeneratorHelper.getScaled(25);
				}
			}
			
			y = documentReceiptLines.drawFromCutPaper(canvas, y, nPageDocumentReceiptLines, entireDocument);	
			
			// A page with nothing drawn keeps height 0 and gets no margin, which makes
			// drawDocument return null for it.
			if (y == 0)
				return y;
			
			// For example, a first page ending at y = 900 measures 900 plus getScaled(30). A later
			// page ending at y = 300 measures 300 plus getScaled(25).
			if (nPagesAll == 0)
				y += DocumentGeneratorHelper.getScaled(30);
			else
				y += DocumentGeneratorHelper.getScaled(25);
		}
		
		return y;
	}
}
