/*
 * Shows one receipt line as a fixed layout of BaseView labels and images. The first row holds
 * units, article, discount and net amount, and a second row holds either modifiers with their
 * price change, a measure breakdown, or serial or batch numbers; a kitchen-order badge can also
 * appear. setDocument picks the document's last line, setDocumentLine sets a line directly, and
 * both rebuild every caption through refresh. With no line it can show a sales-on-hold prompt
 * instead. A tap toggles the line's selection and reports it to the ReceiptControlListener, or
 * sends command 153 when there is no line. setConfiguration must be called before any refresh that
 * has a line, because refresh reads the configuration.
 */
package icg.android.sale.controls.saleDisplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import icg.android.appStyles.AppFont;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle.TextStyle;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.distribution.command.CommandListener;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.sale.controls.receiptControl.ReceiptLinesResources;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class SaleDisplay extends BaseView {

	private ReceiptControlListener listener;
	private CommandListener commandListener;

	DocumentLine documentLine;
	Document document;
	private final RectF bounds = new RectF();

	private IConfiguration configuration;

	private final int TABLE_ROOM_LABEL = 101;
	private final int UNITS_ARTICLE_LABEL = 102;
	private final int DISCOUNT_NET_AMOUNT_LABEL = 105;
	private final int MODIFIERS_LABEL = 106;
	private final int MODIFIER_INCREMENT = 107;
	private final int COVER_NUMBER = 108;
	private final int KITCHEN_ORDER_LABEL = 109;
	private final int KITCHEN_ORDER_IMAGE = 110;
	private final int SALE_ON_HOLD_LABEL = 111;
	private final int SERIALNUMBER_LABEL = 112;
	private final int MEASURE_LABEL= 113;
	private final int WAIT_SALES_IMAGE= 114;

	private final int LATERAL_TEXT_MARGIN = scale(20, 25);
	private boolean isPressed = false;
	private boolean isDocumentOnHoldAvailable = false;

	private final DecimalFormat unitsFormat;

	public ReceiptLinesResources resources;
	public final Paint backPaint, linePaint;

	private final TextStyle mediumLabelsStyle, mediumLabelsStyleContrastMode, regularLabelsStyle, regularLabelsStyleContrastMode;

	public SaleDisplay(Context context, AttributeSet attrs) {
		super(context, attrs);

		unitsFormat = new DecimalFormat("#.###");

		resources = new ReceiptLinesResources(getContext());
		getStyle().SHOW_BACKGROUD = false;
		getStyle().BACKGROUND_COLOR = Color.WHITE;

		backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backPaint.setStyle(Paint.Style.FILL);

		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(scale(2,2));
		linePaint.setColor(0xffd8d9d5);
		linePaint.setStyle(Paint.Style.STROKE);

		TextStyle  tableRoomStyle = new TextStyle(AppFont.PMedium29.typeface, AppFont.PMedium29.size, Color.WHITE, 0);
		mediumLabelsStyle = new TextStyle(AppFont.PMedium26.typeface, AppFont.PMedium26.size, Color.BLACK, 0);
		mediumLabelsStyleContrastMode = new TextStyle(AppFont.PMedium29.typeface, AppFont.PMedium29.size, Color.BLACK, 0);

		regularLabelsStyle = new TextStyle(AppFont.PRegular25.typeface, AppFont.PRegular25.size, 0xFF585858, 0);
		regularLabelsStyleContrastMode = new TextStyle(AppFont.PRegular27.typeface, AppFont.PRegular27.size, 0xFF585858, 0);

		TextStyle  waitTextStyle = new TextStyle(AppFont.PLight25.typeface, AppFont.PLight25.size, Color.BLACK, 0);

		// bounds takes the width known at construction and the dock height; onDraw fills it as the
		// background.
		bounds.set(0, 0, width, this.getDockHeight());

		int row = scale(25,17);

		addImage(KITCHEN_ORDER_IMAGE, null, scale(35, 30), LATERAL_TEXT_MARGIN, row);
		addLabel(KITCHEN_ORDER_LABEL, "", LATERAL_TEXT_MARGIN + scale(17, 15), row + scale(29, 23), tableRoomStyle, Align.CENTER);
		addLabel(UNITS_ARTICLE_LABEL, "", scale(70, 75), row + scale(29, 23), mediumLabelsStyle, Align.LEFT);
		addLabel(DISCOUNT_NET_AMOUNT_LABEL, "", width - LATERAL_TEXT_MARGIN, row + scale(29, 23), mediumLabelsStyle, Align.RIGHT);
		row += scale(45, 35);
		// MODIFIERS, SERIALNUMBER and MEASURE share the second row. refresh sets a caption on at
		// most one of them for a line, so their texts do not overlap.
		addLabel(MODIFIERS_LABEL, "", scale(151, 120), row + scale(29, 23), regularLabelsStyle, Align.LEFT);
		addLabel(SERIALNUMBER_LABEL, "", scale(151, 120), row + scale(29, 23), regularLabelsStyle, Align.LEFT);
		addLabel(MEASURE_LABEL, "", scale(105, 90), row + scale(29, 23), regularLabelsStyle, Align.LEFT);
		addLabel(MODIFIER_INCREMENT, "", width - LATERAL_TEXT_MARGIN, row + scale(29, 23), regularLabelsStyle, Align.RIGHT);
		addImage(WAIT_SALES_IMAGE, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_wait_sale_grey), scale(30,30), scale(53, 20), row + scale(29, 23) - scale(26,26));
		addLabel(SALE_ON_HOLD_LABEL, "", scale(53, 20) + scale(40, 40), row + scale(29, 23), waitTextStyle, Align.LEFT);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	/**
	 * A null document, or one without lines, leaves no line to show, and refresh then falls back
	 * to the on-hold prompt when that is enabled.
	 */
	public void setDocument(Document document){
		this.document = document;
		if (document == null || document.getLines().isEmpty())
			documentLine = null;
		else
			documentLine = this.document.getLastLine();
		refresh();
	}

	/**
	 * Commands of the display (153, sales on hold) go to this listener when it is set, otherwise to
	 * the ReceiptControlListener.
	 */
	public void setCommandListener(CommandListener commandListener) {
		this.commandListener = commandListener;
	}

	public void setListener(ReceiptControlListener listener) {
		this.listener = listener;
	}

	public void setIsDocumentOnHoldAvailable(boolean isDocumentOnHoldAvailable) {
		this.isDocumentOnHoldAvailable = isDocumentOnHoldAvailable;
	}

	private void clear() {
		clearLabelCaptions();
	}

	/**
	 * Builds "units x size name", leaving out the units when they equal 1, then cuts the end with
	 * an ellipsis to fit availableWidth in the medium style. For example, units 2.5 and the name
	 * Cola give "2.5 x Cola", and units 2.0 give "2 x Cola", because "#.###" drops trailing zeros
	 * and keeps at most three decimals.
	 */
	private String getUnitsArticle(float availableWidth){

		StringBuilder unitsArticle = new StringBuilder();

		if (documentLine.getUnits() != 1) {
			DecimalFormat df = new DecimalFormat("#.###");
			unitsArticle.append(df.format(documentLine.getUnits()));
			unitsArticle.append(" x ");
		}
		unitsArticle.append(documentLine.getProductSizeName());
		return TextUtils.ellipsize(unitsArticle.toString(), getPaint(mediumLabelsStyle), availableWidth, TextUtils.TruncateAt.END).toString();
	}

	/**
	 * Returns one leading space, then the discount text, two spaces and the currency-formatted net
	 * amount. When the discount is empty it returns only the space and the net amount. getDiscount
	 * must not return null.
	 */
	private String getDiscountNetAmount(){

		String netAmount = document.getHeader().getAmountAsString(this.documentLine.getNetAmount(), true);

		String amount;
		if (!getDiscount().isEmpty())
			amount = this.getDiscount() + "  " + netAmount;
		else
			amount = netAmount;

		return " " + amount;
	}

	public void refresh()
	{
		// Captions are cleared first so text from a previously shown line does not remain once
		// styles, colours and visibility are rebuilt.
		clear();

		boolean hasKitchenOrder = false;

		if (document!=null){
			setLabelCaption(TABLE_ROOM_LABEL, MsgCloud.getMessage("Table") + " " + document.getHeader().roomId + "/" + document.getHeader().tableId);

			if (document.getHeader().getCustomer() != null)
				setButtonCaption(0, document.getHeader().getCustomer().getName());

			setLabelCaption(COVER_NUMBER, String.valueOf(document.getHeader().coverCount));
		}

		// Menu lines never show the kitchen badge, and a kitchen order of zero or less counts as
		// none.
		if (documentLine != null && !documentLine.isMenu && this.documentLine.kitchenOrder > 0)
			hasKitchenOrder = true;

		if (documentLine!=null && this.document != null){
			if (hasKitchenOrder){
				setLabelCaption(KITCHEN_ORDER_LABEL, String.valueOf(documentLine.kitchenOrder));
				setImage(KITCHEN_ORDER_IMAGE, this.resources.kitchenOrderBitmap, getKitchenOrderPaint(this.documentLine.kitchenState));
			}

			// Width left for units and article is the view width minus a fixed allowance and the
			// measured width of the discount and amount text. For example, width 800, an allowance
			// of 162 and amount text of 120 leave 518.
			int kitchenOderWidth = scale(109, 90)+scale(53, 80);
			float labelWidth = (float)width - kitchenOderWidth - getPaint(regularLabelsStyle).measureText(getDiscountNetAmount());

			// Contrast mode switches the first row to the larger fonts before its captions are
			// set.
			if(configuration.getPosTypeConfiguration().contrastMode) {
				getLabel(UNITS_ARTICLE_LABEL).setTextStyle(mediumLabelsStyleContrastMode);
				getLabel(DISCOUNT_NET_AMOUNT_LABEL).setTextStyle(mediumLabelsStyleContrastMode);
			}

			setLabelCaption(UNITS_ARTICLE_LABEL, this.getUnitsArticle(labelWidth));
			this.setLabelCaption(DISCOUNT_NET_AMOUNT_LABEL, this.getDiscountNetAmount());

			if (!this.documentLine.getModifiers().isEmpty()){

				String modifiers = getModifiers();
				BigDecimal modifiersAmount = this.documentLine.getModifiersAmount(document.getHeader().getCurrency().decimalCount, document.getHeader().isTaxIncluded);

				if(!modifiers.isEmpty()){
					if(configuration.getPosTypeConfiguration().contrastMode)
						getLabel(MODIFIERS_LABEL).setTextStyle(regularLabelsStyleContrastMode);
					// When a nonzero price change will fill MODIFIER_INCREMENT at the right of the
					// same row, the modifier names are ellipsized to scale(400,400) so they stay
					// clear of it.
					if(modifiersAmount.compareTo(BigDecimal.ZERO) != 0)
						setEllipsizeLabelCaption(MODIFIERS_LABEL, modifiers, scale(400, 400), regularLabelsStyle);
					else
						setLabelCaption(MODIFIERS_LABEL, modifiers);
				}

				if (modifiersAmount.compareTo(BigDecimal.ZERO) != 0) {
					StringBuilder modifierAmountText = new StringBuilder();

					// A negative amount gets no prefix because its formatted text already carries
					// the sign; a positive one gets "+" before its formatted text.
					if(modifiersAmount.signum() < 0)
						modifierAmountText.append("");
					else
						modifierAmountText.append("+");

					modifierAmountText.append(document.getHeader().getAmountAsString(modifiersAmount, true));
					setLabelCaption(MODIFIER_INCREMENT, modifierAmountText.toString());

				}
			} else{
				// The measure breakdown appears only with a distribution licence and a measure
				// that is present and not 1; otherwise serial or batch numbers are tried.
				if (configuration.isDistributionLicense() && this.documentLine.measure != null && this.documentLine.measure.compareTo(BigDecimal.ONE) != 0){

					// Example: 2 units of measure 0.5 priced 10 give measuredUnits 1 and unitPrice
					// 20. With the initials kg this shows as "2 x 0.5 kg = 1 kg  ( 20 formatted
					// with the currency )".
					double measuredUnits = this.documentLine.getUnits() * this.documentLine.measure.doubleValue();
					double unitPrice = this.documentLine.getPrice().doubleValue()/this.documentLine.measure.doubleValue();

					// A missing unit symbol is written into the line itself as "u", so later reads
					// of the line see it as well.
					if (this.documentLine.measureInitials == null)
						this.documentLine.measureInitials = "u";

					StringBuilder span = new StringBuilder(unitsFormat.format(this.documentLine.getUnits()));
					span.append(" x ");
					span.append(unitsFormat.format(this.documentLine.measure));
					span.append(" ");
					span.append(this.documentLine.measureInitials);
					span.append(" = ");
					span.append(unitsFormat.format(measuredUnits));
					span.append(" ");
					span.append(this.documentLine.measureInitials);

					StringBuilder unitPriceString = new StringBuilder("  ( ");
					unitPriceString.append(getAmountAsString(new BigDecimal(unitPrice), true));
					unitPriceString.append(" )");

					span.append(unitPriceString.toString());

					setLabelCaption(MEASURE_LABEL, span.toString());
				} else {
					String serialNumbersAsString = this.getSerialNumbersAsString();
					if(!serialNumbersAsString.isEmpty()){
						setLabelCaption(SERIALNUMBER_LABEL, serialNumbersAsString);
					}
				}
			}

			// Lines that are not positive show the first-row and modifier texts in red; other
			// lines use black and grey.
			if (!this.documentLine.isPositive()){
				this.setLabelColor(UNITS_ARTICLE_LABEL, 0xffa03030);
				this.setLabelColor(DISCOUNT_NET_AMOUNT_LABEL, 0xffa03030);
				this.setLabelColor(MODIFIERS_LABEL, 0xffa03030);
				this.setLabelColor(MODIFIER_INCREMENT, 0xffa03030);
			}else{
				this.setLabelColor(UNITS_ARTICLE_LABEL, Color.BLACK);
				this.setLabelColor(DISCOUNT_NET_AMOUNT_LABEL, 0xff585858);
				this.setLabelColor(MODIFIERS_LABEL, 0xff585858);
				this.setLabelColor(MODIFIER_INCREMENT, 0xff585858);
			}
		}
		else if (isDocumentOnHoldAvailable)
			setLabelCaption(SALE_ON_HOLD_LABEL, MsgCloud.getMessage("GetSaleOnHold"));

		// Visibility is reset on every refresh. The on-hold widgets follow the flag and are shown
		// only when no line is shown, like their caption.
		setLabelVisible(KITCHEN_ORDER_LABEL, hasKitchenOrder);
		setImageVisible(KITCHEN_ORDER_IMAGE, hasKitchenOrder);

		// Follows the same condition as the caption branch above: the prompt shows only when the
		// flag is on and there is no line or no document.
		boolean isOnHoldShown = isDocumentOnHoldAvailable && (documentLine == null || document == null);
		setLabelVisible(SALE_ON_HOLD_LABEL, isOnHoldShown);
		setImageVisible(WAIT_SALES_IMAGE, isOnHoldShown);

		this.invalidate();
	}

	/**
	 * A discount by amount, taken with or without taxes as the header says, is negated when units
	 * are zero or more, so it prints with a minus. For negative units it is kept and any "-" in
	 * its text becomes "+". Any other discount is the line's own field text, chosen by whether
	 * prices include tax. Both document and documentLine must be set.
	 */
	public String getDiscount() {

		if (this.documentLine.isDiscountByAmount) {
			BigDecimal amount = document.getHeader().isTaxIncluded ?
					(this.documentLine.getUnits() >= 0 ? this.documentLine.getDiscountAmountWithTaxes().negate() : this.documentLine.getDiscountAmountWithTaxes()) :
					(this.documentLine.getUnits() >= 0 ? this.documentLine.getDiscountAmount().negate() : this.documentLine.getDiscountAmount());

			String discount = DecimalUtils.getAmountAsString(amount, document.getHeader().getCurrency().decimalCount, document.getHeader().getCurrency().getInitials(), document.getHeader().getCurrency().initialsBefore);
			if (this.documentLine.getUnits() < 0)
				discount = discount.replace("-","+");
			return discount;
		}
		else {
			return this.documentLine.getFieldAsString(document.getHeader().isTaxIncluded ? 14 : 5);
		}
	}

	/**
	 * Joins the names of the visible modifiers with ", ", giving for example "Ice, Lemon". Text
	 * longer than 50 characters keeps its first 50 plus "...", 53 characters in all.
	 */
	private String getModifiers() {

		StringBuilder modifierText = new StringBuilder();

		for (DocumentLine documentModifierLine : this.documentLine.getModifiers()) {

			if (!documentModifierLine.isHidden) { // skip hidden modifiers

				if (modifierText.length() == 0)
					modifierText =  new StringBuilder(documentModifierLine.getProductSizeName());
				else {
					modifierText.append(", ");
					modifierText.append(documentModifierLine.getProductSizeName());
				}
			}
		}

		// Truncated to 50 characters followed by "..."
		if (modifierText.length() > 50){
			modifierText = new StringBuilder(modifierText.substring(0, 50) + "...");
		}

		return modifierText.toString();
	}

	/**
	 * The first serial entry decides the kind. A non-empty serial number lists serial numbers,
	 * otherwise a non-empty batch number lists batches, and otherwise the result is empty and
	 * refresh sets no caption.
	 */
	private String getSerialNumbersAsString() {

		StringBuilder serialNumbers = new StringBuilder();

		if(!this.documentLine.getLineSerialNumbers().isEmpty()) {
			if(!this.documentLine.getLineSerialNumbers().get(0).getSerialNumber().isEmpty()) {
				serialNumbers.append(MsgCloud.getMessage("SerialNumberShort"));
				serialNumbers.append(" ");
				serialNumbers.append(this.documentLine.getSerialNumbersAsString());
			}
			else if(!this.documentLine.getLineSerialNumbers().get(0).getBatchNumber().isEmpty()) {
				serialNumbers.append(MsgCloud.getMessage("Batch"));
				serialNumbers.append(" ");
				serialNumbers.append(this.documentLine.getBatchNumbersAsString());
			}
		}

		// Truncated to 50 characters followed by "..."
		if (serialNumbers.toString().length() > 50){
			serialNumbers = new StringBuilder(serialNumbers.substring(0, 50) + "...");
		}

		return serialNumbers.toString();
	}

	public void setDocumentLine(DocumentLine documentLine) {
		this.documentLine = documentLine;
		refresh();
	}

	/**
	 * With no currency on the header, amounts use two decimals and no symbol, whatever hasCurrency
	 * says.
	 */
	private String getAmountAsString(BigDecimal amount, boolean hasCurrency) {
		Currency currency = document.getHeader().getCurrency();

		String amountString;
		if (currency != null){
			if (hasCurrency)
				amountString = DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
			else
				amountString = DecimalUtils.getAmountAsString(amount, currency.decimalCount);
		}else
			amountString = DecimalUtils.getAmountAsString(amount, 2);

		return amountString;
	}

	//// IDockable implementation

	@Override
	public int getDockHeight() {
		return scale(120, 120);
	}

	@Override
	protected void handleTouchEvent(MotionEvent event) {
		super.handleTouchEvent(event);

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isPressed = true;
				break;
			case MotionEvent.ACTION_UP:
				if (isPressed){
					isPressed = false;

					if (documentLine != null) {
						documentLine.isSelected = !documentLine.isSelected;
						listener.onLineSelectionChanged(documentLine);
					}else if (this.isDocumentOnHoldAvailable) {
						if (commandListener != null)
							commandListener.onCommand(153, null);
						else
							listener.onCommand(153, null);
					}
					// performClick lets click listeners and accessibility services see the tap.
					performClick();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				isPressed = false;
		}

		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {

		// Pressed and selected share the same translucent grey; otherwise the background is white.
		if (isPressed)
			backPaint.setColor(0x50b0b0b0);
		else
		if (documentLine != null && documentLine.isSelected)
			backPaint.setColor(0x50b0b0b0);
		else
			backPaint.setColor(Color.WHITE);

		// The background is drawn before super.onDraw paints the labels and images, and the top
		// divider, inset scale(20,20) on each side, is drawn after, so neither covers the text.
		canvas.drawRoundRect(bounds, 0, 0, backPaint);

		super.onDraw(canvas);

		canvas.drawLine(scale(20,20), 0, width - scale(20,20), 0, linePaint);
	}
}
