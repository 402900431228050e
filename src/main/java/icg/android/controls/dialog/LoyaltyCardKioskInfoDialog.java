/*
 * Builds a kiosk-style panel that shows one loyalty card's masked number, holder, type, expiration
 * date, balance and points, and turns taps on its buttons and document icon into listener
 * callbacks. The constructor creates every child once, giving each a fixed id and RelativeLayout
 * rules that refer to its siblings by those ids. Later, showLoyaltyCard finds the children by id,
 * fills them from the card, keeps the card for the callbacks and shows the dialog. onClick hides
 * the dialog and passes the stored card to the OnLoyaltyCardInfoDialogListener method that matches
 * the tapped view. Small nested classes supply the labelled fields, the bordered backgrounds and
 * the rounded buttons.
 */
package icg.android.controls.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

public class LoyaltyCardKioskInfoDialog extends BaseDialog implements View.OnClickListener, ILoyaltyCardInfoDialog {

	/**
	 * These fixed ids let the layout rules below refer to siblings, and let showLoyaltyCard and
	 * the visibility setters find children with findViewById. They must stay distinct from one
	 * another and from the 1000 and 2000 ids used inside the nested field classes.
	 */
	private final int CARD_LITERAL_ID = 100;
	private final int CARD_LITERAL_UNDERLINE_ID = 101;
	private final int CARD_NUMBER_ID = 102;
	private final int CARD_HOLDER_ID = 103;
	private final int CARD_TYPE_ID = 104;
	private final int EXPIRATION_DATE_ID = 105;
	private final int CARD_BALANCE_ID = 106;
	private final int CARD_POINTS_ID = 107;
	
	private final int LOAD_BALANCE_BUTTON_ID = 108;
	private final int CANCEL_BUTTON_ID = 109;
	private final int CONTINUE_BUTTON_ID = 110;
	private final int CARD_MOVEMENTS_ID = 111;
	private final int SUBTRACT_BALANCE_BUTTON_ID = 112;
	
	/**
	 * Button size and gap are scaled once per instance, when the fields are initialized and before
	 * the constructor body uses them. Four buttons of 211 plus three gaps of 20 give a row 904
	 * units wide before scaling.
	 */
	private final int ACTION_BUTTON_WIDTH = ScreenHelper.getScaled(211);
	private final int ACTION_BUTTON_HEIGHT = ScreenHelper.getScaled(60);
	private final int ACTION_BUTTON_SEPARATION_SPACE = ScreenHelper.getScaled(20);
	
	private final TextView cardLiteralView;
	private final ActionButton loadBalanceButton;
	private final ActionButton cancelButton;
	private final ActionButton continueButton;
	private final ActionButton subtractBalanceButton;
	/**
	 * Both are null until set. onClick checks listener, but loyaltyCard is assigned only in
	 * showLoyaltyCard, so a tap before the first show passes null to the callbacks.
	 */
	private OnLoyaltyCardInfoDialogListener listener;
	private LoyaltyCard loyaltyCard;
	
	public LoyaltyCardKioskInfoDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//background
		View background = new View(context);
		// The background is added first and fills the parent, so it is drawn beneath every later
		// child, because children are drawn in the order they were added.
		background.setId(Utils.generateViewId());
		background.setBackgroundColor(0xfffafafa);
		addView(background);
		
		// addView without explicit params gives the child the parent's default layout params,
		// which these casts read back and edit in place; every child below follows the same
		// pattern.
		LayoutParams bgParams = (LayoutParams) background.getLayoutParams();
		bgParams.width = LayoutParams.MATCH_PARENT;
		bgParams.height = LayoutParams.MATCH_PARENT;
		
		//Card Literal in top-left corner
		cardLiteralView = new TextView(context);
		cardLiteralView.setId(CARD_LITERAL_ID);
		cardLiteralView.setText(MsgCloud.getMessage("Card"));
		cardLiteralView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
		cardLiteralView.setTextColor(Color.DKGRAY);
		cardLiteralView.setTypeface(CustomTypeFace.getSegoeTypeface());		
		addView(cardLiteralView);
		
		LayoutParams cardLitParams = (LayoutParams) cardLiteralView.getLayoutParams();
		cardLitParams.leftMargin = ScreenHelper.getScaled(60);
		cardLitParams.topMargin = ScreenHelper.getScaled(60);

