/*
 * Builds a graphic payment receipt from one TransactionResponse by issuing draw calls to the base
 * generator, and the order of those calls is the order of the printed lines. generateReceipt
 * always draws the logo header first. It then draws either the merchant copy (the transaction body
 * followed by a signature, PIN or tax-free section) or the customer copy (promo lines, then the
 * body or the tax-free refund form, then agreement lines). Every section reads the response and
 * images held in fields set by the constructor, and most card-body lines print only when their
 * source string is non-empty. Tax-free sales add a bilingual form built from the fixed label
 * constants. Custom print lines from the response are rendered through generateReceipPrintLine
 * according to their type, alignment and format codes.
 */
package icg.android.gatewayPayment.print;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.device.receipt.generator.GraphicReceiptGeneratorBase;
import icg.devices.printersabstractionlayer.Format;
import icg.gateway.entities.Currency;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Each private generate method appends one region of the receipt and returns nothing, so the
 * result is whatever the base generator has accumulated once generateReceipt returns.
 */
public class GraphicReceiptGeneratorESP extends GraphicReceiptGeneratorBase{

    /**
     * Fixed labels and notices read only by the two tax-free methods. Many labels pair a Spanish
     * and an English text with a slash so that one printed line serves both readers.
     */
    private final String SPAIN                          = "SPAIN";  
    private final String COMMERCE_CODE                  = "Comercio/Shop code";
    private final String TERMINAL                       = "Terminal/Terminal";
    private final String SHOP_NAME                      = "Tienda/Shop";
    private final String SHOP_ADDRESS                   = "Direcci\u00f3n";
    private final String CIF                            = "CIF";
    private final String INVOICE                        = "Factura n\u00ba";
    private final String DATE                           = "Fecha/Date";
    private final String HOUR                           = "Hora/Time";
    private final String PURCHASE_DETAILS               = "DETALLE COMPRA/PURCHASE DETAILS";
    private final String DESCRIPTION                    = "Descripci\u00f3n";
    private final String VAT                            = "IVA";
    private final String PVP                            = "P.V.P";
    private final String EUR                            = "EUR";
    private final String BASE                           = "Base";
    private final String IVA                            = "IVA";
    private final String TOTAL                          = "Total";
    private final String ADMN_CHARGE                    = "Admn Charge";
    private final String CUSTOMER                       = "COMPRADOR/CUSTOMER";
    private final String BLOCK_CAPITALS                 = "(Complete in block capitals)";
    private final String NAME                           = "Nombre/Name";
    private final String PASSPORT                       = "Pasaporte/Passport";
    private final String ADDRESS                        = "Direcci\u00f3n/Address";
    private final String CITY                           = "Ciudad/City";
    private final String ZIP_CODE                       = "C\u00f3digo Postal/ZIP";
    private final String COUNTRY                        = "Pa\u00eds/Country";
    private final String EMAIL                          = "Email";
    private final String KIND_OF_REFUND                 = "Tipo de devolci\u00f3n/Refund Choice";
    private final String CASH_SELECTOR                  = "[ ]Cash";
    private final String CREDIT_CARD_SELECTOR           = "[ ]Credit Card";
    private final String CREDIT_CARD_NUM                = "Credit Card n\u00ba";
    private final String CUSTOMER_SIGNATURE             = "Firma Cliente/Customer Signature";
    private final String CUSTOMS_STAMP                  = "SELLO ADUANERO/CUSTOMS STAMP";
    private final String CUT_THIS_COPY_AND_KEEP         = "CORTE Y CONSERVE PARA CONSULTAS";
    private final String CUT_THIS_COPY_AND_KEEP_ENG     = "CUT THIS COPY AND KEEP FOR ANY QUERY";
    private final String REFUND                         = "Refund";
    private final String THANKS_FOR_SHOPPING_AT         = "Thanks for shopping at";
    private final String SHOP_COPY                      = "COPIA TIENDA";
    private final String REFUND_COPY                    = "REFUND COPY";
    private final String REFUND_BY_MAIL                 = "Si solicita la devoluci\u00f3n por correo indique el n\u00famero de tarjeta para el abono del IVA.";
    private final String REFUND_BY_MAIL_ENG             = "If you request the VAT return by mail, please provide the card number.";
    private final String YOU_HAVE_3_MONTHS              = "Tiene 3 meses de plazo desde la fecha de compra para sellar sus cheques TaxFree en la aduana.";
    private final String YOU_HAVE_3_MONTHS_ENG          = "You have 3 months from the purchase date to get your Tax Free tickets stamped at customs";
    private final String VAT_REFUND_BY_LA_CAIXA         = "Declaro que deseo tramitar la devoluci\u00f3n del IVA por intermediaci\u00f3n de \"la Caixa\"";
    private final String VAT_REFUND_BY_LA_CAIXA_ENG     = "I declare that I wish the VAT to be refunded by \"la Caixa\"";
    private final String REFUND_PHONE                   = "Consulte sus puntos de reembolso en el tel\u00e9fono +(34)900000000 o env\u00ede su documento sellado al Apartado 0000, 00000 MADRID (ESPA\u00D1A)";
    private final String REFUND_PHONE_ENG               = "Check your refund points on phone +(34)900000000 or send the stamped document to Apartado (B.O.BOX) 0000, 00000 MADRID (SPAIN)";
    
