/*
 * Keeps the sale's current customer and loyalty card, and each setter calls refresh, which
 * rewrites the four labels, shows or hides the buttons and asks for a redraw. The constructor
 * creates the labels and buttons through BaseView at position 0, and onMeasure moves them into
 * place once the size is known. Labels fill four lines on the left half, and the buttons form a
 * two-by-two grid on the right half. Button ids serve both as the commands sent and as the keys
 * for setButtonVisible, and label ids as the keys for setLabelCaption.
 */
package icg.android.controls.superMarket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import icg.android.appStyles.AppFont;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle;
import icg.android.distribution.controls.baseView.ButtonType;
import icg.android.distribution.controls.baseView.Label;
import icg.android.distribution.controls.baseView.VirtualButton;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The customer panel of the market sale screen: the customer's name and fiscal id and, when the
 * sale has a loyalty card, its holder, balance and points. Its buttons send their commands to the
 * command listener: 302 customer info, 323 remove the customer, 314 read a card and 417 remove
 * the card.
 */
public class MarketCustomerPanel extends BaseView implements ICustomerControl {

	private static final int CUSTOMER_INFO = 302;
	private static final int REMOVE_CUSTOMER = 323;
	private static final int READ_CARD = 314;
	private static final int REMOVE_CARD = 417;

	private static final int CUSTOMER_NAME_LABEL = 1;
	private static final int CUSTOMER_DATA_LABEL = 2;
	private static final int CARD_LABEL = 3;
	private static final int CARD_DATA_LABEL = 4;

	/**
	 * These are field initialisers, so they run after BaseView's constructor has returned and
	 * scale can already be used.
	 */
	private final int MARGIN_X = scale(15, 15);
	private final int MARGIN_Y = scale(10, 10);
	private final int BUTTON_GAP = scale(7, 7);

	private final Label customerNameLabel, customerDataLabel, cardLabel, cardDataLabel;
	private final VirtualButton customerInfoButton, removeCustomerButton, readCardButton, removeCardButton;

	/**
	 * null means none. Both start null, so the constructor's refresh shows the placeholder name
	 * and hides both remove buttons.
	 */
	private Customer customer;
	private LoyaltyCard loyaltyCard;

	public MarketCustomerPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		getStyle().BACKGROUND_COLOR = Color.WHITE;

		BaseViewStyle.TextStyle nameStyle = new BaseViewStyle.TextStyle(AppFont.PMedium22.typeface, AppFont.PMedium22.size, Color.BLACK, 0);
		BaseViewStyle.TextStyle dataStyle = new BaseViewStyle.TextStyle(AppFont.PRegular17.typeface, AppFont.PRegular17.size, 0xFF585858, 0);
		BaseViewStyle.TextStyle buttonTextStyle = new BaseViewStyle.TextStyle(AppFont.PRegular17.typeface, AppFont.PRegular17.size, 0xFF585858, Color.WHITE);

		// One button style is shared by all four buttons, with a scaled corner radius.
		BaseViewStyle.ButtonStyle buttonStyle = new BaseViewStyle.ButtonStyle(0, 0, 0, 0, 0, Color.WHITE, 0xFF668D1E, 0xFFD8D9D5, buttonTextStyle);
		buttonStyle.corner_radius = scale(7, 7);

		customerNameLabel = addLabel(CUSTOMER_NAME_LABEL, "", 0, 0, nameStyle, Paint.Align.LEFT);
		customerDataLabel = addLabel(CUSTOMER_DATA_LABEL, "", 0, 0, dataStyle, Paint.Align.LEFT);
		cardLabel = addLabel(CARD_LABEL, "", 0, 0, nameStyle, Paint.Align.LEFT);
		cardDataLabel = addLabel(CARD_DATA_LABEL, "", 0, 0, dataStyle, Paint.Align.LEFT);

