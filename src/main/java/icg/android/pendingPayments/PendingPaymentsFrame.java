/*
 * Builds and drives a form for settling a customer's pending receivables. The form holds a paged
 * list of receivables, due and to-pay totals, a pay-all check, a customer box, date and hour,
 * payment mean, comment, and tendered and change amounts. The constructor lays out every control
 * once, choosing positions by orientation. User clicks on combos, the hotspot and the check are
 * forwarded to the activity. The activity pushes results back through the setters, and the page
 * viewer asks for pages through this frame. setActivity must precede any interaction,
 * setConfiguration must precede the totals setters, and setCurrency must precede the tendered and
 * change setters.
 */
package icg.android.pendingPayments;

import android.content.Context;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Receivable;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.util.List;

public class PendingPaymentsFrame extends RelativeLayoutForm implements OnCachedPageViewerEventListener {

	/**
	 * Control ids: each keys one control added in the constructor and is later used by the setters
	 * and click handlers to find it.
	 */
	private final int TITLE = 1;	
	
	private final int CUSTOMER_LABEL = 50;
	private final int CUSTOMER_SHAPE = 53;
	private final int CUSTOMER_HOTSPOT = 54;
	private final int CUSTOMER_NAME = 55;
	private final int CUSTOMER_ADDRESS = 56;	
	private final int CUSTOMER_CITY = 57;	
	private final int CUSTOMER_ZOOM_IMAGE = 58;	
	private final int CUSTOMER_FISCAL_ID = 59;		
	private final int PAYMENT_MEAN = 80;	
	private final int COMMENT = 81;	
	private final int TENDERED_AMOUNT = 82;	
	private final int CHANGE_AMOUNT = 83;	
	private final int DATE_COMBO = 84;	
	private final int HOUR_COMBO = 85;	
	private final int LABEL_DATE_TIME = 86;	
	private final int TENDERED_CURRENCY = 87;	
	private final int CHANGE_CURRENCY = 88;	
	private final int PAYMENTS_LISTBOX = 100;
	private final int TOTAL_DUE = 101;
	private final int TOTAL_PAYED = 102;
	private final int PAY_ALL_CHECK = 103;
	
	private final int LABEL_SALE = 200;
	private final int LABEL_PENDING_PAYMENT = 201;
	private final int LABEL_PAYMENT_TO_PAY = 202;
	private final int LABEL_TOTAL = 203;	
	
	private final int LABEL_PAYMENT_MEAN = 204;
	private final int LABEL_COMMENT = 205;
	private final int LABEL_TENDERED = 206;
	private final int LABEL_CHANGE = 207;
	private final int LABEL_CURRENCY = 208;

	private PendingPaymentsActivity activity;
	private IConfiguration configuration;
	private PendingPaymentsPageViewer pageViewer;
	private Currency currency;
	
	/**
	 * Orientation is captured once at construction; layout, setCurrency and getAmountAsString all
	 * branch on this snapshot.
	 */
	private boolean isOrientationHorizontal = ScreenHelper.isHorizontal; 
	/**
	 * When true, tapping the customer box does not open customer selection.
	 */
	private boolean forcedCustomer;

	public PendingPaymentsFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		forcedCustomer = false;
		
		// In portrait, every font size gets 10 added, so the usual 21 becomes 31 and the name font
		// 22 becomes 32.
		int tenAmountsOffset = 0;
		if (!ScreenHelper.isHorizontal)
			tenAmountsOffset = 10;
		
		addLabel(TITLE, 10, 0, MsgCloud.getMessage("Receivable"), 700, FontType.BEBAS, 40, 0xff70a965);
		
		//line
		int lineWidth = ScreenHelper.screenWidth - 30;		
		addLine(0, 10, 43, lineWidth, 43, 0xff999999);
		
		int saleLabelLeft1 = 130;
		int saleLabelLeft2 = 350;
		int labelTop = 52;

		if (isOrientationHorizontal) {
			labelTop = 60;
			saleLabelLeft1 = 110;
			saleLabelLeft2 = 250;
		}
		
