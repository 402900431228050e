/*
 * Builds one button for each payment mean the kiosk offers and reports the tag of the one pressed.
 * The setters store the currency, the gateway helper, the configured means and the loyalty card
 * name before updatePaymentMeans builds the buttons. The buttons map ties each button to its tag
 * and keeps their order. The gateway helper both adds card means and names custom means; without
 * it no card means are offered, and custom means are named from the configured list or by their
 * id. A press disables every button until enableControls is called.
 */
package icg.android.kioskApp.frame_kioskPaymentMeanSelect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneImage;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment means the customer can pay with, one big button each, under the amount to pay.
 * A button reports its area tag: 1000000 cash (the cash machine), 1000001 the loyalty card, and
 * the payment mean id for each card payment mean with a gateway and each payment mean configured
 * for the kiosk.
 */
public class KioskPaymentMeanSelectFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    public static final int CASHDRO_TAG = 1000000;
    public static final int LOYALTY_CARD_TAG = 1000001;

    private final Context context;
    private OnAreaClickListener listener;
    private PaymentGatewayUtils paymentGatewayUtils;
    private Currency currency;

    private final SceneLabel totalCaptionLabel, totalLabel;
    private final SceneImage loyaltyCardImage;
    /**
     * Insertion order is the on-screen order; onButtonClick looks up the pressed button here to
     * get its tag.
     */
    private final Map<SceneButton, Integer> buttons = new LinkedHashMap<>();
    private List<PaymentMean> configuredPaymentMeans = new ArrayList<>();
    /**
     * Empty until setLoyaltyCardInfo, which puts the LoyaltyCard message in its place when the
     * name given is null or empty.
     */
    private String loyaltyCardName = "";

    public KioskPaymentMeanSelectFrame(Context context) {
        this.context = context;
        int width = ScreenHelper.screenWidth;
        SceneTextFont captionFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(26), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont totalFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(56), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        totalCaptionLabel = addLabel("", 0, ScreenHelper.getScaled(170), width, ScreenHelper.getScaled(40), captionFont);
        totalLabel = addLabel("", 0, ScreenHelper.getScaled(215), width, ScreenHelper.getScaled(80), totalFont);
        loyaltyCardImage = addImage(null, 0, 0);
        loyaltyCardImage.setVisible(false);
        // Sets the caption of the total now; the amount itself waits for setAmount.
        refreshLanguage();
    }

    public void initialize(Currency currency) {
        this.currency = currency;
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    public void setPaymentGatewayUtils(PaymentGatewayUtils paymentGatewayUtils) {
        this.paymentGatewayUtils = paymentGatewayUtils;
    }

    /** The payment means configured for the kiosk (each may be offered as a custom one). */
    public void setTQuioskConfiguredPaymentMeans(List<PaymentMean> paymentMeans) {
        // Null becomes an empty list, so the loops over it need no null check.
        this.configuredPaymentMeans = paymentMeans != null ? paymentMeans : new ArrayList<>();
    }

    /** How the kiosk calls its loyalty card, and its picture. */
    public void setLoyaltyCardInfo(String name, byte[] image) {
        this.loyaltyCardName = name == null || name.isEmpty() ? MsgCloud.getMessage("LoyaltyCard") : name;
        Bitmap bitmap = image != null && image.length > 0 ? BitmapFactory.decodeByteArray(image, 0, image.length) : null;
        loyaltyCardImage.setImage(bitmap);
    }

    /**
     * The buttons of the payment means offered: the loyalty card, cash, each card payment mean
     * with a gateway, and the custom payment means given by id.
     */
    public void updatePaymentMeans(boolean loyaltyCardAvailable, boolean cashdroAvailable, boolean creditCardAvailable, List<Integer> customPaymentMeanIds,
                                   boolean isCashInTransaction, boolean isCashOutTransaction) {
        // The previous buttons are removed and forgotten before rebuilding, so each call replaces
        // the whole list.
        for (SceneButton button : buttons.keySet())
            removeItem(button);
        buttons.clear();

        KioskAppButtons factory = new KioskAppButtons(context);
        // Each option is a pair of tag and caption, added in on-screen order: cash, the gateway
        // card means, the loyalty card, then the custom means.
        List<Object[]> options = new ArrayList<>();
        if (cashdroAvailable)
            options.add(new Object[]{CASHDRO_TAG, MsgCloud.getMessage("Cash")});
        // Card means need the gateway helper; without it, creditCardAvailable has no effect.
        if (creditCardAvailable && paymentGatewayUtils != null) {
            for (PaymentMean paymentMean : getGatewayPaymentMeans())
                options.add(new Object[]{paymentMean.paymentMeanId, paymentMean.getName()});
        }
        if (loyaltyCardAvailable)
            options.add(new Object[]{LOYALTY_CARD_TAG, loyaltyCardName});
        if (customPaymentMeanIds != null) {
            // A custom id is skipped when it equals any tag added so far. For example, a custom id
            // equal to a gateway mean's id gives one button, not two.
            for (Integer id : customPaymentMeanIds) {
                boolean isOffered = false;
                for (Object[] option : options)
                    isOffered |= id.equals(option[0]);
                if (!isOffered)
                    options.add(new Object[]{id, getConfiguredPaymentMeanName(id)});
            }
        }

        // Each button is 100 scaled high with 25 scaled between buttons, starting at scaled top
        // 340, so the third button starts at 340 + 2 × 125 = 590 scaled.
        int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.BIG_BUTTON_WIDTH * 2);
        int buttonHeight = ScreenHelper.getScaled(100);
        int separation = ScreenHelper.getScaled(25);
        int top = ScreenHelper.getScaled(340);
        int left = (ScreenHelper.screenWidth - buttonWidth) / 2;
        for (Object[] option : options) {
            SceneButton button = factory.buildButton((String) option[1], KioskAppButtons.BIG_BUTTON_WIDTH * 2, KioskAppButtons.NEUTRAL_STYLE);
            button.setSize(buttonWidth, buttonHeight);
            button.setOnSceneButtonClickListener(this);
            addItem(left, top, button);
            buttons.put(button, (Integer) option[0]);
            top += buttonHeight + separation;
        }
        invalidate();
    }

    /**
     * The card payment means with a gateway: the first one of the shop and those configured for
     * the kiosk that have one.
     */
    private List<PaymentMean> getGatewayPaymentMeans() {
        List<PaymentMean> result = new ArrayList<>();
        // The shop's first gateway mean comes first, even when it is not among the configured
        // means.
        PaymentMean first = paymentGatewayUtils.getFirstPaymentMeanWithGateway();
        if (first != null)
            result.add(first);
        for (PaymentMean paymentMean : configuredPaymentMeans) {
            // containsId keeps a mean that is already in the list, such as the first one, from
            // being added twice.
            if (!containsId(result, paymentMean.paymentMeanId) && paymentGatewayUtils.canExecutePaymentGateway(paymentMean))
                result.add(paymentMean);
        }
        return result;
    }

    private static boolean containsId(List<PaymentMean> list, int paymentMeanId) {
        for (PaymentMean paymentMean : list)
            if (paymentMean.paymentMeanId == paymentMeanId)
                return true;
        return false;
    }

    /**
     * Names are looked up in this order: the configured means, then the gateway helper, then the
     * id itself as text, so id 7 shows as "7" when neither source knows it.
     */
    private String getConfiguredPaymentMeanName(int paymentMeanId) {
        for (PaymentMean paymentMean : configuredPaymentMeans)
            if (paymentMean.paymentMeanId == paymentMeanId)
                return paymentMean.getName();
        PaymentMean paymentMean = paymentGatewayUtils != null ? paymentGatewayUtils.getPaymentMean(paymentMeanId) : null;
        return paymentMean != null ? paymentMean.getName() : String.valueOf(paymentMeanId);
    }

    /** With a single family and product the summary is skipped, and the total goes higher. */
    public void setTotalLabelsPosition(boolean isOnlyOneFamily, boolean showSummaryIfUniqueFamilyAndItem) {
        // For example, a single family with the summary not shown moves both labels up 120 scaled:
        // the caption to 50 and the total to 95.
        int offset = isOnlyOneFamily && !showSummaryIfUniqueFamilyAndItem ? ScreenHelper.getScaled(120) : 0;
        totalCaptionLabel.setTop(ScreenHelper.getScaled(170) - offset);
        totalLabel.setTop(ScreenHelper.getScaled(215) - offset);
    }

    public void setAmount(BigDecimal amount) {
        // A null amount shows as zero; without a currency the total has two decimals and no
        // currency initials.
        if (amount == null)
            amount = BigDecimal.ZERO;
        totalLabel.setText(currency == null ? DecimalUtils.getAmountAsString(amount, 2)
                : DecimalUtils.getAmountAsString(amount, currency.decimalCount, currency.getInitials(), currency.initialsBefore));
    }

    public void enableControls() {
        setButtonsEnabled(true);
    }

    public void disableControls() {
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        for (SceneButton button : buttons.keySet())
            button.setEnabled(enabled);
        invalidate();
    }

    public void refreshLanguage() {
        totalCaptionLabel.setText(MsgCloud.getMessage("TotalToPay"));
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        // The lookup gives null for a sender that is not one of the current buttons, and such a
        // press is ignored, as is any press when no listener is set.
        Integer tag = buttons.get(sender);
        if (tag == null || listener == null)
            return;
        // One choice at a time: the buttons come back with enableControls.
        disableControls();
        listener.onAreaClick(this, tag);
    }
}
