package icg.android.external.receipt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Base64;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.ePayment.receiptprinting.ReceiptLine;
import icg.android.imageutil.ImageUtil;
import icg.devices.printersabstractionlayer.CodeFormatter;
import icg.devices.printersabstractionlayer.Format.FormatCodes;
import icg.devices.printersabstractionlayer.Locale;
import icg.devices.printersabstractionlayer.raw.doc.builder.PrinterSequencesBuilderFactory;
import icg.devices.printersabstractionlayer.raw.doc.generator.RawDocumentBuilder;
import icg.tpv.entities.Alignment;
import icg.tpv.entities.devices.PrinterDevice;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns a receipt an external module sends to be printed (a payment, a tax free form, entry
 * tickets) into receipt lines, and those lines into what the printer takes: the raw document of
 * the printer, or a picture of the receipt for printers in graphic mode. The receipt is a list of
 * elements: Line (a text; its Format attribute holds format code names such as "BOLD,BIG_SIZE")
 * and Image (a base64 picture). A line reading [CUT_PAPER] cuts the paper there. A receipt that is
 * not XML is taken as plain text, one line per line.
 */
public class ExternalReceiptProcessor {

	public static final String CUT_PAPER = "[CUT_PAPER]";

	private static final int DEFAULT_COLUMNS = 42;
	private static final int DEFAULT_HORIZONTAL_DOTS = 512;

	private final IConfiguration configuration;
	private final List<ReceiptLine> receiptLines = new ArrayList<>();

	@Inject
	public ExternalReceiptProcessor(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public List<ReceiptLine> getReceiptLines() {
		return new ArrayList<>(receiptLines);
	}

	/**
	 * Lines read elsewhere (a receipt stored with a document) to be printed again.
	 */
	public void setReceiptLines(List<ReceiptLine> lines) {
		receiptLines.clear();
		receiptLines.addAll(lines);
	}

	public void parseReceipt(String receipt) {
		receiptLines.clear();
		if (receipt == null || receipt.trim().isEmpty())
			return;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception ignored) {
				// the parser does not support the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			String content = receipt.trim().replaceFirst("^<\\?xml[^>]*\\?>", "");
			org.w3c.dom.Document xml = builder.parse(new InputSource(new StringReader("<Receipt>" + content + "</Receipt>")));
			addNodes(xml.getDocumentElement().getChildNodes());
		} catch (Exception e) {
			receiptLines.clear();
			addPlainText(receipt);
		}
	}

