/*
 * Builds the printable lines of a Spanish card-payment receipt from a transaction response and
 * appends them, in print order, to a list the caller supplies. generateReceiptLines chooses one of
 * two layouts. The tax-free layout is a refund form with shop data, a product table, totals and a
 * blank customer form. The regular layout is a payment slip with amounts, currency-conversion
 * texts and card and terminal data, followed by a signature block or PIN text and optional
 * promotional lines. Text passes through register helpers that pad, truncate, center or split it
 * to the fixed width, attach one format code and append a ReceiptLine, while signature and barcode
 * images are appended as unformatted ReceiptLines. The response, width, output list and signature
 * image are set once in the constructor and shared by every method.
 */
package icg.android.database.models.ePayment.receiptprinting;

import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.gateway.entities.Currency;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.comercia.print.ReceiptPrintText;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.utilities.StringUtils;

import java.util.List;

/**
 * Each instance writes into the list given to its constructor and never clears it, so calling
 * generateReceiptLines twice appends a second copy of the receipt after the first.
 */
public class ReceiptLineGeneratorESP {
	
	/**
	 * Fixed receipt labels, most pairing a Spanish and an English text in one string so a single
	 * printed line serves both languages.
	 */
	private final String SPAIN = "SPAIN";
	private final String COMMERCE_CODE = "Comercio/Shop code";
	private final String TERMINAL = "Terminal/Terminal";
	private final String SHOP_NAME = "Tienda/Shop";
	private final String SHOP_ADDRESS = "Dirección";
	private final String CIF = "CIF";
	private final String INVOICE = "Factura nº";
	private final String DATE = "Fecha/Date";
	private final String HOUR = "Hora/Time";
	private final String PURCHASE_DETAILS = "DETALLE COMPRA/PURCHASE DETAILS";
	private final String DESCRIPTION = "Descripción";
	private final String VAT = "IVA";
	private final String PVP = "P.V.P";
	private final String EUR = "EUR";
	private final String BASE = "Base";
	private final String IVA = "IVA";
	private final String TOTAL = "Total";
	private final String ADMN_CHARGE = "Admn Charge";
	private final String CUSTOMER = "COMPRADOR/CUSTOMER";
	private final String BLOCK_CAPITALS = "(Complete in block capitals)";
	private final String NAME = "Nombre/Name";
	private final String PASSPORT = "Pasaporte/Passport";
	private final String ADDRESS = "Dirección/Address";
	private final String CITY = "Ciudad/City";
	private final String ZIP_CODE = "Código Postal/ZIP";
	private final String COUNTRY = "País/Country";
	private final String EMAIL = "Email";
	private final String KIND_OF_REFUND = "Tipo de devolución/Refund Choice";
	private final String CASH_SELECTOR = "[ ]Cash";
	private final String CREDIT_CARD_SELECTOR = "[ ]Credit Card";
	private final String CREDIT_CARD_NUM = "Credit Card nº";
	private final String CUSTOMER_SIGNATURE = "Firma Cliente/Customer Signature";
	private final String CUSTOMS_STAMP = "SELLO ADUANERO/CUSTOMS STAMP";
	private final String CUT_THIS_COPY_AND_KEEP = "CORTE Y CONSERVE PARA CONSULTAS";
	private final String CUT_THIS_COPY_AND_KEEP_ENG = "CUT THIS COPY AND KEEP FOR ANY QUERY";
	private final String REFUND = "Refund";
	private final String THANKS_FOR_SHOPPING_AT = "Thanks for shopping at";
	
	private final String SHOP_COPY = "COPIA TIENDA";
	private final String REFUND_COPY = "REFUND COPY";
	private final String REFUND_BY_MAIL = "Si solicita la devolución por correo indique el número de tarjeta para el abono del IVA.";
	private final String REFUND_BY_MAIL_ENG = "If you request the VAT return by mail, please provide the card number.";
	private final String YOU_HAVE_3_MONTHS = "Tiene 3 meses de plazo desde la fecha de compra para sellar sus cheques TaxFree en la aduana.";
	private final String YOU_HAVE_3_MONTHS_ENG = "You have 3 months from the purchase date to get your Tax Free tickets stamped at customs";
	private final String VAT_REFUND_BY_LA_CAIXA = "Declaro que deseo tramitar la devolución del IVA por intermediación de \"la Caixa\"";
	private final String VAT_REFUND_BY_LA_CAIXA_ENG = "I declare that I wish the VAT to be refunded by \"la Caixa\"";
	private final String REFUND_PHONE = "Consulte sus puntos de reembolso en el teléfono +(34)000000000 o envíe su documento sellado al Apartado nº00, 00000 MADRID (ESPAÑA)";
	private final String REFUND_PHONE_ENG = "Check your refund points on phone +(34)000000000 or send the stamped document to Apartado (B.O.BOX) nº00, 00000 MADRID (SPAIN)";
	