		addLabel(LABEL_SALE, saleLabelLeft1, labelTop, MsgCloud.getMessage("Sale"), 150, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);	
		addLabel(LABEL_PENDING_PAYMENT, saleLabelLeft2, labelTop, MsgCloud.getMessage("Pending"), 150, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);

		int saleLabelLeft3 = 535;
		
		if (isOrientationHorizontal)
			saleLabelLeft3 = 380;
		
		addLabel(LABEL_PAYMENT_TO_PAY, saleLabelLeft3, labelTop, MsgCloud.getMessage("ToSettle"), 150, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
		
		pageViewer = new PendingPaymentsPageViewer(context, attrs);
		// The frame listens to its own page viewer, so page requests and row actions arrive in
		// onPageRequested and onItemSelected.
		pageViewer.setOnCachedPageViewerEventListener(this);
		
		if (isOrientationHorizontal) {
			// The viewer size goes through ScreenHelper.getScaled, while addCustomView gets raw
			// form units like every other add call.
			pageViewer.setSize(ScreenHelper.getScaled(530), ScreenHelper.getScaled(455));		
			addCustomView(PAYMENTS_LISTBOX, 10, 90, 535, 455, pageViewer);
		}
		else {
			pageViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(20), ScreenHelper.getScaled(500));		
			addCustomView(PAYMENTS_LISTBOX, 10, 90, ScreenHelper.screenWidth - ScreenHelper.getScaled(15), 500, pageViewer);
		}
		
