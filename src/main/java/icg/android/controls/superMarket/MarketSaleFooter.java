/*
 * Shows a sale's product count, net total and unit count under translated captions in a footer
 * with a grey, top-rounded background, plus a smaller accumulated-cash line below the total. The
 * constructor registers seven labels with the base view by numeric id. setDocument and
 * setNetAmount later change captions through those ids, and onMeasure places the labels in three
 * rows. Captions change only when those setters run, so a shown value stays until the next call.
 */
package icg.android.controls.superMarket;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import icg.android.appStyles.AppFont;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle;
import icg.android.distribution.controls.baseView.Label;
import icg.android.start.R;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class MarketSaleFooter extends BaseView {
    private final Label totalUnits;
    private final Label totalUnitsValueLabel;

    private final Label accumulatedCash;
    private final Label totalValueLabel;

    private final Label numProductsLabel, totalLabel;
    private final Label numProductsValueLabel;

    private final int MARGIN_LATERAL = scale(21, 21);

    /**
     * Package-visible count shown in the products value label when setDocument runs; a non-null
     * document replaces it with the document's own count.
     */
    int numProducts;


    /**
     * Ids given to addLabel and later to setLabelCaption; each value label is found only through
     * the id it was added with.
     */
    private static final int PRODUCTS_VALUE_LABEL = 3;
    private static final int TOTAL_VALUE_LABEL = 4;
    private static final int ACCUMULATED_CASH = 5;
    private static final int TOTAL_UNITS_VALUE_LABEL = 6;

    public MarketSaleFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Base background painting is turned off, so the drawable set below is the only
        // background.
        getStyle().SHOW_BACKGROUD = false;
        setBackgroundResource(R.drawable.white_rectangle_rounded);
        float radius = scale(10,10);
        // GradientDrawable corner radii come as x/y pairs for top-left, top-right, bottom-right
        // and bottom-left, so only the two top corners are rounded; the cast below requires the
        // resource to inflate as a GradientDrawable.
        float[] radii = new float[]{radius, radius, radius, radius, 0, 0, 0, 0,};
        ((GradientDrawable)getBackground()).setCornerRadii(radii);
        ViewUtils.setDrawableColor(getBackground(), 0xFFEEEBEC);
        ViewUtils.setDrawableStroke(getBackground(), scale(4,4), 0xFFD5D5D5);

        BaseViewStyle.TextStyle bigBoldTextStyle  = new BaseViewStyle.TextStyle(AppFont.PMedium32.typeface, AppFont.PMedium38.size, Color.BLACK, 0);
        BaseViewStyle.TextStyle smallBoldTextStyle = new BaseViewStyle.TextStyle(AppFont.PRegular17.typeface, AppFont.PRegular17.size, Color.BLACK, 0);
        BaseViewStyle.TextStyle smallBoldTextStyle1 = new BaseViewStyle.TextStyle(AppFont.PRegular17.typeface, AppFont.PRegular14.size, Color.BLACK, 0);

        numProductsLabel = addLabel(1, MsgCloud.getMessage("Products"), 0, 0, smallBoldTextStyle, Paint.Align.LEFT);
        totalLabel = addLabel(2, MsgCloud.getMessage("Total"), 0, 0, smallBoldTextStyle, Paint.Align.RIGHT);
        totalUnits = addLabel(2, MsgCloud.getMessage("TotalUnits"), 0, 0, smallBoldTextStyle, Paint.Align.CENTER);

        // Value labels start with no caption and stay blank until setDocument or setNetAmount
        // fills them.
        numProductsValueLabel = addLabel(PRODUCTS_VALUE_LABEL, null, 0, 0, bigBoldTextStyle, Paint.Align.LEFT);
        totalValueLabel = addLabel(TOTAL_VALUE_LABEL, null, 0, 0, bigBoldTextStyle, Paint.Align.RIGHT);
        accumulatedCash = addLabel(ACCUMULATED_CASH, null, 0, 0, smallBoldTextStyle1, Paint.Align.RIGHT);
        totalUnitsValueLabel = addLabel(TOTAL_UNITS_VALUE_LABEL, null, 0, 0, bigBoldTextStyle, Paint.Align.CENTER);
    }

    public void setDocument(Document document) {
        // This is set before the null check, so a null document still shows numProducts while the
        // total and units labels keep their previous captions.
        setLabelCaption(PRODUCTS_VALUE_LABEL, String.valueOf(numProducts));

        if (document != null) {
            setLabelCaption(TOTAL_VALUE_LABEL, document.getHeader().getNetAsString(true));
            setLabelCaption(PRODUCTS_VALUE_LABEL, String.valueOf(document.getProductsCount()));
            // The units count is turned into a BigDecimal and formatted with the "#.###" pattern.
            setLabelCaption(TOTAL_UNITS_VALUE_LABEL, DecimalUtils.getAmountAsString(BigDecimal.valueOf(document.getUnitsCount()), "#.###"));
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();

        int currentHeight = height / 3 - scale(8,8);
        // Each x is the anchor for the label's alignment: left labels start at the margin, right
        // ones end at width minus the margin, and centred ones sit on width / 2.
        updateLabel(numProductsLabel, MARGIN_LATERAL, currentHeight);
        updateLabel(totalLabel, width - MARGIN_LATERAL, currentHeight);
        updateLabel(totalUnits, width / 2, currentHeight);

        currentHeight += scale(43, 43);

        updateLabel(numProductsValueLabel, MARGIN_LATERAL, currentHeight);
        updateLabel(totalValueLabel, width - MARGIN_LATERAL, currentHeight);
        updateLabel(totalUnitsValueLabel, width / 2, currentHeight);

        currentHeight += scale(25, 25);

        updateLabel(accumulatedCash, width - MARGIN_LATERAL, currentHeight);
    }

    public void setNetAmount(String net) {
       // Null or empty amounts are ignored, leaving the previous cash caption in place.
       if (net != null && !net.isEmpty()) {
           setLabelCaption(ACCUMULATED_CASH, net);
       }
    }
}
