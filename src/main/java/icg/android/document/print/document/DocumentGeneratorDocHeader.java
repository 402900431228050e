/*
 * Draws the header block of a printed document onto an Android Canvas, between two horizontal
 * rules, and returns the y coordinate where the next part should start. draw picks a left-to-right
 * or right-to-left layout from the current language. Both layouts read every value from the
 * DocumentDataProvider passed in through setData, so setData must run before draw. Each printed
 * line moves yPos down by the measured text height plus LINE_MARGIN, and the paints and textBounds
 * inherited from the base class are re-aligned and re-styled block by block, so each block sets
 * the alignment it needs instead of trusting the previous one. Cash transactions print nothing and
 * get yPos back unchanged.
 */
package icg.android.document.print.document;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextPaint;
import android.text.TextUtils;

import icg.android.database.models.dataprovider.DataProviderKeyValue;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DeliveryChannel;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.localization.LanguageUtils;

import java.util.List;

/**
 * DocumentPart implementation whose only state of its own is the data provider. The paints,
 * margins and textBounds come from DocumentGeneratorBase and are changed here, so any later
 * drawing with these same paint objects sees the last alignment, bold flag and title text size
 * left by this class.
 */
public class DocumentGeneratorDocHeader extends DocumentGeneratorBase implements DocumentPart {
	/**
	 * Source of every printed value. Both layout methods use it without a null check, so it must
	 * be set through setData before the first draw call.
	 */
	private DocumentDataProvider dataProvider;

	/**
	 * Only stores the reference; nothing is read or measured until draw runs, so a different
	 * provider can be set between prints.
	 */
	public void setData(DocumentDataProvider dataProvider) {
		this.dataProvider = dataProvider;
	}

	/**
	 * Returns the y coordinate just below the header's closing rule and its trailing gap, or the
	 * incoming yPos untouched when the provider reports a cash transaction.
	 */
	@Override
	public int draw(Canvas canvas, int yPos) {
		// The language check runs on every call, so the layout follows the language in effect when
		// drawing happens, not when setData was called.
		if (LanguageUtils.isRightToLeftLanguage())
			return drawDocHeaderRightToLeft(canvas, yPos);
		else
			return drawDocHeaderLeftToRight(canvas, yPos);
	}

