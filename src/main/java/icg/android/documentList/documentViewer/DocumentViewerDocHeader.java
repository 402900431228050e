/*
 * Renders the top block of a document viewer: the document type, number or identifier, date and
 * time, seller, warehouse, resolution number, service type or room and table, cover figures,
 * source documents and reference. setDocumentHeader stores the header, configuration, room/table
 * override and service type manager, precomputes the display strings into fields and requests a
 * redraw. onDraw reads those fields and the header directly, moving a y cursor down row by row.
 * getTotalHeight estimates the block height from the same conditions, and setDocumentDesign
 * supplies the country checks used by the resolution and room/table rows.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DocumentViewerDocHeader extends DocumentViewerPart{
	/**
	 * Label placed before the return document number and, for Paraguay, before its resolution
	 * number; it is public so the owner sets it, and while empty those rows start with ": ".
	 */
	public String returnDocName = "";

	/**
	 * Layout metrics set in initializeHeaderData: px is the left margin, dx the offset from a
	 * label to its value column, dy the extra row spacing and extraTextSize the extra text size;
	 * portrait gets larger values (dx 130 instead of 95 before scaling, dy 10 instead of 0, text
	 * size +10).
	 */
	private int px, dx, dy, extraTextSize;
	private String documentTypeText = "";
	private String sNumberText = "";
	private String aliasText = "";
	private String sellerText = "";
	private String roomAndTableText = "";
	private String takeAwayText = "";
	private String referenceDocText = "";
	private String resolutionNumberText = "";
	private String amountByCoverText = "";
	/**
	 * Set during drawing when the design is Colombia, the resolution row is shown and a table is
	 * assigned; it makes the room/table row appear either in the service-type chain or in the
	 * later fallback block, and each of those clears it.
	 */
	private boolean mustAddRoomTable = false;
	
	private DocumentHeader header;
	private ServiceTypeManager serviceTypeManager;
	private String roomNTable;
	private DocumentDesign design;
	private IConfiguration configuration;
	
	public DocumentViewerDocHeader(Context context) {
	   	super(context);
	   	setContentDescription("document_viewer_document_header");
	}

	/**
	 * configuration and serviceTypeManager are dereferenced during initialization and drawing, and
	 * setDocumentDesign must have been called before a draw that reaches the resolution row and
	 * before getTotalHeight for a table-assigned header, because those read design directly.
	 */
	public void setDocumentHeader(IConfiguration configuration, DocumentHeader header, String roomNTable, ServiceTypeManager serviceTypeManager){
		this.configuration = configuration;
		this.header = header;
		this.roomNTable = roomNTable;
		this.serviceTypeManager = serviceTypeManager;
		
		initializeHeaderData();
		invalidate();
	}

	public void setDocumentDesign(DocumentDesign design){
		this.design = design;
	}
	
    /**
     * Does nothing when header is null, so the text fields keep whatever values they held before.
     */
    private void initializeHeaderData(){
    	if (header != null){
    		extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
    		px = ScreenHelper.getScaled(10);
    		dx = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 95 : 130);
    		dy = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 0 : 10);
		
    		//document type tag (transfer reception / transfer)
    		if (header.documentTypeId == 20)
    			documentTypeText = MsgCloud.getMessage("TransferReception").toUpperCase();
    		else if (header.documentTypeId == 19)
    			documentTypeText = MsgCloud.getMessage("Transfer").toUpperCase();
    		else
    			documentTypeText = "";
    		
    		// With series "A" and number "15" the text becomes "A-15", or "A 15" for Colombia; an
    		// ISO document id, when present, replaces both parts.
    		String separator = configuration != null && configuration.isColombia() ? " " : "-"; // Colombia separator is " "

    		//Document number
    		String serie =  header.getSerie().isEmpty() ? "" : header.getSerie() + separator;
    		
    		if (header.getIsoDocumentId().isEmpty())
    			sNumberText = serie + header.getDocumentNumberAsString();
    		else
    			sNumberText = header.getIsoDocumentId();    		
    		
			//alias
			aliasText = "";
			// An alias longer than 20 characters keeps its first 20 plus "...", so a 25-character
			// alias becomes 23 characters.
			if (header.alias != null){
				aliasText = header.alias;
				if (aliasText.length() > 20)
					aliasText = aliasText.substring(0, 20) + "...";
			}
			
			//seller name
			sellerText = "";
			// Seller names over 15 characters are cut to 13 plus "..", so the result is exactly 15
			// characters.
			if (header.seller != null){
				sellerText = header.seller.getName();
				if (sellerText.length() > 15)
					sellerText = sellerText.substring(0, 13) + "..";
			}
			
			//room & table
			roomAndTableText = header.getRoomAndTable();
			// A non-empty roomNTable passed by the caller overrides the header's own room and
			// table text.
			if (roomNTable != null && !roomNTable.isEmpty())
				roomAndTableText = roomNTable;
			
			//take away serviceType text
			if (serviceTypeManager.isTakeAway(header.serviceTypeId))
				takeAwayText = serviceTypeManager.getServiceTypeNameFromLocal(header.serviceTypeId, MsgCloud.getLanguageId(), configuration.getCountryIsoCode());
			
			//reference document
			referenceDocText = header.referenceDoc;
			
			//resolution number
			resolutionNumberText = header.getResolutionNumber();

            // The coverCount > 0 check guards the division; the net amount is split per cover and
            // rounded half-up to 2 decimals, so 100.00 over 3 covers gives 33.33.
            if (header.coverCount > 0 && configuration.getPosTypeConfiguration().printAmountByCover) {

                BigDecimal amountByCover = header.getNetAmount().divide(BigDecimal.valueOf(header.coverCount), 2, RoundingMode.HALF_UP);

                String strAmountByCover = DecimalUtils.getAmountAsString(amountByCover,
                        header.getCurrency().decimalCount, header.getCurrency().getInitials(), header.getCurrency().initialsBefore);

                // The amount is formatted with the currency's decimal count and initials
                // placement, then followed by "/" and the lowercased cover message.
                amountByCoverText =  strAmountByCover + "/" + MsgCloud.getMessage("Cover").toLowerCase();
            }
    	}
    }
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until a header is set; y is the baseline of the current row, advanced
		// mostly by rowSpace plus dy and by smaller gaps elsewhere.
		if (header != null){
			int y = ScreenHelper.getScaled(25); 
			final int rowSpace = ScreenHelper.getScaled(27);
			 
			// These paints are reset at the start of each draw because the blocks below change
			// their alignment, size and color and leave them changed.
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
			condensedTextPaint.setColor(0xff777777);
			
			titleTextPaint.setTextAlign(Paint.Align.LEFT);
			titleTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
			titleTextPaint.setColor(0xff666666);
		
			//document type
			if (!documentTypeText.isEmpty()){
				// The type title row only appears for transfer and transfer reception documents
				// and pushes every later row down by 30 scaled.
				canvas.drawText(documentTypeText, px, y, titleTextPaint);
				y += ScreenHelper.getScaled(30);
			}
			
			//number & date
			if (header.isClosed || header.hasSerieNumber()){
				// Closed or series-numbered documents show the number text; open ones show an
				// optional hub sale locator row, then "Identifier" with the alias placed 8 scaled
				// pixels past the measured label width.
				canvas.drawText(MsgCloud.getMessage("Number") + ": ", px, y, condensedTextPaint);
				canvas.drawText(sNumberText, px + dx, y, titleTextPaint);
			}
			else{
				if (!header.getHubSaleLocator().isEmpty()){
					canvas.drawText(header.getHubSaleLocator(), px, y, titleTextPaint);
					y += rowSpace + dy;
				}
				
				canvas.drawText(MsgCloud.getMessage("Identifier") + ":", px, y, condensedTextPaint);
				
				if (!aliasText.isEmpty()){
		    		double tw = condensedTextPaint.measureText(MsgCloud.getMessage("Identifier") + ":");
		    		canvas.drawText(aliasText, px + (int)tw + ScreenHelper.getScaled(8), y, titleTextPaint);
				}
			}
			
			// date
			condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
			// The date is right-aligned on the same row as the number or identifier.
			canvas.drawText(header.getDateAsString(), this.getWidth() - RIGHT_MARGIN, y, condensedTextPaint);
			
			y += rowSpace + dy;
			condensedTextPaint.setTextAlign(Paint.Align.LEFT);
			titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
			canvas.drawText(MsgCloud.getMessage("Seller") + ": ", px, y, condensedTextPaint);
			if (!sellerText.isEmpty()){
				canvas.drawText(sellerText, px + dx, y, titleTextPaint);
			}
			
			y += rowSpace + dy;
			// The warehouse name shares its row with the right-aligned time drawn next, so it does
			// not move y.
			drawWarehouseName(canvas, px, dx, y, condensedTextPaint, titleTextPaint);
			
			// time
			titleTextPaint.setTextAlign(Paint.Align.RIGHT);
			titleTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
			titleTextPaint.setColor(0xff999999);	
			canvas.drawText(header.getTimeAsString(), this.getWidth() - RIGHT_MARGIN, y, titleTextPaint);
			
			// The label depends on the design's country, and only Colombia can set the room/table
			// flag; when that flag is set the small trailing gap is skipped, since the room/table
			// row adds its own spacing.
			if (resolutionNumberText != null && !resolutionNumberText.isEmpty()){
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				y += rowSpace + dy;
				String s;
				if (design.isHonduras()){
					s = "C.A.I. ";
				}
				else if (design.isColombia()){
					if (header.isTableAssigned())
						mustAddRoomTable = true;
					s = "Res. DIAN:";
				}
				else if (design.isParaguay()){ 
					s = "Timbrado:";
				}
				else{
					s = "Núm resol.:";
				}
				
				canvas.drawText(s, px, y, condensedTextPaint);
				// This darker color stays on the condensed paint for the rest of the draw,
				// including the fallback room/table row, until the next onDraw resets it.
				condensedTextPaint.setColor(0xff222222);
				canvas.drawText(resolutionNumberText, px + dx, y, condensedTextPaint);
				
				if (!mustAddRoomTable)
					y += ScreenHelper.getScaled(20) + dy;
			}
			// Only one of four outcomes runs: take-away text, a channel block for pickup, delivery
			// or service type 7, the room/table row, or a plain 35-scaled gap.
			if (serviceTypeManager.isTakeAway(header.serviceTypeId)){
				titleTextPaint.setTextAlign(Paint.Align.LEFT);
				y += rowSpace + dy;
				canvas.drawText(takeAwayText, px, y, titleTextPaint);
				y += ScreenHelper.getScaled(25) + dy;
			}
			else if ((serviceTypeManager.isPickup(header.serviceTypeId) || serviceTypeManager.isDelivery(header.serviceTypeId)) 
					|| header.serviceTypeId == 7){
				// With a channel, its name is drawn and, when a reference document exists, a
				// second row joins the reference and the delivery locator with " - "; without a
				// channel only a 20-scaled gap is added.
				if (header.channelId > 0){
					titleTextPaint.setTextAlign(Paint.Align.LEFT);
					y += rowSpace + dy;
					canvas.drawText(DeliveryChannel.getChannelName(header.channelId), px, y, titleTextPaint);
					
					if (referenceDocText != null && !referenceDocText.isEmpty()){
						y += ScreenHelper.getScaled(25) + dy;
						
						if (header.deliveryLocator != null && !header.deliveryLocator.isEmpty())
							canvas.drawText(referenceDocText + " - " + header.deliveryLocator, px, y, titleTextPaint);
						else
							canvas.drawText(referenceDocText, px, y, titleTextPaint);						
					}
					y += ScreenHelper.getScaled(25) + dy;
				}
				else
					y += ScreenHelper.getScaled(20) + dy;
			}
			else if (mustAddRoomTable || (header.roomId != 0 && header.tableId != 0)){
                String s = MsgCloud.getMessage("Room") + "-" + MsgCloud.getMessage("Table") + ":";
                titleTextPaint.setTextAlign(Paint.Align.LEFT);
                condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
                y += rowSpace + dy;
                canvas.drawText(s, px, y, condensedTextPaint);
                canvas.drawText(roomAndTableText, px + dx, y, titleTextPaint);
                y += ScreenHelper.getScaled(20) + dy;
                mustAddRoomTable = false;
			}
			else{
				y += ScreenHelper.getScaled(35) + dy;
			}

			// The cover count and amount-per-cover rows put the label on the left and the value
			// right-aligned at the right margin, each after an 8-scaled gap.
			if (configuration.getPosTypeConfiguration().printCoverNumber && header.coverCount > 0){

				String s = MsgCloud.getMessage("CoverNumber") + ":";
				String coverCount =  String.valueOf(header.coverCount);
				titleTextPaint.setTextAlign(Paint.Align.RIGHT);
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
				y += ScreenHelper.getScaled(8);

				canvas.drawText(s, px, y, condensedTextPaint);
				canvas.drawText(coverCount, this.getWidth() - RIGHT_MARGIN, y, titleTextPaint);

				y += ScreenHelper.getScaled(20) + dy;
			}

			if (configuration.getPosTypeConfiguration().printAmountByCover && header.coverCount > 0){

				String s = MsgCloud.getMessage("AmountByCover") + ":";

				titleTextPaint.setTextAlign(Paint.Align.RIGHT);
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
				y += ScreenHelper.getScaled(8);

				canvas.drawText(s, px, y, condensedTextPaint);
				canvas.drawText(amountByCoverText, this.getWidth() - RIGHT_MARGIN, y, titleTextPaint);

				y += ScreenHelper.getScaled(20) + dy;
			}

			// A return series number takes precedence, so the invoiced-from row is drawn only when
			// there is no return number.
			if (header.serieNumberOfReturn != null && !header.serieNumberOfReturn.isEmpty()){
				titleTextPaint.setTextAlign(Paint.Align.LEFT);
				titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
				canvas.drawText(returnDocName + ": " + header.serieNumberOfReturn, px, y, titleTextPaint);
				y += ScreenHelper.getScaled(20) + dy;
			}
			else if (header.serieNumberOfInvoicedDoc != null && !header.serieNumberOfInvoicedDoc.isEmpty()){
				titleTextPaint.setTextAlign(Paint.Align.LEFT);
				titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
				canvas.drawText(MsgCloud.getMessage("InvoicedFrom") + ": " + header.serieNumberOfInvoicedDoc, px, y, titleTextPaint);
				y += ScreenHelper.getScaled(20) + dy;
			}

			//for paraguay only
			if (configuration.isParaguay() && header.resolutionNumberOfReturn != null && !header.resolutionNumberOfReturn.isEmpty()){
				titleTextPaint.setTextAlign(Paint.Align.LEFT);
				titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
				canvas.drawText(returnDocName + " Timbrado: " + 
								header.resolutionNumberOfReturn, px, y, titleTextPaint);
				y += ScreenHelper.getScaled(20) + dy;
			}
			
			// The flag is still set here only when the take-away or channel branch ran instead of
			// the room/table branch, so the Colombia room/table row is drawn at this point.
			if (mustAddRoomTable){
                String s = MsgCloud.getMessage("Room") + "-" + MsgCloud.getMessage("Table") + ":";
                condensedTextPaint.setTextAlign(Paint.Align.LEFT);
                y += ScreenHelper.getScaled(8) + dy;
                canvas.drawText(s, px, y, condensedTextPaint);
                canvas.drawText(roomAndTableText, px + dx, y, condensedTextPaint);
                y += ScreenHelper.getScaled(20) + dy;
                mustAddRoomTable = false;
			}
			
			if (referenceDocText != null && !referenceDocText.isEmpty()){
				titleTextPaint.setTextAlign(Paint.Align.LEFT);
				titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
				canvas.drawText(MsgCloud.getMessage("ReferenceDoc") + " : " + referenceDocText, px, y, titleTextPaint);
				y += ScreenHelper.getScaled(20) + dy;
			}
			
			// The closing line sits at the final y, so its position depends on every optional row
			// above.
			canvas.drawLine(ScreenHelper.getScaled(10), 
					y, this.getWidth() - RIGHT_MARGIN, y, linePaint);
		}
	}

	/**
	 * Draws only when the POS type enables warehouse display and the header has a name; names over
	 * 20 characters keep 20 plus "..".
	 */
	private void drawWarehouseName(Canvas canvas, int px, int dx, int y, TextPaint condensedTextPaint, TextPaint titleTextPaint){

		if (this.configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader){
			if (header.wareHouseName != null && !header.wareHouseName.isEmpty()){
				canvas.drawText(MsgCloud.getMessage("Warehouse") + ": ", px, y, condensedTextPaint);
				
				String wareHouseNameText = header.wareHouseName;
				wareHouseNameText = wareHouseNameText.length() > 20 ? wareHouseNameText.substring(0, 20) + ".." : wareHouseNameText; 
				canvas.drawText(wareHouseNameText, px + dx, y, titleTextPaint);
			}
		}
	}
	
	/**
	 * Starts from 165 scaled for the fixed rows and adds an allowance for each optional row,
	 * following the conditions in onDraw; without a header it returns the base alone. A horizontal
	 * header with cover numbers enabled, 2 covers and a reference document gets 165 + 27 + 25
	 * scaled.
	 */
	public int getTotalHeight() {
		int totalHeight = ScreenHelper.getScaled(165);
		
		if (header != null) {
			if (configuration.getPosTypeConfiguration().printCoverNumber && header.coverCount > 0){
				totalHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 27 : 37);
			}

			if (configuration.getPosTypeConfiguration().printAmountByCover && header.coverCount > 0){
				totalHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 27 : 37);
			}

			//return doc serie number
			if ((header.serieNumberOfReturn != null && !header.serieNumberOfReturn.isEmpty()) || 
				 (header.serieNumberOfInvoicedDoc != null && !header.serieNumberOfInvoicedDoc.isEmpty()))
				totalHeight += ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 35);
			
			if (header.channelId > 0)
				totalHeight += ScreenHelper.getScaled(50); //extra rows
			// A table-assigned header adds 60 scaled under a Colombia design and 20 otherwise.
			if (header.isTableAssigned())
				totalHeight += ScreenHelper.getScaled(design.isColombia() ? 60 : 20);
			if (header.referenceDoc != null && !header.referenceDoc.isEmpty())
				totalHeight += ScreenHelper.getScaled(25);
			
			if (header.documentTypeId == 20 || header.documentTypeId == 19)
				totalHeight += ScreenHelper.getScaled(60); //extra rows for document type
			
			if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader){
				if (header.wareHouseName != null && !header.wareHouseName.isEmpty())
					totalHeight += ScreenHelper.getScaled(20);
			}			
		}
		
		return totalHeight;
	}

}
