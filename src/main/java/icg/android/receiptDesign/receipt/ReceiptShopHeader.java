/*
 * Builds one view per header line type, in the order ReceiptDesign.getShopHeaderLinesType returns
 * them: the logo image for type 3 and a centred TextView for each other type. The setters store
 * text, and setFieldVisible records which types are switched on. Both end in refresh, which
 * recomputes every view's visibility from those two inputs, so values and visibility can be set in
 * any order.
 */
package icg.android.receiptDesign.receipt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.tpv.entities.documentDesign.ReceiptDesign;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The shop and company fields at the top of the receipt preview, each known by its line type (3
 * logo, 4 to 10 the shop, 12 to 19 the company) and in the order they print. A field shows when
 * the design marks it visible and it has a value.
 */
public class ReceiptShopHeader extends LinearLayout {

    private final ImageView logo;
    private final Map<Integer, TextView> fields = new HashMap<>();
    /**
     * Line types switched on through setFieldVisible. It starts empty, so the refresh at the end
     * of the constructor shows nothing.
     */
    private final Set<Integer> visibleFields = new HashSet<>();

    public ReceiptShopHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        logo = new ImageView(context);
        logo.setAdjustViewBounds(true);
        int logoSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 90 : 130);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, logoSize);
        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Views are added in the order of this list, which fixes their order on screen; type 3
        // becomes the logo, which is kept apart from fields.
        for (Integer lineType : ReceiptDesign.getShopHeaderLinesType()) {
            if (lineType == 3) {
                addView(logo, logoParams);
            } else {
                TextView field = new TextView(context);
                field.setTextColor(0xFF333333);
                // Shop name (4) and company name (12) are bold.
                field.setTypeface(Typeface.MONOSPACE, lineType == 4 || lineType == 12 ? Typeface.BOLD : Typeface.NORMAL);
                field.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 16 : 24));
                field.setGravity(Gravity.CENTER_HORIZONTAL);
                fields.put(lineType, field);
                addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
        refresh();
    }

    /**
     * Shows or hides a field of the header; false when the line type is not one of the header.
     */
    public boolean setFieldVisible(int lineType, boolean visible) {
        // The logo type is accepted even though it has no entry in fields.
        if (lineType != 3 && !fields.containsKey(lineType))
            return false;
        if (visible)
            visibleFields.add(lineType);
        else
            visibleFields.remove(lineType);
        refresh();
        return true;
    }

    public void setShopLogo(Bitmap image) {
        logo.setImageBitmap(image);
        refresh();
    }

    public void setShopName(String value) { setValue(4, value); }

    public void setShopFiscalName(String value) { setValue(9, value); }

    public void setShopFiscalId(String value) { setValue(5, value); }

    public void setShopAddress(String value) { setValue(6, value); }

    public void setCityAndPostalCode(String value) { setValue(7, value); }

    public void setShopEmail(String value) { setValue(10, value); }

    public void setShopPhone(String value) { setValue(8, value); }

    public void setCompanyName(String value) { setValue(12, value); }

    public void setCompanyFiscalName(String value) { setValue(17, value); }

    public void setCompanyFiscalId(String value) { setValue(13, value); }

    public void setCompanyAddress(String value) { setValue(14, value); }

    public void setCompanyCityAndPostalCode(String value) { setValue(15, value); }

    public void setCompanyEmail(String value) { setValue(18, value); }

    public void setCompanyPhone(String value) { setValue(16, value); }

    public void setCompanySocialCapital(String value) { setValue(19, value); }

    private void setValue(int lineType, String value) {
        // Expects the line type to be in fields, which holds only the types that
        // getShopHeaderLinesType returned. The text is trimmed and null becomes empty, and an
        // empty text keeps the row hidden.
        fields.get(lineType).setText(value == null ? "" : value.trim());
        refresh();
    }

    private void refresh() {
        logo.setVisibility(visibleFields.contains(3) && logo.getDrawable() != null ? View.VISIBLE : View.GONE);
        for (Map.Entry<Integer, TextView> field : fields.entrySet()) {
            // A field that is switched on but empty stays hidden, as does the logo without an
            // image. For example, a visible email type whose text is "" shows nothing.
            boolean hasValue = field.getValue().getText().length() > 0;
            field.getValue().setVisibility(visibleFields.contains(field.getKey()) && hasValue ? View.VISIBLE : View.GONE);
        }
    }
}