		// The customer info and card buttons get two image variants each, while both remove
		// buttons show text only.
		customerInfoButton = addButton(CUSTOMER_INFO, ButtonType.IMAGE_AND_TEXT_VERTICAL, MsgCloud.getMessage("Customer"),
				ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_search_grey_small), null, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_search_white_small), 0, 0, buttonStyle);
		removeCustomerButton = addButton(REMOVE_CUSTOMER, ButtonType.IMAGE_AND_TEXT_VERTICAL, MsgCloud.getMessage("Delete"), null, null, null, 0, 0, buttonStyle);
		readCardButton = addButton(READ_CARD, ButtonType.IMAGE_AND_TEXT_VERTICAL, MsgCloud.getMessage("Card"),
				ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_card_gray_small), null, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_card_white_small), 0, 0, buttonStyle);
		removeCardButton = addButton(REMOVE_CARD, ButtonType.IMAGE_AND_TEXT_VERTICAL, MsgCloud.getMessage("Delete"), null, null, null, 0, 0, buttonStyle);

		// refresh runs once here so that the labels and button visibility are right before any
		// setter is called.
		refresh();
	}

	@Override
	public void setCustomer(Customer customer) {
		this.customer = customer;
		refresh();
	}

	@Override
	public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
		this.loyaltyCard = loyaltyCard;
		refresh();
	}

	private void refresh() {
		// The data line joins fiscal id and phone with a separator only when both are present: "X"
		// and "Y" give "X  ·  Y", while a phone alone gives just "Y".
		if (customer != null) {
			setLabelCaption(CUSTOMER_NAME_LABEL, customer.getName());
			String fiscalId = customer.getFiscalId();
			String phone = customer.getPhone();
			StringBuilder data = new StringBuilder();
			if (fiscalId != null && !fiscalId.isEmpty())
				data.append(fiscalId);
			if (phone != null && !phone.isEmpty())
				data.append(data.length() > 0 ? "  ·  " : "").append(phone);
			setLabelCaption(CUSTOMER_DATA_LABEL, data.toString());
		} else {
			// Without a customer, the name line shows the localised "Customer" text and the data
			// line is empty.
			setLabelCaption(CUSTOMER_NAME_LABEL, MsgCloud.getMessage("Customer"));
			setLabelCaption(CUSTOMER_DATA_LABEL, "");
		}

		if (loyaltyCard != null) {
			String holder = loyaltyCard.getCardHolder();
			// The holder is appended after a colon only when it is not empty.
			setLabelCaption(CARD_LABEL, MsgCloud.getMessage("Card") + ((holder != null && !holder.isEmpty()) ? ": " + holder : ""));
			// A null balance or null points leave an empty value after their captions. The balance
			// always shows two decimals, and the points show at most two.
			String balance = loyaltyCard.getBalance() != null ? DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), "#,##0.00") : "";
			String points = loyaltyCard.getPoints() != null ? DecimalUtils.getAmountAsString(loyaltyCard.getPoints(), "#,##0.##") : "";
			setLabelCaption(CARD_DATA_LABEL, MsgCloud.getMessage("Balance") + ": " + balance + "   " + MsgCloud.getMessage("Points") + ": " + points);
		} else {
			setLabelCaption(CARD_LABEL, "");
			setLabelCaption(CARD_DATA_LABEL, "");
		}

		// Customer info stays visible at all times. The read and remove card buttons are never
		// shown together, because one shows only without a card and the other only with one.
		setButtonVisible(REMOVE_CUSTOMER, customer != null);
		setButtonVisible(REMOVE_CARD, loyaltyCard != null);
		setButtonVisible(READ_CARD, loyaltyCard == null);
		// Captions and visibility changed, so the view is asked to redraw.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size is copied into the width and height that the layout math below uses.
		width = getMeasuredWidth();
		height = getMeasuredHeight();

		// Texts on the left half: customer on the first two lines, card on the next two. The
		// buttons fill the right half in two rows, customer buttons above and card buttons below.
		int lineHeight = (height - 2 * MARGIN_Y) / 4;
		// Each label's y is near the bottom of its quarter line. For example, with height 120,
		// margins of 10 and offsets of 6 and 8, lineHeight is 25, so the name sits at 29 and the
		// customer data at 52.
		updateLabel(customerNameLabel, MARGIN_X, MARGIN_Y + lineHeight - scale(6, 6));
		updateLabel(customerDataLabel, MARGIN_X, MARGIN_Y + 2 * lineHeight - scale(8, 8));
		updateLabel(cardLabel, MARGIN_X, MARGIN_Y + 3 * lineHeight - scale(6, 6));
		updateLabel(cardDataLabel, MARGIN_X, MARGIN_Y + 4 * lineHeight - scale(8, 8));

		// Example: with width 600, MARGIN_X 15 and a gap of 7, buttonWidth is (600 - 300 - 15 - 7)
		// / 2 = 139, and the second column starts at 446 and ends at 585, which keeps the right
		// margin of 15.
		int buttonsLeft = width / 2;
		int buttonWidth = (width - buttonsLeft - MARGIN_X - BUTTON_GAP) / 2;
		// Example: with height 120, MARGIN_Y 10 and a gap of 7, buttonHeight is (120 - 20 - 7) / 2
		// = 46 and the second row starts at 63. Integer division can leave a pixel unused at the
		// bottom.
		int buttonHeight = (height - 2 * MARGIN_Y - BUTTON_GAP) / 2;
		int secondColumn = buttonsLeft + buttonWidth + BUTTON_GAP;
		int secondRow = MARGIN_Y + buttonHeight + BUTTON_GAP;
		updateButton(customerInfoButton, buttonsLeft, MARGIN_Y, buttonWidth, buttonHeight);
		updateButton(removeCustomerButton, secondColumn, MARGIN_Y, buttonWidth, buttonHeight);
		updateButton(readCardButton, buttonsLeft, secondRow, buttonWidth, buttonHeight);
		updateButton(removeCardButton, secondColumn, secondRow, buttonWidth, buttonHeight);
	}
}
