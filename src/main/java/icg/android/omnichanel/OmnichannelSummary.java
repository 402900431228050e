/*
 * Builds a vertical panel of four text lines for the customer, address, zone and amounts, each
 * added in that order by the constructor. Three setters fill the lines, and they can be called in
 * any order and again at any time. A null customer or zone blanks its lines, while a null address
 * shows a prompt to pick one. The amounts are formatted with the currency decimals the caller
 * passes.
 */
package icg.android.omnichanel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.zone.Zone;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

/**
 * What the omnichannel delivery will be: the customer, the address chosen and its zone, with the
 * zone's minimum order amount, the amount from which delivery is free and the delivery product.
 */
public class OmnichannelSummary extends LinearLayout {

    /**
     * The four lines are created and stacked top to bottom in the constructor; later setters only
     * change their text.
     */
    private final TextView customerText;
    private final TextView addressText;
    private final TextView zoneText;
    private final TextView amountsText;

    public OmnichannelSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF7F8F9);
        int padding = ScreenHelper.getScaled(20);
        setPadding(padding, padding, padding, padding);
        // The order of these calls fixes the order of the lines on screen, since each addText
        // appends a view.
        customerText = addText(context, ScreenHelper.getScaled(26), 0xFF585858);
        addressText = addText(context, ScreenHelper.getScaled(20), 0xFF585858);
        zoneText = addText(context, ScreenHelper.getScaled(20), 0xFF668D1E);
        amountsText = addText(context, ScreenHelper.getScaled(18), 0xFF888888);
    }

    private TextView addText(Context context, int size, int color) {
        TextView text = new TextView(context);
        text.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        // Sizes arrive already scaled by ScreenHelper, so they are set as raw pixels rather than
        // scaled again.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        text.setTextColor(color);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ScreenHelper.getScaled(12);
        addView(text, params);
        return text;
    }

    public void setCustomer(Customer customer) {
        customerText.setText(customer == null ? "" : customer.getName());
    }

    public void setAddress(Address address) {
        addressText.setText(address == null ? MsgCloud.getMessage("SelectDeliveryAddress")
                : address.getComposedAddress() + "\n" + address.getPostalCodeAndCity());
    }

    /** The zone and its amounts, with the decimals of the currency. */
    public void setZone(Zone zone, int decimalCount) {
        // Both zone lines are cleared together, so no stale amounts stay under an empty zone.
        if (zone == null) {
            zoneText.setText("");
            amountsText.setText("");
            return;
        }
        zoneText.setText(MsgCloud.getMessage("Zone") + ": " + zone.getName());
        String amounts = MsgCloud.getMessage("MinimumOrderAmount") + ": " + DecimalUtils.getAmountAsString(BigDecimal.valueOf(zone.minOrderAmount), decimalCount)
                + "\n" + MsgCloud.getMessage("MinimumOrderAmountFreeDelivery") + ": " + DecimalUtils.getAmountAsString(BigDecimal.valueOf(zone.minOrderAmountFreeDelivery), decimalCount);
        // The delivery product line is added only when the zone names a product; a null or empty
        // name leaves just the two amount lines.
        if (zone.productName != null && !zone.productName.isEmpty())
            amounts += "\n" + MsgCloud.getMessage("DeliverAmount") + ": " + zone.productName;
        amountsText.setText(amounts);
    }
}
