/*
 * Shows one loyalty-card balance operation as a column of texts with a cancel button: a title
 * chosen by the mode, the card's alias, its current balance and the operation amount. Three
 * setters feed it. setConfig supplies a fallback currency, setMode switches the title and
 * setLoyaltyCard supplies the figures; the last two redraw at once. refreshLanguage rereads every
 * caption and then calls refreshData, so captions and figures are redrawn together. Cancel is
 * passed to the hosting Context only when that Context implements
 * OnLoyaltyCashTransactionFrameListener.
 */
package icg.android.selfQuiosk.components.loyaltyCashInFrame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Takes the place of the sale's product list while the customer loads balance on his loyalty
 * card (mode 1) or gets balance back from it (mode 2): the card, its balance now and the amount
 * of the operation, paid or returned with the payment means of the frames beside it. Cancel tells
 * the activity (an OnLoyaltyCashTransactionFrameListener).
 */
public class LoyaltyCashTransactionFrame extends LinearLayout {

    /**
     * refreshLanguage tests only for MODE_SPEND_BALANCE, so any other value, including an unknown
     * one, gets the load-balance title.
     */
    public static final int MODE_ADD_BALANCE = 1;
    public static final int MODE_SPEND_BALANCE = 2;

    private final TextView titleView, aliasView, balanceLabel, balanceView, amountLabel, amountView, cancelButton;
    private IConfiguration configuration;
    private LoyaltyCard loyaltyCard;
    private int mode = MODE_ADD_BALANCE;

    public LoyaltyCashTransactionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(KioskDialogViews.BACKGROUND_COLOR);

        // Views are stacked in this order. The second argument is the unscaled top margin, which
        // leaves gaps of 10, 40, 30 and 50 units before the alias, the balance label, the amount
        // label and the cancel button.
        titleView = add(KioskDialogViews.text(context, "", 32, true), 0);
        aliasView = add(KioskDialogViews.text(context, "", 24, false), 10);
        balanceLabel = add(KioskDialogViews.text(context, "", 24, false), 40);
        balanceView = add(KioskDialogViews.text(context, "", 40, true), 0);
        amountLabel = add(KioskDialogViews.text(context, "", 24, false), 30);
        amountView = add(KioskDialogViews.text(context, "", 48, true), 0);
        cancelButton = add(KioskDialogViews.button(context, "", false), 50);
        cancelButton.setOnClickListener(v -> {
            // The listener is looked up on each click instead of being stored, so a host Context
            // of another type leaves the button without effect.
            if (getContext() instanceof OnLoyaltyCashTransactionFrameListener)
                ((OnLoyaltyCashTransactionFrameListener) getContext()).onCancelLoyaltyCashTransaction();
        });
        // Fills the captions and, through refreshData, blanks the figures, because no card is set
        // yet.
        refreshLanguage();
    }

    /**
     * Gives the view full width and its own height, with the margin scaled through ScreenHelper,
     * and returns the same view so each field is assigned in one statement.
     */
    private TextView add(TextView view, int topMargin) {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenHelper.getScaled(topMargin);
        addView(view, params);
        return view;
    }

    /**
     * Only stored, nothing is redrawn: a configuration given after setLoyaltyCard affects the
     * shown amounts only at the next setMode, setLoyaltyCard or refreshLanguage.
     */
    public void setConfig(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /** MODE_ADD_BALANCE or MODE_SPEND_BALANCE. */
    public void setMode(int mode) {
        this.mode = mode;
        refreshLanguage();
    }

    public void setLoyaltyCard(LoyaltyCard loyaltyCard) {
        this.loyaltyCard = loyaltyCard;
        refreshData();
    }

    /**
     * A null card blanks the three figures and keeps the captions. Both modes show
     * getAmountToAddToBalance as the amount. Its colour is reapplied from ShopTheme on every
     * refresh, so a changed theme is picked up the next time.
     */
    private void refreshData() {
        if (loyaltyCard == null) {
            aliasView.setText("");
            balanceView.setText("");
            amountView.setText("");
            return;
        }
        aliasView.setText(loyaltyCard.getAlias());
        balanceView.setText(format(loyaltyCard.getBalance()));
        BigDecimal amount = loyaltyCard.getAmountToAddToBalance();
        amountView.setText(format(amount));
        amountView.setTextColor(ShopTheme.getPrimary());
    }

    /**
     * The currency is chosen in order: the card's own, then the configuration's default, then
     * plain two-decimal formatting by DecimalUtils. A card without a currency and with no
     * configuration set therefore shows its balance with 2 decimals and no currency. A null amount
     * gives an empty text.
     */
    private String format(BigDecimal amount) {
        if (amount == null)
            return "";
        if (loyaltyCard != null && loyaltyCard.getCurrency() != null)
            return DecimalUtils.getAmountAsString(amount, loyaltyCard.getCurrency());
        if (configuration != null && configuration.getDefaultCurrency() != null)
            return DecimalUtils.getAmountAsString(amount, configuration.getDefaultCurrency());
        return DecimalUtils.getAmountAsString(amount, 2);
    }

    public void refreshLanguage() {
        titleView.setText(MsgCloud.getMessage(mode == MODE_SPEND_BALANCE ? "ReturnBalance" : "LoadBalance"));
        balanceLabel.setText(MsgCloud.getMessage("Balance"));
        amountLabel.setText(MsgCloud.getMessage("Amount"));
        cancelButton.setText(MsgCloud.getMessage("Cancel"));
        refreshData();
    }
}
