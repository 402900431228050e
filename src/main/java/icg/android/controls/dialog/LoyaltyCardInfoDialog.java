/*
 * Builds the card dialog in code as a fixed-width rounded panel holding a column of text rows and
 * three rows of equal-width buttons. It stays hidden until showLoyaltyCard fills the texts from
 * the card and shows it. showLoyaltyCard sets the visibility of all four optional buttons,
 * overriding any earlier setShow calls; load and spend appear only for prepaid card types. onClick
 * hides the dialog before it tells the listener, passing the card stored by the latest
 * showLoyaltyCard.
 */
package icg.android.controls.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * The loyalty card dialog of the point of sale: the card's number, holder, type, expiration,
 * balance and points, with buttons to select its customer, see its movements, load or spend
 * balance, continue or cancel. Each button tells the listener and closes the dialog.
 */
public class LoyaltyCardInfoDialog extends BaseDialog implements View.OnClickListener, ILoyaltyCardInfoDialog {

	/**
	 * Scaled from 620 in landscape or 900 in portrait, fixed when the dialog is built.
	 */
	private final int WIDTH = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 620 : 900);

	private final TextView titleView, numberView, holderView, typeView, expirationView, balanceView, pointsView;
	private final TextView customerButton, movementsButton, loadBalanceButton, subtractBalanceButton, continueButton, cancelButton;
	private OnLoyaltyCardInfoDialogListener listener;
	/**
	 * Set by showLoyaltyCard and passed back with each button; it is null before the first show.
	 */
	private LoyaltyCard loyaltyCard;

	public LoyaltyCardInfoDialog(Context context, AttributeSet attrs) {
		super(context, attrs);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = ScreenHelper.getScaled(30);
		content.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xFFFAFAFA);
		background.setCornerRadius(ScreenHelper.getScaled(8));
		content.setBackground(background);
		// The panel has a fixed width, and its height wraps its rows.
		addView(content, new LayoutParams(WIDTH, LayoutParams.WRAP_CONTENT));

		titleView = addText(content, 34, Color.DKGRAY);
		numberView = addText(content, 30, Color.DKGRAY);
		// Replaces the Segoe typeface that addText set.
		numberView.setTypeface(CustomTypeFace.getCreditCardTypeface());
		holderView = addText(content, 24, Color.GRAY);
		typeView = addText(content, 22, Color.GRAY);
		expirationView = addText(content, 22, Color.GRAY);
		balanceView = addText(content, 28, 0xFF70A965);
		pointsView = addText(content, 28, 0xFF70A965);

		LinearLayout optionRow = addRow(content);
		customerButton = addButton(optionRow, 0xFF999999);
		movementsButton = addButton(optionRow, 0xFF999999);
		LinearLayout balanceRow = addRow(content);
		loadBalanceButton = addButton(balanceRow, 0xFF497AC4);
		subtractBalanceButton = addButton(balanceRow, 0xFF497AC4);
		LinearLayout closeRow = addRow(content);
		// Cancel is added before continue, so it sits on the left.
		cancelButton = addButton(closeRow, 0xFFAAAAAA);
		continueButton = addButton(closeRow, 0xFF70A965);

		setVisibility(INVISIBLE);
	}

	private TextView addText(LinearLayout parent, int size, int color) {
		TextView text = new TextView(getContext());
		// Pixel units, so the size already scaled by getScaled is not scaled again.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
		text.setTextColor(color);
		text.setTypeface(CustomTypeFace.getSegoeTypeface());
		text.setPadding(0, ScreenHelper.getScaled(4), 0, ScreenHelper.getScaled(4));
		parent.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return text;
	}

	private LinearLayout addRow(LinearLayout parent) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenHelper.getScaled(15);
		parent.addView(row, params);
		return row;
	}

	private TextView addButton(LinearLayout row, int color) {
		TextView button = new TextView(getContext());
		button.setGravity(Gravity.CENTER);
		button.setTextColor(Color.WHITE);
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
		button.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(ScreenHelper.getScaled(5));
		button.setBackground(shape);
		button.setOnClickListener(this);
		// Width 0 with weight 1 splits the row equally among its visible buttons; a GONE button
		// takes no space, so its partner widens to fill the row.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ScreenHelper.getScaled(60), 1f);
		params.setMargins(ScreenHelper.getScaled(5), 0, ScreenHelper.getScaled(5), 0);
		row.addView(button, params);
		return button;
	}

	@Override
	public void setOnLoyaltyCardInfoDialogListener(OnLoyaltyCardInfoDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void setShowCustomerButton(boolean showCustomerButton) {
		customerButton.setVisibility(showCustomerButton ? VISIBLE : GONE);
	}

	@Override
	public void setShowIncreaseBalanceButton(boolean showIncreaseBalanceButton) {
		loadBalanceButton.setVisibility(showIncreaseBalanceButton ? VISIBLE : GONE);
	}

	@Override
	public void setShowCardMovementsButton(boolean showCardMovementsButton) {
		movementsButton.setVisibility(showCardMovementsButton ? VISIBLE : GONE);
	}

	@Override
	public void setShowSubtractBalanceButton(boolean showSubtractBalanceButton) {
		subtractBalanceButton.setVisibility(showSubtractBalanceButton ? VISIBLE : GONE);
	}

	@Override
	public void showLoyaltyCard(IConfiguration configuration, LoyaltyCard loyaltyCard, boolean showCustomerButton, boolean showCardMovementsButton) {
		this.loyaltyCard = loyaltyCard;

		titleView.setText(MsgCloud.getMessage("Card"));
		numberView.setText(loyaltyCard.getAlias());
		holderView.setText(loyaltyCard.getCardHolder());
		typeView.setText(MsgCloud.getMessage("CardType") + ": " + loyaltyCard.getLoyaltyCardTypeName());
		expirationView.setText(MsgCloud.getMessage("ExpirationDate") + ": " + DateUtils.getDateAsString(loyaltyCard.getExpirationDate()));

		Currency currency = loyaltyCard.getCurrency();
		// Without a currency the balance is shown with two decimals; otherwise it is formatted by
		// the card's currency.
		String balance = currency == null ? DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), 2, true) : DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), currency);
		balanceView.setText(MsgCloud.getMessage("Balance") + ": " + balance);
		pointsView.setText(MsgCloud.getMessage("Points") + ": " + DecimalUtils.getAmountAsString(loyaltyCard.getPoints(), 2, false));

		customerButton.setText(MsgCloud.getMessage("Customer"));
		movementsButton.setText(MsgCloud.getMessage("Movements"));
		loadBalanceButton.setText(MsgCloud.getMessage("LoadBalance"));
		subtractBalanceButton.setText(MsgCloud.getMessage("SpendBalance"));
		cancelButton.setText(MsgCloud.getMessage("Cancel"));
		continueButton.setText(MsgCloud.getMessage("Continue"));

		// A card with no type counts as not prepaid, so both balance buttons are hidden.
		boolean isPrepaid = loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().isPrepaid();
		setShowCustomerButton(showCustomerButton);
		setShowCardMovementsButton(showCardMovementsButton);
		setShowIncreaseBalanceButton(isPrepaid);
		setShowSubtractBalanceButton(isPrepaid);
		show();
	}

	@Override
	public void onClick(View view) {
		// The dialog is hidden before the listener runs; with no listener, any button only closes
		// it.
		hide();
		if (listener == null)
			return;
		// Buttons are matched by identity against the views built in the constructor.
		if (view == cancelButton)
			listener.onCancelButtonClick();
		else if (view == continueButton)
			listener.onContinueButtonClick(loyaltyCard);
		else if (view == loadBalanceButton)
			listener.onIncrementBalanceButtonClick(loyaltyCard);
		else if (view == subtractBalanceButton)
			listener.onReturnBalanceButtonClick(loyaltyCard);
		else if (view == movementsButton)
			listener.onShowCardMovementsButtonClick(loyaltyCard);
		else if (view == customerButton)
			listener.onSelectCustomerButtonClick(loyaltyCard);
	}
}
