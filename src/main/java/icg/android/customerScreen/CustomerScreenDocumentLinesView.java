/*
 * Renders the lines of a sales document as a scrollable list of rows on the customer-facing
 * screen. setDocument clears the list and builds one RelativeLayout per document line.
 * buildDocumentLine picks a one-row or two-row layout, then addModifiers recursively stacks
 * indented modifier rows below it, and addAggregateDiscount can add a final discount row. The
 * configuration stored by setDocument is read during every build. The size fields changed by
 * setScaledValues only affect rows built afterwards, so it must be called before setDocument to
 * take effect.
 */
package icg.android.customerScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.Configuration;
import icg.android.erp.utils.Utils;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CustomerScreenDocumentLinesView extends ScrollView {

    /**
     * Fixed ids used as anchors for RelativeLayout rules. They only need to be unique among the
     * children of one row, so every row reuses them; modifier rows start at 1000 so they never
     * collide with these.
     */
    private final int RETURN_ICON = 100;
    private final int FIRST_LINE = 101;
    private final int SECOND_LINE = 102;
    private final LinearLayout root;
    private Configuration configuration;

    /**
     * Pixel sizes already passed through ScreenHelper, while TEXT_SIZE and AMOUNT_SIZE stay
     * unscaled and are scaled each time a text size is set. setScaledValues overwrites all six
     * from their base numbers.
     */
    private int MODIFIER_OFFSET = ScreenHelper.getScaled(50);
    private int LEFT_OFFSET = ScreenHelper.getScaled(150);
    private int LEFT_MARGIN = ScreenHelper.getScaled(10);
    private int TOP_MARGIN = ScreenHelper.getScaled(10);
    private int TEXT_SIZE = 21;
    private int AMOUNT_SIZE = 20;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the view.
     */
    private final Handler handler = new Handler();
    /**
     * Posted with a delay rather than run at once so the newly added rows have been laid out
     * before scrolling to the bottom.
     */
    private final Runnable scrollToEndTask = () -> fullScroll(View.FOCUS_DOWN);

    public CustomerScreenDocumentLinesView(Context context) {
        super(context);

        root = new LinearLayout(context);
        root.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        root.setDividerPadding(0);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root);

        // ScrollView.addView has just given root default layout params, so getLayoutParams is not
        // null here and can be widened to fill the scroll view.
        ViewGroup.LayoutParams params = root.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Stores the configuration before building because buildDocumentLine and drawDoubleLine read
     * it for every line. A null document leaves the list empty and posts no scroll.
     */
    public void setDocument(Configuration configuration, Document document) {
        this.configuration = configuration;
        root.removeAllViews();
        if (document == null) return;

        // If building any line throws, the rows added so far stay on screen, the failure is
        // logged and the scroll is still posted.
        try {
            for (DocumentLine line : document.getLines()) {

                RelativeLayout line_field = buildDocumentLine(document, line);
                root.addView(line_field);

                // root is a LinearLayout, so the params it generated for the row can be cast to
                // LinearLayout.LayoutParams; TOP_MARGIN spaces consecutive rows.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line_field.getLayoutParams();
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.topMargin = TOP_MARGIN;
            }

        } catch (Exception e) {
            Log.e("CustomerScreen", "Error building document lines", e);
        }

        handler.postDelayed(scrollToEndTask, 50);
    }

    /**
     * Builds the row for one line, then appends its modifiers and, when the line has both
     * discounts and modifiers, a separate discount row. Modifiers hang below FIRST_LINE on a
     * one-row layout and below SECOND_LINE on a two-row layout.
     */
    private RelativeLayout buildDocumentLine(Document document, DocumentLine line) {
        boolean isSimpleLine = false;
        RelativeLayout line_layout;

        // Chooses the two-row layout when units are not exactly 1 or -1, when there is a discount
        // but no visible modifier, or when a default scale with a non-empty model is configured.
        // For example units 2.5 gives two rows, while units 1 with no discount and no such scale
        // gives one row. A configured scale model makes every line two rows.
        boolean weightedProduct = (line.getUnits() != 1 && line.getUnits() != -1) || (line.lineHasDiscounts() && !line.hasVisibleModifiers())
                || (configuration.getDefaultScale() != null && !configuration.getDefaultScale().getModel().isEmpty());

        boolean lineHasDiscounts = line.lineHasDiscounts();
        boolean lineHasModifiers = line.hasModifiers();

        if (weightedProduct) {
            line_layout = drawDoubleLine(document, line);
        } else {
            line_layout = drawSimpleLine(document, line);
            isSimpleLine = true;
        }

        int parentId = isSimpleLine ? FIRST_LINE : SECOND_LINE;
        // Modifier ids start here, above the fixed ids 100 to 102.
        int idBase = 1000;
        int leftMargin = MODIFIER_OFFSET;
        DocumentHeader header = document.getHeader();

        DocumentLines modifiers = line.getModifiers();
        // The returned id is that of the last row placed, or parentId itself when there are no
        // modifiers, so the aggregate discount always lands below everything already drawn.
        idBase = addModifiers(parentId, idBase, leftMargin, line_layout, header, modifiers);

        if (lineHasDiscounts && lineHasModifiers)
            addAggregateDiscount(idBase, line_layout, header, line);

        // Neither draw method sets an id on the row layout, so every row gets a generated one
        // here.
        if (line_layout.getId() == 0)
            line_layout.setId(Utils.generateViewId());

        return line_layout;
    }

    /**
     * One row: description on the left, pre-discount amount on the right. A line with discounts
     * reaches this layout only when it has visible modifiers, and its discount is then shown by
     * addAggregateDiscount.
     */
    private RelativeLayout drawSimpleLine(Document document, DocumentLine line) {
        RelativeLayout line_layout = new RelativeLayout(getContext());

        DocumentHeader header = document.getHeader();
        String description = line.getProductSizeName();

        // Any returned units add a return icon on the left. A partial return, where returned units
        // differ from the line's units, uses ico_return_3, and a full return uses ico_return_2.
        boolean checkReturn = line.returnedUnits != 0;
        int color = Color.rgb(170, 170, 170);
        if (checkReturn) {
            Bitmap bm;
            if (line.returnedUnits != line.getUnits())
                bm = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return_3);
            else
                bm = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return_2);

            ImageView img = new ImageView(getContext());
            img.setId(RETURN_ICON);
            img.setImageBitmap(bm);
            line_layout.addView(img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            // A line of exactly -1 unit is marked with a "-1x " prefix and stays in the dim grey.
            // Other non-returned lines get the darker grey.
            if (line.getUnits() == -1)
                description = "-1x " + description;
            else
                color = Color.rgb(102, 102, 102);
        }

        // Descriptions longer than 32 characters are cut to 30 plus "..", so a 40-character name
        // shows as 32 characters, and one of exactly 32 is kept whole.
        if (description.length() > 32)
            description = description.substring(0, 30) + "..";

        TextView textView = new TextView(getContext());
        textView.setId(FIRST_LINE);
        textView.setTextColor(color);
        textView.setText(description);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        line_layout.addView(textView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (checkReturn) {
            params.addRule(RelativeLayout.RIGHT_OF, RETURN_ICON);
            params.leftMargin = LEFT_MARGIN;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        String baseAmount;

        // Shows the net amount when prices include tax, otherwise the base amount. When the line
        // has discounts the discount is added back, so the amount on the right is the value before
        // discount.
        if (!line.lineHasDiscounts())
            baseAmount = header.isTaxIncluded ? header.getAmountAsString(line.getNetAmount(), true)
                    : header.getAmountAsString(line.getBaseAmount(), true);
        else
            baseAmount = header.isTaxIncluded
                    ? header.getAmountAsString(line.getNetAmount().add(line.getDiscountAmountWithTaxes()), true)
                    : header.getAmountAsString(line.getBaseAmount().add(line.getDiscountAmount()), true);


        // Lines without a product id show the description only, with no amount.
        if (line.productId != 0) {
            textView = new TextView(getContext());
            textView.setId(Utils.generateViewId());
            textView.setTextColor(color);
            textView.setText(baseAmount);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
            line_layout.addView(textView);
            params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        return line_layout;
    }

    /**
     * Two rows: description on top, then quantity times price on the left, an optional discount in
     * the middle at LEFT_OFFSET, and the amount on the right. The second row is only built when
     * the line has a product id, so SECOND_LINE may not exist for modifiers to anchor to.
     */
    private RelativeLayout drawDoubleLine(Document document, DocumentLine line) {
        RelativeLayout line_layout = new RelativeLayout(getContext());

        DocumentHeader header = document.getHeader();
        int color_description = Color.rgb(170, 170, 170);

        // Returned lines are dim and others dark, but any line with negative units is set back to
        // dim below.
        boolean checkReturn = line.returnedUnits != 0;
        if (checkReturn) {
            Bitmap bm;
            if (line.returnedUnits != line.getUnits())
                bm = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return_3);
            else
                bm = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return_2);

            ImageView img = new ImageView(getContext());
            img.setId(RETURN_ICON);
            img.setImageBitmap(bm);
            line_layout.addView(img);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            color_description = Color.rgb(102, 102, 102);
        }

        // negative lines keep the dimmed colour
        if (line.getUnits() < 0)
            color_description = Color.rgb(170, 170, 170);

        String description = line.getProductSizeName();
        TextView textView = new TextView(getContext());
        textView.setId(FIRST_LINE);
        textView.setTextColor(color_description);
        textView.setText(description);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        line_layout.addView(textView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        if (checkReturn) {
            params.addRule(RelativeLayout.RIGHT_OF, RETURN_ICON);
            params.leftMargin = LEFT_MARGIN;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        if (line.productId != 0) {
            // Positive, non-returned lines use Color.GRAY for the quantity and discount text and
            // switch to the darker grey for the amount. Negative or returned lines keep the
            // description colour for all three.
            boolean isPositive = line.getUnits() >= 0;
            int color = color_description;
            if (isPositive && !checkReturn)
                color = Color.GRAY;

            String qtyx;

            // With a default scale configured, ScaleFormatter builds the quantity text, in its
            // weight form for products sold by weight. Without one, units use unitsFormat, so 2.5
            // units at a price of 3 give "2.5 x " followed by the formatted price.
            if(configuration.getDefaultScale() != null){

                if (line.isProductByWeight)
                    qtyx = ScaleFormatter.formatWeightedUnitsXPrice(line.getUnits(), line.getPrice());
                else
                    qtyx = ScaleFormatter.formatUnitsXPrice(line.getUnits(), line.getPrice());
            }else {

                qtyx = unitsFormat.format(line.getUnits()) + " x " +
                        header.getAmountAsString(line.getPrice(), true);
            }

            textView = new TextView(getContext());
            textView.setId(SECOND_LINE);
            textView.setTextColor(color);
            textView.setText(qtyx);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
            line_layout.addView(textView);
            params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, FIRST_LINE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            boolean lineHasDiscounts = line.lineHasDiscounts();
            boolean lineHasModifiers = line.hasModifiers();

            //line discount (without modifiers)
            if (lineHasDiscounts && !lineHasModifiers) {
                String lineDiscount;

                // A discount by amount shows its value, tax-inclusive when prices include tax,
                // formatted to at most three decimals. A percentage discount of 12.5 shows as
                // "-12.5%".
                if(line.isDiscountByAmount) {
                    lineDiscount = header.isTaxIncluded
                            ? "-" + new DecimalFormat("#.###").format(line.getDiscountAmountWithTaxes())
                            : "-" + new DecimalFormat("#.###").format(line.getDiscountAmount());
                }else
                    lineDiscount = "-" + new DecimalFormat("#.###").format(line.discount) + "%";

                textView = new TextView(getContext());
                textView.setId(Utils.generateViewId());
                textView.setTextColor(color);
                textView.setText(lineDiscount);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(AMOUNT_SIZE));
                line_layout.addView(textView);
                params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.addRule(RelativeLayout.BELOW, FIRST_LINE);
                params.leftMargin = LEFT_OFFSET;
            }

            //compute the amount
            String amount;

            // Without modifiers the amount is the net or base amount as stored. With modifiers the
            // aggregate discount is added back, because addAggregateDiscount will show that
            // discount on its own row.
            if(!lineHasModifiers){
                amount = header.isTaxIncluded ? header.getAmountAsString(line.getNetAmount(), true)
                        : header.getAmountAsString(line.getBaseAmount(), true);
            }else{

                amount = header.isTaxIncluded
                        ? header.getAmountAsString(line.getNetAmount().add(line.getAggregateDiscountWithTaxes()), true)
                        : header.getAmountAsString(line.getBaseAmount().add(line.getAggregateDiscount()), true);
            }

            if (isPositive && !checkReturn)
                color = Color.rgb(102, 102, 102);

            textView = new TextView(getContext());
            textView.setId(Utils.generateViewId());
            textView.setText(amount);
            textView.setTextColor(color);

            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
            line_layout.addView(textView);
            params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, FIRST_LINE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        return line_layout;
    }

    /**
     * Adds one row per modifier and recurses into nested modifiers with one more MODIFIER_OFFSET
     * of indent. Ids go up by one per row, and each row sits below the last placed row. From
     * parentId 101 and idBase 1000, a plain modifier gets 1000, and a next modifier with two
     * sub-modifiers gets 1001 while its subs get 1002 and 1003, so the call returns 1003. An empty
     * list returns parentId unchanged.
     */
    private int addModifiers(int parentId, int idBase, int leftMargin, RelativeLayout line_layout, DocumentHeader header, DocumentLines modifiers) {
        for (DocumentLine modifierLine : modifiers) {
            DecimalFormat df = new DecimalFormat("#.##");

            // Quantity prefix only when units are not exactly 1, with up to two decimals, so 2
            // gives "2x " and 0.5 gives "0.5x ".
            String qtyxDescription = modifierLine.getUnits() != 1d
                    ? df.format(modifierLine.getUnits()) + "x " : "";

            qtyxDescription += modifierLine.getProductSizeName();

            // Only positive portion ids append a portion name.
            if (modifierLine.portionId > 0)
                qtyxDescription += " " + ModifierPortionType.getPortionName(modifierLine.portionId);

            int textColor = Color.rgb(153, 153, 153);

            TextView textView = new TextView(getContext());
            textView.setId(idBase);
            textView.setTextColor(textColor);
            // Skews the text so modifier rows look slanted, unlike the main line.
            textView.getPaint().setTextSkewX(-0.25f);
            textView.setText(qtyxDescription);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
            line_layout.addView(textView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, parentId);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = leftMargin;

            // Modifiers with a zero net amount show no price. Positive amounts get a "+" prefix
            // and others none. As on the main line, the shown amount has the modifier's discount
            // added back.
            if (modifierLine.getNetAmount().doubleValue() != 0.0){
                String sign = modifierLine.getNetAmount().doubleValue() > 0 ? "+" : "";

                String amount = header.isTaxIncluded
                        ? sign + header.getAmountAsString(modifierLine.getNetAmount().add(modifierLine.getDiscountAmountWithTaxes()), true)
                        : sign + header.getAmountAsString(modifierLine.getBaseAmount().add(modifierLine.getDiscountAmount()), true);

                textView = new TextView(getContext());
                textView.setId(Utils.generateViewId());
                textView.setTextColor(Color.rgb(102, 102, 102));
                textView.setText(amount);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(AMOUNT_SIZE));
                line_layout.addView(textView);
                params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.addRule(RelativeLayout.BELOW, parentId);
            }

            // nested modifiers hang below this one; the last id used becomes the next parent
            if (modifierLine.hasModifiers()) {
                DocumentLines subModifiers = modifierLine.getModifiers();
                parentId = addModifiers(idBase, idBase + 1, leftMargin + MODIFIER_OFFSET, line_layout, header, subModifiers);
            } else {
                parentId = idBase;
            }
            // The next sibling takes the id after the last one used, including ids used by nested
            // modifiers, so ids never repeat within a row.
            idBase = parentId + 1;
        }
        return parentId;
    }

    /**
     * Adds a discount row below the row with id idBase, normally the last modifier row: the
     * discount label at LEFT_OFFSET and the discounted amount on the right.
     */
    private void addAggregateDiscount(int idBase, RelativeLayout line_layout, DocumentHeader header, DocumentLine line) {
        int color = Color.GRAY;

        String lineDiscount;
        // The label uses the plain discount amount, without taxes, for a discount by amount, and
        // the percentage otherwise, with up to three decimals.
        if(line.isDiscountByAmount)
            lineDiscount = "-" + new DecimalFormat("#.###").format(line.getDiscountAmount().doubleValue());
        else
            lineDiscount = "-" + new DecimalFormat("#.###").format(line.discount) + "%";

        TextView textView = new TextView(getContext());
        textView.setId(Utils.generateViewId());
        textView.setTextColor(color);
        textView.setText(lineDiscount);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        line_layout.addView(textView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.BELOW, idBase);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = LEFT_OFFSET;

        BigDecimal amountToShow;

        // A discount by amount always shows the plain discount amount. A percentage discount
        // shows the aggregate, tax-inclusive when prices include tax.
        if(line.isDiscountByAmount)
            amountToShow = line.getDiscountAmount();
        else
            amountToShow = header.isTaxIncluded ? line.getAggregateDiscountWithTaxes() : line.getAggregateDiscount();

        String amount = header.getAmountAsString(amountToShow, true);
        // Positive amounts get a "-" prefix, so a discount of 2 reads as minus 2. Zero or negative
        // amounts get "+".
        String sign = amountToShow.doubleValue() > 0 ? "-" : "+";

        textView = new TextView(getContext());
        textView.setId(Utils.generateViewId());
        textView.setTextColor(Color.rgb(102, 102, 102));
        textView.setText(sign + amount);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(TEXT_SIZE));
        line_layout.addView(textView);
        params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.BELOW, idBase);
    }

    /**
     * Recomputes every size from its base number times partialScaleX, so repeated calls do not
     * compound. The product is truncated to int before scaling, so a factor of 0.8 gives
     * getScaled(40) for MODIFIER_OFFSET and a text size of 16 from 21. Views already built keep
     * their old sizes until the next setDocument.
     */
    public void setScaledValues(double partialScaleX) {

        MODIFIER_OFFSET = ScreenHelper.getScaled((int) (50 * partialScaleX));
        LEFT_OFFSET = ScreenHelper.getScaled((int) (150 * partialScaleX));
        LEFT_MARGIN = ScreenHelper.getScaled((int) (10 * partialScaleX));
        TOP_MARGIN = ScreenHelper.getScaled((int) (10 * partialScaleX));
        TEXT_SIZE = (int) (21 * partialScaleX);
        AMOUNT_SIZE = (int) (20 * partialScaleX);
    }

    /**
     * Shows at most three decimals and drops trailing zeros, so 2.0 prints as "2" and 1.25 as
     * "1.25". As a field initializer it is ready before the constructor body runs.
     */
    private final DecimalFormat unitsFormat = new DecimalFormat("#.###");
}
