/*
 * Builds its whole layout in code: a translucent full-screen layer holding a centred white panel
 * with a title, a text of figures and a row of buttons. show fills the text from a RiskInfo,
 * formats each amount through amount, picks which of the intervention and finalize buttons is
 * visible and brings the layer to the front. Each button hides the layer and passes its option
 * constant to the listener. It starts hidden, so nothing appears until show is called.
 */
package icg.android.totalization.riskInfoPopup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import icg.android.controls.ScreenHelper;
import icg.android.totalization.riskModel.RiskInfo;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.utilities.DecimalUtils;

/**
 * Tells the cashier that the customer's credit risk is exceeded: the risk granted, what is owed,
 * what this sale adds, the excess and the overdue dues. The options are CANCEL (back to the
 * payment), and FINALIZE (close the sale anyway) when the user may do it, or INTERVENTION (a
 * user with the permission authorises it) when they may not.
 */
public class RiskInfoPopup extends RelativeLayout {

    /**
     * Option codes passed to onOptionSelected, one for each button.
     */
    public static final int CANCEL = 1;
    public static final int FINALIZE = 2;
    public static final int INTERVENTION = 3;

    public interface RiskInfoPopupListener {
        void onOptionSelected(int option);
    }

    private RiskInfoPopupListener listener;
    private final TextView details;
    private final Button interventionButton;
    private final Button finalizeButton;

    public RiskInfoPopup(Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(0x88000000);
        // Being clickable, the full-screen layer takes the touches meant for the views behind it.
        setClickable(true);

        int padding = ScreenHelper.getScaled(20);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFFFFFF);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        panel.setBackground(background);
        // Fixed-width panel centred in the layer, as tall as its content.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(560), ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(panel, panelParams);

        TextView title = new TextView(context);
        title.setText(MsgCloud.getMessage("Risk"));
        title.setTextColor(0xFFC03030);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
        title.setGravity(Gravity.CENTER);
        panel.addView(title);

        details = new TextView(context);
        details.setTextColor(0xFF333333);
        details.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        details.setPadding(0, padding, 0, padding);
        panel.addView(details);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(buttons);
        // Cancel is always shown; show swaps the other two, so after show exactly one of them is
        // visible.
        addButton(context, buttons, MsgCloud.getMessage("Cancel"), CANCEL);
        interventionButton = addButton(context, buttons, MsgCloud.getMessage("Intervention"), INTERVENTION);
        finalizeButton = addButton(context, buttons, MsgCloud.getMessage("Finalize"), FINALIZE);

        setVisibility(View.GONE);
    }

    private Button addButton(Context context, LinearLayout buttons, String caption, int option) {
        Button button = new Button(context);
        button.setText(caption);
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(22));
        // Hides the popup first, then reports its option; with no listener the click only closes
        // the popup.
        button.setOnClickListener(v -> {
            hide();
            if (listener != null)
                listener.onOptionSelected(option);
        });
        // Zero width with weight 1 shares the row equally among the buttons that are visible,
        // since gone buttons take no room.
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setListener(RiskInfoPopupListener listener) {
        this.listener = listener;
    }

    /** interventionAllowed: the user can't finalize by themselves, but another user may authorise it. */
    public void show(RiskInfo info, Currency currency, boolean interventionAllowed) {
        // Each figure goes on its own line as a translated label, a colon and the amount.
        StringBuilder text = new StringBuilder();
        if (info.customerName != null && !info.customerName.isEmpty())
            text.append(MsgCloud.getMessage("Customer")).append(": ").append(info.customerName).append('\n');
        text.append(MsgCloud.getMessage("Risk")).append(": ").append(amount(info.riskGranted, currency)).append('\n');
        text.append(MsgCloud.getMessage("Pending")).append(": ").append(amount(info.pendingAmount, currency)).append('\n');
        text.append(MsgCloud.getMessage("Sale")).append(": ").append(amount(info.saleCreditAmount, currency)).append('\n');
        // The excess line appears only for a positive excess; overdue dues show their count and
        // total, such as 3 (120.00).
        if (info.exceededAmount.signum() > 0)
            text.append(MsgCloud.getMessage("RiskExceeded")).append(": ").append(amount(info.exceededAmount, currency)).append('\n');
        if (info.hasExpiredDues)
            text.append(MsgCloud.getMessage("ExpiredDues")).append(": ").append(info.expiredDuesCount)
                    .append(" (").append(amount(info.expiredDuesAmount, currency)).append(")");
        // trim drops the newline left after the last line when there are no overdue dues.
        details.setText(text.toString().trim());

        // A user who may not finalize sees Intervention, any other user sees Finalize.
        interventionButton.setVisibility(interventionAllowed ? View.VISIBLE : View.GONE);
        finalizeButton.setVisibility(interventionAllowed ? View.GONE : View.VISIBLE);
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private static String amount(BigDecimal value, Currency currency) {
        if (value == null)
            value = BigDecimal.ZERO;
        // Null amounts show as zero; without a currency the amount is formatted with 2 decimals.
        return currency != null ? DecimalUtils.getAmountAsString(value, currency) : DecimalUtils.getAmountAsString(value, 2);
    }
}