    /**
     * Set once by the constructor and read by every section method; no method reassigns them
     * afterwards.
     */
    private IConfiguration configuration;
    private TransactionResponse transactionResponse;    
    /**
     * The images are optional. The header and footer check both the object and its imagePixels
     * before drawing, except taxFreeBarcode, which is checked only for null.
     */
    private ImageInfo taxFreeLogo;
    private ImageInfo taxFreeBarcode;
    private ImageInfo comerciaGlobalPaymentsLogo;
    private ImageInfo contactlessLogo;
    private ImageInfo signatureImage;

	//---------------------------------------------------------------------------------------

	public GraphicReceiptGeneratorESP(IConfiguration configuration, TransactionResponse transactionResponse, ImageInfo taxFreeLogo, 
                                      ImageInfo taxFreeBarcode, ImageInfo comerciaGlobalPaymentsLogo, ImageInfo contactlessLogo, ImageInfo signatureImage) {
		// The base generator needs the paper width in dots. With no default printer configured it
		// falls back to 512, otherwise the printer's horizontalDots is used; configuration itself
		// must not be null, since it is dereferenced here before any field is set.
		super(configuration.getDefaultPrinter() == null ? 512 : configuration.getDefaultPrinter().horizontalDots);
		this.configuration = configuration;
		this.transactionResponse = transactionResponse;
        this.taxFreeLogo = taxFreeLogo;
        this.taxFreeBarcode = taxFreeBarcode;
        this.comerciaGlobalPaymentsLogo = comerciaGlobalPaymentsLogo;
        this.contactlessLogo = contactlessLogo;
        this.signatureImage = signatureImage;
	}
	
	//---------------------------------------------------------------------------------------

	public void generateReceipt(boolean isShopVouchers) {
		// The logo header opens both copies. With isShopVouchers true the merchant copy is the
		// body followed by the merchant footer; with false the customer copy is drawn, which adds
		// its own body or tax-free form, so the body is never drawn twice in one call.
		generateReceiptHeader();
		if (isShopVouchers) {
	        generateDocumentBody();
	        generateMerchantFooter();
		}
		else {
	        generateCustomerCopy();
		}
	}
	
	//---------------------------------------------------------------------------------------
	
    private void generateMerchantFooter() {

    	// ----------- Comercia ----------
        if (!transactionResponse.isTaxFree()) {
	
	        // Without PIN verification the merchant copy gets a signature box between two dotted
	        // rules: the captured signature image when it has pixels, otherwise four blank lines
	        // left for a handwritten signature.
	        if (!transactionResponse.isPinAuthenticated()) {
	            drawEmptyLine();
	            drawTextLine("FIRMA CLIENTE", Alignment.LEFT, NORMAL_FORMAT);
	            drawFilledCharTextLine('.', NORMAL_FORMAT);
	            
	            if (signatureImage != null && signatureImage.imagePixels != null)
	                drawImage(signatureImage);
	            else{
	                drawEmptyLine();
	                drawEmptyLine();
	                drawEmptyLine();
	                drawEmptyLine();
	            }
	            drawFilledCharTextLine('.', NORMAL_FORMAT);
	            drawEmptyLine();
	        }else
	        if (!transactionResponse.getLiteralPinAuth().isEmpty()) {
	            // Reached only for PIN-verified sales; when their PIN literal is empty, nothing at
	            // all is printed in this place.
	            drawEmptyLine();
	            // The literal is split on periods and only its first two pieces are printed,
	            // trimmed and centred, the first with a comma appended; for "A. B. C" this prints
	            // "A," and "B". A literal with no period yields a single piece, so only the
	            // surrounding blank lines appear.
	            String[] lines = transactionResponse.getLiteralPinAuth().split("\\.");
	            if (lines != null && lines.length >= 2) {
	                drawTextLine(lines[0].trim() +",", Alignment.CENTER, NORMAL_FORMAT);
	                drawTextLine(lines[1].trim(), Alignment.CENTER, NORMAL_FORMAT);
	            }
	            drawEmptyLine();
	        }
	
	        // Merchant promo lines are fetched by the ordinal of COMMERCE_PROMO_LINES and rendered
	        // one at a time through generateReceipPrintLine, so their order in the response is
	        // their printed order.
	        if (transactionResponse.isPremiaResponse()) {
	            drawEmptyLine();
	            List<ReceiptPrintLine> receiptPrintLines = transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
	            for (ReceiptPrintLine printLine : receiptPrintLines) {
	                generateReceipPrintLine(printLine);
	            }
	        }
    	}
        else{
        	// Tax-free sales skip the signature and promo handling and append the shop's copy of
        	// the refund form after the body already drawn by generateReceipt.
        	generateCommerceTaxFreeReceipt(transactionResponse);
        }
        // This closing caption follows both the tax-free and the regular branch, so it always ends
        // the merchant copy.
        drawEmptyLine();
        drawTextLine("Ejemplar para el comercio", Alignment.CENTER, NORMAL_FORMAT);
    }
    