	/**
	 * Left-to-right layout: labels start at MARGIN and values end at canvas width minus MARGIN.
	 * Optional blocks are stacked top to bottom in a fixed order, and a block is skipped, without
	 * moving yPos, when its data is empty or its condition fails.
	 */
	private int drawDocHeaderLeftToRight(Canvas canvas, int yPos) {
		// Affects only the title text size (23 or 24 passed to getTextSize) and whether the
		// document number is drawn fake-bold.
		boolean smallCanvas = isSmallCanvas(canvas);

		// Cash transactions get no header at all, not even the rules.
		if (!dataProvider.isCashTransaction()) {
			int xPos = MARGIN;

			if (smallCanvas) {
				titleTextPaint.setTextSize(getTextSize(23));
			}
			else {
				titleTextPaint.setTextSize(getTextSize(24));
			}

			// Alignments are reset first because the paints are shared and may still be RIGHT or
			// CENTER from earlier drawing.
			titleTextPaint.setTextAlign(Align.LEFT);
			condensedTextPaint.setTextAlign(Align.LEFT);

			//prepare left line
			int lineXPos = DocumentGeneratorHelper.getScaled(10);

			//start lower, below previous part
			yPos += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
			// The opening rule is inset by the scaled value of 10 on each side, while the closing
			// rule uses MARGIN. Before this, yPos moved down by the stroke width plus LINE_MARGIN,
			// truncated to int: a 1.5 stroke and a margin of 6 give 7.5, which becomes 7.
			canvas.drawLine(lineXPos, yPos, canvas.getWidth()- lineXPos, yPos, linePaint); //LEFT LINE

			// Gap below the rule. Each following line adds its own height before drawing, so yPos
			// always serves as the baseline of the text just drawn.
			yPos += LINE_MARGIN;

			// Stays empty when the provider has no document number key, so the length checks below
			// need no null handling.
			String docNumber = "";
			DataProviderKeyValue keyDocNumber = dataProvider.getDocumentNumber();
			if (keyDocNumber != null){
				docNumber = keyDocNumber.getValue();
			}

			// Used with isEmpty and toUpperCase without a null check, so getDocumentName must
			// return a string, possibly empty.
			String docName = dataProvider.getDocumentName();
			// Layout flag: 1 puts the name on the left and the number on the right of one line, 0
			// stacks them on two lines. Either condition below is enough to force two lines.
			int justOneLine = 1;

			if (dataProvider.isColombia()){
				justOneLine = 0;
			}
			// A number longer than 15 characters would not fit next to the name. A 16-character
			// number such as "FAC-000000012345" switches to the two-line layout.
			if (docNumber.length() > 15){//demasiado largo, no cabe en una linea
				justOneLine = 0;
			}

			// The title block is skipped only when both name and number are empty. If just one is
			// empty its line is still drawn, and the empty string's zero-height bounds still move
			// yPos by LINE_MARGIN.
			if (!docName.isEmpty() || !docNumber.isEmpty()){
				// When isGreece() holds and documentTypeId is 39, two lines are used regardless of
				// justOneLine.
				if (dataProvider.isGreece() && dataProvider.getDocument().getHeader().documentTypeId == 39){ // imprimir en 2 líneas
					titleTextPaint.setFakeBoldText(true);
					// The uppercased text is measured because that is the string actually drawn.
					titleTextPaint.getTextBounds(docName.toUpperCase(), 0, docName.toUpperCase().length(), textBounds);
					yPos += textBounds.height() + LINE_MARGIN;
					canvas.drawText(docName.toUpperCase(), 0, docName.toUpperCase().length(), xPos, yPos, titleTextPaint);
					
					// Siguiente línea
					titleTextPaint.setFakeBoldText(smallCanvas);
					// The number is bold only on a small canvas. This leaves the title paint's
					// fake-bold flag equal to smallCanvas for the blocks that follow.
					titleTextPaint.getTextBounds(docNumber, 0, docNumber.length(), textBounds);
					yPos += textBounds.height() + LINE_MARGIN;
					canvas.drawText(docNumber, 0, docNumber.length(), xPos, yPos, titleTextPaint);
				}
				else{ // es documento distinto de griego
					titleTextPaint.setFakeBoldText(true);
					if (justOneLine == 1){ //une el número y el nombre_largo de Fac/Ticket/nota
						String tmpTitle;
						// The name is cut with an ellipsis to 55% of the canvas width so the
						// right-aligned number fits beside it. On a 576-pixel-wide canvas the name
						// may use up to 316.8 pixels, measured at the current bold title size.
						tmpTitle = TextUtils.ellipsize(docName.toUpperCase(), titleTextPaint, canvas.getWidth() * .55f, TextUtils.TruncateAt.END).toString();
						titleTextPaint.getTextBounds(tmpTitle, 0, tmpTitle.length(), textBounds);
						// Only the name's height moves yPos; the number drawn next shares this
						// baseline.
						yPos += textBounds.height() + LINE_MARGIN;
						canvas.drawText(tmpTitle, 0, tmpTitle.length(), xPos, yPos, titleTextPaint);
						
						// Siguiente línea
						titleTextPaint.setFakeBoldText(smallCanvas);
						// With right alignment, the x value canvas width minus MARGIN marks where
						// the number ends, mirroring MARGIN on the left. Alignment goes back to
						// LEFT at once because later title lines assume it.
						titleTextPaint.setTextAlign(Align.RIGHT);
						canvas.drawText(docNumber, canvas.getWidth() - MARGIN, yPos, titleTextPaint);
						titleTextPaint.setTextAlign(Align.LEFT); //LEFT					
					}
					else{//tradicional en 2 líneas
						// Two-line layout, used when isColombia holds or the number exceeds 15
						// characters; each line gets its own height step.
						titleTextPaint.getTextBounds(docName.toUpperCase(), 0, docName.toUpperCase().length(), textBounds);
						yPos += textBounds.height() + LINE_MARGIN;
						canvas.drawText(docName.toUpperCase(), 0, docName.toUpperCase().length(), xPos, yPos, titleTextPaint);
						
						// Siguiente línea
						titleTextPaint.setFakeBoldText(smallCanvas);
						titleTextPaint.getTextBounds(docNumber, 0, docNumber.length(), textBounds);
						yPos += textBounds.height() + LINE_MARGIN;
						canvas.drawText(docNumber, 0, docNumber.length(), xPos, yPos, titleTextPaint);	
					}
				}
			}

			// The duplicate label uses the title paint in whatever bold state the title block
			// left. It is not printed for France, even when the provider says the label must
			// print.
			if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel() && !dataProvider.isFrance()){
				String dupLiteral = dataProvider.getDuplicateLiteral();
				titleTextPaint.getTextBounds(dupLiteral, 0, dupLiteral.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				canvas.drawText(dupLiteral, 0, dupLiteral.length(), xPos, yPos, titleTextPaint);
			}

			// Alias de documento
			String docAlias = "";
			// The alias defaults to empty when the provider has no alias key.
			DataProviderKeyValue keyAlias = dataProvider.getDocumentAlias();
			if (keyAlias != null){
				docAlias = keyAlias.getValue();
			}
			//si existe el alias, se imprime en linea al lado de (ORIGINAL/COPIA):
			if (!dataProvider.getCopyName().isEmpty() || !docAlias.isEmpty()) {

				String copyName = dataProvider.getCopyName();

				// Copy name and alias are measured as one string so the line is tall enough for
				// the taller of the two. The summed length equals the length of the joined string,
				// since the empty literal adds nothing.
				titleTextPaint.getTextBounds(copyName+""+docAlias, 0, copyName.length()+docAlias.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				// Copy name on the left and alias right-aligned on the same baseline. Either one
				// may be empty and the line is still reserved.
				canvas.drawText(copyName, 0, copyName.length(), xPos, yPos, titleTextPaint);

				titleTextPaint.setTextAlign(Align.RIGHT); // ALIGN_RIGHT
				canvas.drawText(docAlias, canvas.getWidth() - MARGIN, yPos, titleTextPaint);

				titleTextPaint.setTextAlign(Align.LEFT); //LEFT
			}

			//***********************TICKET-FECHA-HORA***************************************
			String dateAndTime = dataProvider.getDate() + " " + dataProvider.getTime();
			// The seller text starts empty, is filled from the seller-name key, and is taken from
			// document data entry 5000009 only if it is still empty.
			String docSeller = "";
			DataProviderKeyValue keySeller = dataProvider.getSellerName();
			if (keySeller != null){
				docSeller = keySeller.getValue();
			}
			
			// Buscar el vendedor en el DocData
			DocumentData data = dataProvider.getDocument().getDocumentData(5000009);
			// The fallback runs only when the seller text is exactly empty; a null data.value
			// becomes empty so the length arithmetic below works.
			if ("".equals(docSeller) && data != null) {
				docSeller = data.value==null ? "" : data.value;
			}
			
			
			// For France the seller id is put in parentheses in front of the name, so id 7 gives
			// "(7) " followed by the name. The prefix is added even when the name is empty, so the
			// seller column is not empty here.
			if (dataProvider.isFrance()) // en Francia encierra en paréntesis el id del vendedor
				docSeller = "(" + dataProvider.getSellerId() + ") " + docSeller;
				
			// Date-time and seller are measured together so one line height covers both strings,
			// which share this baseline.
			condensedTextPaint.getTextBounds(dateAndTime+""+docSeller, 0, dateAndTime.length()+docSeller.length(), textBounds);
			yPos += (textBounds.height() + LINE_MARGIN);
			condensedTextPaint.setTextAlign(Align.LEFT);
			// Order tickets print the date and time fake-bold. The flag is cleared right after
			// drawing so no later condensed text keeps it.
			if (dataProvider.isOrderTicket())
				condensedTextPaint.setFakeBoldText(true);
			canvas.drawText(dateAndTime, MARGIN, yPos, condensedTextPaint);
			condensedTextPaint.setFakeBoldText(false);

			// Si está configurado para no mostrar el nombre del vendedor, no se imprimirá
			if (!dataProvider.isDontPrintSellerName() && !docSeller.isEmpty()){
				// The seller is right-aligned against the right margin, opposite the left-aligned
				// date.
				condensedTextPaint.setTextAlign(Align.RIGHT); // ALIGN_RIGHT

				// Ajustar el string a la anchura del papel
				String tmpPrintSeller = TextUtils.ellipsize(docSeller, condensedTextPaint, (float) canvas.getWidth()-mesureTextWidth(dateAndTime, condensedTextPaint)-MARGIN, TextUtils.TruncateAt.END).toString();

				// The seller text is shortened with an ellipsis to the width left after the date
				// and one MARGIN. A 576-pixel canvas with a 200-pixel date and a MARGIN of 10
				// leaves 366 pixels. mesureTextWidth overwrites textBounds while measuring the
				// date.
				canvas.drawText(tmpPrintSeller, canvas.getWidth()- MARGIN, yPos, condensedTextPaint);


			}
            //***********************ROOM-TABLE IMPRESSION***************************************
			if (dataProvider.isTableAssigned()){

				// Room and table are used without null checks, so isTableAssigned must imply that
				// both keys exist. Each piece of text is the key followed by the value.
				DataProviderKeyValue docRoom = dataProvider.getRoom();
				DataProviderKeyValue docTable = dataProvider.getTable();
				String tmpRoom = docRoom.getKey()+ docRoom.getValue();
				String tmpTable = docTable.getKey() + docTable.getValue();
				// The height comes from the title paint because the table text is drawn with it,
				// while the room text uses the condensed paint on the same baseline.
				titleTextPaint.getTextBounds(tmpRoom + tmpTable, 0, tmpRoom.length() + tmpTable.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				condensedTextPaint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(tmpRoom, MARGIN, yPos, condensedTextPaint);
				titleTextPaint.setTextAlign(Align.RIGHT); // RIGHT
				// The table is drawn fake-bold and right-aligned. Bold is switched off afterwards,
				// but the title paint stays RIGHT until the reset just below.
				titleTextPaint.setFakeBoldText(true);
				canvas.drawText(tmpTable, canvas.getWidth() - MARGIN, yPos, titleTextPaint);
				titleTextPaint.setFakeBoldText(false);

			}


			//***********************OMNICHANNEL LINE***************************************
			titleTextPaint.setTextAlign(Align.LEFT); //LEFT


			// Any positive channelId prints the channel name. A channelId above 1 with a non-empty
			// reference document also prints that reference, with the delivery locator added after
			// " - " when present, for example "R-88 - L3".
			if (dataProvider.getDocument().getHeader().channelId > 0){

				String channel = DeliveryChannel.getChannelName(dataProvider.getDocument().getHeader().channelId);
				condensedTextPaint.setTextAlign(Align.LEFT);
				condensedTextPaint.getTextBounds(channel, 0, channel.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				canvas.drawText(channel, MARGIN, yPos, condensedTextPaint);

				if (dataProvider.getDocument().getHeader().channelId > 1 &&
						dataProvider.getDocument().getHeader().referenceDoc != null &&
						!dataProvider.getDocument().getHeader().referenceDoc.isEmpty()){

					String referenceDoc = dataProvider.getDocument().getHeader().referenceDoc;
					String locator = dataProvider.getDocument().getHeader().deliveryLocator;

					if (locator != null && !locator.isEmpty())
						referenceDoc += " - "+ locator;

					condensedTextPaint.getTextBounds(referenceDoc, 0, referenceDoc.length(), textBounds);
					yPos += textBounds.height() + LINE_MARGIN;
					canvas.drawText(referenceDoc, MARGIN, yPos, condensedTextPaint);
				}
			}
			//***********************TAKEAWAY LINE*****************************************
            if (dataProvider.isTakeAway() && dataProvider.linesHaveSameServiceType() && !dataProvider.aliasIsTakeAwayLiteral()){
                // The service-type branches are exclusive and checked in order: take-away, then
                // drive-through, then the omnichannel or delivery cases. Take-away is skipped when
                // aliasIsTakeAwayLiteral() holds.
                String takeIT = dataProvider.getServiceTypeName();
                condensedTextPaint.getTextBounds(takeIT, 0, takeIT.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.CENTER);
                // Centred at half the canvas width using the float overload, so an odd width keeps
                // its half pixel.
                canvas.drawText(takeIT, canvas.getWidth() / 2f, yPos, condensedTextPaint);
            }
            else if (dataProvider.isDriveThrough() && dataProvider.linesHaveSameServiceType()){ //***********************DRIVETHROUGH LINE*****************************************
                String driveT = dataProvider.getServiceTypeName();
                condensedTextPaint.getTextBounds(driveT, 0, driveT.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.CENTER);
                canvas.drawText(driveT, canvas.getWidth() / 2f, yPos, condensedTextPaint);
            }else { // o es omnichannel(llevo y recojo) o es pedido de venta

                // When every line is omnichannel with one service type, the first line's
                // description is printed centred. The delivery date and time follow when a
                // delivery date exists. Each step is the text height plus two LINE_MARGIN gaps.
                if (dataProvider.hasDocumentLines() && dataProvider.areAllLinesOmnichannel() && dataProvider.linesHaveSameServiceType()) { //llevo y recojo
                    String omniChannel = dataProvider.getFirstOmniChannelDescription();
                    condensedTextPaint.setTextAlign(Align.CENTER);
                    condensedTextPaint.getTextBounds(omniChannel, 0, omniChannel.length(), textBounds);
                    yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                    int xPosCustomMsg = canvas.getWidth() / 2;
                    canvas.drawText(omniChannel, xPosCustomMsg, yPos, condensedTextPaint);
                    // The second line reuses the description's height for its step and the same
                    // centred paint.
                    if (!dataProvider.getDeliveryDate().isEmpty()) {
                        yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                        String fullTime = dataProvider.getDeliveryDate() + " " + dataProvider.getDeliveryTime();
                        canvas.drawText(fullTime, xPosCustomMsg, yPos, condensedTextPaint);
                    }
                } else if (dataProvider.getDocument().getHeader().documentTypeId == 11 || dataProvider.getDocument().getHeader().documentTypeId == 12) {//delivery
                    condensedTextPaint.setTextAlign(Align.CENTER);
                    int xPosDeliveryMsg = canvas.getWidth() / 2;

                    if (dataProvider.getDeliveryDate() != null) {
                        if (!dataProvider.getDeliveryDate().isEmpty()) {
                            yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                            canvas.drawText(dataProvider.getSaleOrderDeliveryLiteral() + "  " + dataProvider.getDeliveryTime(), xPosDeliveryMsg, yPos, condensedTextPaint);
                        }
                    }
                }
            }
            //********************* Números para tickets de Comandas *******************/
			if (dataProvider.isGreece() && dataProvider.orderTicketNumbers != null){
				// When isGreece() holds and orderTicketNumbers is set, 48 is passed to
				// formatOrderTicketNumbers as the column width. Each returned line is drawn at
				// MARGIN with its own height step.
				int colsNumberLine = 48;
				java.util.List<String> formatTextNC_Lines = dataProvider.formatOrderTicketNumbers(colsNumberLine);
				for(String numberString: formatTextNC_Lines){
					condensedTextPaint.setTextAlign(Align.LEFT);
					condensedTextPaint.getTextBounds(numberString, 0, numberString.length(), textBounds);
					yPos += textBounds.height() + LINE_MARGIN;
					canvas.drawText(numberString, MARGIN, yPos, condensedTextPaint);
				}
			}

			//********************* CoverNumber *******************************/
			if (dataProvider.getCoverNumber() != null){
				// The label goes on the left in the condensed paint and the value on the right in
				// the title paint, sharing one baseline measured over both strings.
				DataProviderKeyValue left_right = dataProvider.getCoverNumber();
				String tmpTotalLabel = left_right.getKey();
				String tmpTotalValue = left_right.getValue();
				titleTextPaint.getTextBounds(tmpTotalLabel + tmpTotalValue, 0, tmpTotalLabel.length() + tmpTotalValue.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(tmpTotalLabel, MARGIN, yPos, condensedTextPaint);
				titleTextPaint.setTextAlign(Align.RIGHT); // RIGHT
				// This leaves the title paint RIGHT-aligned, which is why each following title
				// block sets LEFT before drawing.
				canvas.drawText(left_right.getValue(), canvas.getWidth() - MARGIN, yPos, titleTextPaint);
			}

            //********************* AmountByCover *******************************/
			if (dataProvider.getAmountByCover() != null){
				// Same label-left, value-right layout as the cover number, for the amount per
				// cover.
				DataProviderKeyValue left_right = dataProvider.getAmountByCover();
				String tmpTotalLabel = left_right.getKey();
				String tmpTotalValue = left_right.getValue();
				titleTextPaint.getTextBounds(tmpTotalLabel + tmpTotalValue, 0, tmpTotalLabel.length() + tmpTotalValue.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(tmpTotalLabel, MARGIN, yPos, condensedTextPaint);
				titleTextPaint.setTextAlign(Align.RIGHT); // RIGHT
				canvas.drawText(left_right.getValue(), canvas.getWidth() - MARGIN, yPos, titleTextPaint);
			}
            //********************* NºSerie - Nº devolución *******************************/    
            String serieNumberOfReturn = dataProvider.getSerieNumberOfReturn();
            // getSerieNumberOfReturn must not return null. A value of 48 or more characters is
            // split after every colon, and the whitespace after each colon is dropped; text shaped
            // like "Serie: A1 Ret: 45" would become "Serie:", "A1 Ret:" and "45", one line each.
            if (!serieNumberOfReturn.isEmpty()) {
                String[] lineofSerie;
                // demasiado largo: se parte tras cada ':'
                if (serieNumberOfReturn.length() >= 48) {
                    lineofSerie = serieNumberOfReturn.split("(?<=:)\\s*");
                } else {
                    // A shorter value is printed whole as a single line.
                    lineofSerie = new String[]{serieNumberOfReturn};
                }
                for (String linea : lineofSerie) {
                    // Empty pieces are skipped so they take no vertical space.
                    if (linea != null) {
                        if (!linea.isEmpty()) {
                            titleTextPaint.setTextAlign(Align.LEFT);
                            titleTextPaint.getTextBounds(linea, 0, linea.length(), textBounds);
                            yPos += textBounds.height() + LINE_MARGIN;
                            canvas.drawText(linea, MARGIN, yPos, titleTextPaint);
                        }
                    }
                }
            }
            // Printed whenever the header carries a reference document, after the localized
            // "ReferenceDoc" label and " : ". It does not depend on the channel block above.
            if (dataProvider.getDocument().getHeader().referenceDoc != null && !dataProvider.getDocument().getHeader().referenceDoc.isEmpty()){
                String refDoc = MsgCloud.getMessage("ReferenceDoc") + " : " + dataProvider.getDocument().getHeader().referenceDoc;
                titleTextPaint.setTextAlign(Align.LEFT);
                titleTextPaint.getTextBounds(refDoc, 0, refDoc.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                canvas.drawText(refDoc, MARGIN, yPos, titleTextPaint);
            }
            //********************* Nº Resolución de devolución *******************************/
            String resolutionNumberOfReturn = dataProvider.getResolutionNumberOfReturn();
            // The resolution number and, below it, the invoiced-document series each get a
            // left-aligned title line only when non-empty.
            if (!resolutionNumberOfReturn.isEmpty()) {
                titleTextPaint.setTextAlign(Align.LEFT);
                titleTextPaint.getTextBounds(resolutionNumberOfReturn, 0, resolutionNumberOfReturn.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                canvas.drawText(resolutionNumberOfReturn, MARGIN, yPos, titleTextPaint);

            }
            //********************* NºSerie ticket devuelto *******************************/
            String serieNumberOfInvoicedDoc = dataProvider.getSerieNumberOfInvoicedDoc();
            if (!serieNumberOfInvoicedDoc.isEmpty()) {
                titleTextPaint.setTextAlign(Align.LEFT);
                titleTextPaint.getTextBounds(serieNumberOfInvoicedDoc, 0, serieNumberOfInvoicedDoc.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                canvas.drawText(serieNumberOfInvoicedDoc, MARGIN, yPos, titleTextPaint);
            }
            // Shared by the France, Sweden and Portugal blocks; each block assigns it before use.
            String documentType;
            // ************************** FRANCE / SWEDEN TICKET TYPE ***************************** */
            if (dataProvider.isFrance()){

                // For France, a subtotalled document that is not closed is checked before the
                // hospitality-without-detail case. null means no banner.
                if (dataProvider.isDocumentSubtotalized() && !dataProvider.isDocumentClosed()){
                    documentType = "DOCUMENT PROVISOIRE";
                }
                else if (dataProvider.isHospitalyTiquetWithoutDetail()){
                    documentType = "JUSTIFICATIF NON VALABLE POUR ENCAISSEMENT";
                }
                else {
                    documentType = null;
                }

                // The banner is centred, with a double LINE_MARGIN gap above it.
                if (documentType != null){
                    condensedTextPaint.setTextAlign(Align.CENTER);
                    condensedTextPaint.getTextBounds(documentType, 0, documentType.length(), textBounds);
                    yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                    int xPosCustomMsg = canvas.getWidth() / 2;
                    canvas.drawText(documentType, xPosCustomMsg, yPos, condensedTextPaint);

                }

            }
            else if(dataProvider.isSweden()) {
                    // Sweden checks in order: an open subtotalled document; then a return, meaning
                    // a non-empty return series, with or without the copy label; then a plain
                    // copy. Otherwise there is no banner.
                    if (dataProvider.isDocumentSubtotalized() && !dataProvider.isDocumentClosed()) {
                        documentType = "EJ KVITTO";
                    } else if (!serieNumberOfReturn.isEmpty()) {
                        if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()) {
                            documentType = "RETURKVITTO KOPIA";
                        } else {
                            documentType = "RETURKVITTO";
                        }
                    } else if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()) {
                        documentType = "KOPIA";
                    } else {
                        documentType = null;
                    }

                    if (documentType != null) {
                        condensedTextPaint.setTextAlign(Align.CENTER);
                        // The condensed size is doubled only for the banner and restored
                        // afterwards, so later condensed lines keep their normal size; 20 becomes
                        // 40 and then 20 again.
                        float currentTextSize = condensedTextPaint.getTextSize();
                        float neweTextSize = currentTextSize*2;
                        condensedTextPaint.setTextSize(neweTextSize);
                        condensedTextPaint.getTextBounds(documentType, 0, documentType.length(), textBounds);
                        yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                        int xPosCustomMsg = canvas.getWidth() / 2;
                        canvas.drawText(documentType, xPosCustomMsg, yPos, condensedTextPaint);
                        condensedTextPaint.setTextSize(currentTextSize);
                    }
                }

            //********************* Aviso de documento en modo demo (Portugal) *******************************/
            if (dataProvider.isPortugal()  && dataProvider.isDemo()){
                // Portugal demo documents get a four-line centred block: stars, two fixed lines,
                // stars.
                condensedTextPaint.setTextAlign(Align.CENTER);
                String stars = "************************************************";
                // The 48-character star line is measured once. All four lines step by that height
                // plus two LINE_MARGIN gaps, so the two text lines do not use their own heights.
                condensedTextPaint.getTextBounds(stars, 0, 48, textBounds);
                yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                int xPosCustomMsg = canvas.getWidth() / 2;
                canvas.drawText(stars, xPosCustomMsg, yPos, condensedTextPaint);
                //ESCRIBIR 3 LINEAS
                documentType = "DOCUMENTO EMITIDO EM MODO DEMOSTRAÇÃO";
                yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                canvas.drawText(documentType, xPosCustomMsg, yPos, condensedTextPaint);
                documentType = "!!!!    NÃO TEM VALIDADE FISCAL    !!!!";

                yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                canvas.drawText(documentType, xPosCustomMsg, yPos, condensedTextPaint);

                yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                canvas.drawText(stars, xPosCustomMsg, yPos, condensedTextPaint);

            }

            //********************* Fecha y hora de creación del documento *******************************/
			String createTime = dataProvider.getCreateTime();
			// Creation-time line: the localized "StartTime" label and a colon on the left, the
			// time right-aligned. It is skipped when the time is empty.
			if (!createTime.isEmpty()){
				condensedTextPaint.getTextBounds(createTime, 0, createTime.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(MsgCloud.getMessage("StartTime") + ":", MARGIN, yPos, condensedTextPaint);
				condensedTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(createTime, canvas.getWidth() - MARGIN, yPos, condensedTextPaint);
			}
            /****************Imprimir dinamic fields con bloque configurado para impresión ****************/
            if (dataProvider.isUsingFiscalPrinter){
                // Only with isUsingFiscalPrinter. For every dynamic table, each available field
                // that has a non-empty value and mustPrint set is printed as "label: value".
                condensedTextPaint.setTextAlign(Align.LEFT);
                List<DynamicTable> dynTableList = dataProvider.getDocumentDynamicTable();

                for (DynamicTable dynamicTable : dynTableList) {

                    List<DynamicField> availableFields = dynamicTable.getAvailableFields();
                    if (!availableFields.isEmpty()) {
                        for (DynamicField treatedDynamicField : availableFields) {
                            if (treatedDynamicField.getValueText() != null && treatedDynamicField.mustPrint() && !treatedDynamicField.getValueText().equals("")) {
                                // The return value of drawMultilineTextLine is added to yPos, so
                                // it must report the vertical space the possibly wrapped text
                                // used.
                                yPos += drawMultilineTextLine(treatedDynamicField.getLabel() + ": " + treatedDynamicField.getValueText().toString(), MARGIN, yPos, LINE_HEIGHT, condensedTextPaint, canvas);
                            }
                        }
                    }
                }
            }
			// The closing rule spans from MARGIN to width minus MARGIN, after the same
			// stroke-plus-margin step as the opening rule.
			yPos += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
			canvas.drawLine(MARGIN, yPos, canvas.getWidth() - MARGIN, yPos, linePaint);
			// The trailing gap is part of the returned position, so the next part starts below it.
			yPos += LINE_MARGIN;
		}

		// The same variable is returned whether or not anything was drawn.
		return yPos;
	}

	/**
	 * Mirrored layout for right-to-left languages: names and labels end at width minus MARGIN, and
	 * numbers and values start at MARGIN. Compared with the left-to-right layout, it uses a fixed
	 * title size of 24, always puts name and number on one line, prints the duplicate label
	 * without the France exception, and has no seller-id prefix, order-ticket numbers, labelled
	 * reference line, series splitting or country banners.
	 */
	private int drawDocHeaderRightToLeft(Canvas canvas, int yPos) {
		if (!dataProvider.isCashTransaction()) {
			int xPos = MARGIN;

			titleTextPaint.setTextAlign(Align.RIGHT); // ALIGN_RIGHT
			titleTextPaint.setTextSize(getTextSize(24));
			condensedTextPaint.setTextAlign(Align.RIGHT);

			//prepare left line
			int lineXPos = DocumentGeneratorHelper.getScaled(10);

			//start lower, below previous part
			yPos += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
			canvas.drawLine(lineXPos, yPos, canvas.getWidth()- lineXPos, yPos, linePaint); //LEFT LINE

			yPos += LINE_MARGIN;

			//print document name and number in superior right corner
			String docNumber = "";
			DataProviderKeyValue keyDocNumber = dataProvider.getDocumentNumber();
			if (keyDocNumber != null){
				docNumber = keyDocNumber.getValue();
			}
			String docName = dataProvider.getDocumentName();

			if (!docName.isEmpty() || !docNumber.isEmpty()){
				// The name is uppercased once and reused for measuring and drawing; the number is
				// drawn at MARGIN on the same baseline.
				docName = docName.toUpperCase();
				titleTextPaint.setFakeBoldText(true);
				titleTextPaint.getTextBounds(docName, 0, docName.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;

				canvas.drawText(docName, 0, docName.length(), canvas.getWidth() - MARGIN, yPos, titleTextPaint);
				// Bold is cleared after the name, so the number and later title text are drawn
				// without fake bold.
				titleTextPaint.setFakeBoldText(false);

				//numbers are in left
				titleTextPaint.setTextAlign(Align.LEFT); //LEFT
				canvas.drawText(docNumber, xPos, yPos, titleTextPaint);
				titleTextPaint.setTextAlign(Align.RIGHT); // ALIGN_RIGHT
			}

			// The duplicate label is right-aligned; the title paint is RIGHT again after the
			// number was drawn.
			if (dataProvider.isDuplicate() && dataProvider.mustPrintDuplicateLabel()){
				String dupLiteral = dataProvider.getDuplicateLiteral();
				titleTextPaint.getTextBounds(dupLiteral, 0, dupLiteral.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				canvas.drawText(dupLiteral, 0, dupLiteral.length(), canvas.getWidth() - MARGIN, yPos, titleTextPaint);
			}

			String docAlias = "";
			DataProviderKeyValue keyAlias = dataProvider.getDocumentAlias();
			if (keyAlias != null){
				docAlias = keyAlias.getValue();
			}

			//si existe el alias, se imprime en linea al lado de ORIGINAL/COPIA
			if (!dataProvider.getCopyName().isEmpty() || !docAlias.isEmpty()) {
				String copyName = dataProvider.getCopyName();

				// Copy name on the right and alias at MARGIN on the left. Alignment returns to
				// RIGHT because the following title blocks draw right-aligned.
				titleTextPaint.getTextBounds(copyName+""+docAlias, 0, copyName.length()+docAlias.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				canvas.drawText(copyName, 0, copyName.length(), canvas.getWidth() - MARGIN, yPos, titleTextPaint);

				titleTextPaint.setTextAlign(Align.LEFT); //LEFT
				canvas.drawText(docAlias, xPos, yPos, titleTextPaint);
				titleTextPaint.setTextAlign(Align.RIGHT); // ALIGN_RIGHT
			}

			String dateTime = dataProvider.getDate() + " " + dataProvider.getTime();
			String docSeller = "";
			DataProviderKeyValue keySeller = dataProvider.getSellerName();
			if (keySeller != null){
				docSeller = keySeller.getValue();
			}
			
			// Buscar el vendedor en el DocData
			DocumentData data = dataProvider.getDocument().getDocumentData(5000009);
			// Same seller fallback to document data entry 5000009 as the left-to-right layout.
			if ("".equals(docSeller) && data != null) {
				docSeller = data.value==null ? "" : data.value;
			}
			
			condensedTextPaint.getTextBounds(dateTime+""+docSeller, 0, dateTime.length()+docSeller.length(), textBounds);
			yPos += (textBounds.height() + LINE_MARGIN);

			condensedTextPaint.setTextAlign(Align.RIGHT); // ALIGN_RIGHT
			// Date and time are right-aligned. The seller goes on the left, shortened to the width
			// left after the date and one MARGIN.
			canvas.drawText(dateTime, canvas.getWidth() - MARGIN, yPos, condensedTextPaint);

			// Si está configurado para no mostrar el nombre del vendedor, no se imprimirá
			if (!dataProvider.isDontPrintSellerName() && !docSeller.isEmpty()){
				condensedTextPaint.setTextAlign(Align.LEFT); // ALIGN A LA IZQUIERDA

				// Ajustar el string a la anchura del papel
				String tmpPrintSeller = TextUtils.ellipsize(docSeller, condensedTextPaint, (float) canvas.getWidth()-mesureTextWidth(dateTime, condensedTextPaint)-MARGIN, TextUtils.TruncateAt.END).toString();
				canvas.drawText(tmpPrintSeller, MARGIN, yPos, condensedTextPaint); //xPos=MARGIN
			}
			//***********************ROOM-TABLE IMPRESSION***************************************
			if (dataProvider.isTableAssigned()){

				// Room on the right in the condensed paint, table fake-bold at MARGIN in the title
				// paint. Both keys are used without null checks, as in the left-to-right layout.
				DataProviderKeyValue docRoom = dataProvider.getRoom();
				DataProviderKeyValue docTable = dataProvider.getTable();
				String tmpRoom = docRoom.getKey() + docRoom.getValue();
				String tmpTable = docTable.getKey() + docTable.getValue();
				titleTextPaint.getTextBounds(tmpRoom + tmpTable, 0, tmpRoom.length() + tmpTable.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				condensedTextPaint.setTextAlign(Paint.Align.RIGHT); // ALIGN A LA DERECHA
				canvas.drawText(tmpRoom, canvas.getWidth() - MARGIN, yPos, condensedTextPaint);
				titleTextPaint.setTextAlign(Align.LEFT);// LEFT
				titleTextPaint.setFakeBoldText(true);
				canvas.drawText(tmpTable, MARGIN, yPos, titleTextPaint);
				titleTextPaint.setFakeBoldText(false);

			}

			//********************OMNICHANNEL LINE*******************************
			titleTextPaint.setTextAlign(Align.RIGHT);

			// Channel and reference lines follow the same channelId rules as the left-to-right
			// layout, but right-aligned.
			if (dataProvider.getDocument().getHeader().channelId > 0){
				String channel = DeliveryChannel.getChannelName(dataProvider.getDocument().getHeader().channelId);
				condensedTextPaint.setTextAlign(Align.RIGHT);
				condensedTextPaint.getTextBounds(channel, 0, channel.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				canvas.drawText(channel, canvas.getWidth() - MARGIN, yPos, condensedTextPaint);

				if (dataProvider.getDocument().getHeader().channelId > 1 &&
						dataProvider.getDocument().getHeader().referenceDoc != null &&
						!dataProvider.getDocument().getHeader().referenceDoc.isEmpty()){

					String referenceDoc = dataProvider.getDocument().getHeader().referenceDoc;
					String locator = dataProvider.getDocument().getHeader().deliveryLocator;

					if (locator != null && !locator.isEmpty())
						referenceDoc += " - "+ locator;

					condensedTextPaint.getTextBounds(referenceDoc, 0, referenceDoc.length(), textBounds);
					yPos += textBounds.height() + LINE_MARGIN;
					canvas.drawText(referenceDoc, canvas.getWidth() - MARGIN, yPos, condensedTextPaint);
				}
			}
			//***********************TAKEAWAY LINE*****************************************
            if (dataProvider.isTakeAway() && dataProvider.linesHaveSameServiceType() && !dataProvider.aliasIsTakeAwayLiteral()){
                // Service-type lines are centred, so they look the same in both layouts.
                String takeIT = dataProvider.getServiceTypeName();
                condensedTextPaint.getTextBounds(takeIT, 0, takeIT.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.CENTER);
                canvas.drawText(takeIT, canvas.getWidth() / 2f, yPos, condensedTextPaint);
            }
            else if (dataProvider.isDriveThrough() && dataProvider.linesHaveSameServiceType()){ //***********************DRIVETHROUGH LINE*****************************************
                String driveT = dataProvider.getServiceTypeName();
                condensedTextPaint.getTextBounds(driveT, 0, driveT.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                condensedTextPaint.setTextAlign(Align.CENTER);
                canvas.drawText(driveT, canvas.getWidth() / 2f, yPos, condensedTextPaint);
            }
            else { // o es omnichannel(llevo y recojo) o es pedido de venta
				if (dataProvider.hasDocumentLines() && dataProvider.areAllLinesOmnichannel() && dataProvider.linesHaveSameServiceType()) { //opción llevo y recojo

                    String omniChannel = dataProvider.getFirstOmniChannelDescription();
                    condensedTextPaint.setTextAlign(Align.CENTER);
                    condensedTextPaint.getTextBounds(omniChannel, 0, omniChannel.length(), textBounds);
                    yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                    int xPosCustomMsg = canvas.getWidth() / 2;
                    canvas.drawText(omniChannel, xPosCustomMsg, yPos, condensedTextPaint);

                    if (!dataProvider.getDeliveryDate().isEmpty()) {
                        yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                        String fullTime = dataProvider.getDeliveryDate() + " " + dataProvider.getDeliveryTime();

                        canvas.drawText(fullTime, xPosCustomMsg, yPos, condensedTextPaint);
                    }


                } else if (dataProvider.getDocument().getHeader().documentTypeId == 11 || dataProvider.getDocument().getHeader().documentTypeId == 12) {//delivery
                    condensedTextPaint.setTextAlign(Align.CENTER);
                    int xPosDeliveryMsg = canvas.getWidth() / 2;


                    if (dataProvider.getDeliveryDate() != null) {
                        if (!dataProvider.getDeliveryDate().isEmpty()) {
                            yPos += textBounds.height() + LINE_MARGIN + LINE_MARGIN;
                            canvas.drawText(dataProvider.getSaleOrderDeliveryLiteral() + "  " + dataProvider.getDeliveryTime(), xPosDeliveryMsg, yPos, condensedTextPaint);
                        }
                    }
                }
            }

			//********************* CoverNumber *******************************/
			if (dataProvider.getCoverNumber() != null){
				// Cover label on the right, value at MARGIN. The title paint ends LEFT-aligned,
				// and each following title block resets it to RIGHT.
				DataProviderKeyValue left_right = dataProvider.getCoverNumber();
				String tmpTotalLabel = left_right.getKey();
				String tmpTotalValue = left_right.getValue();
				titleTextPaint.getTextBounds(tmpTotalLabel + tmpTotalValue, 0, tmpTotalLabel.length() + tmpTotalValue.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;

				condensedTextPaint.setTextAlign(Align.RIGHT); // ALIGN A LA DERECHA
				canvas.drawText(left_right.getKey(), canvas.getWidth() - MARGIN, yPos, condensedTextPaint);
				titleTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(left_right.getValue(), MARGIN, yPos, titleTextPaint);
			}

            //********************* AmountByCover *******************************/
			if (dataProvider.getAmountByCover() != null){
				DataProviderKeyValue left_right = dataProvider.getAmountByCover();
				String tmpTotalLabel = left_right.getKey();
				String tmpTotalValue = left_right.getValue();
				titleTextPaint.getTextBounds(tmpTotalLabel + tmpTotalValue, 0, tmpTotalLabel.length() + tmpTotalValue.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;

				condensedTextPaint.setTextAlign(Align.RIGHT); // ALIGN A LA DERECHA
				canvas.drawText(left_right.getKey(), canvas.getWidth() - MARGIN, yPos, condensedTextPaint);
				titleTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(left_right.getValue(), MARGIN, yPos, titleTextPaint);
			}

            //********************* NºSerie - Nº devolución *******************************/
            String serieNumberOfReturn = dataProvider.getSerieNumberOfReturn();
            // The return series is printed as one right-aligned line whatever its length.
            if (!serieNumberOfReturn.isEmpty()) {
                titleTextPaint.setTextAlign(Align.RIGHT); // RIGHT
                titleTextPaint.getTextBounds(serieNumberOfReturn, 0, serieNumberOfReturn.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                canvas.drawText(serieNumberOfReturn, canvas.getWidth() - MARGIN, yPos, titleTextPaint);
            }
            //********************* Nº Resolución de devolución *******************************/
            String resolutionNumberOfReturn = dataProvider.getResolutionNumberOfReturn();
            if (!resolutionNumberOfReturn.isEmpty()) {
                titleTextPaint.setTextAlign(Align.RIGHT); // RIGHT
                titleTextPaint.getTextBounds(resolutionNumberOfReturn, 0, resolutionNumberOfReturn.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                canvas.drawText(resolutionNumberOfReturn, canvas.getWidth() - MARGIN, yPos, titleTextPaint);

            }
            //********************* NºSerie return - Nº ticket origen *******************************/
            String serieNumberOfInvoicedDoc = dataProvider.getSerieNumberOfInvoicedDoc();
            if (!serieNumberOfInvoicedDoc.isEmpty()) {
                titleTextPaint.setTextAlign(Align.RIGHT); // RIGHT
                titleTextPaint.getTextBounds(serieNumberOfInvoicedDoc, 0, serieNumberOfInvoicedDoc.length(), textBounds);
                yPos += textBounds.height() + LINE_MARGIN;
                canvas.drawText(serieNumberOfInvoicedDoc, canvas.getWidth() - MARGIN, yPos, titleTextPaint);
            }
            //********************* Fecha y hora de creación del documento *******************************/
			String createTime = dataProvider.getCreateTime();
			// Label on the right and time on the left, mirroring the left-to-right line.
			if (!createTime.isEmpty()){
				condensedTextPaint.getTextBounds(createTime, 0, createTime.length(), textBounds);
				yPos += textBounds.height() + LINE_MARGIN;
				condensedTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(MsgCloud.getMessage("StartTime")+":", canvas.getWidth() - MARGIN, yPos, condensedTextPaint);
				condensedTextPaint.setTextAlign(Align.LEFT);
				canvas.drawText(createTime, MARGIN, yPos, condensedTextPaint);
			}

            /****************Imprimir dinamic fields con bloque configurado para impresión ****************/
            if (dataProvider.isUsingFiscalPrinter){
                // Same dynamic-field filter; the x value passed is the right edge, to match the
                // right-aligned condensed paint.
                condensedTextPaint.setTextAlign(Align.RIGHT);
                List<DynamicTable> dynTableList = dataProvider.getDocumentDynamicTable();
                for (DynamicTable dynamicTable : dynTableList) {

                    List<DynamicField> availableFields = dynamicTable.getAvailableFields();
                    if (!availableFields.isEmpty()) {
                        for (DynamicField treatedDynamicField : availableFields) {
                            if (treatedDynamicField.getValueText() != null && treatedDynamicField.mustPrint() && !treatedDynamicField.getValueText().equals("")) {
                                yPos += drawMultilineTextLine(treatedDynamicField.getLabel() + ": " + treatedDynamicField.getValueText().toString(), canvas.getWidth()- MARGIN, yPos, LINE_HEIGHT, condensedTextPaint, canvas);
                            }
                        }
                    }
                }
            }


			// Same closing rule and trailing gap as the left-to-right layout.
			yPos += (int) (linePaint.getStrokeWidth() + LINE_MARGIN);
			canvas.drawLine(MARGIN, yPos, canvas.getWidth() - MARGIN, yPos, linePaint);
			yPos += LINE_MARGIN;
		}

		return yPos;
	}


	/**
	 * Returns the width in pixels of the text's tight bounding box, which can differ from its
	 * advance width. It writes into the shared textBounds, so any measurement held there before is
	 * lost.
	 */
	private float mesureTextWidth(String text, TextPaint textPaint) {
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		return textBounds.width();
	}


}
