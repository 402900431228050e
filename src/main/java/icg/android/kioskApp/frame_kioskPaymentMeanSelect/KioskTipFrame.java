/*
 * Lets the customer pick a tip for one card payment and keeps the result for the caller.
 * initialize must come first for each payment: it resets the tip, stores the net amount and the
 * payment mean, reads the three suggested percentages from the terminal type configuration and
 * rebuilds the buttons. A press sets tipAmount from the tag (zero for no tip, the computed amount
 * for a suggestion) and then reports the tag. For another amount the caller supplies it through
 * setCustomTipAmount, and the caller reads the result with getTipAmount and getPaymentMeanId.
 */
package icg.android.kioskApp.frame_kioskPaymentMeanSelect;

import android.content.Context;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.kioskApp.controls.KioskTip;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The tip asked before a card payment: no tip, the three suggested percentages of the terminal
 * type (with the amount each gives) or an amount the customer types. The choice is reported as
 * its KioskTip area tag; the frame keeps the tip amount and the payment mean it was asked for.
 */
public class KioskTipFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    private final Context context;
    private OnAreaClickListener listener;
    private final SceneLabel titleLabel, tipLabel;
    private final Map<SceneButton, Integer> buttons = new LinkedHashMap<>();
    /**
     * The three suggested percentages keyed by their KioskTip tags, in order; onButtonClick reads
     * a suggestion's percentage back from here.
     */
    private final Map<Integer, BigDecimal> percentages = new LinkedHashMap<>();

    private Currency currency;
    /**
     * The amount the percentages are applied to.
     */
    private BigDecimal netAmount = BigDecimal.ZERO;
    private BigDecimal tipAmount = BigDecimal.ZERO;
    /**
     * The payment mean the tip was asked for, returned unchanged by getPaymentMeanId.
     */
    private int paymentMeanId;

    public KioskTipFrame(Context context) {
        this.context = context;
        SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(34), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont tipFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(26), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);
        titleLabel = addLabel("", 0, ScreenHelper.getScaled(170), ScreenHelper.screenWidth, ScreenHelper.getScaled(55), titleFont);
        tipLabel = addLabel("", 0, ScreenHelper.getScaled(240), ScreenHelper.screenWidth, ScreenHelper.getScaled(45), tipFont);
        refreshLanguage();
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    /** A new tip for the amount, asked for the payment mean. */
    public void initialize(Currency currency, BigDecimal netAmount, int paymentMeanId, IConfiguration configuration) {
        this.currency = currency;
        this.netAmount = netAmount == null ? BigDecimal.ZERO : netAmount;
        this.paymentMeanId = paymentMeanId;
        // Reset so that a tip from an earlier payment is not carried into this one.
        this.tipAmount = BigDecimal.ZERO;

        percentages.clear();
        // configuration must not be null; its terminal type configuration supplies the
        // percentages.
        percentages.put(KioskTip.SUGGESTED_1, BigDecimal.valueOf(configuration.getPosTypeConfiguration().suggestedTipPercentage1));
        percentages.put(KioskTip.SUGGESTED_2, BigDecimal.valueOf(configuration.getPosTypeConfiguration().suggestedTipPercentage2));
        percentages.put(KioskTip.SUGGESTED_3, BigDecimal.valueOf(configuration.getPosTypeConfiguration().suggestedTipPercentage3));
        buildButtons();
        showTip();
    }

    private void buildButtons() {
        // The earlier buttons are removed first, so each initialize leaves a single set.
        for (SceneButton button : buttons.keySet())
            removeItem(button);
        buttons.clear();

        KioskAppButtons factory = new KioskAppButtons(context);
        int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.BIG_BUTTON_WIDTH * 2);
        int buttonHeight = ScreenHelper.getScaled(90);
        int top = ScreenHelper.getScaled(320);
        int left = (ScreenHelper.screenWidth - buttonWidth) / 2;

        addButton(factory, MsgCloud.getMessage("NoTip"), KioskTip.NO_TIP, left, top, buttonWidth, buttonHeight);
        for (Map.Entry<Integer, BigDecimal> entry : percentages.entrySet()) {
            // A percentage of zero or less gets no button, so there are between two and five
            // buttons: no tip, each positive suggestion, and other amount.
            if (entry.getValue().compareTo(BigDecimal.ZERO) <= 0)
                continue;
            top += buttonHeight + ScreenHelper.getScaled(20);
            // The caption shows the percentage with no decimals and the tip it gives, computed now
            // from the net amount.
            String caption = DecimalUtils.getAmountAsString(entry.getValue(), 0) + " %  (" + formatAmount(getTipOfPercentage(entry.getValue())) + ")";
            addButton(factory, caption, entry.getKey(), left, top, buttonWidth, buttonHeight);
        }
        top += buttonHeight + ScreenHelper.getScaled(20);
        addButton(factory, MsgCloud.getMessage("OtherAmount"), KioskTip.CUSTOM, left, top, buttonWidth, buttonHeight);
    }

    private void addButton(KioskAppButtons factory, String caption, int tag, int left, int top, int width, int height) {
        SceneButton button = factory.buildButton(caption, KioskAppButtons.BIG_BUTTON_WIDTH * 2, KioskAppButtons.NEUTRAL_STYLE);
        button.setSize(width, height);
        button.setOnSceneButtonClickListener(this);
        addItem(left, top, button);
        buttons.put(button, tag);
    }

    private BigDecimal getTipOfPercentage(BigDecimal percentage) {
        int decimals = currency != null ? currency.decimalCount : 2;
        // Rounded half up to the currency's decimals, or to two without a currency. For example,
        // 23.45 at 10 % gives 234.50 / 100 = 2.345, which becomes 2.35.
        return netAmount.multiply(percentage).divide(BigDecimal.valueOf(100), decimals, RoundingMode.HALF_UP);
    }

    /** The amount the customer typed. */
    public void setCustomTipAmount(BigDecimal customTipAmount) {
        // Null counts as no tip.
        tipAmount = customTipAmount == null ? BigDecimal.ZERO : customTipAmount;
        showTip();
    }

    public BigDecimal getTipAmount() {
        return tipAmount;
    }

    public int getPaymentMeanId() {
        return paymentMeanId;
    }

    public void refreshLanguage() {
        titleLabel.setText(MsgCloud.getMessage("WouldYouLikeToLeaveATip"));
        showTip();
    }

    private void showTip() {
        tipLabel.setText(MsgCloud.getMessage("Tip") + ": " + formatAmount(tipAmount));
        invalidate();
    }

    private String formatAmount(BigDecimal amount) {
        return currency == null ? DecimalUtils.getAmountAsString(amount, 2)
                : DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
    }

    @Override
    public void onButtonClick(Object sender) {
        Integer tag = buttons.get(sender);
        if (tag == null)
            return;
        // No tip sets zero. A suggested tag finds its percentage in percentages, which holds every
        // suggested tag a button was made for. The custom choice leaves tipAmount as it is until
        // setCustomTipAmount is called.
        if (tag == KioskTip.NO_TIP)
            tipAmount = BigDecimal.ZERO;
        else if (tag != KioskTip.CUSTOM)
            tipAmount = getTipOfPercentage(percentages.get(tag));
        showTip();
        // The tip is updated even when no listener is set; only the report is skipped.
        if (listener != null)
            listener.onAreaClick(this, tag);
    }
}