    //---------------------------------------------------------------------------------------

    private void generateCustomerCopy() {
        // ----------- Comercia ----------
        if (transactionResponse.isPremiaResponse()) {
            // Customer promo lines come before the body and the CUSTOMER_AGREEMENT lines come
            // after it; both are drawn only for responses flagged by isPremiaResponse, each
            // through generateReceipPrintLine.
            drawEmptyLine();
            List<ReceiptPrintLine> receiptPrintLines = transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal());
            for (ReceiptPrintLine printLine : receiptPrintLines) {
                generateReceipPrintLine(printLine);
            }
            drawEmptyLine();
        }

    	// Regular sales reuse the same body as the merchant copy; tax-free sales replace it with
    	// the refund form, which prints the shop data and totals itself.
    	if (!transactionResponse.isTaxFree()) {
            generateDocumentBody();
       	} else {
            generateCustomerTaxfreeReceipt();
    	}

        if (transactionResponse.isPremiaResponse()) {
            drawEmptyLine();
            List<ReceiptPrintLine> receiptPrintLines = transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal());
            for (ReceiptPrintLine printLine : receiptPrintLines) {
                generateReceipPrintLine(printLine);
            }
        }
        
        // The closing caption is printed in every branch, so it always ends the customer copy.
        drawEmptyLine();
        drawTextLine("Ejemplar para el cliente", Alignment.CENTER, NORMAL_FORMAT);
    }
    
    //---------------------------------------------------------------------------------------
    
    private void generateReceiptHeader() {

        // The tax-free logo wins for tax-free sales. The other logo is drawn otherwise, including
        // for a tax-free sale whose tax-free logo is missing or has no pixels, and with neither
        // available the receipt starts without a logo.
        if (transactionResponse.isTaxFree() && taxFreeLogo != null && taxFreeLogo.imagePixels != null) {
            drawImage(taxFreeLogo);
        }else
        if (comerciaGlobalPaymentsLogo != null && comerciaGlobalPaymentsLogo.imagePixels != null) {
            drawImage(comerciaGlobalPaymentsLogo);
        }
        
        // The contactless mark is added below the main logo only for contactless reads, and only
        // when its image has pixels.
        if (transactionResponse.isContactless()) {
        	if (contactlessLogo != null && contactlessLogo.imagePixels != null) {
                drawImage(contactlessLogo);
        	}
        }
    }    
    
    //---------------------------------------------------------------------------------------
    
    private void generateDocumentBody() {

    	// ----------- Comercia ----------
    	boolean isDCC = transactionResponse.isDCC();
    	// Both flags are read once and gate the DCC-only and promo sections below; the remaining
    	// lines depend on whether their own string is empty.
    	boolean isPremia = transactionResponse.isPremiaResponse();
    	
    	
        // The getters are expected to return empty strings rather than null, since every check
        // here calls isEmpty on them directly.
        if (!transactionResponse.getTimeStamp().isEmpty() ||
            !transactionResponse.getTransactionCity().isEmpty()) {
            // Printed when either part is present, so a missing city yields a line such as " -
            // 10:30" and a missing time yields one that ends in " - ".
            String timeStamp = transactionResponse.getTransactionCity() + " - " + transactionResponse.getTimeStamp();
            drawTextLine(timeStamp, Alignment.CENTER, BOLD_FORMAT);
        }

        // The shop name is bold and centred with a blank line after it, and it is left out
        // entirely when empty.
        if (!transactionResponse.getCommerceName().isEmpty()) {
            drawTextLine(transactionResponse.getCommerceName(), Alignment.CENTER, BOLD_FORMAT);
            drawEmptyLine();
        }

        // The DCC transaction literal is shown only for DCC sales that carry one.
        if (isDCC && !transactionResponse.getLinLitTransaction().isEmpty()) {
            drawTextLine(transactionResponse.getLinLitTransaction(), Alignment.CENTER, NORMAL_FORMAT);
            drawEmptyLine();
        }

        if (isDCC &&
                !transactionResponse.getLinLitDivisa().isEmpty() &&
                !transactionResponse.getDccTotalAmount().isEmpty()) {
            // With DCC the amount in the card's currency is the large headline, drawn only when
            // both the amount and its currency literal are present.
            drawTextLine(transactionResponse.getDccTotalAmount() + " " + transactionResponse.getLinLitDivisa(), Alignment.CENTER, BIG_SIZE);
            drawEmptyLine();
        }

        // The list is fetched unconditionally but drawn only when the response is a promo response
        // and the list has lines.
        List<ReceiptPrintLine> receiptPrintLines = transactionResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal());
        if (isPremia && !receiptPrintLines.isEmpty()) {
            for (ReceiptPrintLine printLine : receiptPrintLines) {
                generateReceipPrintLine(printLine);
            }
            drawEmptyLine();
        }

        if (!transactionResponse.getTotalAmount().isEmpty()) {
            String currencyISO = transactionResponse.getTransactionCurrencyISO();
            // EUR is the label when no currency code is given; otherwise the numeric ISO 4217 code
            // is turned into a name by Currency.
            String currencyName = "EUR";
            if (!currencyISO.isEmpty())
                currencyName = Currency.getCurrencyNameFromNumberISO(currencyISO);

            // The total is large only when no DCC data is involved: the DCC flag or a non-empty
            // DCC total alone switches it to normal size below the converted amount.
            boolean useBigFormat = true;
            if (isDCC || !transactionResponse.getDccTotalAmount().isEmpty())
                useBigFormat = false;

            drawTextLine(transactionResponse.getTotalAmount() + " " + currencyName, Alignment.CENTER, useBigFormat ? BIG_SIZE : NORMAL_FORMAT);
            drawEmptyLine();
        }

        // The points text is always followed by the same fixed caption line.
        if (!transactionResponse.getPuntosCaixa().isEmpty()) {
            drawTextLine(transactionResponse.getPuntosCaixa(), Alignment.CENTER, NORMAL_FORMAT);
            drawTextLine("con tarjetas de \"La Caixa\"", Alignment.CENTER, NORMAL_FORMAT);
            drawEmptyLine();
        }

        if (isDCC && !transactionResponse.getLinMarca().isEmpty()) {
            // Response texts use "#N#" as a line-break marker, and each piece is wrapped on its
            // own, so "A#N#B" prints A and B as separate centred blocks.
            String[] lines = transactionResponse.getLinMarca().split("#N#");
            for (String literal : lines) {
                drawMultilineText(literal, Alignment.CENTER, NORMAL_FORMAT);
            }
            drawEmptyLine();
        }

        // Mark-up and commission lines are printed together only when both are present.
        if (isDCC && !transactionResponse.getLinMarkUp().isEmpty() && !transactionResponse.getLinLitComision().isEmpty()) {
            drawTextLine(transactionResponse.getLinMarkUp(), Alignment.CENTER, NORMAL_FORMAT);
            drawTextLine(transactionResponse.getLinLitComision(), Alignment.CENTER, NORMAL_FORMAT);
            drawEmptyLine();
        }

        if (isDCC && ! transactionResponse.getLinLitEntidad().isEmpty()) {
            String[] lines = transactionResponse.getLinLitEntidad().split("#N#");
            for (String literal : lines) {
                drawMultilineText(literal, Alignment.CENTER, NORMAL_FORMAT);
            }
            drawEmptyLine();
        }

        // The exchange-rate line is a single unwrapped line, unlike the marker-split blocks around
        // it.
        if (isDCC && !transactionResponse.getLinCambio().isEmpty()) {
            drawTextLine(transactionResponse.getLinCambio(), Alignment.CENTER, NORMAL_FORMAT);
            drawEmptyLine();
        }

        // In DCC mode each literal is broken at its "#N#" markers like the texts above, with a
        // blank line after each literal rather than one after all of them.
        if (isDCC && !transactionResponse.getLiterals().isEmpty()) {
            for (String value : transactionResponse.getLiterals()) {
                String[] lines = value.split("#N#");
                for (String literal : lines) {
                    drawMultilineText(literal, Alignment.CENTER, NORMAL_FORMAT);
                }
                drawEmptyLine();
            }
        }

        // The info texts are printed whether or not the sale is DCC.
        if (!transactionResponse.getLinLitInfo().isEmpty()) {
            String[] lines = transactionResponse.getLinLitInfo().split("#N#");
            for (String literal : lines) {
                drawMultilineText(literal, Alignment.CENTER, NORMAL_FORMAT);
            }
            drawEmptyLine();
        }

        if (!transactionResponse.getLinLitInfoCambio().isEmpty()) {
            String[] lines = transactionResponse.getLinLitInfoCambio().split("#N#");
            for (String literal : lines) {
                drawMultilineText(literal, Alignment.CENTER, NORMAL_FORMAT);
            }
            drawEmptyLine();
        }

        // From here on the card and terminal data are left-aligned label and value lines, each
        // skipped when its value is empty.
        if (!transactionResponse.getCardNumber().isEmpty()) {
            drawTextLine(transactionResponse.getCardNumber(), Alignment.LEFT, NORMAL_FORMAT);
        }
        if (!transactionResponse.getTransactionType().isEmpty()) {
            drawTextLine(transactionResponse.getTransactionType().toUpperCase(), Alignment.LEFT, NORMAL_FORMAT);
        }
        if (!transactionResponse.getAppLbl().isEmpty()) {
            drawTextLine("Aplicaci\u00f3n:" + transactionResponse.getAppLbl(), Alignment.LEFT, NORMAL_FORMAT);
        }
        if (!transactionResponse.getAppId().isEmpty()) {
            drawTextLine("Id apl:" + transactionResponse.getAppId(), Alignment.LEFT, NORMAL_FORMAT);
        }

        // Commerce code and authorisation share one line split into two halves when both exist.
        // Without an authorisation the code stands alone, and an authorisation without a code is
        // not printed.
        if (!transactionResponse.getCommerceCode().isEmpty() &&
            !transactionResponse.getAuthorizationNumber().isEmpty()) {
            drawTwoTextValueLine("Comer:" + transactionResponse.getCommerceCode(),
                    Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                    "Aut:" +transactionResponse.getAuthorizationNumber(),
                    Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        }else
        if (!transactionResponse.getCommerceCode().isEmpty()) {
            drawTextLine("Comer:" + transactionResponse.getCommerceCode(), Alignment.LEFT, NORMAL_FORMAT);
        }

        // Terminal and operation numbers print only as a pair; if either is empty, neither
        // appears.
        if (!transactionResponse.getTerminalNumber().isEmpty() &&
                !transactionResponse.getTransactionId().isEmpty()) {
            drawTwoTextValueLine("TPV:" + transactionResponse.getTerminalNumber(),
                    Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                    "OP:" + transactionResponse.getTransactionId(),
                    Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        }

        // The transaction counter, response code and TVR each print on their own line when
        // present.
        if (!transactionResponse.getTransCount().isEmpty()) {
            drawTextLine("Tran:" + transactionResponse.getTransCount(), Alignment.LEFT, NORMAL_FORMAT);
        }

        if (!transactionResponse.getResponse().isEmpty()) {
            drawTextLine("Resp: " + transactionResponse.getResponse(), Alignment.LEFT, NORMAL_FORMAT);
        }

        if (!transactionResponse.getResVerification().isEmpty()) {
            drawTextLine("TVR: " + transactionResponse.getResVerification(), Alignment.LEFT, NORMAL_FORMAT);
        }


        // Literals appear in exactly one place: above in DCC mode, or here otherwise, after the
        // card and terminal lines.
        if (!isDCC && !transactionResponse.getLiterals().isEmpty()) {
            drawEmptyLine();
            for (String value : transactionResponse.getLiterals()) {
                // Outside DCC, each literal prints as one wrapped block with the "#N#" markers
                // replaced by spaces, rather than split into separate lines as in the DCC branch above.
                drawMultilineText(value.replace("#N#"," "), Alignment.CENTER, NORMAL_FORMAT);
                drawEmptyLine();
            }
        }
    }
    
    //---------------------------------------------------------------------------------------

    public void generateReceipPrintLine(ReceiptPrintLine printLine) {

        int printerWidth = printLine.totalLineChars;
        // 102: header line
        if (printLine.type == 102) {
            // Only the first text of a header line is printed, bold and centred; an empty list or
            // a null first entry prints nothing.
            if (!printLine.lineTexts.isEmpty() && printLine.lineTexts.get(0) != null) {
            	 drawTextLine(printLine.lineTexts.get(0).getData(), Alignment.CENTER, BOLD_FORMAT);
            }
        }else
        // 103: barcode line
    	if (printLine.type == 103) {
            if (!printLine.lineTexts.isEmpty() && printLine.lineTexts.get(0) != null) {
                ReceiptPrintText printText = printLine.lineTexts.get(0);
                if (printText.getBarcodeData() != null) {
                    // The barcode arrives as image data with its own width and height and is
                    // wrapped in an ImageInfo so it draws like a logo. Without barcode data the
                    // whole line, caption included, is skipped.
                    ImageInfo bc = new ImageInfo(printText.getBarcodeData(), printText.barcodeWidth, printText.barcodeHeight);
                    drawImage(bc);

                    // The caption under the barcode is printed bold with a blank line after it,
                    // only when it has text.
                    if (printText.getData() != null && printText.getData().isEmpty() == false) {
                   	 	drawTextLine(printText.getData(), Alignment.CENTER, BOLD_FORMAT);
                   	 	drawEmptyLine();
                    }
                }
            }
        }else
        // 100: styled text line
        if (printLine.type == 100) {

            // 201: center, 202: right, anything else: left
            Alignment alignment = Alignment.LEFT;
            if (printLine.alignment == 201)
                alignment = Alignment.CENTER;
            else
            if (printLine.alignment == 202)
                alignment = Alignment.RIGHT;

            // Each text of a styled line is drawn as its own line with the shared alignment, not
            // side by side with the others.
            for (ReceiptPrintText printText: printLine.lineTexts) {
                List<Format.FormatCodes> codes = new ArrayList<Format.FormatCodes>();

                // format flags: 0 normal, 1 bold, 4 underline, 16 double width, 8 big size
                if (printText.format == 0)
                    codes.add(Format.FormatCodes.NORMAL);

                // Flags combine by bit: format 9 (1 + 8) gives BOLD and BIG_SIZE, and 21 (1 + 4 +
                // 16) gives BOLD, UNDERLINE and DOUBLE_WIDTH. NORMAL is added only when the value
                // is exactly 0, and a value with none of the tested bits set, such as 2, passes an
                // empty code array.
                if ((printText.format & 1) == 1)
                    codes.add(Format.FormatCodes.BOLD);

                if ((printText.format & 4) == 4)
                    codes.add(Format.FormatCodes.UNDERLINE);

                if ((printText.format & 16) == 16)
                    codes.add(Format.FormatCodes.DOUBLE_WIDTH);

                if ((printText.format & 8) == 8)
                    codes.add(Format.FormatCodes.BIG_SIZE);

                // drawTextLine takes an array of codes, so the list is copied into an array sized
                // to the number of flags found.
                Format.FormatCodes[] arrayCodes = new Format.FormatCodes[codes.size()];
                codes.toArray(arrayCodes);

                drawTextLine(printText.getData(), alignment, arrayCodes);
            }
        }
        else
        // 101: empty line
        if (printLine.type == 101)
            drawEmptyLine();

    }



	//---------------------------------------------------------------------------------------
	
	private void generateCommerceTaxFreeReceipt(TransactionResponse transactionResponse){

        // Shop copy of the tax-free form: a shop identification block, the invoice and date, the
        // product table and totals, then blank fields for the customer to fill in and sign. Values
        // are printed as returned, without the emptiness checks used in the card body.
        drawTextLine(SPAIN, Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();

        //------ TAX FREE -------

        drawTwoTextValueLine(COMMERCE_CODE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getCommerceCode(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(TERMINAL, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getTerminalNumber(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(SHOP_NAME, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getCommerceName(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(SHOP_ADDRESS, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getStreet(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        // The city sits alone, right-aligned, under the street, and province and zip code share
        // the next line; the zip code is trimmed before printing.
        drawTextLine(transactionResponse.getCity(), Alignment.RIGHT, NORMAL_FORMAT);

        drawTwoTextValueLine(transactionResponse.getProvince(), Alignment.LEFT, NORMAL_FORMAT, 0.5f,
        		transactionResponse.getZipCode().trim(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(CIF, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
        		transactionResponse.getCommerceFiscalId(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawEmptyLine();


        // The copy caption separates the shop block from the invoice details.
        drawTextLine(SHOP_COPY, Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();

        drawTwoTextValueLine(INVOICE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
        		transactionResponse.getInvoiceNumber(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        // Date and time are joined to their labels and share one line in two halves.
        String dateLine = DATE + " " + transactionResponse.getTransactionDate();
        String hourLine = HOUR + " " + transactionResponse.getTransactionTime();
        drawTwoTextValueLine(dateLine, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
            hourLine, Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawEmptyLine();


        drawTextLine(PURCHASE_DETAILS, Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();

        // The table uses four quarter-width columns: description with units, VAT rate, a currency
        // label and the gross amount. The header leaves the third column blank above the EUR
        // entries.
        drawFourTextValueLine(DESCRIPTION, Alignment.LEFT, BOLD_FORMAT, 0.25f,
                          " " + VAT, Alignment.CENTER, BOLD_FORMAT, 0.25f,
                            "", Alignment.CENTER, BOLD_FORMAT, 0.25f,
                        PVP, Alignment.RIGHT, BOLD_FORMAT, 0.25f);

        // One row per product: the units are prefixed to the description and the tax literal gets
        // a percent sign, so units "2", description "Shirt", taxlit "21" and unitAmount "30.00"
        // print as "2 Shirt", " 21%", EUR and "30.00".
        for (ResponseProduct product : transactionResponse.getTaxFreeProducts()){
            String description = product.description;
            String amount      = product.units;
            String tax         = product.taxlit + "%";
            String grossAmount = product.unitAmount;

            drawFourTextValueLine(amount + " " +description, Alignment.LEFT, NORMAL_FORMAT, 0.25f,
                                   " " + tax, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                   EUR, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                   grossAmount, Alignment.RIGHT,  NORMAL_FORMAT, 0.25f);
        }
        drawEmptyLine();

        // The totals switch to three columns, a half-width label followed by quarter-width
        // currency and amount columns; the refund row shows the response's cashback value.
        drawThreeTextValueLine(BASE + "...", Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                                    EUR, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                    transactionResponse.getSubtotal(), Alignment.RIGHT, NORMAL_FORMAT, 0.25f);

        drawThreeTextValueLine(IVA + "...", Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                                    EUR, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                    transactionResponse.getTax(), Alignment.RIGHT, NORMAL_FORMAT, 0.25f);

        drawThreeTextValueLine(TOTAL + "...", Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                                    EUR, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                    transactionResponse.getTotalAmount(), Alignment.RIGHT, NORMAL_FORMAT, 0.25f);

        drawThreeTextValueLine(ADMN_CHARGE + "...", Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                                    EUR, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                    transactionResponse.getCommission(), Alignment.RIGHT, NORMAL_FORMAT, 0.25f);

        drawThreeTextValueLine(REFUND + ":", Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                                    EUR, Alignment.CENTER, NORMAL_FORMAT, 0.25f,
                                    transactionResponse.getCashback(), Alignment.RIGHT, NORMAL_FORMAT, 0.25f);

        drawEmptyLine();


        drawTextLine(CUSTOMER, Alignment.CENTER, BOLD_FORMAT);
        drawTextLine(BLOCK_CAPITALS, Alignment.CENTER, NORMAL_FORMAT);
        drawEmptyLine();

        // Customer fields are printed as underscore blanks for handwriting, with extra full-width
        // underscore lines below name, passport, address and email to give more room.
        drawTwoTextValueLine(NAME, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawTwoTextValueLine(PASSPORT, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawTwoTextValueLine(ADDRESS, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawTwoTextValueLine(CITY, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(ZIP_CODE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        // The country is prefilled when the response carries one; otherwise it is left as a blank
        // like the other fields.
        if(!transactionResponse.getCustomerCountry().isEmpty())
            drawTwoTextValueLine(COUNTRY, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
            	transactionResponse.getCustomerCountry(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        else{
            drawTwoTextValueLine(COUNTRY, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        }

        drawTwoTextValueLine(EMAIL, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawEmptyLine();

        // Three blank lines leave room for the signature at the end of the shop copy.
        drawTextLine(CUSTOMER_SIGNATURE, Alignment.LEFT, NORMAL_FORMAT);

        drawEmptyLine();
        drawEmptyLine();
        drawEmptyLine();
	}

    //---------------------------------------------------------------------------------------

    private void generateCustomerTaxfreeReceipt() {

        // Customer's refund copy. It carries the same shop block and totals as the shop copy, plus
        // the tax-free barcode, refund instructions, a customs stamp box and a stub at the end to
        // cut off and keep.
        drawTextLine(SPAIN, Alignment.CENTER, BOLD_FORMAT);

        drawTwoTextValueLine(COMMERCE_CODE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getCommerceCode(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(TERMINAL, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getTerminalNumber(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(SHOP_NAME, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getCommerceName(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(SHOP_ADDRESS, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getStreet(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTextLine(transactionResponse.getCity(), Alignment.LEFT, NORMAL_FORMAT);

        drawTwoTextValueLine(transactionResponse.getProvince(), Alignment.LEFT, NORMAL_FORMAT, 0.5f,
        		transactionResponse.getZipCode(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(CIF, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
        		transactionResponse.getCommerceFiscalId(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawEmptyLine();


        // The copy caption comes before the invoice and date, which here are printed in bold.
        drawTextLine(REFUND_COPY, Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();

        drawTwoTextValueLine(INVOICE, Alignment.LEFT, BOLD_FORMAT, 0.5f,
        		transactionResponse.getInvoiceNumber(), Alignment.RIGHT, BOLD_FORMAT, 0.5f);

        String dateLine = DATE + " " + transactionResponse.getTransactionDate();
        String hourLine = HOUR + " " + transactionResponse.getTransactionTime();
        drawTwoTextValueLine(dateLine, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                hourLine, Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        // The barcode image is drawn only when given, with a blank line before it; unlike the
        // logos, its pixels are not checked.
        if (taxFreeBarcode != null) {
            drawEmptyLine();
            drawImage(taxFreeBarcode);
        }

        drawEmptyLine();


        drawTextLine(PURCHASE_DETAILS, Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();

        // This table uses column shares of 35, 25, 15 and 25, with the VAT, currency and amount
        // columns right-aligned and the header's third column blank above the currency labels.
        drawFourTextValueLine(DESCRIPTION, Alignment.LEFT, BOLD_FORMAT, 35f,
                VAT, Alignment.RIGHT, BOLD_FORMAT, 25f,
                "", Alignment.RIGHT, BOLD_FORMAT, 15f,
                PVP, Alignment.RIGHT, BOLD_FORMAT, 25f);

        for (ResponseProduct product : transactionResponse.getTaxFreeProducts()){
            String description = product.description;
            String amount      = product.units;
            String tax         = product.taxlit + "%";
            String grossAmount = product.unitAmount;

            drawFourTextValueLine(amount + " " + description, Alignment.LEFT, NORMAL_FORMAT, 35f,
                     tax, Alignment.RIGHT, NORMAL_FORMAT, 25f,
                     EUR, Alignment.RIGHT, NORMAL_FORMAT, 15f,
                     grossAmount, Alignment.RIGHT, NORMAL_FORMAT, 25f);
        }
        drawEmptyLine();

        // The totals reuse the four-column layout with an empty VAT column, all in bold, so the
        // amounts line up under the product prices.
        drawFourTextValueLine(BASE + "...", Alignment.LEFT, BOLD_FORMAT, 35f,
          "", Alignment.RIGHT, BOLD_FORMAT, 25f,
          EUR, Alignment.RIGHT, BOLD_FORMAT, 15f,
          transactionResponse.getSubtotal(), Alignment.RIGHT, BOLD_FORMAT, 25f);

        drawFourTextValueLine(IVA + "...", Alignment.LEFT, BOLD_FORMAT, 35f,
          "", Alignment.RIGHT, BOLD_FORMAT, 25f,
          EUR, Alignment.RIGHT, BOLD_FORMAT, 15f,
          transactionResponse.getTax(), Alignment.RIGHT, BOLD_FORMAT, 25f);

        drawFourTextValueLine(TOTAL + "...", Alignment.LEFT, BOLD_FORMAT, 35f,
          "", Alignment.RIGHT, BOLD_FORMAT, 25f,
          EUR, Alignment.RIGHT, BOLD_FORMAT, 15f,
          transactionResponse.getTotalAmount(), Alignment.RIGHT, BOLD_FORMAT, 25f);

        drawFourTextValueLine(ADMN_CHARGE + "...", Alignment.LEFT, BOLD_FORMAT, 35f,
          "", Alignment.RIGHT, BOLD_FORMAT, 25f,
          EUR, Alignment.RIGHT, BOLD_FORMAT, 15f,
          transactionResponse.getCommission(), Alignment.RIGHT, BOLD_FORMAT, 25f);

        drawFourTextValueLine(REFUND + ":", Alignment.LEFT, BOLD_FORMAT, 35f,
          "", Alignment.RIGHT, BOLD_FORMAT, 25f,
          EUR, Alignment.RIGHT, BOLD_FORMAT, 15f,
          transactionResponse.getCashback(), Alignment.RIGHT, BOLD_FORMAT, 25f);

        drawEmptyLine();


        drawTextLine(CUSTOMER, Alignment.CENTER, BOLD_FORMAT);
        drawTextLine(BLOCK_CAPITALS, Alignment.CENTER, NORMAL_FORMAT);
        drawEmptyLine();

        drawTwoTextValueLine(NAME, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawTwoTextValueLine(PASSPORT, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawTwoTextValueLine(ADDRESS, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);
        drawTwoTextValueLine(CITY, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(ZIP_CODE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        // When the country is unknown, the blank gets an extra underscore rule below it.
        if (!transactionResponse.getCustomerCountry().isEmpty())
            drawTwoTextValueLine(COUNTRY, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getCustomerCountry(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        else{
            drawTwoTextValueLine(COUNTRY, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
            drawFilledCharTextLine('_', NORMAL_FORMAT);
        }

        drawTwoTextValueLine(EMAIL, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, NORMAL_FORMAT, 0.5f);
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawEmptyLine();

        // Two unmarked boxes let the customer tick cash or card refund by hand.
        drawTextLine(KIND_OF_REFUND, Alignment.CENTER, NORMAL_FORMAT);
        drawTextLine(CASH_SELECTOR + " " + CREDIT_CARD_SELECTOR, Alignment.CENTER, NORMAL_FORMAT);

        drawEmptyLine();

        drawMultilineText(REFUND_BY_MAIL, Alignment.LEFT, NORMAL_FORMAT);
        drawMultilineText(REFUND_BY_MAIL_ENG, Alignment.LEFT, NORMAL_FORMAT);

        // A bold blank for the card number follows the mail-refund notice it belongs to.
        drawTwoTextValueLine(CREDIT_CARD_NUM, Alignment.LEFT, BOLD_FORMAT, 0.5f,
                "____________________________", Alignment.RIGHT, BOLD_FORMAT, 0.5f);

        drawEmptyLine();

        drawMultilineText(YOU_HAVE_3_MONTHS, Alignment.LEFT, NORMAL_FORMAT);
        drawMultilineText(YOU_HAVE_3_MONTHS_ENG, Alignment.LEFT, NORMAL_FORMAT);

        drawEmptyLine();

        drawTextLine(CUSTOMER_SIGNATURE, Alignment.LEFT, NORMAL_FORMAT);

        drawEmptyLine();
        drawEmptyLine();
        drawEmptyLine();
        // The rule below the three blank lines marks where to sign.
        drawFilledCharTextLine('_', NORMAL_FORMAT);

        drawMultilineText(VAT_REFUND_BY_LA_CAIXA, Alignment.LEFT, NORMAL_FORMAT);
        drawMultilineText(VAT_REFUND_BY_LA_CAIXA_ENG, Alignment.LEFT, NORMAL_FORMAT);

        drawEmptyLine();
        drawTextLine(THANKS_FOR_SHOPPING_AT, Alignment.CENTER, NORMAL_FORMAT);
        drawTextLine(transactionResponse.getCommerceName(), Alignment.CENTER, NORMAL_FORMAT);
        drawEmptyLine();

        // The customs stamp box is framed by two rules of '=' with three blank lines inside for
        // the stamp.
        drawFilledCharTextLine('=', NORMAL_FORMAT);
        drawTextLine(CUSTOMS_STAMP, Alignment.CENTER, BOLD_FORMAT);
        drawEmptyLine();
        drawEmptyLine();
        drawEmptyLine();
        drawFilledCharTextLine('=', NORMAL_FORMAT);

        drawEmptyLine();

        // A dotted rule marks the cut line; the lines below it form the stub to keep.
        drawFilledCharTextLine('.', NORMAL_FORMAT);
        drawTextLine(CUT_THIS_COPY_AND_KEEP, Alignment.CENTER, NORMAL_FORMAT);
        drawTextLine(CUT_THIS_COPY_AND_KEEP_ENG, Alignment.CENTER, NORMAL_FORMAT);
        drawEmptyLine();

        // The stub reuses dateLine and hourLine built above, so it repeats exactly the date and
        // time printed near the top.
        drawTwoTextValueLine(dateLine, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                hourLine, Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(COMMERCE_CODE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getCommerceCode(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawTwoTextValueLine(INVOICE, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                transactionResponse.getInvoiceNumber(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        // The refund amount is the cashback value prefixed with "EUR " in the right half.
        drawTwoTextValueLine(REFUND, Alignment.LEFT, NORMAL_FORMAT, 0.5f,
                "EUR " + transactionResponse.getCashback(), Alignment.RIGHT, NORMAL_FORMAT, 0.5f);

        drawEmptyLine();

        // The closing notices are wrapped to the paper width, the Spanish text first and then the
        // English one.
        drawMultilineText(REFUND_PHONE, Alignment.LEFT, NORMAL_FORMAT);
        drawMultilineText(REFUND_PHONE_ENG, Alignment.LEFT, NORMAL_FORMAT);
    }

}
