/*
 * Builds and fills a centred dialog that shows a loyalty card's alias, holder, balance and points,
 * with buttons to load balance or pay, view movements, assign a customer and close. The
 * constructor creates every child view once with fixed ids and lays them out relative to each
 * other. showLoyaltyCard later finds those views by id, refreshes their text and visibility from
 * the card, and shows the dialog. A click hides the dialog and, if a listener is set, passes a
 * numeric command and the current card to it.
 */
package icg.android.controls.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.erp.utils.Utils;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.android.start.R;
import icg.android.textPaintUtil.TextPaintUtil;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * Acts as its own click handler for the three form buttons and the close button, so onClick tells
 * them apart only by view id.
 */
public class LoyaltyCardInfoPopup extends BaseDialog implements View.OnClickListener {

    /**
     * Set by showLoyaltyCard and passed back to the listener in onClick, so it holds the card last
     * shown.
     */
    private LoyaltyCard loyaltyCard;

    /**
     * May stay null; onClick then only hides the dialog.
     */
    private ReceiptControlListener listener;

    /**
     * Fixed ids let the RelativeLayout rules below refer to siblings and let showLoyaltyCard find
     * views with findViewById, so each must stay unique among the dialog's views.
     */
    private final int CLOSE_BUTTON_ID = 100;
    private final int INCREMENT_BALANCE_BUTTON_ID = 101;
    private final int CARD_MOVEMENTS_BUTTON_ID = 102;
    private final int LOYALTY_CARD_NUMBER = 103;
    private final int LOYALTY_CARD_HOLDER = 104;
    private final int LOYALTY_CARD_BALANCE = 105;
    private final int LOYALTY_CARD_POINTS = 106;
    private final int TITLE_LABEL = 107;
    private final int UNDERLINE_VIEW = 108;
	private final int CUSTOMER_BUTTON_ID = 109;

    /**
     * Extra pixel size, before scaling, added to every text size in portrait.
     */
    private final   int extraTextSize;
    private final   RelativeLayout dialogRoot;
    private final   TextView titleLabel;

    public LoyaltyCardInfoPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In portrait each size grows by 10 before scaling, e.g. the title goes from 26 to 36.
        extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;