		//card movements button, at the right end of the underline
		Bitmap b = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico30_doc_gray);
		// The icon is rescaled to a 30 by 30 scaled square whatever its source size.
		b = Bitmap.createScaledBitmap(b, ScreenHelper.getScaled(30), ScreenHelper.getScaled(30), true);
		
		ImageView docsButton = new ImageView(context);
		docsButton.setId(CARD_MOVEMENTS_ID);
		docsButton.setClickable(true);
		docsButton.setOnClickListener(this);
		docsButton.setImageBitmap(b);
		addView(docsButton);
		
		LayoutParams docsParams = (LayoutParams) docsButton.getLayoutParams();
		// The icon aligns to the bottom of the literal and to the right edge of the underline.
		// RelativeLayout resolves these id references at layout time, so adding the underline
		// after this view does not matter.
		docsParams.addRule(ALIGN_BOTTOM, CARD_LITERAL_ID);
		docsParams.addRule(ALIGN_RIGHT, CARD_LITERAL_UNDERLINE_ID);
		
		
		//underline
		View cardLiteralViewUnderline = new View(context);
		cardLiteralViewUnderline.setId(CARD_LITERAL_UNDERLINE_ID);
		cardLiteralViewUnderline.setBackgroundColor(Color.DKGRAY);
		addView(cardLiteralViewUnderline);
		
		LayoutParams cardLitUndParams = (LayoutParams) cardLiteralViewUnderline.getLayoutParams();
		// The underline sits 10 below the literal, starts at its left edge and is one scaled pixel
		// tall. The expiration date and points fields align their right edges to it.
		cardLitUndParams.addRule(RelativeLayout.BELOW, CARD_LITERAL_ID);
		cardLitUndParams.addRule(RelativeLayout.ALIGN_LEFT, CARD_LITERAL_ID);
		cardLitUndParams.topMargin = ScreenHelper.getScaled(10);
		cardLitUndParams.rightMargin = ScreenHelper.getScaled(60);
		cardLitUndParams.height = ScreenHelper.getScaled(1);

		//card number
		TextView cardNumberView = new TextView(context);
		cardNumberView.setId(CARD_NUMBER_ID);
		cardNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
		cardNumberView.setTextColor(Color.DKGRAY);
		cardNumberView.setTypeface(CustomTypeFace.getCreditCardTypeface());	
		addView(cardNumberView);
		
		LayoutParams numberParams = (LayoutParams) cardNumberView.getLayoutParams();
		// The number is indented 5 past the underline's left edge. The holder, card type, balance
		// and load button all align left to this view, so moving it moves that whole column.
		numberParams.addRule(ALIGN_LEFT, CARD_LITERAL_UNDERLINE_ID);
		numberParams.addRule(BELOW, CARD_LITERAL_ID);
		numberParams.topMargin = ScreenHelper.getScaled(50);
		numberParams.leftMargin = ScreenHelper.getScaled(5);
		
		//card holder
		TextView cardHolderView = new TextView(context);
		cardHolderView.setId(CARD_HOLDER_ID);
		cardHolderView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(36));
		cardHolderView.setTextColor(Color.DKGRAY);
		cardHolderView.setTypeface(CustomTypeFace.getSegoeTypeface());
		addView(cardHolderView);

		LayoutParams cardHolderParams = (LayoutParams) cardHolderView.getLayoutParams();
		cardHolderParams.addRule(ALIGN_LEFT, CARD_NUMBER_ID);
		cardHolderParams.addRule(BELOW, CARD_NUMBER_ID);
		cardHolderParams.topMargin = ScreenHelper.getScaled(5);
		
		//Card Type
		InfoField cardType = new InfoField(context);		
		cardType.setId(CARD_TYPE_ID);
		addView(cardType);

		LayoutParams cardTypeParams = (LayoutParams) cardType.getLayoutParams();
		cardTypeParams.addRule(BELOW, CARD_HOLDER_ID);
		cardTypeParams.addRule(ALIGN_LEFT, CARD_NUMBER_ID);
		cardTypeParams.topMargin = ScreenHelper.getScaled(35);
		cardTypeParams.width = ScreenHelper.getScaled(300);
		
		//Expiration Date
		InfoField expirationDate = new InfoField(context);
		expirationDate.setId(EXPIRATION_DATE_ID);
		addView(expirationDate);
		
		LayoutParams expirationDateParams = (LayoutParams) expirationDate.getLayoutParams();
		// The expiration date shares the card type's top and the underline's right edge, which
		// makes a two-column row. The points field repeats that pairing with the balance field.
		expirationDateParams.addRule(ALIGN_TOP, CARD_TYPE_ID);
		expirationDateParams.addRule(ALIGN_RIGHT, CARD_LITERAL_UNDERLINE_ID);
		expirationDateParams.width = ScreenHelper.getScaled(300);
		
		//Card Balance
		BigInfoField cardBalance = new BigInfoField(context);
		cardBalance.setId(CARD_BALANCE_ID);
		addView(cardBalance);
		
		LayoutParams cardBalanceParams = (LayoutParams) cardBalance.getLayoutParams();
		cardBalanceParams.addRule(ALIGN_LEFT, CARD_NUMBER_ID);
		cardBalanceParams.addRule(BELOW, CARD_TYPE_ID);
		cardBalanceParams.topMargin = ScreenHelper.getScaled(100);
		cardBalanceParams.width = ScreenHelper.getScaled(300);
		
		//Card Points
		BigInfoField cardPoints = new BigInfoField(context);
		cardPoints.setId(CARD_POINTS_ID);
		addView(cardPoints);
		
		LayoutParams cardPointsParams = (LayoutParams) cardPoints.getLayoutParams();
		cardPointsParams.addRule(ALIGN_RIGHT, CARD_LITERAL_UNDERLINE_ID);
		cardPointsParams.addRule(ALIGN_TOP, CARD_BALANCE_ID);
		cardPointsParams.width = ScreenHelper.getScaled(300);
		
		//Load Balance Button
		loadBalanceButton = new ActionButton(MsgCloud.getMessage("LoadBalance"), Color.WHITE, 0xff409ac0, context);
		loadBalanceButton.setId(LOAD_BALANCE_BUTTON_ID);
		loadBalanceButton.setOnClickListener(this);
		addView(loadBalanceButton);
		
		LayoutParams loadButtonParams = (LayoutParams) loadBalanceButton.getLayoutParams();
		// The load button anchors the button row: cancel, continue and subtract each sit RIGHT_OF
		// the button before them and ALIGN_TOP to this one, separated by
		// ACTION_BUTTON_SEPARATION_SPACE.
		loadButtonParams.addRule(BELOW, CARD_BALANCE_ID);
		loadButtonParams.addRule(ALIGN_LEFT, CARD_NUMBER_ID);
		loadButtonParams.topMargin = ScreenHelper.getScaled(100);
		loadButtonParams.width = ACTION_BUTTON_WIDTH;
		loadButtonParams.height = ACTION_BUTTON_HEIGHT;
		
		//Cancel Button
		cancelButton = new ActionButton(MsgCloud.getMessage("Cancel"), 0xff666666, 0xffdedede, context);
		cancelButton.setId(CANCEL_BUTTON_ID);
		cancelButton.setOnClickListener(this);
		addView(cancelButton);
		
		LayoutParams cancelButtonParams = (LayoutParams) cancelButton.getLayoutParams();
		cancelButtonParams.addRule(ALIGN_TOP, LOAD_BALANCE_BUTTON_ID);
		cancelButtonParams.addRule(RIGHT_OF, LOAD_BALANCE_BUTTON_ID);
		cancelButtonParams.leftMargin = ACTION_BUTTON_SEPARATION_SPACE;
		cancelButtonParams.width = ACTION_BUTTON_WIDTH;
		cancelButtonParams.height = ACTION_BUTTON_HEIGHT;
		
		//Continue Button
		continueButton = new ActionButton(MsgCloud.getMessage("Continue"), Color.WHITE, 0xffacd977, context);
		continueButton.setId(CONTINUE_BUTTON_ID);
		continueButton.setOnClickListener(this);
		addView(continueButton);
		
		LayoutParams continueButtonParams = (LayoutParams) continueButton.getLayoutParams();
		continueButtonParams.addRule(ALIGN_TOP, LOAD_BALANCE_BUTTON_ID);
		continueButtonParams.addRule(RIGHT_OF, CANCEL_BUTTON_ID);
		continueButtonParams.leftMargin = ACTION_BUTTON_SEPARATION_SPACE;
		continueButtonParams.width = ACTION_BUTTON_WIDTH;
		continueButtonParams.height = ACTION_BUTTON_HEIGHT;
			
		//Subtract Balance Button
		subtractBalanceButton = new ActionButton(MsgCloud.getMessage("SpendBalance"), Color.WHITE, 0xffac0000, context);
		subtractBalanceButton.setId(SUBTRACT_BALANCE_BUTTON_ID);
		subtractBalanceButton.setOnClickListener(this);
		addView(subtractBalanceButton);
				
		LayoutParams subtractButtonParams = (LayoutParams) subtractBalanceButton.getLayoutParams();
		subtractButtonParams.addRule(ALIGN_TOP, LOAD_BALANCE_BUTTON_ID);
		// Placed right of the continue button, separated from it by the left margin set below.
		subtractButtonParams.addRule(RIGHT_OF, CONTINUE_BUTTON_ID);
		subtractButtonParams.leftMargin = ACTION_BUTTON_SEPARATION_SPACE;
		subtractButtonParams.width = ACTION_BUTTON_WIDTH;
		subtractButtonParams.height = ACTION_BUTTON_HEIGHT;
		
		//hand image
		ImageView imageView=new ImageView(context);
		imageView.setId(Utils.generateViewId());
		imageView.setImageBitmap(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.hand_bg));
		addView(imageView);
		
		LayoutParams imageParams=(LayoutParams) imageView.getLayoutParams();
		// The hand image is pinned to the dialog's bottom-right corner, independent of the other
		// children.
		imageParams.addRule(ALIGN_PARENT_BOTTOM);
		imageParams.addRule(ALIGN_PARENT_RIGHT);
	}

	@Override
	public void onClick(View view) {
		// Every tap hides the dialog before dispatch, including a tap on the document icon. With
		// no listener set, or with an id not listed below, a tap only hides it.
		hide();
		if (listener != null) {
			switch (view.getId()) {
			// Each case passes the card stored by the last showLoyaltyCard call. break and return
			// both end the method here, since nothing follows the switch.
			case LOAD_BALANCE_BUTTON_ID: listener.onIncrementBalanceButtonClick(loyaltyCard); break;
			case CANCEL_BUTTON_ID: listener.onCancelButtonClick(); return;
			case CONTINUE_BUTTON_ID: listener.onContinueButtonClick(loyaltyCard); return;
			case SUBTRACT_BALANCE_BUTTON_ID: listener.onReturnBalanceButtonClick(loyaltyCard); return;
			case CARD_MOVEMENTS_ID: listener.onShowCardMovementsButtonClick(loyaltyCard); break;
			}
		}
	}
	
	@Override
	public void setOnLoyaltyCardInfoDialogListener(OnLoyaltyCardInfoDialogListener listener) {
		this.listener = listener;
	}
	
	/**
	 * This layout has no customer button, so the flag has nothing to act on.
	 */
	@Override
	public void setShowCustomerButton(boolean showCustomerButton) {}
	
	@Override
	public void setShowIncreaseBalanceButton(boolean showIncreaseBalanceButton) {
		// INVISIBLE rather than GONE keeps the button's space, so the cancel, continue and
		// subtract buttons anchored to it keep their positions when it is hidden.
		findViewById(LOAD_BALANCE_BUTTON_ID).setVisibility(showIncreaseBalanceButton ? VISIBLE : INVISIBLE);
	}

	@Override
	public void setShowCardMovementsButton(boolean showCardMovementsButton) {
		// Hiding the icon also keeps its space; no other view is anchored to it.
		findViewById(CARD_MOVEMENTS_ID).setVisibility(showCardMovementsButton ? VISIBLE : INVISIBLE);
	}
	
	@Override
	public void setShowSubtractBalanceButton(boolean showSubtractBalanceButton) {
		// showLoyaltyCard never calls this, so the subtract button keeps whatever visibility the
		// caller last set.
		findViewById(SUBTRACT_BALANCE_BUTTON_ID).setVisibility(showSubtractBalanceButton ? VISIBLE : INVISIBLE);	
	}

	@Override
	public void showLoyaltyCard(IConfiguration configuration, LoyaltyCard loyaltyCard, boolean showCustomerButton, boolean showCardMovementsButton) {
		// The card is stored for onClick, so every callback receives the card currently shown.
		this.loyaltyCard = loyaltyCard;
		
		// Captions are read again from MsgCloud on each show, so they reflect the messages it
		// returns at that moment rather than those fetched in the constructor.
		cardLiteralView.setText(MsgCloud.getMessage("Card"));
		loadBalanceButton.setCaption(MsgCloud.getMessage("LoadBalance"));
		cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
		continueButton.setCaption(MsgCloud.getMessage("Continue"));
		subtractBalanceButton.setCaption(MsgCloud.getMessage("SpendBalance"));
		((TextView) findViewById(CARD_NUMBER_ID)).setText(encryptLoyaltyCard(loyaltyCard.getAlias()));
		((TextView) findViewById(CARD_HOLDER_ID)).setText(loyaltyCard.getCardHolder());
		
		//Card Type
		((InfoField) findViewById(CARD_TYPE_ID)).setData(MsgCloud.getMessage("CardType"), loyaltyCard.getLoyaltyCardTypeName());
		
		//Expiration Date
		((InfoField) findViewById(EXPIRATION_DATE_ID)).setData(MsgCloud.getMessage("ExpirationDate"), DateUtils.getDateAsString(loyaltyCard.getExpirationDate()));
		
		//currency
		Currency currency = loyaltyCard.getCurrency();
		// Without a currency, the balance is formatted to 2 decimals through the three-argument
		// overload; with one, the currency drives the formatting. Points always use 2 decimals
		// with the flag false.
		if (currency == null)
			((BigInfoField) findViewById(CARD_BALANCE_ID)).setData(MsgCloud.getMessage("Balance"), DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), 2, true));
		else
			((BigInfoField) findViewById(CARD_BALANCE_ID)).setData(MsgCloud.getMessage("Balance"), DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), currency));

		//Card Points
		((BigInfoField) findViewById(CARD_POINTS_ID)).setData(MsgCloud.getMessage("Points"), DecimalUtils.getAmountAsString(loyaltyCard.getPoints(), 2, false));

		//set button visibility
		boolean showLoadBalan = loyaltyCard.getLoyaltyCardType() != null && loyaltyCard.getLoyaltyCardType().isPrepaid();
		// The load button shows only for a non-null, prepaid card type, which overrides any
		// earlier setShowIncreaseBalanceButton call. The movements flag comes straight from the
		// caller.
		setShowIncreaseBalanceButton(showLoadBalan);		
		setShowCardMovementsButton(showCardMovementsButton);
		// The dialog is shown last, after every field holds this card's data.
		show();
	}
	
	//mask the alias with stars, leaving only its last characters visible
	public String encryptLoyaltyCard(String alias){
		// A null or empty alias yields exactly four stars.
		if (alias == null || alias.isEmpty())
			return "****";
		
		StringBuilder numStars = new StringBuilder();
		
		// Aliases of 4 characters or fewer skip this branch and become four stars plus their final
		// character, so "123" shows as "****3".
		if (alias.length() > 4){	
			// The star count is at least 4. A 10-character alias gives 6 stars plus its last 4
			// characters, and a 6-character alias gives 4 stars plus its last 2, so the output
			// keeps the alias length.
			int maxStars = Math.max(4, alias.length() - 4);
			
			for (int c = 0; c < maxStars; c++)
				numStars.append("*");
			
			return numStars.append(alias.substring(maxStars)).toString();
		}
		else
			return "****" + alias.substring(alias.length() - 1) ;
	}
	
	@Override
	public boolean isVisible() {
		// Only VISIBLE counts; INVISIBLE and GONE both report false.
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * A labelled value box: a small label on top and, below it, a white bordered box that fills
	 * the field's width, with the value inset 15 from the left and 5 on the other sides.
	 */
	private static class InfoField extends RelativeLayout{
		private final TextView labelTextView;
		private final TextView contentTextView;
		/**
		 * These ids need to be unique only inside each field; the dialog looks up the fields
		 * themselves by their own ids.
		 */
		private int LABEL_TEXT_ID = 1000;
		private int CONTENT_TEXT_ID = 1001;
		
		public InfoField(Context context) {
			super(context);
			
			labelTextView = new TextView(context);
			labelTextView.setId(LABEL_TEXT_ID);
			labelTextView.setTextColor(Color.BLACK);
			labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(16));			
			labelTextView.setTypeface(CustomTypeFace.getSegoeLightTypeface());
			addView(labelTextView);
			
			RelativeLayout contentLayout = new RelativeLayout(context);
			contentLayout.setId(Utils.generateViewId());
			contentLayout.setBackground(new InfoFieldBackgroundDrawable());
			addView(contentLayout);
			
			LayoutParams backgroundParams = (LayoutParams) contentLayout.getLayoutParams();
			backgroundParams.addRule(BELOW, LABEL_TEXT_ID);
			backgroundParams.width = LayoutParams.MATCH_PARENT;

			contentTextView = new TextView(context);
			contentTextView.setId(CONTENT_TEXT_ID);
			contentTextView.setTextColor(Color.BLACK);
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
			contentTextView.setTypeface(CustomTypeFace.getSegoeTypeface());
			contentLayout.addView(contentTextView);
			
			LayoutParams contentParams = (LayoutParams) contentTextView.getLayoutParams();
			contentParams.leftMargin = ScreenHelper.getScaled(15);
			contentParams.topMargin = ScreenHelper.getScaled(5);
			contentParams.rightMargin = ScreenHelper.getScaled(5);
			contentParams.bottomMargin = ScreenHelper.getScaled(5);
		}
		
		public void setData(String label, String content){
			labelTextView.setText(label);
			contentTextView.setText(content);
		}
	}
	
	/**
	 * A larger, centered variant used for balance and points: the whole field carries the bordered
	 * background, with a grey label over a value at size 50.
	 */
	private static class BigInfoField extends RelativeLayout {
		private final TextView labelTextView;
		private final TextView contentTextView;

		private int LABEL_TEXT_ID = 2000;
		private int CONTENT_TEXT_ID = 2001;
		
		public BigInfoField(Context context) {
			super(context);
			
			setBackground(new InfoFieldBackgroundDrawable());
			
			labelTextView = new TextView(context);
			labelTextView.setId(LABEL_TEXT_ID);
			labelTextView.setTextColor(0xffa5a5a5);
			labelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
			labelTextView.setTypeface(CustomTypeFace.getSegoeTypeface());
			addView(labelTextView);
			
			LayoutParams labelParams = (LayoutParams) labelTextView.getLayoutParams();
			labelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			labelParams.topMargin = ScreenHelper.getScaled(20);
			
			contentTextView = new TextView(context);
			contentTextView.setId(CONTENT_TEXT_ID);
			contentTextView.setTextColor(Color.BLACK);
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(50));			
			contentTextView.setTypeface(CustomTypeFace.getSegoeTypeface());
			addView(contentTextView);
			
			LayoutParams numberParams = (LayoutParams) contentTextView.getLayoutParams();
			numberParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			numberParams.addRule(BELOW, LABEL_TEXT_ID);
			numberParams.bottomMargin = ScreenHelper.getScaled(20);
		}
		
		public void setData(String label, String content) {
			// The label is shown in upper case, using the default locale's rules.
			labelTextView.setText(label.toUpperCase());
			contentTextView.setText(content);
		}
	}
	
	/**
	 * A white rectangle with a light grey border 2 scaled pixels wide, shared by both field types.
	 */
	private static class InfoFieldBackgroundDrawable extends GradientDrawable {
		
		public InfoFieldBackgroundDrawable(){
			setShape(GradientDrawable.RECTANGLE);
			setColor(Color.WHITE);
			setStroke(ScreenHelper.getScaled(2), 0xffc3c3c3);
		}
	}
	
	/**
	 * A clickable rounded box with a centered caption; the dialog registers itself as its click
	 * listener.
	 */
	private static class ActionButton extends RelativeLayout {
		
		TextView label;
		
		public ActionButton(String caption, int textColor, int backGroundColor, Context context) {
			super(context);
			
			setClickable(true);
			setBackground(new ActionButtonBackgroundDrawable(backGroundColor));
						
			label = new TextView(context);
			label.setId(Utils.generateViewId());
			label.setText(caption);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20));
			label.setTextColor(textColor);
			addView(label);
			
			LayoutParams labelParams = (LayoutParams) label.getLayoutParams();
			labelParams.addRule(RelativeLayout.CENTER_IN_PARENT);		
		}
		
		/**
		 * The method is private, yet showLoyaltyCard can call it, because the enclosing class can
		 * reach the members of its nested classes.
		 */
		private void setCaption(String caption){
			label.setText(caption);
		}
	}
	
	private static class ActionButtonBackgroundDrawable extends GradientDrawable{
		
		public ActionButtonBackgroundDrawable(int color) {
			setShape(GradientDrawable.RECTANGLE);
			// The eight values give the x and y radii for each of the four corners. They are 8 raw
			// pixels, not passed through ScreenHelper.getScaled.
			setCornerRadii(new float[]{8, 8, 8, 8, 8, 8, 8, 8});
			setColor(color);
		}
	}
}