	/**
	 * Elements that only group others (a root element, one element for each ticket) are read
	 * through.
	 */
	private void addNodes(NodeList nodes) {
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				Element element = (Element) node;
				if ("Image".equalsIgnoreCase(element.getTagName())) {
					receiptLines.add(new ReceiptLine(Base64.decode(element.getTextContent().trim(), Base64.DEFAULT)));
				} else if ("Line".equalsIgnoreCase(element.getTagName()) || !hasChildElements(element)) {
					ReceiptLine line = new ReceiptLine(element.getTextContent());
					line.setReceiptLineFormat(CodeFormatter.getFormatCodes(element.getAttribute("Format")));
					receiptLines.add(line);
				} else {
					addNodes(element.getChildNodes());
				}
			} else if (node.getNodeType() == Node.TEXT_NODE && !node.getTextContent().trim().isEmpty()) {
				addPlainText(node.getTextContent().trim());
			}
		}
	}

	private static boolean hasChildElements(Element element) {
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i).getNodeType() == Node.ELEMENT_NODE)
				return true;
		}
		return false;
	}

	private void addPlainText(String text) {
		for (String line : text.split("\\r?\\n"))
			receiptLines.add(new ReceiptLine(line));
	}

	/**
	 * The raw document of the parsed lines for the default printer, ending with a paper cut.
	 */
	public byte[] getRawReceiptToPrint() {
		return getRawReceiptToPrint(configuration.getDefaultPrinter());
	}

	/**
	 * Without a printer the document is made for 42 columns and 512 dots.
	 */
	public byte[] getRawReceiptToPrint(PrinterDevice printerDevice) {
		int numCols = printerDevice == null || printerDevice.numCols <= 0 ? DEFAULT_COLUMNS : printerDevice.numCols;
		int horizontalDots = printerDevice == null || printerDevice.horizontalDots <= 0 ? DEFAULT_HORIZONTAL_DOTS : printerDevice.horizontalDots;
		String modelName = printerDevice == null ? null : printerDevice.getModel();
		String countryIsoCode = configuration.getShop() == null ? "" : configuration.getShop().getCountryIsoCode();

		RawDocumentBuilder builder = new RawDocumentBuilder(numCols, horizontalDots, Locale.getISOCodeFromString(countryIsoCode),
				PrinterSequencesBuilderFactory.createBuilder(modelName));
		for (ReceiptLine line : receiptLines) {
			if (line.isImageReceiptLine()) {
				Bitmap image = BitmapFactory.decodeByteArray(line.getImageReceiptLine(), 0, line.getImageReceiptLine().length);
				if (image != null) {
					builder.buildAlignCenterCommand();
					builder.buildPrintLargeImageCommand(ImageUtil.getRawImageInfo(ImageUtil.getWhiteBackgroundBitmap(fitToWidth(image, horizontalDots))));
					builder.buildAlignLeftCommand();
				}
			} else if (CUT_PAPER.equals(line.getReceiptLine().trim())) {
				builder.buildCutPaper();
			} else {
				builder.buildMultiLine(line.getReceiptLine(), Alignment.LEFT, line.getReceiptLineFormat());
			}
		}
		builder.buildCutPaper();
		return builder.getGeneratedDocument();
	}

	/**
	 * A picture of the parsed lines as wide as the default printer's paper, for the printers that
	 * print in graphic mode: text in a fixed-width font, bold and bigger where the format codes
	 * say, images centred.
	 */
	public Bitmap getImageReceiptToPrint() {
		PrinterDevice printerDevice = configuration.getDefaultPrinter();
		int numCols = printerDevice == null || printerDevice.numCols <= 0 ? DEFAULT_COLUMNS : printerDevice.numCols;
		int width = printerDevice == null || printerDevice.horizontalDots <= 0 ? DEFAULT_HORIZONTAL_DOTS : printerDevice.horizontalDots;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTypeface(Typeface.MONOSPACE);
		paint.setTextSize(100);
		char[] columns = new char[numCols];
		Arrays.fill(columns, 'M');
		float normalTextSize = 100 * width / paint.measureText(new String(columns));

		List<Object> parts = new ArrayList<>();
		int height = 0;
		for (ReceiptLine line : receiptLines) {
			if (line.isImageReceiptLine()) {
				Bitmap image = BitmapFactory.decodeByteArray(line.getImageReceiptLine(), 0, line.getImageReceiptLine().length);
				if (image != null) {
					image = fitToWidth(image, width);
					parts.add(image);
					height += image.getHeight();
				}
			} else if (!CUT_PAPER.equals(line.getReceiptLine().trim())) {
				List<FormatCodes> formats = Arrays.asList(line.getReceiptLineFormat());
				boolean big = formats.contains(FormatCodes.BIG_SIZE) || formats.contains(FormatCodes.DOUBLE_WIDTH)
						|| formats.contains(FormatCodes.BIG_SIZE_DOUBLE_WIDTH) || formats.contains(FormatCodes.EXTRA_BIG_SIZE);
				int lineColumns = big ? Math.max(1, numCols / 2) : numCols;
				String text = line.getReceiptLine();
				do {
					int end = Math.min(text.length(), lineColumns);
					TextPart part = new TextPart(text.substring(0, end), big ? normalTextSize * 2 : normalTextSize, formats.contains(FormatCodes.BOLD));
					parts.add(part);
					height += part.height();
					text = text.substring(end);
				} while (!text.isEmpty());
			}
		}

		Bitmap receipt = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(receipt);
		canvas.drawColor(Color.WHITE);
		float y = 0;
		for (Object part : parts) {
			if (part instanceof Bitmap) {
				Bitmap image = (Bitmap) part;
				canvas.drawBitmap(image, (width - image.getWidth()) / 2f, y, null);
				y += image.getHeight();
			} else {
				TextPart textPart = (TextPart) part;
				paint.setTextSize(textPart.textSize);
				paint.setFakeBoldText(textPart.bold);
				canvas.drawText(textPart.text, 0, y - paint.ascent(), paint);
				y += textPart.height();
			}
		}
		return receipt;
	}

	private static Bitmap fitToWidth(Bitmap image, int width) {
		if (image.getWidth() <= width)
			return image;
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		return Bitmap.createScaledBitmap(image, width, height, true);
	}

	private static class TextPart {
		final String text;
		final float textSize;
		final boolean bold;

		TextPart(String text, float textSize, boolean bold) {
			this.text = text;
			this.textSize = textSize;
			this.bold = bold;
		}

		int height() {
			return (int) Math.ceil(textSize * 1.2f);
		}
	}
}
