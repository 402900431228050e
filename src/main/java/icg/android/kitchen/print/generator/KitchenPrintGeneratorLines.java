/*
 * setData keeps the ticket, configuration, situation and price option; draw walks the ticket's
 * lines in order, opening a group whenever the kitchen order changes, then painting the line, its
 * amount and its modifiers, and returns the Y below the last one. Sizes go through
 * KitchenPrintGeneratorHelper, so its dot width needs setting before draw runs.
 */
package icg.android.kitchen.print.generator;

import android.graphics.Canvas;
import android.graphics.Paint.Align;
import android.graphics.Typeface;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.kitchenPrint.KitchenDocument;
import icg.tpv.entities.kitchenPrint.KitchenLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * The lines of a kitchen ticket, grouped by kitchen order with a rule and the order number (the
 * march order title when the order is being fired). Each line shows its units and name, in capitals
 * and bold when it is highlighted for the situation printed, with its amount when prices go on
 * the ticket and its modifiers indented under it. Moving a whole table prints no lines, and a
 * march order prints only its title unless the terminal prints the lines too.
 */
public class KitchenPrintGeneratorLines extends KitchenPrintGeneratorBase {

	/**
	 * Up to two decimals with no trailing zeros: 3.0 prints "3" and 1.5 prints "1.5".
	 */
	private final DecimalFormat unitsFormat = new DecimalFormat("#####.##");
	private KitchenDocument kitchenDocument;
	private IConfiguration configuration;
	/**
	 * A 1-based index into each line's situations array; 0 or less highlights only comments.
	 */
	private int situation;
	private boolean printPricesPerLine;

	public void setData(KitchenDocument kitchenDocument, IConfiguration configuration, int languageId, int situation,
			boolean printPricesPerLine, ServiceTypeManager serviceTypeManager) {
		this.kitchenDocument = kitchenDocument;
		this.configuration = configuration;
		this.situation = situation;
		this.printPricesPerLine = printPricesPerLine;
	}

	private boolean isHighlighted(KitchenLine line) {
		int[] situations = line.getSituations();
		// With situation 2 and situations {0, 1}, index 1 holds 1, so the line is highlighted; an
		// array shorter than the situation never highlights.
		return line.isComment() || (situation >= 1 && situations.length >= situation && situations[situation - 1] == 1);
	}

	@Override
	public int draw(Canvas canvas, int currentY) {
		if (kitchenDocument == null || kitchenDocument.isChangingAllTable)
			return currentY;

		int width = canvas.getWidth();
		// Starts at -1 so the first line opens a group unless its own kitchen order is -1.
		int separatorOrder = -1;
		// On 576-dot paper the scale is 1.125, so the 34-dot line height becomes 38.
		int lineHeight = KitchenPrintGeneratorHelper.getScaled(34);
		regularTextPaint.setTextSize(KitchenPrintGeneratorHelper.getScaled(28));

		for (KitchenLine line : kitchenDocument.getLines()) {
			if (separatorOrder != line.kitchenOrder) {
				currentY += MARGIN;
				canvas.drawLine(MARGIN, currentY, width - MARGIN, currentY, linePaint);
				// Comment lines get only the rule, with no order number.
				if (line.kitchenOrder != KitchenLine.COMMENT_KITCHEN_ORDER) {
					condensedTextPaint.setTextSize(KitchenPrintGeneratorHelper.getScaled(30));
					condensedTextPaint.setFakeBoldText(true);
					condensedTextPaint.setTextAlign(kitchenDocument.isMarchingOrder ? Align.LEFT : Align.RIGHT);
					// Order 2 prints "2" at the right margin, or the march order text in capitals
					// followed by 2 at the left margin when firing.
					String title = kitchenDocument.isMarchingOrder ? MsgCloud.getMessage("MarchOrder").toUpperCase() + " " + line.kitchenOrder : String.valueOf(line.kitchenOrder);
					currentY += TITLE_LINE_HEIGHT;
					canvas.drawText(title, kitchenDocument.isMarchingOrder ? MARGIN : width - MARGIN, currentY, condensedTextPaint);
				}
				currentY += MARGIN;
				separatorOrder = line.kitchenOrder;
			}

			// The break leaves the whole loop, so without the print-lines setting a march order
			// shows only the first group's rule and title.
			if (kitchenDocument.isMarchingOrder && !configuration.getPosTypeConfiguration().printKitchenLinesOnMarchOrder)
				break;

			boolean highlighted = isHighlighted(line);
			regularTextPaint.setTypeface(highlighted ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			regularTextPaint.setTextAlign(Align.LEFT);

			String name = highlighted ? line.name.toUpperCase() : line.name;
			if (line.units < 0)
				name += " (" + MsgCloud.getMessage("Return").toUpperCase() + ")";
			// Products inside a menu are indented, except in a degustation menu.
			int indent = line.isMenuProduct && !line.isDegustationMenu ? KitchenPrintGeneratorHelper.getScaled(40) : 0;
			String units = line.isComment() ? "" : unitsFormat.format(line.units) + "  ";

			currentY += lineHeight;
			currentY += drawMultilineTextLine(units + name, MARGIN + indent, currentY, lineHeight, regularTextPaint, canvas, false);

			// Zero units or a zero price print no amount; otherwise units times price, e.g. 2 ×
			// 3.50 gives 7.0, with the currency's decimals, or 2 when there is no default
			// currency.
			if (printPricesPerLine && line.units != 0 && line.getPrice().compareTo(BigDecimal.ZERO) != 0) {
				String amount = DecimalUtils.getAmountAsString(BigDecimal.valueOf(line.units * line.getPrice().doubleValue()),
						configuration.getDefaultCurrency() != null ? configuration.getDefaultCurrency().decimalCount : 2);
				regularTextPaint.setTextAlign(Align.RIGHT);
				canvas.drawText(amount, width - MARGIN, currentY, regularTextPaint);
				regularTextPaint.setTextAlign(Align.LEFT);
			}

			// Modifiers always print in the regular typeface, even under a highlighted line.
			regularTextPaint.setTypeface(Typeface.DEFAULT);
			for (DocumentLine modifier : line.getModifiers()) {
				currentY += lineHeight;
				// Units of 1 are left out, so one Cheese prints as "  + Cheese" and two as "  + 2
				// Cheese".
				String modifierUnits = modifier.getUnits() != 1 ? unitsFormat.format(modifier.getUnits()) + " " : "";
				canvas.drawText("  + " + modifierUnits + modifier.getProductSizeName(), MARGIN + indent + KitchenPrintGeneratorHelper.getScaled(30), currentY, regularTextPaint);
			}
		}
		return currentY + MARGIN * 2;
	}
}
