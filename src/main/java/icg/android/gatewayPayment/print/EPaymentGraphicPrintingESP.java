package icg.android.gatewayPayment.print;

import android.graphics.Bitmap;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.ePayment.receiptprinting.IEPaymentPrinting;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLineGeneratorESP;
import icg.android.imageLibrary.ImageLibrary;
import icg.cloud.messages.MsgCloud;
import icg.devices.connections.DeviceException;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.devices.printersabstractionlayer.PrintStatus;
import icg.devices.printersabstractionlayer.PrinterManager;
import icg.gateway.entities.TransactionResponse;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.image.ImageInfo;
import icg.tpv.entities.shop.Shop;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spanish card receipt printed as one image on a graphic printer: GraphicReceiptGeneratorESP
 * draws each copy (the shop's and the customer's) and the image is sent to the printer. The
 * receipt lines kept with the sale are the same text lines as the plain Spanish receipt.
 */
public class EPaymentGraphicPrintingESP implements IEPaymentPrinting {

	private IConfiguration configuration;
	private PrinterManager printer;
	private TransactionResponse transactionResponse;
	private ImageInfo brandLogo;
	private ImageInfo contactlessLogo;
	private ImageInfo taxFreeLogo;
	private ImageInfo taxFreeBarcode;
	private ImageInfo signature;
	private final List<ReceiptLine> receiptLines = new ArrayList<>();

	@Override
	public void setPrinterManager(PrinterManager printer) {
		this.printer = printer;
	}

	@Override
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	@Override
	public void setTransactionResponse(TransactionResponse transactionResponse) {
		this.transactionResponse = transactionResponse;
	}

	@Override
	public void setBrandLogo(ImageInfo brandLogo) {
		this.brandLogo = brandLogo;
	}

	@Override
	public void setLogoContacless(ImageInfo logoContactless) {
		this.contactlessLogo = logoContactless;
	}

	@Override
	public void setTaxFreeLogo(ImageInfo taxFreeLogo) {
		this.taxFreeLogo = taxFreeLogo;
	}

	@Override
	public void setTaxFreeBarcode(ImageInfo taxFreeBarcode) {
		this.taxFreeBarcode = taxFreeBarcode;
	}

	@Override
	public void setSignature(ImageInfo signature) {
		this.signature = signature;
	}

	/**
	 * These settings have no effect on this layout, as on the plain Spanish receipt.
	 */
	@Override public void setShopInfo(Shop shop) {}
	@Override public void setShopCurrency(Currency shopCurrency) {}
	@Override public void setSellerName(String sellerName) {}
	@Override public void setPrintAddTipField(boolean printAddTipField) {}
	@Override public void setPrintSignature(boolean printSignature) {}

	/**
	 * Without a printer, 42 columns are assumed.
	 */
	@Override
	public void generateReceiptLines() {
		int columns = printer == null ? 42 : printer.getTotalNumCols();
		receiptLines.clear();
		new ReceiptLineGeneratorESP(columns, transactionResponse, receiptLines, signature).generateReceiptLines();
	}

	@Override
	public List<ReceiptLine> getReceiptLines() {
		return new ArrayList<>(receiptLines);
	}

	@Override
	public PrintResult printCustomerCopy() {
		return printCopy(false);
	}

	@Override
	public PrintResult printMerchantCopy() {
		return printCopy(true);
	}

	/**
	 * Draws the copy and sends it; without a printer nothing is printed and the result has no
	 * status. The printer is closed afterwards in every case.
	 */
	private PrintResult printCopy(boolean isShopVoucher) {
		PrintResult printResult = new PrintResult();
		if (printer == null)
			return printResult;

		try {
			GraphicReceiptGeneratorESP generator = new GraphicReceiptGeneratorESP(configuration, transactionResponse,
					taxFreeLogo, taxFreeBarcode, brandLogo, contactlessLogo, signature);
			generator.generateReceipt(isShopVoucher);
			Bitmap receipt = generator.getGeneratedReceipt();
			printer.addLargeImage(ImageLibrary.INSTANCE.getImageInfo(receipt));
			printer.cutPaper();
			printer.sendBufferToPrinter(true);
			printResult.setPrintStatus(PrintStatus.PRINT_OK);
		} catch (DeviceException ex) {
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
					printResult.setErrorMessage(MsgCloud.getMessage("ErrorConnectingPrinter") + ". " + MsgCloud.getMessage("PleaseResetPrinter"));
					break;
				default:
					printResult.setPrintStatus(PrintStatus.CONNECTION_FAILED);
					printResult.setErrorMessage(ex.getMessage());
					break;
			}
		} finally {
			try {
				printer.close();
			} catch (DeviceException ignored) {
				// the status of the print is what counts
			}
		}
		return printResult;
	}
}