	/**
	 * Source of every printed value; when null, generateReceiptLines returns without appending
	 * anything.
	 */
	private TransactionResponse transResponse;
	/**
	 * Output list owned by the caller; lines are only appended, so its final order is the order in
	 * which the register helpers are called.
	 */
	private List<ReceiptLine> receiptLines;
	/**
	 * Width in characters that every text line is padded or truncated to; column widths in the
	 * tax-free tables are derived from it.
	 */
	private int totalLineChars;
	/**
	 * Optional captured signature; it is used only when the PIN is not authenticated and its
	 * compressed image is present.
	 */
	private ImageInfo signatureImage;

	public ReceiptLineGeneratorESP(int totalLineChars, TransactionResponse transResponse, List<ReceiptLine> receiptLines, ImageInfo signatureImage){
		// A width of zero is replaced with 42, so every later division and padding loop works on a
		// real line width.
		if(totalLineChars == 0)
			totalLineChars = 42;
		
		this.totalLineChars = totalLineChars;
		this.transResponse = transResponse;
		this.receiptLines = receiptLines;
		this.signatureImage = signatureImage;
	}
	
	/**
	 * Entry point that dispatches on the tax-free flag; only the regular layout gets the signature
	 * or PIN block and the trailing promo lines.
	 */
	public void generateReceiptLines(){
		if(transResponse == null)
			return;
		
		if(transResponse.isTaxFree()){
			generateTaxFreeReceiptLines(totalLineChars);
		}
		else{
			generateNormalReceiptLines(totalLineChars);
			
			// The signature area is framed by a blank line, the label and a dotted rule above, and
			// a dotted rule and a blank line below, whatever fills the middle.
			if(!transResponse.isPinAuthenticated()){
				//if the pin is not authenticated, the customer signature is printed
				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

				registerLeftAlignedReceiptLine("FIRMA CLIENTE", totalLineChars, FormatCodes.NORMAL);

				registerReceiptEmptyLine('.', totalLineChars, FormatCodes.NORMAL);

				// The image branch needs both the ImageInfo and its compressed data; if either is
				// missing, the four blank lines below reserve space for a handwritten signature.
				if(signatureImage != null && signatureImage.imageCompressed != null){
					// Image lines get no format code, unlike text lines, which always get exactly
					// one.
					ReceiptLine line = new ReceiptLine(signatureImage.imageCompressed);  
		            receiptLines.add(line);  		            
		        }
				else {
					//if the image could not be obtained, lines are left to sign.
					registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
					registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
					registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
					registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
				}
				
				registerReceiptEmptyLine('.', totalLineChars, FormatCodes.NORMAL);

				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
			}
			else if(!transResponse.getLiteralPinAuth().isEmpty()){
				//if the pin is authenticated, the pin authentication literal is printed on two centered lines

				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

				// The PIN literal is split at each period. For example, "Operacion verificada por
				// PIN. Firma no necesaria." gives two sentences, printed as "Operacion verificada
				// por PIN," and "Firma no necesaria".
				String[] authLiterals = transResponse.getLiteralPinAuth().split("\\.");

				// With fewer than two pieces nothing is centered, but the surrounding blank lines
				// are still printed; pieces after the second are ignored.
				if(authLiterals != null && authLiterals.length >= 2){
					registerCenteredReceiptLine(authLiterals[0].trim() + ",", totalLineChars, FormatCodes.NORMAL);
					registerCenteredReceiptLine(authLiterals[1].trim(), totalLineChars, FormatCodes.NORMAL);
				}

				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
			}
			
			//we register the promo lines
			if(transResponse.isPremiaResponse()){

				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

				// Promo lines are looked up by the ordinal of the COMMERCE_PROMO_LINES section, so
				// they depend on that enum's declaration order.
				List<ReceiptPrintLine> promoLines = transResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal());
							
				for(ReceiptPrintLine rpl: promoLines)
					registerReceiptPrintLine(rpl);
			}
		}
	}
	
    /**
     * Writes the tax-free refund form in a fixed order: header, shop data, shop-copy title,
     * invoice and date, product table, totals, customer form and signature rule. Every field is
     * printed even when empty, because the form layout must not shift.
     */
    private void generateTaxFreeReceiptLines(int totalLineChars){
		registerCenteredReceiptLine(SPAIN, totalLineChars, FormatCodes.BOLD);
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		String commerceCode = transResponse.getCommerceCode();
		registerReceiptLine(COMMERCE_CODE, commerceCode, FormatCodes.NORMAL, totalLineChars);

		String terminal = transResponse.getTerminalNumber();
		registerReceiptLine(TERMINAL, terminal,FormatCodes.NORMAL, totalLineChars);

		String shopName = transResponse.getCommerceName();
		registerReceiptLine(SHOP_NAME, shopName, FormatCodes.NORMAL, totalLineChars);

		String shopAddress = transResponse.getStreet();
		registerReceiptLine(SHOP_ADDRESS, shopAddress, FormatCodes.NORMAL, totalLineChars);

		String city = transResponse.getCity();
		// The city gets a line of its own, pushed to the right edge and cut to the line width if
		// longer.
		registerRightAlignedReceiptLine(city, totalLineChars, FormatCodes.NORMAL);

		String province = transResponse.getProvince();
		String zipCode = transResponse.getZipCode().trim();
		// Province goes in the left half and the trimmed zip code in the right half; each half is
		// cut to its width.
		registerReceiptLine(province, zipCode, FormatCodes.NORMAL, totalLineChars);

		String cif = transResponse.getCommerceFiscalId().trim();
		registerReceiptLine(CIF, cif, FormatCodes.NORMAL, totalLineChars);

		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		registerCenteredReceiptLine(SHOP_COPY, totalLineChars, FormatCodes.BOLD);

		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		String invoice = transResponse.getInvoiceNumber();
		registerReceiptLine(INVOICE, invoice, FormatCodes.BOLD, totalLineChars);

		String date = transResponse.getTransactionDate();
		String hour = transResponse.getTransactionTime();
		// Date and time share one line; at width 42 each half holds 21 characters, so longer
		// values are cut.
		registerReceiptLine(DATE + " " + date, HOUR + " " + hour, FormatCodes.NORMAL, totalLineChars);

		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		registerCenteredReceiptLine(PURCHASE_DETAILS, totalLineChars, FormatCodes.BOLD);
		
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		//LINES WITH PRODUCTS
		int totalWidth = 4;
		
		// The line is split into quarters; at width 42 this gives a quarter of 10 and a remainder
		// of 2.
		int wTaxRate = totalLineChars/totalWidth;
		int wDescRes = totalLineChars%totalWidth;
		
		String[] strings = new String[totalWidth];
		int[] widths = new int[totalWidth];
		
		strings[0] = DESCRIPTION;
		strings[1] = " " + VAT;
		strings[2] = ""; 
		strings[totalWidth-1] = PVP;
		
		// At width 42 the column widths are 16, 4, 10 and 12. They always sum to
		// 4*quarter+remainder, the full width, which registerNValuesLine requires before it prints
		// anything.
		widths[0] = wTaxRate - totalWidth + wTaxRate;
		widths[1] = totalWidth;
		widths[2] = wTaxRate;
		widths[totalWidth-1] = wTaxRate + wDescRes;
										
		// Header row in bold; the empty third column leaves space above the currency column of the
		// product rows.
		registerNValuesLine(strings, widths, FormatCodes.BOLD, totalLineChars);

		// An empty product list leaves only the header row followed by a blank line.
		for(ResponseProduct product: transResponse.getTaxFreeProducts()){
			
			String desc = product.description;
			String units = product.units;
			// The 4-character VAT column holds a leading space plus the rate; "21" becomes " 21%",
			// which fits exactly, while a longer rate is cut.
			String taxRate = product.taxlit + "%"; 
			String prAmount = product.unitAmount;

			strings = new String[totalWidth];
			// Units and description share the first column and are cut to its width, 16 characters
			// at width 42.
			strings[0] = units + " " + desc;
			strings[1] = " " + taxRate;
			strings[2] = EUR; 
			strings[totalWidth-1] = prAmount;
			
			registerNValuesLine(strings, widths, FormatCodes.NORMAL, totalLineChars);
		}
		
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		//LINES WITH THE TOTALS
		totalWidth = 3;
		
		// The totals table reuses the quarter and remainder. At width 42 the widths are 20, 10 and
		// 12, again summing to the full width.
		int wValue = wTaxRate;
		int wValRes = wDescRes;		
		
		strings = new String[totalWidth];
		widths = new int[totalWidth];
		
		strings[0] = BASE + "...";
		strings[1] = EUR;
		strings[totalWidth-1] = transResponse.getSubtotal();
		
		widths[0] = 2*wValue;
		widths[1] = wValue;
		widths[totalWidth-1] = wValue + wValRes;
		
		registerNValuesLine(strings, widths, FormatCodes.NORMAL, totalLineChars);
		
		// Reusing the arrays is fine because registerNValuesLine builds and stores its text before
		// returning, so overwriting the strings cannot change lines already added.
		strings[0] = IVA + "...";
		strings[1] = EUR;
		strings[totalWidth-1] = transResponse.getTax();
		
		widths[0] = 2*wValue;
		widths[1] = wValue;
		widths[totalWidth-1] = wValue + wValRes;

		registerNValuesLine(strings, widths, FormatCodes.NORMAL, totalLineChars);
		
		strings[0] = TOTAL + "...";
		strings[1] = EUR;
		strings[totalWidth-1] = transResponse.getTotalAmount();
		
		widths[0] = 2*wValue;
		widths[1] = wValue;
		widths[totalWidth-1] = wValue + wValRes;
		
		registerNValuesLine(strings, widths, FormatCodes.NORMAL, totalLineChars);
		
		strings[0] = ADMN_CHARGE + "...";
		strings[1] = EUR;
		strings[totalWidth-1] = transResponse.getCommission();
		
		widths[0] = 2*wValue;
		widths[1] = wValue;
		widths[totalWidth-1] = wValue + wValRes;
		
		registerNValuesLine(strings, widths, FormatCodes.NORMAL, totalLineChars);
				
		// The refund row is the only bold row in the totals table.
		strings[0] = REFUND + ":";
		strings[1] = EUR;
		strings[totalWidth-1] = transResponse.getCashback();
		
		widths[0] = 2*wValue;
		widths[1] = wValue;
		widths[totalWidth-1] = wValue + wValRes;
				
		registerNValuesLine(strings, widths, FormatCodes.BOLD, totalLineChars);		
		
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		registerCenteredReceiptLine(CUSTOMER, totalLineChars, FormatCodes.BOLD);
		
		registerCenteredReceiptLine(BLOCK_CAPITALS, totalLineChars, FormatCodes.NORMAL);

		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		// The label is padded with underscores to the line end, and a full underscore line follows
		// to give room for longer handwritten values.
		registerLeftAlignedReceiptLineAndFill(NAME, '_', totalLineChars, FormatCodes.NORMAL);

		registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);

		registerLeftAlignedReceiptLineAndFill(PASSPORT, '_', totalLineChars, FormatCodes.NORMAL);

		registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);

		registerLeftAlignedReceiptLineAndFill(ADDRESS, '_', totalLineChars, FormatCodes.NORMAL);

		registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);

		registerLeftAlignedReceiptLineAndFill(CITY, '_', totalLineChars, FormatCodes.NORMAL);

		registerLeftAlignedReceiptLineAndFill(ZIP_CODE, '_', totalLineChars, FormatCodes.NORMAL);

		// A known customer country is printed after its label with space padding, while an empty
		// one gets an underscore blank to fill in by hand.
		boolean isEmptyCountry = transResponse.getCustomerCountry().isEmpty();
		registerLeftAlignedReceiptLineAndFill(COUNTRY + " " + transResponse.getCustomerCountry(),
				isEmptyCountry ? '_' : ' ', totalLineChars, FormatCodes.NORMAL);

		registerLeftAlignedReceiptLineAndFill(EMAIL, '_', totalLineChars, FormatCodes.NORMAL);
		
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);

		registerLeftAlignedReceiptLine(CUSTOMER_SIGNATURE, totalLineChars, FormatCodes.NORMAL);
		
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		
		registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		
		// The closing underscore rule, after two blank lines, is where the customer signs.
		registerReceiptEmptyLine('_', totalLineChars, FormatCodes.NORMAL);
    }

    /**
     * Writes the regular slip. Each block is printed only when its data is non-empty, and most
     * blocks end with a blank line. DCC-only blocks also need the DCC flag, while info literals,
     * card data and terminal data are printed in both cases.
     */
    private void generateNormalReceiptLines(int totalLineChars){
		//Generating of normal receipt content
		boolean isDcc = transResponse.isDCC();
		boolean isPromo = transResponse.isPremiaResponse();
		
		// The line is printed when either part is present, so a missing part leaves a bare " - "
		// separator beside the other.
		if(!transResponse.getTimeStamp().isEmpty() || !transResponse.getTransactionCity().isEmpty()){
			registerCenteredReceiptLine(transResponse.getTransactionCity() + " - " + transResponse.getTimeStamp(), 
					totalLineChars, FormatCodes.BOLD);
		}
		
		if(!transResponse.getCommerceName().isEmpty()){
			registerCenteredReceiptLine(transResponse.getCommerceName().toUpperCase(), totalLineChars, FormatCodes.BOLD);
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}
		
		if(isDcc && !transResponse.getLinLitTransaction().isEmpty()){
			registerCenteredReceiptLine(transResponse.getLinLitTransaction(), totalLineChars, FormatCodes.NORMAL);
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		// The converted DCC amount is printed in big size only when both the amount and its
		// currency literal are present.
		if(isDcc && !transResponse.getLinLitDivisa().isEmpty() && !transResponse.getDccTotalAmount().isEmpty()){
			registerCenteredReceiptLine(transResponse.getDccTotalAmount() + " " + transResponse.getLinLitDivisa(), totalLineChars, FormatCodes.BIG_SIZE);
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		//register premia amount lines if needed
		List<ReceiptPrintLine> promoAmountLines = transResponse.getCustomReceiptPrintLines(ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal());
		
		// Premia amount lines are fetched for every transaction but printed only for promo
		// responses, before the main total.
		if(isPromo && !promoAmountLines.isEmpty()){
			for(ReceiptPrintLine rpl: promoAmountLines)
				registerReceiptPrintLine(rpl);
			
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		if(!transResponse.getTotalAmount().isEmpty()){
			String isoCurrency = transResponse.getTransactionCurrencyISO();
						
			// An empty ISO code defaults to the text "EUR"; otherwise the numeric ISO code is
			// mapped to a currency name.
			String currency = isoCurrency.isEmpty()? "EUR": Currency.getCurrencyNameFromNumberISO(isoCurrency);
			
			//the total is printed big only when there is no DCC amount
			boolean useBigSize = !isDcc && transResponse.getDccTotalAmount().isEmpty();
			registerCenteredReceiptLine(transResponse.getTotalAmount() + " " + currency, totalLineChars, 
					useBigSize? FormatCodes.BIG_SIZE: FormatCodes.NORMAL);
			
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		if(!transResponse.getPuntosCaixa().isEmpty()){
			registerCenteredReceiptLine(transResponse.getPuntosCaixa(), totalLineChars, FormatCodes.NORMAL);
			registerCenteredReceiptLine("con tarjetas de \"La Caixa\"", totalLineChars, FormatCodes.NORMAL);
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}
		
		if(isDcc && !transResponse.getLinMarca().isEmpty()){
			// "#N#" works as a hard line break inside the literal; each piece is then cut by
			// length alone, unlike the entity and info literals below, which also break on words.
			String[] marca = transResponse.getLinMarca().split("#N#");
			
			for(String lm: marca){
				String[] lines = StringUtils.splitByLength(lm, totalLineChars);
				for(String line: lines){
					registerCenteredReceiptLine(line, totalLineChars, FormatCodes.NORMAL);
                }
            }

			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		if(isDcc && !transResponse.getLinMarkUp().isEmpty() && !transResponse.getLinLitComision().isEmpty()){
			registerCenteredReceiptLine(transResponse.getLinMarkUp(), totalLineChars, FormatCodes.NORMAL);
			registerCenteredReceiptLine(transResponse.getLinLitComision(), totalLineChars, FormatCodes.NORMAL);

			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		if(isDcc && !transResponse.getLinLitEntidad().isEmpty()){
			
			String[] entity = transResponse.getLinLitEntidad().split("#N#");
			for(String lm: entity){
				String[] lines = StringUtils.splitByLengthAndWords(lm, totalLineChars);
				for(String line: lines){
					registerCenteredReceiptLine(line, totalLineChars, FormatCodes.NORMAL);
                }
            }

			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		if(isDcc && !transResponse.getLinCambio().isEmpty()){
			registerCenteredReceiptLine(transResponse.getLinCambio(), totalLineChars, FormatCodes.NORMAL);
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}
		
		// Under DCC, each literal is split at "#N#" markers and followed by its own blank line.
		if(isDcc && !transResponse.getLiterals().isEmpty()){
			for(String lit: transResponse.getLiterals()){
				String[] literalLines = lit.split("#N#");
                for(String litLine: literalLines){
                	String[] lines = StringUtils.splitByLengthAndWords(litLine, totalLineChars);
                	for(String line: lines){
    					registerCenteredReceiptLine(line, totalLineChars, FormatCodes.NORMAL);
                    }
                }

				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
            }
		}
		
		if(!transResponse.getLinLitInfo().isEmpty()){
			
			String[] literalLines = transResponse.getLinLitInfo().split("#N#");
			
			for(String litLine: literalLines){
				String[] lines = StringUtils.splitByLengthAndWords(litLine, totalLineChars);
				for(String line: lines){
					registerCenteredReceiptLine(line, totalLineChars, FormatCodes.NORMAL);
                }
            }
			
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}

		if(!transResponse.getLinLitInfoCambio().isEmpty()){
			
			String[] literalLines = transResponse.getLinLitInfoCambio().split("#N#");
			
			for(String litLine: literalLines){
				String[] lines = StringUtils.splitByLengthAndWords(litLine, totalLineChars);
				for(String line: lines){
					registerCenteredReceiptLine(line, totalLineChars, FormatCodes.NORMAL);
                }
            }
			
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}
		
		//line about the card
		if(!transResponse.getCardNumber().isEmpty())
			registerLeftAlignedReceiptLine(transResponse.getCardNumber(), totalLineChars, FormatCodes.NORMAL);
				
		// Transaction type is the only bold line in the card and terminal block, and it is
		// upper-cased.
		if(!transResponse.getTransactionType().isEmpty()){
			registerLeftAlignedReceiptLine(transResponse.getTransactionType().toUpperCase(), totalLineChars, FormatCodes.BOLD);
		}

		if(!transResponse.getAppLbl().isEmpty()){
			registerLeftAlignedReceiptLine("Aplicación:" + transResponse.getAppLbl(), totalLineChars, FormatCodes.NORMAL);
		}

		if(!transResponse.getAppId().isEmpty()){
			registerLeftAlignedReceiptLine("Id apl:" + transResponse.getAppId(), totalLineChars, FormatCodes.NORMAL);
		}
		
		// Commerce code and authorization share one line when both exist. The commerce code alone
		// gets its own line, and an authorization without a commerce code is not printed.
		if(!transResponse.getCommerceCode().isEmpty() && !transResponse.getAuthorizationNumber().isEmpty()){
			registerReceiptLine("Comer:" + transResponse.getCommerceCode(), 
					"Aut: " + transResponse.getAuthorizationNumber(), FormatCodes.NORMAL, totalLineChars);
		}
		else if(!transResponse.getCommerceCode().isEmpty()){
			registerLeftAlignedReceiptLine("Comer:" + transResponse.getCommerceCode(), totalLineChars, FormatCodes.NORMAL);
		}
		
		// Terminal and operation numbers are printed only as a pair; if either is empty, neither
		// appears.
		if(!transResponse.getTerminalNumber().isEmpty() && !transResponse.getTransactionId().isEmpty()){
			registerReceiptLine("TPV:" + transResponse.getTerminalNumber(), 
					"OP:" + transResponse.getTransactionId(), FormatCodes.NORMAL, totalLineChars);
		}
		
		if(!transResponse.getTransCount().isEmpty())
			registerLeftAlignedReceiptLine("Tran:" + transResponse.getTransCount(), totalLineChars, FormatCodes.NORMAL);
			
		if(!transResponse.getResponse().isEmpty())
			registerLeftAlignedReceiptLine("Resp: " + transResponse.getResponse(), totalLineChars, FormatCodes.NORMAL);
			
		if(!transResponse.getResVerification().isEmpty())
			registerLeftAlignedReceiptLine("TVR: " + transResponse.getResVerification(), totalLineChars, FormatCodes.NORMAL);
		
		//AliPay data
		if(!transResponse.getAlipayTransactinId().isEmpty() || !transResponse.getAlipayPartnerTransactionId().isEmpty()){
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
		}
		if(!transResponse.getAlipayTransactinId().isEmpty()){
			registerLeftAlignedReceiptLine(transResponse.getAlipayTransactinId(), totalLineChars, FormatCodes.NORMAL);
		}

		if(!transResponse.getAlipayPartnerTransactionId().isEmpty()){
			registerLeftAlignedReceiptLine(transResponse.getAlipayPartnerTransactionId(), totalLineChars, FormatCodes.NORMAL);
		}
		
		// Outside DCC the "#N#" markers are replaced by spaces instead of being used as breaks, and
		// the literals are then wrapped.
		if(!isDcc && !transResponse.getLiterals().isEmpty()){
			// The non-DCC literal block starts with one blank line, and each literal is followed
			// by another.
			registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
			
			for(String lit: transResponse.getLiterals()){
				String[] lines = StringUtils.splitByLengthAndWords(lit.replace("#N#", " "), totalLineChars);
				for(String litLine: lines){
					registerCenteredReceiptLine(litLine, totalLineChars, FormatCodes.NORMAL);
                }

				registerReceiptEmptyLine(' ', totalLineChars, FormatCodes.NORMAL);
            }
		}
	}
	
	/**
	 * Lays out two values on one line, the left one in the left half padded after it and the right
	 * one in the right half padded before it. At width 42 each half is 21; at width 41 the left
	 * half is 20 and the right half 21. Values longer than their half are cut from the end.
	 */
	private void registerReceiptLine(String leftValue, String rightValue, FormatCodes formatCode, int totalLineChars){
		int halfTotal = totalLineChars/2;
		int sparedSpaceWhenOdd = totalLineChars%2;

		StringBuilder stringBuilder = new StringBuilder();
		if(leftValue.length() > halfTotal)
			stringBuilder.append(leftValue.substring(0, halfTotal));
		else{
			stringBuilder.append(leftValue);
			for(int i = 0; i < halfTotal - leftValue.length(); i++)
				stringBuilder.append(" ");
		}

		if(rightValue.length() > halfTotal + sparedSpaceWhenOdd)
			stringBuilder.append(rightValue.substring(0, halfTotal + sparedSpaceWhenOdd));
		else{
			for(int i = 0; i < halfTotal + sparedSpaceWhenOdd - rightValue.length(); i++)
				stringBuilder.append(" ");
			stringBuilder.append(rightValue);
		}

		// Every text line gets a one-element format array holding the chosen code.
		ReceiptLine line = new ReceiptLine(stringBuilder.toString()); 
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}

	/**
	 * Centers text by splitting the free space. When the free space is odd, the extra space goes
	 * on the left; for example, 11 characters at width 42 give 16 spaces before and 15 after. Text
	 * longer than the width is appended whole, with no padding and no truncation.
	 */
	private void registerCenteredReceiptLine(String str, int totalLineChars, FormatCodes formatCode){
		StringBuilder builder = new StringBuilder();

		int availableSpace = 0;
		if(str.length() > totalLineChars)
			availableSpace = 0;
		else
			availableSpace = totalLineChars - str.length();

		for(int i = 0; i < availableSpace/2 + availableSpace%2; i++)
			builder.append(' ');

		builder.append(str);

		for(int i = 0; i < availableSpace/2; i++)
			builder.append(' ');

		ReceiptLine line = new ReceiptLine(builder.toString());
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}

	/**
	 * Right-aligns text by prefixing spaces; text longer than the width is cut to its first
	 * totalLineChars characters.
	 */
	private void registerRightAlignedReceiptLine(String str, int totalLineChars, FormatCodes formatCode){
		StringBuilder builder = new StringBuilder();

		int availableSpace;
		if(str.length() > totalLineChars){
			availableSpace = 0;
			str = str.substring(0, totalLineChars);
		}
		else
			availableSpace = totalLineChars - str.length();

		for(int i = 0; i < availableSpace; i++)
			builder.append(' ');

		builder.append(str);

		ReceiptLine line = new ReceiptLine(builder.toString());
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}

	/**
	 * Left-aligns text and pads it with spaces to the full width; longer text is cut to the width.
	 */
	private void registerLeftAlignedReceiptLine(String str, int totalLineChars, FormatCodes formatCode){
		StringBuilder stringBuilder = new StringBuilder();

		int availableSpace;
		if(str.length() > totalLineChars){
			str = str.substring(0, totalLineChars);
			availableSpace = 0;
		}
		else
			availableSpace = totalLineChars - str.length();

		stringBuilder.append(str);

		for(int i = 0; i < availableSpace; i++)
			stringBuilder.append(' ');

		ReceiptLine line = new ReceiptLine(stringBuilder.toString());
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}

	/**
	 * Like the left-aligned helper, but pads with the given character, so form labels become
	 * fill-in blanks such as "Nombre/Name____".
	 */
	private void registerLeftAlignedReceiptLineAndFill(String str, char ch, int totalLineChars, FormatCodes formatCode){
		StringBuilder stringBuilder = new StringBuilder();

		int availableSpace;
		if(str.length() > totalLineChars){
			str = str.substring(0, totalLineChars);
			availableSpace = 0;
		}
		else
			availableSpace = totalLineChars - str.length();

		stringBuilder.append(str);

		for(int i = 0; i < availableSpace; i++)
			stringBuilder.append(ch);

		ReceiptLine line = new ReceiptLine(stringBuilder.toString());
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}

	/**
	 * Prints a row of columns. If the widths do not sum exactly to totalLineChars, the row is
	 * dropped silently. The first column is left-aligned, the last right-aligned and any middle
	 * column centered, and every value is cut to its column width.
	 */
	private void registerNValuesLine(String[] str, int[] widths, FormatCodes formatCode, int totalLineChars){
		int width = 0;
		for(int value: widths)
			width += value;
		
		if(width != totalLineChars)
			return;
		
		StringBuilder builder = new StringBuilder();

		// The number of strings drives the loop, so widths must have at least as many entries as
		// str, and no entry of str may be null.
		int strLength = str == null? 0: str.length;
		
		for(int i = 0; i < strLength; i++){
			String s = str[i];
			int w = widths[i];
		
			if(s.length() > w){
				builder.append(s.substring(0, w));
			}
			else if(i == 0){
				builder.append(s);
				for(int j = s.length(); j < w; j++)
					builder.append(' ');
			}
			else if(i == strLength-1){
				for(int j = w; j > s.length(); j--)
					builder.append(' ');
				builder.append(s);
			}
			else{
				// Middle columns put the odd space on the right; for example, "EUR" in a 10-wide
				// column gets 3 spaces before and 4 after.
				int freeSpace = (w - s.length())/2;
				int sparedSpace = (w - s.length())%2;
				
				for(int j = 0; j < freeSpace; j++)
					builder.append(' ');
				
				builder.append(s);
		
				for(int j = 0; j < freeSpace+sparedSpace; j++)
					builder.append(' ');
			}
		}
		
		ReceiptLine line = new ReceiptLine(builder.toString());
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}
	
	/**
	 * Fills a whole line with one character: spaces for blank lines, dots for the signature frame
	 * and underscores for the form rules.
	 */
	private void registerReceiptEmptyLine(char ch, int totalLineChars, FormatCodes formatCode) {
		StringBuilder builder = new StringBuilder();
		for(int i = 0; i < totalLineChars; i++)
			builder.append(ch);

		ReceiptLine line = new ReceiptLine(builder.toString());
		line.setReceiptLineFormat(new FormatCodes[]{formatCode});
		receiptLines.add(line);
	}
	
	private void registerReceiptPrintLine(ReceiptPrintLine rpl){
		// Promo lines are laid out with their own width rather than the receipt's width, so they
		// can differ from the surrounding lines.
		int totalChars = rpl.totalLineChars;
		
		//title line: first text centered in bold
		if(rpl.type == 102){
			List<ReceiptPrintText> receiptPrintTextList = rpl.lineTexts;
			if(!receiptPrintTextList.isEmpty()){
				// An empty text list prints nothing, and a null first entry is skipped.
				ReceiptPrintText rpt = receiptPrintTextList.get(0);
				
				if(rpt != null)
					registerCenteredReceiptLine(rpt.getData(), totalChars, FormatCodes.BOLD);
			}
		}
		//barcode image line
		else if(rpl.type == 103){
			List<ReceiptPrintText> receiptPrintTextList = rpl.lineTexts;
			
			if(!receiptPrintTextList.isEmpty()){
				ReceiptPrintText rpt = receiptPrintTextList.get(0);
				
				if(rpt != null){
					if(rpt.getBarcodeCompressed() != null){
						// The barcode is added as an unformatted image line; when no compressed
						// barcode exists, nothing is added.
						ReceiptLine line = new ReceiptLine(rpt.getBarcodeCompressed());
						receiptLines.add(line);
					}
				}
			}
		}
		//text line with alignment: 200 left, 201 center, 202 right
		else if(rpl.type == 100){
			
			StringBuilder builder = new StringBuilder();
			
			// All text fragments are joined with nothing between them. An alignment other than the
			// three listed values adds no line at all.
			for(ReceiptPrintText rpt: rpl.lineTexts)
				builder.append(rpt.getData());
			
			if(rpl.alignment == 200)
				registerLeftAlignedReceiptLine(builder.toString(), totalChars, FormatCodes.NORMAL);
			else if(rpl.alignment == 201)
				registerCenteredReceiptLine(builder.toString(), totalChars, FormatCodes.NORMAL);
			else if(rpl.alignment == 202)
				registerRightAlignedReceiptLine(builder.toString(), totalChars, FormatCodes.NORMAL);
		}
		//blank line
		else if(rpl.type == 101){
			// The blank line also uses the print line's own width.
			registerReceiptEmptyLine(' ', totalChars, FormatCodes.NORMAL);
		}
	}
}
