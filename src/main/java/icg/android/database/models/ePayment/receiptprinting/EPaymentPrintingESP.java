/*
 * Builds and prints the Spanish card-payment receipts: a customer copy and a merchant copy, each
 * with a separate tax-free layout. Callers inject a PrinterManager, a TransactionResponse and
 * optional images through the setters, then call printCustomerCopy or printMerchantCopy. Each of
 * those buffers the logos and the copy's lines on the printer, sends the buffer, maps any
 * DeviceException to a PrintResult status and message, and closes the printer. The printer and
 * response must both be set first, because printLogos reads transResponse with no null check.
 * generateReceiptLines hands the same response to ReceiptLineGeneratorESP to fill receiptLines,
 * and getReceiptLines returns a copy of that list.
 */
package icg.android.database.models.ePayment.receiptprinting;

import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.Format;
import icg.devices.printersabstractionlayer.MalformedLineException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.devices.printersabstractionlayer.PrintingRoutine;
import icg.gateway.entities.Currency;
import icg.gateway.entities.TransactionResponse;
import icg.gateway.entities.comercia.ComerciaReceiptSections;
import icg.gateway.entities.comercia.print.ReceiptPrintLine;
import icg.gateway.entities.servired.taxFree.ResponseProduct;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Row helpers such as printTwoValueRow, printFourValueRow, printThreeValueRow, printMultilineText
 * and printReceipPrintLine, and the boldFormat, normalFormat and bigSizeFormat codes, are
 * inherited rather than declared here.
 */
public class EPaymentPrintingESP extends PrintingRoutine implements IEPaymentPrinting {

	private IConfiguration configuration;

	/**
	 * Target of every add, addImage and cutPaper call in this class; it is closed in the finally
	 * block of each print method.
	 */
	private PrinterManager printer;
	/**
	 * Source of every printed value. The boolean flags isTaxFree, isDCC, isPinAuthenticated,
	 * isPremiaResponse and isContactless choose which sections appear.
	 */
	private TransactionResponse transResponse;
	private ImageInfo brandLogo;
	private ImageInfo contactlessLogo;
	private ImageInfo taxFreeLogo;
	/**
	 * Printed on the non-tax-free merchant copy only when the payment was not PIN-authenticated.
	 * It is also passed to ReceiptLineGeneratorESP.
	 */
	private ImageInfo signatureImage;
	/**
	 * Printed with addLargeImage on the customer tax-free copy. Unlike the logos, it is checked
	 * only for null, not for imagePixels.
	 */
	private ImageInfo taxFreeBarcode;

	//Refund document strings
	private final String SPAIN = "SPAIN"; 
	/**
	 * Bilingual labels for the two tax-free layouts. The customer form pads each label with
	 * underscores up to the line width, so a label's length sets how many underscores follow it.
	 */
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
	private final String KIND_OF_REFUND = "Tipo de devolción/Refund Choice";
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
	private final String VAT_REFUND_BY_LA_CAIXA_ENG ="I declare that I wish the VAT to be refunded by \"la Caixa\"";
	private final String REFUND_PHONE = "Consulte sus puntos de reembolso en el teléfono +(34)900000000 o envíe su documento sellado al Apartado 000, 28000 MADRID (ESPAÑA)";
	private final String REFUND_PHONE_ENG = "Check your refund points on phone +(34)900000000 or send the stamped document to Apartado (B.O.BOX) 000, 28000 MADRID (SPAIN)";

	/**
	 * Only the receipt-line list is created here. Everything else stays null until the setters
	 * run.
	 */
	public EPaymentPrintingESP(){	
		receiptLines = new ArrayList<>();
	}

	@Override
	public void setPrinterManager(PrinterManager printer) {
		this.printer = printer;
	}

	@Override
	public void setTransactionResponse(TransactionResponse transResponse) {
		this.transResponse = transResponse;
	}

	@Override
	public void setBrandLogo(ImageInfo logo) {
		this.brandLogo = logo;
	}

	@Override
	public void setLogoContacless(ImageInfo logoCtless) { 
		this.contactlessLogo = logoCtless;
	}

	@Override
	public void setTaxFreeLogo(ImageInfo taxFree) {
		this.taxFreeLogo = taxFree;
	}

	@Override
	public void setSignature(ImageInfo signature){
		this.signatureImage = signature;
	}

	@Override
	public void setTaxFreeBarcode(ImageInfo taxFreeBarcode) {
		this.taxFreeBarcode = taxFreeBarcode;
	}

	@Override
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public PrintResult printCustomerCopy() {

		// With no printer, the PrintResult is returned exactly as constructed, with no status set.
		PrintResult printResult = new PrintResult();

		if(printer == null)
			return printResult;

		try {

			// Logos go first so they sit at the top of the buffer. Then generateCustomerCopy
			// appends the body and the cut, and nothing reaches the printer until
			// sendBufferToPrinter.
			printLogos();
			generateCustomerCopy();

			printer.sendBufferToPrinter(true);

			printResult.setPrintStatus(PrintStatus.PRINT_OK);

		} catch (DeviceException ex) {

			// COVER_OPEN and NO_PAPER_DETECTED both report NO_PAPER. TCP_UNEXPECTED_FIN adds a
			// reset hint to the connection message. Any other error code leaves the result without
			// a status or message.
			switch (ex.getErrorCode()) {

			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter")); 
				break;

			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper")); 
				break;

			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper")); 
				break;

			case TCP_UNEXPECTED_FIN:
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
							MsgCloud.getMessage("PleaseResetPrinter")); 
				break;

			}
		}
		finally {

			try {
				// Runs after both success and failure. A DeviceException from close is swallowed,
				// so the status set above is the one returned.
				printer.close();
			} catch (DeviceException e) {
			}
		}

