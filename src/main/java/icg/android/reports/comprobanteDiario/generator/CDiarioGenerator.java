/*
 * Turns a ComprobanteDiario and an optional Shop into a white bitmap for a receipt printer.
 * generateDocument first stores the paper width in the static CDiarioGeneratorHelper, then builds
 * every line as a row of StaticLayouts in print order. It sums the row heights to size the bitmap
 * and draws the rows top to bottom inside a scaled margin. A row holds either one block, or a left
 * and right pair laid over the same full text width.
 */
package icg.android.reports.comprobanteDiario.generator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comprobanteDiario.ComprobanteDiario;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the daily voucher (comprobante diario) as a receipt image as wide as the printer's paper:
 * the shop's header (name, fiscal id, address), the title with the day it covers, the first and
 * last number of each serie with its count of sales, and the totals per tax and per payment mean.
 */
public class CDiarioGenerator {

	/**
	 * The margin is in 512-dot units on every side. At 576 dots, getScaled(10) is round(11.25) =
	 * 11, which leaves a text width of 576 - 22 = 554.
	 */
	private static final int MARGIN = 10;

	/**
	 * This is the width every StaticLayout wraps to. It is set at the start of generateDocument
	 * and read by block(), so rows can only be built after it is computed.
	 */
	private int textWidth;

	public Bitmap generateDocument(Shop shop, ComprobanteDiario comprobanteDiario, int horizontalDots) {
		// The helper keeps this width for every later getScaled call. A zero or negative value
		// falls back to 512, which is why the width is read back from the helper and not taken
		// from the argument.
		CDiarioGeneratorHelper.setHorizontalDots(horizontalDots);
		int width = CDiarioGeneratorHelper.getHorizontalDots();
		textWidth = width - 2 * CDiarioGeneratorHelper.getScaled(MARGIN);

		// each row is a left text and, when it has one, a right text drawn on the same line
		List<StaticLayout[]> rows = new ArrayList<>();
		if (shop != null) {
			rows.add(row(shop.getName(), 30, true, Layout.Alignment.ALIGN_CENTER));
			addIfPresent(rows, shop.getFiscalId());
			addIfPresent(rows, shop.getAddress());
			// The city line is added only when a postal code exists; a city alone is not printed.
			if (shop.getPostalCode() != null && !shop.getPostalCode().isEmpty())
				addIfPresent(rows, shop.getCityWithPostalCode());
		}
		// A row holding a single space acts as a blank spacer one 20-size line tall.
		rows.add(row(" ", 20, false, Layout.Alignment.ALIGN_CENTER));
		rows.add(row(MsgCloud.getMessage("ComprobanteDiario").toUpperCase(), 28, true, Layout.Alignment.ALIGN_CENTER));
		rows.add(row(DateFormat.getDateInstance(DateFormat.LONG).format(comprobanteDiario.date), 22, false, Layout.Alignment.ALIGN_CENTER));

		rows.add(row(MsgCloud.getMessage("Sales"), 24, true, Layout.Alignment.ALIGN_NORMAL));
		// Each serie gets one row, with its number range on the left, such as "Serie A: 100 -
		// 142", and its count of sales on the right.
		for (ComprobanteDiario.SerieNumbers serie : comprobanteDiario.series)
			rows.add(row(MsgCloud.getMessage("Serie") + " " + serie.serie + ": " + serie.firstNumber + " - " + serie.lastNumber, String.valueOf(serie.count)));
		rows.add(row(MsgCloud.getMessage("NumberOfSales"), String.valueOf(comprobanteDiario.getSaleCount())));

		rows.add(row(MsgCloud.getMessage("Taxes"), 24, true, Layout.Alignment.ALIGN_NORMAL));
		for (ComprobanteDiario.Total tax : comprobanteDiario.taxes)
			rows.add(row(tax.name + "  " + MsgCloud.getMessage("Base") + " " + amount(tax.base), amount(tax.amount)));

		rows.add(row(MsgCloud.getMessage("PaymentMeans"), 24, true, Layout.Alignment.ALIGN_NORMAL));
		// The printed total is the sum of the payment-mean amounts added in this loop, not a value
		// read from the voucher.
		BigDecimal total = BigDecimal.ZERO;
		for (ComprobanteDiario.Total paymentMean : comprobanteDiario.paymentMeans) {
			rows.add(row(paymentMean.name, amount(paymentMean.amount)));
			total = total.add(paymentMean.amount);
		}
		rows.add(row(MsgCloud.getMessage("Total"), amount(total)));

		// The height is both margins plus the height of each row's first block; the right block of
		// a pair is not measured.
		int height = CDiarioGeneratorHelper.getScaled(MARGIN) * 2;
		for (StaticLayout[] row : rows)
			height += row[0].getHeight();

		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// The canvas moves in by the margin once and then down by one row height per row, so each
		// StaticLayout draws at its own origin.
		canvas.translate(CDiarioGeneratorHelper.getScaled(MARGIN), CDiarioGeneratorHelper.getScaled(MARGIN));
		for (StaticLayout[] row : rows) {
			// Both blocks of a pair start at the same x and span the full text width;
			// ALIGN_OPPOSITE alone pushes the right text to the edge.
			for (StaticLayout layout : row)
				layout.draw(canvas);
			canvas.translate(0, row[0].getHeight());
		}
		return bitmap;
	}

	private static String amount(BigDecimal amount) {
		// A null amount prints as zero, formatted with two decimals.
		return DecimalUtils.getAmountAsString(amount == null ? BigDecimal.ZERO : amount, 2);
	}

	private void addIfPresent(List<StaticLayout[]> rows, String text) {
		if (text != null && !text.isEmpty())
			rows.add(row(text, 22, false, Layout.Alignment.ALIGN_CENTER));
	}

	private StaticLayout[] row(String text, int size, boolean bold, Layout.Alignment alignment) {
		return new StaticLayout[]{block(text, size, bold, alignment)};
	}

	private StaticLayout[] row(String left, String right) {
		return new StaticLayout[]{block(left, 22, false, Layout.Alignment.ALIGN_NORMAL), block(right, 22, false, Layout.Alignment.ALIGN_OPPOSITE)};
	}

	private StaticLayout block(String text, int size, boolean bold, Layout.Alignment alignment) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(CDiarioGeneratorHelper.getScaled(size));
		paint.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		// Null text becomes an empty layout that still has one line of height, so the row keeps
		// its place.
		String value = text == null ? "" : text;
		// Math.max keeps the wrap width positive even if the margins take up the whole paper.
		return StaticLayout.Builder.obtain(value, 0, value.length(), paint, Math.max(1, textWidth))
				.setAlignment(alignment)
				.build();
	}
}
