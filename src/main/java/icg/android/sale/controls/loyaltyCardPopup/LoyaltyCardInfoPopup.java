package icg.android.sale.controls.loyaltyCardPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;

import icg.android.controls.ScreenHelper;
import icg.android.sale.basePopup.BasePopup;
import icg.android.sale.controls.receiptControl.ReceiptControlListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.loyalty.LoyaltyCard;

/**
 * The loyalty card of the sale on the portrait screens: its balance, with the options to load
 * balance (command 322) and to return it (command 342), and, for a table with a minimum
 * consumption paid in advance, the minimum, the sale amount, the advance payments and what is left
 * to pay or to consume. The commands go to the listener once the popup has closed.
 */
public class LoyaltyCardInfoPopup extends BasePopup {

    /** Left margin of the texts inside the popup's views. */
    public static final int LEFT_MARGIN = ScreenHelper.scale(40, 30);

    private static final int BALANCE_COLOR = 0xFF2B6CB0;

    private final LoyaltyInfoView loyaltyInfoView;
    private final TableReservationsInfoPopup reservationsView;
    private ReceiptControlListener listener;

    public LoyaltyCardInfoPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        int width = (int) (ScreenHelper.screenWidth * 0.9f);
        initialize(width, ScreenHelper.scale(760, 700), -1, -1);
        setTitle(MsgCloud.getMessage("LoyaltyCard"));

        loyaltyInfoView = new LoyaltyInfoView(context, null);
        loyaltyInfoView.setParent(this);
        loyaltyInfoView.setBackgroundColor(BALANCE_COLOR);
        addScrollableView(loyaltyInfoView, 1);

        reservationsView = new TableReservationsInfoPopup(context);
        reservationsView.setParent(this);
        addScrollableView(reservationsView, 1);
        reservationsView.setVisibility(View.GONE);
    }

    public void setListener(ReceiptControlListener listener) {
        this.listener = listener;
        loyaltyInfoView.setListener(listener);
        reservationsView.setListener(listener);
    }

    public ReceiptControlListener getListener() {
        return listener;
    }

    /**
     * minAmount is the table's minimum consumption (zero when none), netAmount the sale's amount
     * and cardBalance what the card holds (the advance payments). subtractAllowed offers returning
     * the balance, increaseAllowed loading it.
     */
    public void setDataSource(LoyaltyCard card, BigDecimal minAmount, BigDecimal netAmount, BigDecimal cardBalance,
                              boolean subtractAllowed, boolean increaseAllowed) {
        if (card == null)
            return;
        String title = MsgCloud.getMessage("LoyaltyCard") + (card.getAlias() == null ? "" : " " + card.getAlias());
        if (card.getCustomerName() != null && !card.getCustomerName().isEmpty())
            title += " - " + card.getCustomerName();
        setTitle(title);

        int width = getSectionWidth();
        loyaltyInfoView.setLoyaltyCard(card, subtractAllowed, increaseAllowed);
        loyaltyInfoView.setSize(width, ScreenHelper.scale(260, 250));

        boolean hasMinimum = minAmount != null && minAmount.signum() > 0;
        reservationsView.setVisibility(hasMinimum ? View.VISIBLE : View.GONE);
        if (hasMinimum) {
            reservationsView.setDataSource(minAmount, netAmount == null ? BigDecimal.ZERO : netAmount,
                    cardBalance == null ? BigDecimal.ZERO : cardBalance, card);
            reservationsView.setSize(width, ScreenHelper.scale(420, 400));
        }
    }
}