		return printResult;
	}

	@Override
	public PrintResult printMerchantCopy() {

		PrintResult printResult = new PrintResult();

		if (printer == null)
			return printResult;

		try {

			printLogos();
			generateMerchantCopy();

			printer.sendBufferToPrinter(true);

			printResult.setPrintStatus(PrintStatus.PRINT_OK);

		} catch (DeviceException ex) {

			// Same error mapping as printCustomerCopy. A change to one mapping has to be repeated
			// in the other.
			switch (ex.getErrorCode()) {

			case CONNECTION_FAILED:
				printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter"));
				break;

			case PAPER_ROLL_NEAR_END:
				printResult.setPrintStatus(PrintStatus.PAPER_ROLL_NEAR_END);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterNearWithoutPaper"));
				break;

			case COVER_OPEN:
			case NO_PAPER_DETECTED:
				printResult.setPrintStatus(PrintStatus.NO_PAPER);
				printResult.setErrorMessage(MsgCloud.getMessage("PrinterWithoutPaper")); 
				break;

			case TCP_UNEXPECTED_FIN:
				printResult.setPrintStatus(PrintStatus.TCP_UNEXPECTED_FIN);
				printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " +
							MsgCloud.getMessage("PleaseResetPrinter")); 
				break;

			}
		}
		finally {

			try {
				printer.close();
			} catch (DeviceException e) {
			}
		}

		return printResult;
	}

	private void printLogos() {

		// The tax-free logo replaces the brand logo only if the transaction is tax-free and that
		// logo has pixel data. Otherwise the brand logo is used, if it has pixels. The contactless
		// logo is added on top of either one.
		if(transResponse.isTaxFree() && taxFreeLogo != null && taxFreeLogo.imagePixels != null) {

			printer.addImage(taxFreeLogo);
		} else {

			if (brandLogo != null && brandLogo.imagePixels != null)
				printer.addImage(brandLogo);
		}

		if(transResponse.isContactless()) {

			if(contactlessLogo != null && contactlessLogo.imagePixels != null)
				printer.addImage(contactlessLogo);
		}
	}

	/**
	 * A MalformedLineException aborts the rest of the copy, including the footer and cutPaper. The
	 * catch drops it, so printMerchantCopy still sends whatever was buffered and reports PRINT_OK.
	 */
	private void generateMerchantCopy(){

		try {

			// The shared body comes first even for tax-free transactions, so the tax-free merchant
			// copy carries the body followed by the commerce tax-free section.
			printDocumentBody(printer);

			if(!transResponse.isTaxFree()){

				// When the cardholder did not enter a PIN, a signature area goes between two
				// dotted rows. It holds the captured image if one has pixels, and otherwise four
				// blank rows to sign on.
				if (!transResponse.isPinAuthenticated()) {
					printer.addEmptyLine(' ');
					printer.add("FIRMA CLIENTE", Alignment.LEFT, new Format.FormatCodes[]{Format.FormatCodes.NORMAL});
					printer.addEmptyLine('.');
					if (signatureImage != null && signatureImage.imagePixels != null)
						printer.addImage(signatureImage);
					else {
						printer.addEmptyLine(' ');
						printer.addEmptyLine(' ');
						printer.addEmptyLine(' ');
						printer.addEmptyLine(' ');
					}
					printer.addEmptyLine('.');
					printer.addEmptyLine(' ');
				}
				else {

					// An empty PIN literal prints nothing, not even the blank spacer rows.
					if(!transResponse.getLiteralPinAuth().isEmpty()) {
						printer.addEmptyLine(' ');
						//PIN authentication line, printed in two lines

						String []literalPinAuth = transResponse.getLiteralPinAuth().split("\\.");
						if (literalPinAuth.length >= 2) {
							// The literal is split at each dot. "A. B" becomes "A," and "B" on two
							// centred rows. A literal with no dot gives fewer than two parts and
							// prints only the blank rows, and parts after the second are not
							// printed.
							printer.add(literalPinAuth[0].trim() + ",", printer.getTotalNumCols(), Alignment.CENTER, new Format.FormatCodes[]{Format.FormatCodes.NORMAL});
							printer.add(literalPinAuth[1].trim(), printer.getTotalNumCols(), Alignment.CENTER, new Format.FormatCodes[]{Format.FormatCodes.NORMAL});
						}
						printer.addEmptyLine(' ');
					}
				}

				// Merchant promo lines are fetched by the ordinal of COMMERCE_PROMO_LINES.
				// Reordering the ComerciaReceiptSections enum would change which section is
				// returned.
				if(transResponse.isPremiaResponse()) {
					printer.addEmptyLine(' ');
					//Promo lines

					List<ReceiptPrintLine> customPromoLiterals = transResponse.getCustomReceiptPrintLines(
							ComerciaReceiptSections.COMMERCE_PROMO_LINES.ordinal()
					);

					for (ReceiptPrintLine line: customPromoLiterals) {

						printReceipPrintLine(line, printer);
					}
				}
			}
			else{

				// Tax-free merchant copies skip the signature, PIN and promo blocks and print the
				// commerce refund form instead.
				printCommerceTaxFreeReceipt(transResponse, printer);
			}
			
			printer.addEmptyLine(' ');
			printer.add("Ejemplar para el comercio", Alignment.CENTER, new Format.FormatCodes[]{Format.FormatCodes.NORMAL});
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');

			// The paper is cut after the footer so each copy ends up as a separate slip.
			printer.cutPaper();

		} catch (MalformedLineException e) {
		}

	}

	/**
	 * Customer promo lines come before the body, while agreement lines come after it. Like the
	 * merchant copy, a MalformedLineException skips the rest, including the cut.
	 */
	private void generateCustomerCopy(){

		try {

			if(transResponse.isPremiaResponse()) {

				printer.addEmptyLine(' ');

				//Customer promo lines

				List<ReceiptPrintLine> customPromoLiterals = transResponse.getCustomReceiptPrintLines(
						ComerciaReceiptSections.CUSTOMER_PROMO_LINES.ordinal()
				);

				for (ReceiptPrintLine line: customPromoLiterals) {

					printReceipPrintLine(line, printer);
				}
				printer.addEmptyLine(' ');
			}


			if(!transResponse.isTaxFree()){

				// Tax-free customer copies replace the standard body entirely with the refund
				// document.
				printDocumentBody(printer);
			}
			else
				printCustomerTaxFreeReceipt(transResponse, printer);

			if(transResponse.isPremiaResponse()) {

				printer.addEmptyLine(' ');

				// CUSTOMER_AGREEMENT lines are printed only for Premia responses, after the body
				// or the tax-free document.
				List<ReceiptPrintLine> customAgreementLines = transResponse.getCustomReceiptPrintLines(
						ComerciaReceiptSections.CUSTOMER_AGREEMENT.ordinal()
				);

				for (ReceiptPrintLine line: customAgreementLines) {

					printReceipPrintLine(line, printer);
				}
			}

			printer.addEmptyLine(' ');
			printer.add("Ejemplar para el cliente", Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');

			printer.cutPaper();

		} catch (MalformedLineException e) {
		}
	}

	/**
	 * Appends the transaction body in a fixed order: header, DCC blocks, amounts, info texts, card
	 * and terminal data, then literals. Each block is skipped when its source string or list is
	 * empty. The getters are called without null checks, so the response must return empty strings
	 * and lists rather than null.
	 */
	private void printDocumentBody(PrinterManager printer) throws MalformedLineException { 

		boolean isDCC = transResponse.isDCC();
		boolean isPremiaResponse = transResponse.isPremiaResponse();

		// Every centred or left-aligned row is laid out against this column count. Wrapped texts
		// are split to the same width.
		int nbCols = printer.getTotalNumCols();

		// Printed when either part is present. If one part is empty the row still shows the dash,
		// for example "MADRID - ".
		if (!transResponse.getTimeStamp().isEmpty() || !transResponse.getTransactionCity().isEmpty())
			printer.add(transResponse.getTransactionCity() + " - " + transResponse.getTimeStamp(), nbCols, Alignment.CENTER, boldFormat);

		if (!transResponse.getCommerceName().isEmpty()) {
			printer.add(transResponse.getCommerceName(), nbCols, Alignment.CENTER, boldFormat);
			printer.addEmptyLine(' ');
		}

		//Transaction (only DCC)

		if(isDCC && !transResponse.getLinLitTransaction().isEmpty()) {

			// The DCC-only blocks below use the separate Lin* fields of the response. With isDCC
			// false, all of them are skipped even when those fields are filled.
			printer.add(transResponse.getLinLitTransaction(), nbCols, Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');
		}

		//Total amount (only DCC)

		if(isDCC && !transResponse.getLinLitDivisa().isEmpty() && !transResponse.getDccTotalAmount().isEmpty()){

			// The cardholder-currency total is printed in big size. The local-currency total
			// further down then drops to normal size.
			printer.add(transResponse.getDccTotalAmount() + " " + transResponse.getLinLitDivisa(), nbCols, Alignment.CENTER, bigSizeFormat);
			printer.addEmptyLine(' ');
		}

		//Promo amounts (both receipt copies are the same)

		List<ReceiptPrintLine> premiaAmountLines = transResponse.getCustomReceiptPrintLines(
				ComerciaReceiptSections.PREMIA_AMOUNTS.ordinal()
		);
		// The Premia lines are fetched whether or not this is a Premia response, but printed only
		// when it is and the list is non-empty. The same block appears on both copies.
		if(isPremiaResponse && !premiaAmountLines.isEmpty()) {

			for (ReceiptPrintLine line: premiaAmountLines) {

				printReceipPrintLine(line, printer);
			}
			printer.addEmptyLine(' ');
		}

		//Amount

		if(!transResponse.getTotalAmount().isEmpty()){

			String isoCode = transResponse.getTransactionCurrencyISO();
			// An empty ISO code defaults to "EUR". Otherwise the numeric ISO code is turned into a
			// currency name by Currency.getCurrencyNameFromNumberISO.
			String transCurrency = isoCode.isEmpty()? "EUR" : Currency.getCurrencyNameFromNumberISO(isoCode);
			// The amount is printed big only when it is the sole total. A DCC transaction, or any
			// non-empty DCC total, prints it normal size.
			boolean printBigSize = !isDCC && transResponse.getDccTotalAmount().isEmpty();

			printer.add(transResponse.getTotalAmount() + " " + transCurrency, nbCols, Alignment.CENTER, printBigSize? Format.FormatCodes.BIG_SIZE : Format.FormatCodes.NORMAL);
			printer.addEmptyLine(' ');
		}

		//Puntos Caixa response

		if(!transResponse.getPuntosCaixa().isEmpty()) {

			// The points line is followed by a fixed second line naming the card issuer.
			printer.add(transResponse.getPuntosCaixa(), nbCols, Alignment.CENTER, normalFormat);
			printer.add("con tarjetas de \"La Caixa\"", nbCols, Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');
		}

		//Mark line (only DCC)

		if(isDCC && !transResponse.getLinMarca().isEmpty()){

			// "#N#" inside the response text marks a forced line break. Each part is then cut by
			// StringUtils.splitByLength, and every piece becomes its own centred row.
			String[] marcaLines = transResponse.getLinMarca().split("#N#");
			for(String line: marcaLines){

				String[] wrappedLines = StringUtils.splitByLength(line, nbCols);
				for(String wrappedLine : wrappedLines)	
					printer.add(wrappedLine, nbCols, Alignment.CENTER, normalFormat);
			}
			printer.addEmptyLine(' ');
		}

		//Mark up response (only DCC)

		if(isDCC && !transResponse.getLinMarkUp().isEmpty() && !transResponse.getLinLitComision().isEmpty()){

			// Printed only when both the mark-up and the commission literal are present, one per
			// row.
			printer.add(transResponse.getLinMarkUp(), nbCols, Alignment.CENTER, normalFormat);
			printer.add(transResponse.getLinLitComision(), nbCols, Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');
		}

		//DCC entity agreement (only DCC)

		if(isDCC && !transResponse.getLinLitEntidad().isEmpty()) {

			// Same "#N#" splitting as the mark line, but the pieces come from
			// splitByLengthAndWords.
			for(String line : transResponse.getLinLitEntidad().split("#N#")){

				String wrappedLines[] = StringUtils.splitByLengthAndWords(line, nbCols);
				for(String wrappedLine : wrappedLines)
					printer.add(wrappedLine, nbCols, Alignment.CENTER, normalFormat);
			}
			printer.addEmptyLine(' ');
		}

		//Exchange (only DCC)

		if(isDCC && !transResponse.getLinCambio().isEmpty()){

			printer.add(transResponse.getLinCambio(), nbCols, Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');
		}

		//DCC literals (only DCC)

		if(isDCC && !transResponse.getLiterals().isEmpty()) {

			// DCC literals are printed here with a blank row after each one. Non-DCC literals are
			// printed at the end of the body instead, so literals appear exactly once either way.
			for(String literal : transResponse.getLiterals()) {

				for(String line : literal.split("#N#")) {

					String wrappedLines[] = StringUtils.splitByLengthAndWords(line, nbCols);
					for(String wrappedLine : wrappedLines)
						printer.add(wrappedLine, nbCols, Alignment.CENTER, normalFormat);
				}
				printer.addEmptyLine(' ');
			}
		}

		//General information

		if(!transResponse.getLinLitInfo().isEmpty()){

			// The general information and exchange information blocks print for DCC and non-DCC
			// transactions alike.
			for(String line : transResponse.getLinLitInfo().split("#N#")) {

				String wrappedLines[] = StringUtils.splitByLengthAndWords(line, nbCols);
				for(String wrappedLine : wrappedLines)
					printer.add(wrappedLine, nbCols, Alignment.CENTER, normalFormat);
			}
			printer.addEmptyLine(' ');
		}

		//Exchange information
		if(!transResponse.getLinLitInfoCambio().isEmpty()){

			for(String line : transResponse.getLinLitInfoCambio().split("#N#")) {

				String wrappedLines[] = StringUtils.splitByLengthAndWords(line, nbCols);
				for(String wrappedLine : wrappedLines)
					printer.add(wrappedLine, nbCols, Alignment.CENTER, normalFormat);
			}
			printer.addEmptyLine(' ');
		}

		//Card number

		if(!transResponse.getCardNumber().isEmpty())
			printer.add(transResponse.getCardNumber(), nbCols, Alignment.LEFT, normalFormat);

		//Transaction type

		if(!transResponse.getTransactionType().isEmpty())
			printer.add(transResponse.getTransactionType().toUpperCase(), nbCols, Alignment.LEFT, normalFormat);

		//Application or card scheme

		if(!transResponse.getAppLbl().isEmpty())
			printer.add("Aplicación:" + transResponse.getAppLbl(), nbCols, Alignment.LEFT, normalFormat);

		//Id. application

		if(!transResponse.getAppId().isEmpty())
			printer.add("Id apl:" + transResponse.getAppId(), nbCols, Alignment.LEFT, normalFormat);

		//Commerce code (Comer) and authorisation number (Aut)

		if(!transResponse.getCommerceCode().isEmpty() && !transResponse.getAuthorizationNumber().isEmpty())
			printTwoValueRow("Comer:" + transResponse.getCommerceCode(), "Aut: " + transResponse.getAuthorizationNumber(), printer);
		else if(!transResponse.getCommerceCode().isEmpty())
			printer.add("Comer:" + transResponse.getCommerceCode(), nbCols, Alignment.LEFT, normalFormat);

		//Terminal code (TPV) and transaction id (OP)

		if(!transResponse.getTerminalNumber().isEmpty() && !transResponse.getTransactionId().isEmpty())
			printTwoValueRow("TPV:" + transResponse.getTerminalNumber(), "OP:" + transResponse.getTransactionId(), printer);

		//Transaction counter (Tran)

		if(!transResponse.getTransCount().isEmpty())
			printer.add("Tran:" + transResponse.getTransCount(), nbCols, Alignment.LEFT, normalFormat);

		//Response

		if(!transResponse.getResponse().isEmpty())
			printer.add("Resp: " + transResponse.getResponse(), nbCols, Alignment.LEFT, normalFormat);

		//TVR

		if(!transResponse.getResVerification().isEmpty()) 
			printer.add("TVR: " + transResponse.getResVerification(), nbCols, Alignment.LEFT, normalFormat);

		//Alipay numbers

		if (!transResponse.getAlipayTransactinId().isEmpty() || !transResponse.getAlipayPartnerTransactionId().isEmpty()) {
			// One blank separator is added if either Alipay id is present. Each present id then
			// gets its own left-aligned row.
			printer.addEmptyLine(' ');
		}
		if (!transResponse.getAlipayTransactinId().isEmpty())
			printer.add(transResponse.getAlipayTransactinId(), printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

		if (!transResponse.getAlipayPartnerTransactionId().isEmpty())
			printer.add(transResponse.getAlipayPartnerTransactionId(), printer.getTotalNumCols(), Alignment.LEFT, Format.FormatCodes.NORMAL);

		//Literals

		if(!isDCC && !transResponse.getLiterals().isEmpty()) {

			// Here each wrapped line also has any "#N" removed. For example, a trailing "ABC#N"
			// that did not split on "#N#" prints as "ABC".
			printer.addEmptyLine(' ');
			for(String literal : transResponse.getLiterals())
			{
				for(String part : literal.split("#N#")) {
					String[] lines = StringUtils.splitByLengthAndWords(part, nbCols);
					for(String line : lines) {

						line = line.replaceAll("#N", "");
						printer.add(line, nbCols, Alignment.CENTER, normalFormat);
					}
				}

				printer.addEmptyLine(' ');
			}
		}
	}

	/**
	 * Appends the shop copy of the tax-free document. It covers the header with commerce, terminal
	 * and address rows, the invoice and date, a four-column product table, three-column totals, a
	 * blank customer form and the signature caption.
	 */
	private void printCommerceTaxFreeReceipt(TransactionResponse transResponse, PrinterManager printer) throws MalformedLineException {

		int dttPrinterLineLength = printer.getTotalNumCols();

		printer.add(SPAIN, dttPrinterLineLength, Alignment.CENTER, boldFormat);
		printer.addEmptyLine(' ');
		printTwoValueRow(COMMERCE_CODE, transResponse.getCommerceCode(), printer);
		printTwoValueRow(TERMINAL, transResponse.getTerminalNumber(), printer);
		printTwoValueRow(SHOP_NAME, transResponse.getCommerceName(), printer);
		printTwoValueRow(SHOP_ADDRESS, transResponse.getStreet(), printer);
		// The city gets a right-aligned row of its own. The province and the trimmed ZIP then
		// share a two-value row.
		printer.add(transResponse.getCity(), dttPrinterLineLength, Alignment.RIGHT, normalFormat);
		printTwoValueRow(transResponse.getProvince(), transResponse.getZipCode().trim(), printer);
		printTwoValueRow(CIF, transResponse.getCommerceFiscalId().trim(), printer);
		printer.addEmptyLine(' ');
		printer.add(SHOP_COPY, dttPrinterLineLength, Alignment.CENTER, boldFormat);
		printer.addEmptyLine(' ');
		printTwoValueRow(INVOICE, transResponse.getInvoiceNumber(), printer);
		printTwoValueRow(DATE + " " + transResponse.getTransactionDate(), HOUR + " " + transResponse.getTransactionTime(), printer);
		printer.addEmptyLine(' ');
		printer.add(PURCHASE_DETAILS, dttPrinterLineLength, Alignment.CENTER, boldFormat);
		printer.addEmptyLine(' ');

		// Column widths come from a quarter of the line width, with the remainder given to the
		// last column. At 42 columns, q = 10 and r = 2, so the four-column rows are 16, 4, 10 and
		// 12 wide, a total of 42.
		int basicLenturalColumnLengthRight = dttPrinterLineLength/4;
		int moduleLastColumLengthRight = dttPrinterLineLength%4;

		Alignment[] alignmentValues = {Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT};
		Format.FormatCodes[][] formatValues = {boldFormat, boldFormat, boldFormat, boldFormat};

		// Header row. The third column is blank because the product rows print "EUR" there, next
		// to the price column.
		printFourValueRow(DESCRIPTION, " " + VAT, "", PVP, 
				basicLenturalColumnLengthRight*2 - 4, 4, 
				basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
				alignmentValues[0], alignmentValues[1], alignmentValues[2], alignmentValues[3], 
				formatValues[0], formatValues[1], formatValues[2], formatValues[3],  
				printer);

		for (ResponseProduct product : transResponse.getTaxFreeProducts()) {

			String description = product.description;
			String units = product.units;
			// The leading space separates the rate from the description column. For example,
			// taxlit "21" prints as " 21%".
			String tax = " " + product.taxlit + "%";
			String pvp = product.unitAmount;

			// The unit count is prefixed to the description, for example "2 " followed by the
			// description, in a column of 2q - 4.
			printFourValueRow(units + " " + description, tax, EUR, pvp, 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
					normalFormat, normalFormat, normalFormat, normalFormat,  
					printer);
		}

		printer.addEmptyLine(' ');
		String base = transResponse.getSubtotal();
		// Totals use three columns of 2q, q and q + r. At 42 columns that is 20, 10 and 12, so the
		// amounts line up with the table's price column.
		printThreeValueRow(BASE + "...", EUR, base, 2*basicLenturalColumnLengthRight, basicLenturalColumnLengthRight, 
				basicLenturalColumnLengthRight + moduleLastColumLengthRight,
				Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT, printer);
		String ivaBasic = transResponse.getTax();
		printThreeValueRow(IVA + "...", EUR, ivaBasic, 2*basicLenturalColumnLengthRight, basicLenturalColumnLengthRight, 
				basicLenturalColumnLengthRight + moduleLastColumLengthRight,
				Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT, printer);
		String total = transResponse.getTotalAmount();
		printThreeValueRow(TOTAL + "...", EUR, total, 2*basicLenturalColumnLengthRight, basicLenturalColumnLengthRight, 
				basicLenturalColumnLengthRight + moduleLastColumLengthRight,
				Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT, printer);
		String admLine = transResponse.getCommission();
		printThreeValueRow(ADMN_CHARGE + "...", EUR, admLine, 2*basicLenturalColumnLengthRight, basicLenturalColumnLengthRight, 
				basicLenturalColumnLengthRight + moduleLastColumLengthRight,
				Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT, printer);
		String refundLine = transResponse.getCashback();
		printThreeValueRow(REFUND + ":", EUR, refundLine, 2*basicLenturalColumnLengthRight, basicLenturalColumnLengthRight, 
				basicLenturalColumnLengthRight + moduleLastColumLengthRight,
				Alignment.LEFT, Alignment.CENTER, Alignment.RIGHT, printer);
		printer.addEmptyLine(' ');

		printer.add(CUSTOMER, dttPrinterLineLength, Alignment.CENTER, boldFormat);
		printer.add(BLOCK_CAPITALS, dttPrinterLineLength, Alignment.CENTER, normalFormat);
		printer.addEmptyLine(' ');

		// One builder is reused for every form row and emptied with delete before each label. Each
		// row is the label followed by underscores up to the line width. A label at or beyond that
		// width gets no underscores.
		StringBuilder emptyLine = new StringBuilder();
		emptyLine.append(NAME);
		for(int i = NAME.length(); i < dttPrinterLineLength; i++)
			emptyLine.append("_");
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);
		// Name, Passport and Address each get an extra underscore row. City, ZIP, Country and
		// Email get only their labelled row.
		printer.addEmptyLine('_');
		emptyLine.delete(0, emptyLine.length());

		emptyLine.append(PASSPORT);
		for(int i = PASSPORT.length(); i < dttPrinterLineLength; i++)
			emptyLine.append("_");
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);
		printer.addEmptyLine('_');
		emptyLine.delete(0, emptyLine.length());

		emptyLine.append(ADDRESS);
		for(int i = ADDRESS.length(); i < dttPrinterLineLength; i++)
			emptyLine.append("_");
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);
		printer.addEmptyLine('_');
		emptyLine.delete(0, emptyLine.length());

		emptyLine.append(CITY);
		for(int i = CITY.length(); i < dttPrinterLineLength; i++)
			emptyLine.append("_");
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);

		emptyLine.delete(0, emptyLine.length());
		emptyLine.append(ZIP_CODE);
		for(int i = ZIP_CODE.length(); i < dttPrinterLineLength; i++)
			emptyLine.append("_");
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);

		boolean isCountryEmpty = transResponse.getCustomerCountry().isEmpty();

		emptyLine.delete(0, emptyLine.length());
		emptyLine.append(COUNTRY);
		// A known customer country is printed after the label instead of underscores.
		if(isCountryEmpty)
			for(int i = COUNTRY.length(); i < dttPrinterLineLength; i++)
				emptyLine.append("_");
		else {
			emptyLine.append(" ");
			emptyLine.append(transResponse.getCustomerCountry());
		}
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);

		emptyLine.delete(0, emptyLine.length());
		emptyLine.append(EMAIL);
		for(int i = EMAIL.length(); i < dttPrinterLineLength; i++)
			emptyLine.append("_");
		printer.add(emptyLine.toString(), dttPrinterLineLength, Alignment.LEFT, normalFormat);
		printer.addEmptyLine(' ');

		// The blank rows after the caption leave room for the customer's signature.
		printer.add(CUSTOMER_SIGNATURE, dttPrinterLineLength, Alignment.LEFT, normalFormat);
		printer.addEmptyLine(' ');
		printer.addEmptyLine(' ');
		printer.addEmptyLine(' ');
	}

	/**
	 * Appends the customer's refund document: the shop header, an invoice row, an optional
	 * barcode, the product table, totals, the customer form, the refund choice and its texts, the
	 * signature, the customs stamp box and a tear-off stub. The local
	 * basicLenturalColumnLengthRight holds the full width, then half the width, then a quarter of
	 * it, so its meaning depends on where it is read.
	 */
	private void printCustomerTaxFreeReceipt(TransactionResponse transResponse, PrinterManager printer) throws MalformedLineException {

		int  basicLenturalColumnLengthRight = printer.getTotalNumCols();

		printer.add(SPAIN, basicLenturalColumnLengthRight, Alignment.CENTER, Format.FormatCodes.BOLD);

		printTwoValueRow(COMMERCE_CODE, transResponse.getCommerceCode(), printer);
		printTwoValueRow(TERMINAL, transResponse.getTerminalNumber(), printer);
		printTwoValueRow(SHOP_NAME, transResponse.getCommerceName(), printer);
		printTwoValueRow(SHOP_ADDRESS, transResponse.getStreet(), printer);
		printer.add(transResponse.getCity(), basicLenturalColumnLengthRight, Alignment.RIGHT, Format.FormatCodes.NORMAL);
		printTwoValueRow(transResponse.getProvince(), transResponse.getZipCode(), printer);
		printTwoValueRow("CIF", transResponse.getCommerceFiscalId().trim(), printer);
		printer.addEmptyLine(' ');

		// This add call takes no column count, unlike most rows in this method.
		printer.add(REFUND_COPY, Alignment.CENTER, Format.FormatCodes.BOLD);
		printer.addEmptyLine(' ');

		// Splits the line for the invoice row. At 42 columns both halves are 21 wide; at 41 the
		// left is 20 and the right takes 21.
		basicLenturalColumnLengthRight = printer.getTotalNumCols() / 2;
		int rightColumnLength = printer.getTotalNumCols() - basicLenturalColumnLengthRight;

		String invoiceLine = "Factura nº";
		printTwoValueRow(invoiceLine, transResponse.getInvoiceNumber(), 
				basicLenturalColumnLengthRight, rightColumnLength, 
				Alignment.LEFT, Alignment.RIGHT, boldFormat, boldFormat, printer);

		// The date and time strings are kept because the tear-off stub near the end repeats them.
		String dateLine = "Fecha/Date " + transResponse.getTransactionDate();
		String timeLine = "Hora/Time " + transResponse.getTransactionTime();
		printTwoValueRow(dateLine, timeLine, printer);

		//TAX FREE LINE BARCODE
			
		if(taxFreeBarcode != null){

			printer.addEmptyLine(' ');
			
			// Unlike the logos, the barcode is not checked for pixel data before being added.
			printer.addLargeImage(taxFreeBarcode);
		}

		printer.addEmptyLine(' ');
		printer.add("DETALLE COMPRA/PURCHASE DETAILS", Alignment.CENTER, Format.FormatCodes.BOLD);
		printer.addEmptyLine(' ');

		// Same quarter-width split as the shop copy. At 42 columns this gives q = 10 and r = 2, so
		// the columns are 16, 4, 10 and 12.
		basicLenturalColumnLengthRight = printer.getTotalNumCols() / 4;

		int moduleLastColumLengthRight = printer.getTotalNumCols() % 4;

		// These alignments apply only to the header row. The product and total rows pass LEFT,
		// CENTER, CENTER and RIGHT explicitly.
		Alignment[] alignmentValues = {Alignment.LEFT, Alignment.RIGHT, Alignment.RIGHT, Alignment.RIGHT};
		Format.FormatCodes[][] formatValues = {boldFormat, boldFormat, boldFormat, boldFormat};

			printFourValueRow("Descripción", "IVA", "", "P.V.P", 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					alignmentValues[0], alignmentValues[1], alignmentValues[2], alignmentValues[3], 
					formatValues[0], formatValues[1], formatValues[2], formatValues[3],  
					printer);

			for (ResponseProduct product : transResponse.getTaxFreeProducts()) {

				String description = product.description;
				String units = product.units;
				String pvp = product.unitAmount;
				// No leading space here, unlike the shop copy, so "21" prints as "21%".
				String tax = product.taxlit + "%";

				printFourValueRow(units + " " + description, tax, "EUR", pvp, 
						basicLenturalColumnLengthRight*2 - 4, 4, 
						basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
						Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
						normalFormat, normalFormat, 
						normalFormat, normalFormat, 
						printer);
			}

			printer.addEmptyLine(' ');

			String base = transResponse.getSubtotal();
			// Totals reuse the four-column layout with an empty second column, so "EUR" and the
			// amount fall under the table's third and fourth columns.
			printFourValueRow("Base...", "", "EUR", base, 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
					normalFormat, normalFormat, 
					normalFormat, normalFormat, 
					printer);

			String ivaBasic = transResponse.getTax();
			printFourValueRow("IVA...", "", "EUR", ivaBasic, 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
					normalFormat, normalFormat, 
					normalFormat, normalFormat, 
					printer);

			String total = transResponse.getTotalAmount();
			printFourValueRow("Total...", "", "EUR", total, 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
					normalFormat, normalFormat, 
					normalFormat, normalFormat, 
					printer);

			String admLine = transResponse.getCommission();
			printFourValueRow(ADMN_CHARGE + "...", "", "EUR", admLine, 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
					normalFormat, normalFormat, 
					normalFormat, normalFormat, 
					printer);
			
			String cashBack = transResponse.getCashback();
			// The refund amount is the only total printed in bold.
			printFourValueRow("Refund:", "", "EUR", cashBack, 
					basicLenturalColumnLengthRight*2 - 4, 4, 
					basicLenturalColumnLengthRight, basicLenturalColumnLengthRight + moduleLastColumLengthRight, 
					Alignment.LEFT, Alignment.CENTER, Alignment.CENTER, Alignment.RIGHT, 
					boldFormat, boldFormat, 
					boldFormat, boldFormat, 
					printer);

			printer.addEmptyLine(' ');

			printer.add(CUSTOMER, printer.getTotalNumCols(), Alignment.CENTER, boldFormat);
			printer.add(BLOCK_CAPITALS, printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');

			// A full-width run of underscores is built once. Each form row takes a prefix of it,
			// shortened by the label length, so label plus underscores equals the width. At 42
			// columns, "Nombre/Name" is 11 characters and is followed by 31 underscores.
			char empty[] = new char[printer.getTotalNumCols()];
			Arrays.fill(empty, '_');
			String emptyLine = new String(empty);
			printer.add(NAME + emptyLine.substring(0, emptyLine.length() - NAME.length()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			printer.addEmptyLine('_');
			printer.add(PASSPORT + emptyLine.substring(0, emptyLine.length() - PASSPORT.length()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			printer.addEmptyLine('_');
			printer.add(ADDRESS + emptyLine.substring(0, emptyLine.length() - ADDRESS.length()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			printer.addEmptyLine('_');

			printer.add(CITY + emptyLine.substring(0, emptyLine.length() - CITY.length()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			printer.add(ZIP_CODE + emptyLine.substring(0, emptyLine.length() - ZIP_CODE.length()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			// The underscore run is shortened by the label, one space and the country, so the row
			// stays at full width. An empty country leaves 41 underscores after "País/Country " at
			// 42 columns.
			printer.add(COUNTRY + " " + transResponse.getCustomerCountry() + emptyLine.substring(0, emptyLine.length() - (COUNTRY.length() + 1 + transResponse.getCustomerCountry().length())), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			printer.add(EMAIL + emptyLine.substring(0, emptyLine.length() - EMAIL.length()), printer.getTotalNumCols(), Alignment.LEFT, normalFormat);

			printer.addEmptyLine(' ');

			printer.add(KIND_OF_REFUND, printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			// Both checkbox options share one centred row for the customer to mark by hand.
			printer.add(CASH_SELECTOR + " " + CREDIT_CARD_SELECTOR, printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');

			// Long bilingual notices go through printMultilineText so they wrap to the printer
			// width, rather than being cut as a single row would be.
			printMultilineText(REFUND_BY_MAIL, printer, normalFormat);
			printMultilineText(REFUND_BY_MAIL_ENG, printer, normalFormat);

			// This row is bold and passes no column count, unlike the other underscore rows.
			printer.add(CREDIT_CARD_NUM + emptyLine.substring(0, emptyLine.length() - CREDIT_CARD_NUM.length()), Alignment.LEFT, boldFormat);
			printer.addEmptyLine(' ');

			printMultilineText(YOU_HAVE_3_MONTHS, printer, normalFormat);
			printMultilineText(YOU_HAVE_3_MONTHS_ENG, printer, normalFormat);

			printer.addEmptyLine(' ');
			printer.add(CUSTOMER_SIGNATURE, printer.getTotalNumCols(), Alignment.LEFT, normalFormat);
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');

			// An underscore rule closes the signature area before the declaration texts.
			printer.addEmptyLine('_');

			printMultilineText(VAT_REFUND_BY_LA_CAIXA, printer, normalFormat);
			printMultilineText(VAT_REFUND_BY_LA_CAIXA_ENG, printer, normalFormat);

			printer.addEmptyLine(' ');
			printer.add("Thanks for shopping at", printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			printer.add(transResponse.getCommerceName(), printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');

			// The blank rows between two "=" rules leave a box for the customs stamp.
			printer.addEmptyLine('=');
			printer.add(CUSTOMS_STAMP, printer.getTotalNumCols(), Alignment.CENTER, boldFormat);

			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine(' ');
			printer.addEmptyLine('=');
			printer.addEmptyLine(' ');
			// The dotted row marks where the stub below is torn off. The stub repeats the date and
			// time, commerce code, invoice number and refund amount.
			printer.addEmptyLine('.');

			printer.add(CUT_THIS_COPY_AND_KEEP, printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			printer.add(CUT_THIS_COPY_AND_KEEP_ENG, printer.getTotalNumCols(), Alignment.CENTER, normalFormat);
			printer.addEmptyLine(' ');

			printTwoValueRow(dateLine, timeLine, printer);
			printTwoValueRow(COMMERCE_CODE, transResponse.getCommerceCode(), printer);
			printTwoValueRow(INVOICE, transResponse.getInvoiceNumber(), printer);
			// The refund amount is the response's cashback value, prefixed with "EUR".
			printTwoValueRow(REFUND, "EUR " + transResponse.getCashback(), printer);
			printer.addEmptyLine(' ');

			printMultilineText(REFUND_PHONE, printer, normalFormat);
			printMultilineText(REFUND_PHONE_ENG, printer, normalFormat);
	}

	@Override
	public void generateReceiptLines() {

		PrinterManager printer = this.printer;
		// Falls back to 42 columns so lines can be generated with no printer attached. The
		// printer's width is read only when one is set.
		int nbCols = this.printer == null? 42 : printer.getTotalNumCols();

		// Clearing first keeps lines from an earlier call out of the list before the generator
		// writes into it.
		receiptLines.clear();

		new ReceiptLineGeneratorESP(nbCols, transResponse, receiptLines, signatureImage).generateReceiptLines();
	}

	@Override
	public List<ReceiptLine> getReceiptLines() {

		// Returns a copy, so callers cannot change the list that generateReceiptLines refills.
		return new ArrayList<>(receiptLines);
	}

	/**
	 * This layout has no use for these values, so the setters store nothing.
	 */
	@Override public void setPrintSignature(boolean printSignature) {}
	@Override public void setSellerName(String sellerName) {}
	@Override public void setShopInfo(Shop shopInfo) {}
	@Override public void setShopCurrency(icg.tpv.entities.currency.Currency shopCurrency) {}
	@Override public void setPrintAddTipField(boolean printAddTipField) {}

	/**
	 * Created once in the constructor and never reassigned. Only generateReceiptLines changes its
	 * contents.
	 */
	private final List<ReceiptLine> receiptLines;
}