		// Pixel height is divided by the scale to get form units, so in portrait the totals anchor
		// near the bottom. For example, 1920 px at scale 1.5 gives 1280, putting the label at 1130
		// and the combos at 1115. Landscape uses fixed rows instead.
		int screenHeight = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale());	
		int totalTop = screenHeight - 150;
		int totalComboTop = screenHeight - 165;
		int checkTop = screenHeight - 165;
		
		if (isOrientationHorizontal) {
			totalTop = 570;
			totalComboTop = 560;
			checkTop = 567;
		}
		
		addLabel(LABEL_TOTAL, 40, totalTop, MsgCloud.getMessage("Total"), 120, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999, 5);
		FormComboBox totalComboBox = addComboBox(TOTAL_DUE, 195, totalComboTop, 145);		
		// The due total is disabled and display-only. The to-pay total stays enabled so a tap
		// reaches comboClick and opens showTotalAmountToPay.
		totalComboBox.setImage(null);	
		totalComboBox.setEnabled(false);
		if (isOrientationHorizontal)
			totalComboBox.setStyle(FormComboBox.ComboStyle.big);
		else
			totalComboBox.setOrientationMode();
		totalComboBox.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		
		totalComboBox = addComboBox(TOTAL_PAYED, 345, totalComboTop, 145);		
		totalComboBox.setImage(null);			
		if (isOrientationHorizontal)
			totalComboBox.setStyle(FormComboBox.ComboStyle.big);
		else
			totalComboBox.setOrientationMode();		
		totalComboBox.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		
		// The initial 50 is overwritten: landscape keeps 50 and portrait uses 80.
		int checkTextSize = 50;

		if (ScreenHelper.isHorizontal) 
			checkTextSize = 50;
		else
			checkTextSize = 80;
		
		addCheckBox(PAY_ALL_CHECK, 495, checkTop, "", 70, checkTextSize, 20 + tenAmountsOffset).setOrientationMode();
		
		
		// Landscape puts the customer block in a right column at (590, 60). Portrait moves it to
		// the left edge at top 600, below the list.
		int customerLeft = 590;
		int customerTop = 600;

		if (isOrientationHorizontal) 
			customerTop = 60;
		
		int customerLabelWidth = 550; 
		
		if (isOrientationHorizontal)
			customerLabelWidth = 250;
		
		if (!isOrientationHorizontal)
			customerLeft = 10;
			
		addLabel(CUSTOMER_LABEL, customerLeft, customerTop, MsgCloud.getMessage("Customer"), customerLabelWidth, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
		
		int customerSpace = 34;
		
		if (isOrientationHorizontal)
			customerSpace = 30;
		
		customerTop += customerSpace;		
		
		int customerFrameWidth = 530;
		int customerFrameHeight = 80;
		
		if (isOrientationHorizontal) {
			customerFrameWidth = 310;
			customerFrameHeight = 150;
		}
		
		addShape(CUSTOMER_SHAPE, customerLeft, customerTop, customerFrameWidth, customerFrameHeight, ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whiteframe));				
		
		// The hotspot is inset 2 units inside the frame, and Rect takes right and bottom edges.
		// Landscape, with the frame at (590, 90) sized 310x150, gives Rect(592, 92, 896, 236).
		addHotSpot(CUSTOMER_HOTSPOT, new Rect(customerLeft + 2, customerTop + 2, customerLeft + customerFrameWidth - 4, customerTop + customerFrameHeight - 4), 0xff70a965);
		
		int nameTop = customerTop + 5;
		
		if (isOrientationHorizontal)
			nameTop = customerTop + 20;
		
		int lineGap = 0;
		
		if (isOrientationHorizontal)
			lineGap = 25;

		int lineWidth2 = 140;
		
		if (isOrientationHorizontal)
			lineWidth2 = 290;
		
		int textLeft = customerLeft + 15;
		
		// The name label width is boxCapacity times lineWidth2: 3 x 140 = 420 in portrait and 1 x
		// 290 = 290 in landscape.
		int boxCapacity = 3;
		
		if (isOrientationHorizontal)
			boxCapacity = 1;
		
		TextView labelBox = addLabel(CUSTOMER_NAME, textLeft, nameTop, "", boxCapacity * lineWidth2, FontType.DROID, 22 + tenAmountsOffset, 0xff666666); 
		labelBox.setSingleLine(true);
		labelBox.setEllipsize(TextUtils.TruncateAt.END);
		
		// From here the two layouts split. Landscape stacks fiscal id, address and city 25 units
		// apart in one column. Portrait lays them out on one row, advancing customerLeft by 140
		// for each: fiscal id at 25, address at 165, city at 305.
		if (isOrientationHorizontal)
			nameTop += 25;
		else
			nameTop += 35;

		labelBox = addLabel(CUSTOMER_FISCAL_ID, textLeft, nameTop, "", lineWidth2);
		
		if (isOrientationHorizontal)
			nameTop += lineGap;
		else
			customerLeft += lineWidth2;
		
		labelBox.setSingleLine(true);
		labelBox.setEllipsize(TextUtils.TruncateAt.END);
		
		labelBox = addLabel(CUSTOMER_ADDRESS, customerLeft + 15, nameTop, "", lineWidth2);
		
		if (!isOrientationHorizontal)
			customerLeft += lineWidth2;
		
		labelBox.setSingleLine(true);
		labelBox.setEllipsize(TextUtils.TruncateAt.END);
		
		if (isOrientationHorizontal)
			nameTop += lineGap;
		
		labelBox = addLabel(CUSTOMER_CITY, customerLeft + 15, nameTop, "", lineWidth2);		
				
		labelBox.setSingleLine(true);
		labelBox.setEllipsize(TextUtils.TruncateAt.END);
		
		// Landscape rewinds nameTop by three gaps back to the name row (185 becomes 110). Portrait
		// advances customerLeft once more (290 becomes 430) to place the zoom icon.
		if (isOrientationHorizontal)
			nameTop -= (lineGap * 3);	
		else
			customerLeft += lineWidth2;
		
		// imageWidth is used as a vertical offset from nameTop. Landscape puts the icon at (862,
		// 210). Portrait puts it at (490, nameTop + 10).
		int imageLeft = customerLeft + 60;
		int imageWidth = 10;
		
		if (isOrientationHorizontal) {
			imageLeft = customerLeft + 272;		
			imageWidth = 100;
		}
		
		addImage(CUSTOMER_ZOOM_IMAGE, imageLeft, nameTop + imageWidth, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
		
		// Screen width in form units, used to size portrait amount fields. For example, 800 units
		// gives 800 - 530 - 30 = 240.
		int totalWidth = (int)(ScreenHelper.screenWidth / ScreenHelper.getScale());		
		int paymentMean = 530;

		if (isOrientationHorizontal)
			paymentMean = 310;
				
		int total = 170;
		int amount = 130;	
		int labelWidth = 250;

		if (!isOrientationHorizontal) {
			amount = totalWidth - customerFrameWidth - 30;				
			total = amount;
			labelWidth = 530;		
		}				
					
		int labelLeft = 550;
		
		// In landscape the date and payment controls align with the customer frame's left edge
		// (590), starting 150 below the name row.
		if (isOrientationHorizontal)
			labelLeft = customerLeft;
		
		labelTop = 600;
		
		if (isOrientationHorizontal)
			labelTop = nameTop + 150;
		
		addLabel(LABEL_DATE_TIME, labelLeft, labelTop, MsgCloud.getMessage("Date") + "/" + MsgCloud.getMessage("Hour"), labelWidth, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
		
		int comboBoxTop = labelTop + 35;
		
		if (isOrientationHorizontal)
			comboBoxTop = labelTop + 30;
		
		int dateHourWidth = total;
		int hourWidth = total;

		if (isOrientationHorizontal) {
			// Integer division splits the 310-wide frame: 310 / 3 = 103, so the date combo is 166
			// wide and the hour combo 133. Together with the 10 gap, they fill 309.
			dateHourWidth = customerFrameWidth / 3 * 2 - 40;
			hourWidth = customerFrameWidth / 3 + 30;
		}
			
		FormComboBox dateHourComboBox = addComboBox(DATE_COMBO, labelLeft, comboBoxTop, dateHourWidth);		
		dateHourComboBox.setOrientationMode();						
		dateHourComboBox.setImage(null);		
		
		// Hour combo sits beside the date combo in landscape, below it in portrait
		int timeLeft = 0;

		// The hour combo sits beside the date combo in landscape, and 70 units below it in
		// portrait.
		if (isOrientationHorizontal)
			timeLeft = dateHourWidth + 10;
		else
			comboBoxTop += 70;
		
		dateHourComboBox = addComboBox(HOUR_COMBO, labelLeft + timeLeft, comboBoxTop, hourWidth);
		dateHourComboBox.setOrientationMode();
		dateHourComboBox.setImage(null);
		
		labelTop = comboBoxTop + 10;
		
		if (isOrientationHorizontal)
			labelTop = comboBoxTop + 50;
		
		// In portrait, payment mean and comment move to the left column while the amounts go to
		// the right.
		if (!isOrientationHorizontal)
			labelLeft = 10;
			
		addLabel(LABEL_PAYMENT_MEAN, labelLeft, labelTop, MsgCloud.getMessage("PaymentMean"), labelWidth, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
		
		int comboTop = 35;
		
		if (isOrientationHorizontal)
			comboTop = 30;
		
		FormComboBox combo = addComboBox(PAYMENT_MEAN, labelLeft, labelTop + comboTop, paymentMean);
		
		if (isOrientationHorizontal)
			combo.setOrientationMode();
		else
			combo.setOrientationMode();
		
		int rowSpace = 65;
		
		if (isOrientationHorizontal)
			rowSpace = 50;
		
		labelTop += comboTop + rowSpace;
		
		addLabel(LABEL_COMMENT, labelLeft, labelTop, MsgCloud.getMessage("Comment"), labelWidth, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
		dateHourComboBox = addComboBox(COMMENT, labelLeft, labelTop + comboTop, paymentMean);

		if (isOrientationHorizontal)
			dateHourComboBox.setOrientationMode();
		else
			dateHourComboBox.setOrientationMode();
		
		dateHourComboBox.setImage(null);
		
		labelTop += comboTop;
		
		if (isOrientationHorizontal)
			labelTop += 60;
		
		if (!isOrientationHorizontal)
			labelLeft = 550;
		
		// Portrait adds a full-width currency row above the amounts, raised by 80 and then
		// stepping 100 down. Landscape instead shows a 40-wide currency combo beside each amount.
		if (!isOrientationHorizontal) {
			labelTop -= 80;
			
			addLabel(LABEL_CURRENCY, labelLeft, labelTop + 2, MsgCloud.getMessage("Currency"), total, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
			
			combo = addComboBox(TENDERED_CURRENCY, labelLeft, labelTop + 35, amount);
			combo.setImage(null);
			combo.setTextAlignment(Layout.Alignment.ALIGN_NORMAL);
			combo.setOrientationMode();
			
			labelTop += 100;
		}
		
		addLabel(LABEL_TENDERED, labelLeft, labelTop + 2, MsgCloud.getMessage("Tendered"), total, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
		
		comboTop = 35;
		
		if (isOrientationHorizontal)
			comboTop = 0;
		
		// Landscape places the amount 140 to the right of its label on the same row (comboTop 0).
		// Portrait puts it 35 below the label.
		combo = addComboBox(TENDERED_AMOUNT, labelLeft + (isOrientationHorizontal ? 140 : 0), labelTop + comboTop, amount);
		combo.setImage(null);
		combo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);		
		combo.setOrientationMode();
		
		if (isOrientationHorizontal) {
			// TENDERED_CURRENCY is added in exactly one of the two branches, so there is a single
			// control under that id in either orientation.
			combo = addComboBox(TENDERED_CURRENCY, labelLeft + amount + 140, labelTop + comboTop, 40);
			combo.setImage(null);	
			combo.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
			combo.setOrientationMode();
		}
		
		rowSpace = 65;
		
		if (isOrientationHorizontal)
			rowSpace = 52;
		
		labelTop += comboTop + rowSpace;
		
		addLabel(LABEL_CHANGE, labelLeft, labelTop + 2, MsgCloud.getMessage("Change"), total, FontType.SEGOE_CONDENSED, 21 + tenAmountsOffset, 0xff999999);
				
		comboTop = 35;
		
		if (isOrientationHorizontal)
			comboTop = 0;
		
		int tendOffset = 0;
					
		if (isOrientationHorizontal)
			tendOffset = 140;
		
		combo = addComboBox(CHANGE_AMOUNT, labelLeft + tendOffset, labelTop + comboTop, amount);
		combo.setImage(null);
		combo.setTextAlignment(Layout.Alignment.ALIGN_OPPOSITE);
		// Change is display-only. It is disabled and absent from comboClick.
		combo.setEnabled(false);
		combo.setOrientationMode();
			
		if (isOrientationHorizontal) {									
			combo = addComboBox(CHANGE_CURRENCY, labelLeft + amount + 140, labelTop + comboTop, 40);
			combo.setImage(null);		
			combo.setTextAlignment(Layout.Alignment.ALIGN_CENTER);
			combo.setEnabled(false);
			combo.setOrientationMode();
		}
	}
	
	
	public void setForcedCustomer(boolean forcedCustomer) {
		this.forcedCustomer = forcedCustomer;
	}
	
	public Currency getCurrency() {
		return currency;
	}

	/**
	 * currency must be non-null because its getters are called at once. Portrait has no
	 * CHANGE_CURRENCY combo, so only the tendered one receives the full name.
	 */
	public void setCurrency(Currency currency) {	
		this.currency = currency;	
		
		if (isOrientationHorizontal) {
			setComboBoxValue(TENDERED_CURRENCY, currency.getInitials());
			setComboBoxValue(CHANGE_CURRENCY, currency.getInitials());
		}
		else
			setComboBoxValue(TENDERED_CURRENCY, currency.getName());
				
	}
	
	/**
	 * Landscape formats with only the currency's decimal count, while portrait passes the whole
	 * currency to DecimalUtils. Either way, currency must be set first.
	 */
	private String getAmountAsString(BigDecimal amount) {
		if (isOrientationHorizontal)
			return DecimalUtils.getAmountAsString(amount, currency.decimalCount);
		else
			return DecimalUtils.getAmountAsString(amount, currency);
	}

	public void setActivity(PendingPaymentsActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * customer must be non-null. Its four text fields fill the labels placed in the customer box.
	 */
	public void setCustomer(Customer customer) {
		setLabelValue(CUSTOMER_NAME, customer.getName());
		setLabelValue(CUSTOMER_FISCAL_ID, customer.getFiscalId());
		setLabelValue(CUSTOMER_ADDRESS, customer.getComposedAddress());			
		setLabelValue(CUSTOMER_CITY, customer.getPostalCodeAndCity());
	}	
	
	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
		pageViewer.setConfiguration(configuration);
	}

	public void setDateAndHour(Date date, Time time) {
		// A null date or time falls back to the current moment, so both combos always show text.
		if (date == null)
			date = new Date(System.currentTimeMillis());

		if (time == null)
			time = new Time(System.currentTimeMillis());

		setComboBoxValue(DATE_COMBO, DateUtils.getDateAsString12h(date, null));
		setComboBoxValue(HOUR_COMBO, DateUtils.getTimeAsString(time, DateUtils.get12HTimeMask("HH:mm")));
	}
	
	@Override
	protected void hotSpotClick(int id) {
		// Only CUSTOMER_HOTSPOT is handled. The click is ignored while the customer is forced.
		if (id == CUSTOMER_HOTSPOT) {
			if (!forcedCustomer)
				activity.showCustomerSelectionActivity();
		}
	}
	
	@Override
	protected void comboClick(int id, int absolutePosition) {
		
		// Each editable combo opens its matching dialog on the activity. Clicks on TOTAL_DUE,
		// CHANGE_AMOUNT and CHANGE_CURRENCY fall through with no action.
		switch (id) {
		
		case PAYMENT_MEAN:
			activity.showPaymentMeanSelector();
			break;

		case COMMENT:
			activity.showCommentInput();
			break;
			
		case TENDERED_AMOUNT:
			activity.showTenderedAmount();
			break;
			
		case TENDERED_CURRENCY:
			activity.showCurrencySelector();
			break;
			
		case DATE_COMBO:
			activity.showDateSelector();
			break;
		
		case HOUR_COMBO:
			activity.showTimeSelector();
			break;
		
		case TOTAL_PAYED:
			activity.showTotalAmountToPay();
			break;
			
		}
	}
	
	@Override
	protected void checkChanged(int id, boolean isChecked) {
		if (id == PAY_ALL_CHECK) {
			// The new check state is passed on to the activity, which applies it across the
			// totals.
			activity.invertAllPayedCheckTotal(isChecked);
		}		
	}
	
	public void setTotalPendingAmount(BigDecimal amount) {	
		// Both totals are formatted with the configuration's default currency, not with the
		// frame's currency, so setConfiguration must come first.
		setComboBoxValue(TOTAL_DUE, DecimalUtils.getAmountAsString(amount, configuration.getDefaultCurrency()));
	}
	
	public void setTotalAmountToPay(BigDecimal amount) {	
		setComboBoxValue(TOTAL_PAYED, DecimalUtils.getAmountAsString(amount, configuration.getDefaultCurrency()));
	}
	
	public void setTenderedAmount(BigDecimal amount) {	
		setComboBoxValue(TENDERED_AMOUNT, getAmountAsString(amount));
	}
	
	public void setChangeAmount(BigDecimal amount) {	
		setComboBoxValue(CHANGE_AMOUNT, getAmountAsString(amount));
	}
	
	public void setPaymentMean(PaymentMean paymentMean) {
		if (paymentMean != null) {
			// Tendered amount and currency are editable only when the mean supports overpayment,
			// its overPaymentType is 0, and its id is not 1000000. A null mean leaves the controls
			// and text unchanged.
			boolean enabled = paymentMean.supportOverPayment && paymentMean.overPaymentType == 0 && paymentMean.paymentMeanId != 1000000;
			
			setControlEnabled(TENDERED_AMOUNT, enabled);
			setControlEnabled(TENDERED_CURRENCY, enabled);		
			
			setComboBoxValue(PAYMENT_MEAN, paymentMean.getName());
		}
	}
	
	public void setComment(String comment) {			
		setComboBoxValue(COMMENT, comment);
	}
	
	public void setPayAllCheck(boolean value) {
		initializeCheckBoxValue(PAY_ALL_CHECK, value);
	}
	
	public void lockControls(boolean value) {
		// Date, hour and the customer hotspot are not part of this lock and keep their current
		// state.
		setControlEnabled(COMMENT, !value);
		setControlEnabled(PAYMENT_MEAN, !value);
		setControlEnabled(TENDERED_AMOUNT, !value);
		setControlEnabled(TENDERED_CURRENCY, !value);
		setControlEnabled(TOTAL_PAYED, !value);
		setControlEnabled(PAY_ALL_CHECK, !value);
	}
	
	public void hideAllControls() {		
		// Every control except the title and the separator line is hidden.
		setControlVisibility(LABEL_SALE, false);
		setControlVisibility(LABEL_PENDING_PAYMENT, false);
		setControlVisibility(LABEL_PAYMENT_TO_PAY, false);
		setControlVisibility(PAYMENTS_LISTBOX, false);
		setControlVisibility(LABEL_TOTAL, false);
		setControlVisibility(TOTAL_DUE, false);
		setControlVisibility(TOTAL_PAYED, false);
		setControlVisibility(PAY_ALL_CHECK, false);
		
		setControlVisibility(CUSTOMER_LABEL, false);
		setControlVisibility(CUSTOMER_SHAPE, false);
		setControlVisibility(CUSTOMER_HOTSPOT, false);
		setControlVisibility(CUSTOMER_NAME, false);
		setControlVisibility(CUSTOMER_FISCAL_ID, false);
		setControlVisibility(CUSTOMER_ADDRESS, false);
		setControlVisibility(CUSTOMER_CITY, false);
		setControlVisibility(CUSTOMER_ZOOM_IMAGE, false);
		
		setControlVisibility(PAYMENT_MEAN, false);
		setControlVisibility(COMMENT, false);
		setControlVisibility(TENDERED_AMOUNT, false);
		setControlVisibility(TENDERED_CURRENCY, false);
		setControlVisibility(CHANGE_AMOUNT, false);
		setControlVisibility(CHANGE_CURRENCY, false);		
		
		setControlVisibility(LABEL_PAYMENT_MEAN, false);
		setControlVisibility(LABEL_COMMENT, false);
		setControlVisibility(LABEL_TENDERED, false);
		setControlVisibility(LABEL_CHANGE, false);
		setControlVisibility(LABEL_CURRENCY, false);
				
		setControlVisibility(HOUR_COMBO, false);
		setControlVisibility(DATE_COMBO, false);
		setControlVisibility(LABEL_DATE_TIME, false);
	}

	public int getRecordsPerPage() {
		return pageViewer.getItemsToLoadPerPage();
	}

	public void refreshPageViewer() {
		pageViewer.refresh();
	}

	public void clearDataSource() {
		pageViewer.clear();		
	}

	public void setDataSource(List<Receivable> receivables, int currentPage, int recordsCount) {
		// The viewer gets the current page and the list's own size as its count. receivables must
		// be non-null.
		pageViewer.setDataSource(currentPage, receivables.size(), receivables);			
	}

	@Override
	public void onPageRequested(CachedPageViewer cachedPageViewer, int page, int recordsCount) {
		// The viewer's request for a page is passed straight to the activity, together with the
		// page number and record count.
		activity.loadReceivablesPage(page, recordsCount);		
	}

	@Override
	public void onDataSourceAssigned(CachedPageViewer cachedPageViewer, int startIndex, Object selectedObject) {
		
	}

	@Override
	public void onPageChanged(CachedPageViewer cachedPageViewer, int page) {
		
	}

	@Override
	public void onItemSelected(CachedPageViewer cachedPageViewer, Object item, int action) {
		// Null items are ignored. Action 1 shows sale info. Action 2 opens the amount to pay and
		// marks the row as current. Action 3 toggles the row's paid check and clears the current
		// row. Any other action value does nothing.
		Receivable receivable = (Receivable) item;
		
		if (receivable != null) {
			switch (action) {
			case 1:	
				activity.showSaleInfo(receivable);
				break;
				
			case 2:				
				activity.showAmountToPay(receivable);
								
				pageViewer.setCurrentRecord(receivable);
				
				break;
			case 3:		
				activity.invertAllPayedCheck(receivable);
				
				pageViewer.setCurrentRecord(null);
				
				break;			
			}				
			
		}
		
	}

}