        dialogRoot = new RelativeLayout(context, attrs);
        dialogRoot.setId(Utils.generateViewId());
        dialogRoot.setClickable(true);
        dialogRoot.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.messagebox));
        addView(dialogRoot);
        // addView has already attached default RelativeLayout params, so they can be cast and
        // changed in place here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dialogRoot.getLayoutParams();
        layoutParams.width = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 600 : 700);
        layoutParams.height = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 400 : 540);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        //title
        titleLabel = new TextView(context);
        titleLabel.setId(TITLE_LABEL);
        titleLabel.setText(MsgCloud.getMessage("Card"));
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.setTypeface(Typeface.DEFAULT);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26 + extraTextSize));
        dialogRoot.addView(titleLabel);

        layoutParams = (RelativeLayout.LayoutParams) titleLabel.getLayoutParams();
        layoutParams.leftMargin = ScreenHelper.getScaled(10);
        layoutParams.topMargin = ScreenHelper.getScaled(10);

        //line below title
        View lineBelowTitle = new View(context);
        lineBelowTitle.setId(UNDERLINE_VIEW);
        lineBelowTitle.setBackgroundColor(Color.WHITE);
        lineBelowTitle.setAlpha(.6f);
        dialogRoot.addView(lineBelowTitle);

        layoutParams = (RelativeLayout.LayoutParams) lineBelowTitle.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = ScreenHelper.getScaled(1);
        // BELOW only works because the title's id was set before this rule refers to it.
        layoutParams.addRule(RelativeLayout.BELOW, TITLE_LABEL);
        layoutParams.leftMargin = ScreenHelper.getScaled(10);
        layoutParams.rightMargin = ScreenHelper.getScaled(10);

        //loayalty card number
        TextView labelBalance = new TextView(context);
        // This view holds the card alias, shown in the credit card typeface and allowed to wrap to
        // two lines within 420 scaled pixels.
        labelBalance.setId(LOYALTY_CARD_NUMBER);
        labelBalance.setTextColor(0xb3ffffff);
        labelBalance.setTypeface(CustomTypeFace.getCreditCardTypeface());
        labelBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28 + extraTextSize));
        dialogRoot.addView(labelBalance);

        layoutParams = (RelativeLayout.LayoutParams)labelBalance.getLayoutParams();
        layoutParams.leftMargin = ScreenHelper.getScaled(10);
        layoutParams.topMargin = ScreenHelper.getScaled(60);
        layoutParams.width = ScreenHelper.getScaled(420);
        labelBalance.setMaxLines(2);

        //loyalty card holder
        TextView labelCreditCard = new TextView(context);
        labelCreditCard.setId(LOYALTY_CARD_HOLDER);
        labelCreditCard.setTextColor(0xb3ffffff);
        labelCreditCard.setTypeface(Typeface.DEFAULT);
        labelCreditCard.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22 + extraTextSize));
        dialogRoot.addView(labelCreditCard);

        layoutParams = (RelativeLayout.LayoutParams)labelCreditCard.getLayoutParams();
        // Fixed height keeps the holder line from growing when its text is long.
        layoutParams.height = ScreenHelper.getScaled(27 + extraTextSize);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, TITLE_LABEL);
        layoutParams.addRule(RelativeLayout.BELOW, LOYALTY_CARD_NUMBER);

        //increment button
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico30_add_white);
        // showLoyaltyCard later replaces this text with "Pay" or "LoadBalance" and may disable the
        // button.
        FormButton formButton = new FormButton(context, bitmap, MsgCloud.getMessage("LoadBalance"));
        formButton.setId(INCREMENT_BALANCE_BUTTON_ID);
        formButton.setOnClickListener(this);
        dialogRoot.addView(formButton);

        layoutParams = (RelativeLayout.LayoutParams) formButton.getLayoutParams();
        layoutParams.topMargin = ScreenHelper.getScaled(20);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, TITLE_LABEL);
        layoutParams.addRule(RelativeLayout.BELOW, LOYALTY_CARD_HOLDER);

        //view card movements button
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico30_articleproperties_white);
        formButton = new FormButton(context, bitmap, MsgCloud.getMessage("Movements"));
        formButton.setId(CARD_MOVEMENTS_BUTTON_ID);
        formButton.setOnClickListener(this);
        dialogRoot.addView(formButton);

        layoutParams = (RelativeLayout.LayoutParams) formButton.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, TITLE_LABEL);
        // The three form buttons stack in a column: balance, then movements, then customer, each
        // placed below the one before it.
        layoutParams.addRule(RelativeLayout.BELOW, INCREMENT_BALANCE_BUTTON_ID);

		//view assign customer button
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ico30_seller_white);
		formButton = new FormButton(context, bitmap, MsgCloud.getMessage("AssignCustomer"));
		formButton.setId(CUSTOMER_BUTTON_ID);
		formButton.setOnClickListener(this);
		dialogRoot.addView(formButton);

		layoutParams = (RelativeLayout.LayoutParams) formButton.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, TITLE_LABEL);
		layoutParams.addRule(RelativeLayout.BELOW, CARD_MOVEMENTS_BUTTON_ID);

        //loyalty card balance
        TextView labelLoyaltyCardBalance = new TextView(context);
        labelLoyaltyCardBalance.setId(LOYALTY_CARD_BALANCE);
        labelLoyaltyCardBalance.setTextColor(0xb3ffffff);
        labelLoyaltyCardBalance.setTypeface(Typeface.DEFAULT_BOLD);
        labelLoyaltyCardBalance.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22 + extraTextSize));
        dialogRoot.addView(labelLoyaltyCardBalance);

        // The balance sits at the right edge level with the movements button, and the points line
        // up under it level with the customer button.
        layoutParams = (RelativeLayout.LayoutParams) labelLoyaltyCardBalance.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, CARD_MOVEMENTS_BUTTON_ID);
        layoutParams.rightMargin = ScreenHelper.getScaled(10);

        //loyalty card points
        TextView labelLoyaltyCardPoints = new TextView(context);
        labelLoyaltyCardPoints.setId(LOYALTY_CARD_POINTS);
        labelLoyaltyCardPoints.setTextColor(0xb3ffffff);
        labelLoyaltyCardPoints.setTypeface(Typeface.DEFAULT_BOLD);
        labelLoyaltyCardPoints.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22 + extraTextSize));
        dialogRoot.addView(labelLoyaltyCardPoints);

        layoutParams = (RelativeLayout.LayoutParams) labelLoyaltyCardPoints.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, LOYALTY_CARD_BALANCE);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, CUSTOMER_BUTTON_ID);

        //button bar
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setId(Utils.generateViewId());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        dialogRoot.addView(buttonBar);

        layoutParams = (RelativeLayout.LayoutParams) buttonBar.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.bottomMargin = ScreenHelper.getScaled(10);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // An id of CLOSE_BUTTON_ID gives this button no case in onClick, so pressing it only hides
        // the dialog.
        Button button = buildDialogButton(CLOSE_BUTTON_ID, MsgCloud.getMessage("Close"),
                R.drawable.btn_transparent, context);
        buttonBar.addView(button);
        defineDialogButtonLayoutParams(button);
    }

    /**
     * An id of 0 is replaced by a generated id, so callers that do not care about the id can still
     * get a unique one.
     */
    private Button buildDialogButton(int id, String literal, int drawableId, Context context) {
        Button button;
        int textSize = ScreenHelper.getScaled(20 + extraTextSize);

        if (id == 0)
            id = Utils.generateViewId();

        button = new Button(context);
        button.setId(id);
        button.setOnClickListener(this);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        button.setTypeface(Typeface.DEFAULT);
        button.setTextColor(Color.WHITE);
        button.setText(literal);
        button.setBackground(ImageLibrary.INSTANCE.getDrawable(getContext(), drawableId));

        return button;
    }

    /**
     * Must be called after the button is added to the LinearLayout, because only then are its
     * params LinearLayout.LayoutParams that the cast accepts.
     */
    private void defineDialogButtonLayoutParams(Button button) {
        int buttonWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 180 : 200);
        int buttonHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 85);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        layoutParams.width = buttonWidth;
        layoutParams.height = buttonHeight;
        layoutParams.leftMargin = ScreenHelper.getScaled(10);
        layoutParams.rightMargin = ScreenHelper.getScaled(10);
    }

    /**
     * Icon and text side by side, used as a clickable row; its touch handling gives visual
     * feedback while the click itself is handled by the dialog.
     */
    private class FormButton extends RelativeLayout {
        private final TextView literalLabel;

        public FormButton(Context context, Bitmap bitmap, String literal) {
            super(context);

            setClickable(true);
            // In portrait the icon is doubled and then scaled, e.g. a 30 pixel icon becomes
            // getScaled(60).
            if (!ScreenHelper.isHorizontal) bitmap = Bitmap.createScaledBitmap(bitmap, ScreenHelper.getScaled(bitmap.getWidth() * 2), ScreenHelper.getScaled(bitmap.getHeight() * 2), true);

            //Button image view
            ImageView imageView = new ImageView(context);
            imageView.setId(100);
            imageView.setImageBitmap(bitmap);
            addView(imageView);

            RelativeLayout.LayoutParams layoutParams = (LayoutParams) imageView.getLayoutParams();
            // The icon size is scaled again from the bitmap's current size.
            layoutParams.width = ScreenHelper.getScaled(bitmap.getWidth());
            layoutParams.height = ScreenHelper.getScaled(bitmap.getWidth());
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, TITLE_LABEL);
            layoutParams.addRule(CENTER_VERTICAL);

            //Button literal
            literalLabel = new TextView(context);
            // These ids only need to be unique inside this row, where the RIGHT_OF rule below uses
            // the image's id.
            literalLabel.setId(INCREMENT_BALANCE_BUTTON_ID);
            literalLabel.setText(literal);
            literalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(18 + extraTextSize));
            literalLabel.setTextColor(Color.WHITE);
            addView(literalLabel);

            layoutParams = (RelativeLayout.LayoutParams) literalLabel.getLayoutParams();
            layoutParams.leftMargin = ScreenHelper.getScaled(8);
            layoutParams.addRule(RIGHT_OF, imageView.getId());
            layoutParams.addRule(CENTER_VERTICAL);

            //padding
            setPadding(ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), ScreenHelper.getScaled(10));
        }

        /**
         * Shortens the text with an ending ellipsis so it fits a width of 340 scaled pixels.
         */
        public void setLiteral(String literal) {
            literalLabel.setText(TextPaintUtil.getEndEllipsize(literalLabel.getPaint(), literal, ScreenHelper.getScaled(340)));
        }

        /**
         * Highlights the row with a light background and black text on press, and restores
         * transparent background and white text on release or cancel.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
                setBackgroundColor(0xc8ffffff);
                literalLabel.setTextColor(Color.BLACK);
            }
            else if (event.getAction() == android.view.MotionEvent.ACTION_CANCEL || event.getAction() == android.view.MotionEvent.ACTION_UP) {
                setBackgroundColor(0x00000000);
                literalLabel.setTextColor(Color.WHITE);
            }

            // Returning the parent's result keeps the normal click handling, so the
            // OnClickListener still fires on release.
            return super.onTouchEvent(event);
        }

    }

    public void setListener(ReceiptControlListener listener) {
        this.listener = listener;
    }

    /**
     * Needs a card whose alias and holder are not null, since isEmpty is called on them, and whose
     * balance and points are set.
     */
    public void showLoyaltyCard(IConfiguration configuration, LoyaltyCard loyaltyCard) {
        this.loyaltyCard = loyaltyCard;

        // The title is reset on every call so a "Discontinued" suffix from an earlier card does
        // not stay.
        if(loyaltyCard.isCustomerDiscontinued()) {
            titleLabel.setText(MsgCloud.getMessage("Card") + " (" + MsgCloud.getMessage("Discontinued") + ")");
        } else {
            titleLabel.setText(MsgCloud.getMessage("Card"));
        }

        TextView labelAlias = (TextView)dialogRoot.findViewById(LOYALTY_CARD_NUMBER);
        labelAlias.setText(loyaltyCard.getAlias());
        // Empty alias or holder removes the view with GONE, so views placed below it move up.
        labelAlias.setVisibility(loyaltyCard.getAlias().isEmpty() ? View.GONE : View.VISIBLE);

        TextView labelPinCode = (TextView)dialogRoot.findViewById(LOYALTY_CARD_HOLDER);
        labelPinCode.setText(loyaltyCard.getCardHolder());
        labelPinCode.setVisibility((loyaltyCard.getCardHolder().isEmpty()) ? View.GONE : View.VISIBLE);

        Currency currency = loyaltyCard.getCurrency();

        TextView labelLoyaltyCardBalance = (TextView) dialogRoot.findViewById(LOYALTY_CARD_BALANCE);
        // The card's own currency wins; the configuration default is used only when the card has
        // none.
        if (currency == null) currency = configuration.getDefaultCurrency();
        labelLoyaltyCardBalance.setText(MsgCloud.getMessage("Balance") + ": " + DecimalUtils.getAmountAsString(loyaltyCard.getBalance(), currency));

        TextView labelLoyaltyCardPoints = (TextView) dialogRoot.findViewById(LOYALTY_CARD_POINTS);
        // intValue drops any fractional part, e.g. 12.7 points show as 12.
        labelLoyaltyCardPoints.setText(MsgCloud.getMessage("Points") + ": " + loyaltyCard.getPoints().intValue());

        // The search starts at the dialog itself and returns the first view with this id, the
        // balance FormButton, before reaching its inner label.
        FormButton loyaltyCardFormButton = (FormButton)findViewById(INCREMENT_BALANCE_BUTTON_ID);
        // A negative balance turns the button into "Pay", e.g. -5.00 shows "Pay" while 0 or 5.00
        // shows "LoadBalance".
        if(loyaltyCard.getBalance().compareTo(BigDecimal.ZERO) < 0) {
            loyaltyCardFormButton.setLiteral(MsgCloud.getMessage("Pay"));
        } else {
            loyaltyCardFormButton.setLiteral(MsgCloud.getMessage("LoadBalance"));
        }
        // When the card does not use balance the button is disabled and drawn at quarter opacity.
        loyaltyCardFormButton.setEnabled(loyaltyCard.useBalance());
        loyaltyCardFormButton.setAlpha(loyaltyCard.useBalance() ? 1 : (float).25);

	    FormButton customerCardFormButton = (FormButton) findViewById(CUSTOMER_BUTTON_ID);
        // A card with a customer id above 0 shows that customer's name instead of the assign text.
        if (loyaltyCard.getCustomerId() > 0) {
		    customerCardFormButton.setLiteral(loyaltyCard.getCustomerName());
        } else {
	        customerCardFormButton.setLiteral(MsgCloud.getMessage("AssignCustomer"));
        }

        show();
    }

    /**
     * The numbers passed to the listener are the commands the listener acts on, each sent with the
     * card last shown.
     */
    @Override
    public void onClick(View v) {
        // Hiding comes first, so any click, including close or one ignored by the switch,
        // dismisses the dialog.
        hide();
        if (listener != null) {
	        switch(v.getId()) {
		        case INCREMENT_BALANCE_BUTTON_ID:
			        listener.onCommand(322, loyaltyCard);
			        break;
		        case CARD_MOVEMENTS_BUTTON_ID:
			        listener.onCommand(325, loyaltyCard);
			        break;
		        case CUSTOMER_BUTTON_ID:
			        // A card that already has a customer sends no command; the click just closes
			        // the dialog.
			        if (loyaltyCard.getCustomerId() <= 0) {
			            listener.onCommand(326, loyaltyCard);
                    }
			        break;
	        }
        }
    }

}
