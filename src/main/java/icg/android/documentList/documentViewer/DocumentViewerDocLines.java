/*
 * Draws the lines of a sales or stock document onto a canvas and computes how tall that drawing
 * will be. setDocument stores the configuration, document and service-type manager that both
 * getTotalHeight and onDraw read, so it has to be called before either of them. getTotalHeight
 * walks the lines and their nested modifiers, branching much as onDraw does, to add up row
 * heights; the two must be kept in step when rows are added or resized. onDraw resets a shared
 * vertical cursor, py, then passes each visible line to one of several row painters (transfer,
 * Colombian columns, simple or double row) and then to painters for the extra rows: measure,
 * service type, serial numbers, modifiers, aggregate discount and charges. Each painter moves py
 * down by the height it used, and all of them reconfigure the one inherited condensedTextPaint. An
 * accessibility node provider exposes the lines copied into linesToDraw at the last draw as
 * virtual children.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.android.textPaintUtil.TextPaintUtil;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A view part that paints every document line as one or more stacked rows. The row chosen for a
 * line depends on the document kind, the country flags in the configuration, cost mode, discounts
 * and units.
 */
public class DocumentViewerDocLines extends DocumentViewerPart {

    /**
     * Added to every text size. It is 10 in portrait and 0 in landscape, so portrait text is drawn
     * ten units larger before scaling.
     */
    private final int extraTextSize;
    /**
     * Icon drawn at the left of a row for lines flagged as received. The constructor replaces it
     * with a 1.5x copy in portrait.
     */
    private Bitmap receivedBitmap;
    /**
     * Prints at most three decimals and drops trailing zeros. For example, 2.5 prints as "2.5",
     * 3.0 as "3" and 0.1234 as "0.123".
     */
    private final DecimalFormat unitsFormat;
    /**
     * Prints at most two decimals and always keeps an integer digit. It is used for the Colombian
     * quantity and tax-percentage columns: 19.0 prints as "19" and 0.5 as "0.5".
     */
    private final DecimalFormat colombiaFormat;
    /**
     * Scaled pixel heights of a one-row line, a two-row line and a modifier or extra row. Portrait
     * adds 10 to each base value before scaling, giving bases of 40, 63 and 45 against 30, 53 and
     * 35 in landscape.
     */
    private final int LINE_SIMPLE_HEIGHT;
    private final int LINE_DOUBLE_HEIGHT;
    private final int MODIFIER_HEIGHT;
    /**
     * Created once in the constructor and handed out by getAccessibilityNodeProvider. It reads
     * linesToDraw on every query.
     */
    private final AccessibilityNodeProvider provider;

    /**
     * Running y position, in pixels, for the next row. onDraw resets it to 10 and every painter
     * adds the height it consumed, so the order of painter calls fixes the vertical order of the
     * rows.
     */
    private int py;
    /**
     * Recomputed at the start of each onDraw. It is read by getRightFormattedAmount and by the
     * Colombian and double-row painters to show unit and amount magnitudes without their sign.
     */
    private boolean showAbsoluteAmounts;
    private ServiceTypeManager serviceTypeManager;
    /**
     * Defaults to true. When false, rows show units on the right instead of prices and amounts,
     * and onDraw always picks the simple row outside the transfer and Colombian layouts.
     */
    private boolean isShowCostMode = true;
    private IConfiguration configuration;
    private Document document;
    /**
     * Snapshot of the document lines taken at each onDraw, hidden lines included. The
     * accessibility provider uses virtual ids as indexes into it, so nodes reflect the last draw,
     * not the current document.
     */
    private final DocumentLines linesToDraw = new DocumentLines();
    private DocumentHeader documentHeader;
    private DocumentLines documentLines;
    private Bitmap returnedUnitsBitmap;
    private Bitmap returnedAllUnitsBitmap;
    /**
     * Rebuilt in each setDocument call. drawLineDouble uses it to remove taxes from the unit price
     * for French invoices and Honduras when taxes are included.
     */
    private LineCalculator lineCalculator;

    /**
     * Builds the number formats, the accessibility provider, the scaled row heights and the status
     * icons. Screen orientation is read once here, so a later change of ScreenHelper.isHorizontal
     * does not resize heights or icons already built.
     */
    public DocumentViewerDocLines(Context context) {
        super(context);
        unitsFormat = new DecimalFormat("#.###");
        colombiaFormat = new DecimalFormat("0.##");
        // Portrait adds 10 to every text size.
        extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;

        // Serves a root node for the view itself and one virtual node per entry of linesToDraw.
        // The root registers children with ids 0 to size-1, and each child is rebuilt on request
        // from the line at that index.
        provider = new AccessibilityNodeProvider() {
            @Override
            public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
                // View.NO_ID asks for the node of the host view itself, which acts as the
                // collection parent.
                if (virtualViewId == View.NO_ID) {
                    AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain(DocumentViewerDocLines.this);
                    node.setSource(DocumentViewerDocLines.this, View.NO_ID);
                    // setImportantForAccessibility on a node exists only from API 24, so older
                    // devices skip it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        node.setImportantForAccessibility(true);
                    }
                    node.setClassName("DocumentViewerDocLinesRoot");
                    // Lets the view fill in its standard properties, such as the content
                    // description set at the end of the constructor, after the source and class
                    // name are set here.
                    onInitializeAccessibilityNodeInfo(node);
                    // Declares a one-column list with one row per line in the snapshot, not
                    // hierarchical. Hidden lines are counted as rows too.
                    AccessibilityNodeInfo.CollectionInfo collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(linesToDraw.size(), 1, false);
                    node.setCollectionInfo(collectionInfo);
                    for (int lineIndex = 0; lineIndex < linesToDraw.size(); lineIndex++) {
                        // The child id is the list index, and the branch below reads the line back
                        // with that same index.
                        node.addChild(DocumentViewerDocLines.this, lineIndex);
                    }
                    return node;
                }
                // The requested id is the index assigned by the root node above, so it relies on
                // linesToDraw not having shrunk since the root was built.
                final DocumentLine line = linesToDraw.get(virtualViewId);
                AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
                node.setSource(DocumentViewerDocLines.this, virtualViewId);
                node.setParent(DocumentViewerDocLines.this, View.NO_ID);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    node.setImportantForAccessibility(true);
                }
                node.setClassName("DocumentLine");
                node.setPackageName(getContext().getPackageName());
                // Child bounds are synthetic 1x1 pixel rectangles stacked 10 pixels apart by
                // index, not the drawn row area. For example, id 3 gives Rect(0, 30, 1, 31).
                int itemHeight = 10;
                Rect rect = new Rect(0, virtualViewId * itemHeight, 1, virtualViewId * itemHeight + 1);
                node.setBoundsInParent(rect);
                node.setBoundsInScreen(rect);
                // Combines the description, units and net amount with "|" so each can be read
                // separately. For example, a line of 2 units with net 7.00 yields "name|2.0|7.00",
                // since units is a double.
                node.setContentDescription(line.getDescription() + "|" + line.getUnits() + "|" + line.getNetAmount());
                // Exposes the line number as the node's resource name, so a line can be located by
                // its number rather than by its position.
                node.setViewIdResourceName(String.valueOf(line.lineNumber));
                node.setVisibleToUser(true);
                // Nodes are read-only: not clickable, not focusable and not enabled.
                node.setClickable(false);
                node.setFocusable(false);
                node.setEnabled(false);
                return node;
            }
        };

        // Extra height for portrait rows. For example, LINE_SIMPLE_HEIGHT is getScaled(40) in
        // portrait and getScaled(30) in landscape.
        int extraHSize = ScreenHelper.isHorizontal ? 0 : 10;
        LINE_SIMPLE_HEIGHT = ScreenHelper.getScaled(30 + extraHSize);
        LINE_DOUBLE_HEIGHT = ScreenHelper.getScaled(53 + extraHSize);
        MODIFIER_HEIGHT = ScreenHelper.getScaled(35 + extraHSize);

        // Two return icons: ico_return_3 marks a partial return and ico_return_2 marks a full
        // return or a void destination, as the row painters choose.
        returnedUnitsBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return_3);
        returnedAllUnitsBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_return_2);
        receivedBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_received);

        // Portrait enlarges each icon to 1.5x, truncating to whole pixels. A 21x21 bitmap, for
        // example, becomes 31x31, and the painters then use the new width to shift the text.
        if (!ScreenHelper.isHorizontal) {
            returnedUnitsBitmap = Bitmap.createScaledBitmap(returnedUnitsBitmap, (int) (returnedUnitsBitmap.getWidth() * 1.5), (int) (returnedUnitsBitmap.getHeight() * 1.5), true);
            returnedAllUnitsBitmap = Bitmap.createScaledBitmap(returnedAllUnitsBitmap, (int) (returnedAllUnitsBitmap.getWidth() * 1.5), (int) (returnedAllUnitsBitmap.getHeight() * 1.5), true);
            receivedBitmap = Bitmap.createScaledBitmap(receivedBitmap, (int) (receivedBitmap.getWidth() * 1.5), (int) (receivedBitmap.getHeight() * 1.5), true);
        }

        // Gives the host view a fixed description string that identifies this part.
        setContentDescription("document_viewer_document_lines");
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Stores everything the painters and the height calculation read. Calling it with a null
     * document clears the header and lines, so onDraw returns at once and getTotalHeight returns 0
     * without touching the configuration. The configuration and service-type manager are still
     * dereferenced once lines exist, so they must be non-null then.
     */
    public void setDocument(IConfiguration configuration, Document document, ServiceTypeManager serviceTypeManager) {
        this.configuration = configuration;
        this.serviceTypeManager = serviceTypeManager;
        // Creates a fresh calculator per document, bound to the new configuration and with a null
        // first argument.
        lineCalculator = new LineCalculator(null, configuration);
        this.document = document;
        if (document != null) {
            documentHeader = document.getHeader();
            documentLines = document.getLines();
        } else {
            documentHeader = null;
            documentLines = null;
        }
    }

    /**
     * Only stores the flag. The rows change at the next onDraw, and getHeightOfLines does not read
     * this flag.
     */
    public void setShowCostsMode(boolean isShowCostMode) {
        this.isShowCostMode = isShowCostMode;
    }

    /**
     * Returns the height of all line rows plus a scaled 20-pixel bottom padding, or 0 when no
     * document is set. It is meant to size the view before onDraw draws into it.
     */
    public int getTotalHeight() {
        int totalHeight = 0;
        if (documentLines != null) {
            int extraHeight = ScreenHelper.getScaled(20);

            totalHeight = getHeightOfLines(documentLines);

            totalHeight += extraHeight;
        }
        return totalHeight;
    }

    /**
     * Adds up the heights that onDraw will use for a list of lines, and calls itself for nested
     * visible modifiers. Top-level lines (modifierLevel 0) get a simple or double row plus
     * optional extra rows. Lines at a deeper level get one MODIFIER_HEIGHT per wrapped label
     * piece. Seller, warehouse, shrinkage, Colombian wrap and charges heights are added for every
     * line, whatever its level.
     */
    private int getHeightOfLines(DocumentLines lines) {
        int totalHeight = 0;
        // A configured scale with a non-empty model forces double rows, because the second row
        // then holds the scale's units-by-price text.
        boolean existsDefaultScale = configuration.getDefaultScale() != null && !configuration.getDefaultScale().getModel().isEmpty();
        int extraHeight;
        // Receipt-design property 35 turns on a row for each charge or discount attached to a
        // line, matching the showChargesDiscounts flag in onDraw.
        boolean showChargesDiscounts = configuration.getShopReceiptDesign().hasProperty(35);
        for (DocumentLine line : lines) {
            // Hidden lines take no space, just as onDraw skips them.
            if (line.isHidden) {
                continue;
            }
            boolean hasNetAmountBeforePromotion = line.netAmountBeforePromo != null;
            boolean hasDiscountAmountBeforePromotion = line.discountAmountBeforePromo != null && line.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0;
            // modifierLevel 0 marks a main line. Any other level is sized as a modifier row in the
            // else branch.
            if (line.modifierLevel == 0) {
                if (hasNetAmountBeforePromotion) {
                    // extraHeight set to 1 records that a double row was chosen. The Colombian
                    // wrap count below then treats the second row as already covering one extra
                    // name piece.
                    if (hasDiscountAmountBeforePromotion || unitsProduceExtraLine(line) || existsDefaultScale || line.lineHasDiscounts()) {
                        totalHeight += LINE_DOUBLE_HEIGHT;
                        extraHeight = 1;
                    } else {
                        totalHeight += LINE_SIMPLE_HEIGHT;
                        extraHeight = 0;
                    }
                } else {
                    if (unitsProduceExtraLine(line) || (line.lineHasDiscounts() && !line.hasVisibleModifiers()) || existsDefaultScale) {
                        totalHeight += LINE_DOUBLE_HEIGHT;
                        extraHeight = 1;
                    } else {
                        // A single unit on document type 20 also reserves a double row.
                        if (line.getUnits() == 1 && document.getHeader().documentTypeId == 20){
                            totalHeight += LINE_DOUBLE_HEIGHT;
                            extraHeight = 1;
                        }else {
                            totalHeight += LINE_SIMPLE_HEIGHT;
                            extraHeight = 0;
                        }
                    }
                }
                // && binds tighter than ||, so this reads (property 30 and a reference) or a
                // barcode. That mirrors the painters, which draw one extra reference or barcode
                // text below the name.
                if (configuration.getShopReceiptDesign().hasProperty(30) && showReference(line) || showBarCode(line)) {
                    totalHeight += ScreenHelper.getScaled(22);
                }

                // Same test as drawMesure, which draws one measure row per qualifying line.
                if (configuration.isDistributionLicense() && line.measure != null && line.measure.compareTo(BigDecimal.ONE) != 0) {
                    totalHeight += ScreenHelper.getScaled(30);
                }
                // Reserves the service-type row drawn by drawOmnichannel or drawTakeAway.
                if (serviceTypeManager.isOmnichannel(line) || serviceTypeManager.isTakeAway(line)) {
                    totalHeight += MODIFIER_HEIGHT;
                }
                // Reserves the aggregate discount row that onDraw draws below the modifiers when a
                // discounted line has visible modifiers.
                if ((line.discount > 0 || line.getAggregateDiscount().doubleValue() != 0) && line.hasVisibleModifiers()) {
                    totalHeight += MODIFIER_HEIGHT;
                }

                // One modifier-height row per serial or batch entry, as drawSerialNumbers advances
                // py once per entry.
                if (!line.getLineSerialNumbers().isEmpty()) {
                    totalHeight += MODIFIER_HEIGHT * line.getLineSerialNumbers().size();
                }
            } else {
                // A modifier takes one MODIFIER_HEIGHT per wrapped label piece. This matches
                // drawModifiers, which moves py by the piece count times MODIFIER_HEIGHT.
                totalHeight += getModifierSplitList(line).size() * MODIFIER_HEIGHT;
                extraHeight = 0;
            }
            // Colombian names wrap to about 140 scaled pixels. The first piece fits in the row, a
            // double row covers a second, and each further piece adds 22 scaled pixels. For
            // example, 4 pieces on a double row give 4 - 1 - 1 = 2, adding getScaled(44); on a
            // simple row they add getScaled(66).
            if(configuration.isColombia()){
                int colombiaLineSplit = getNameSplitList(line).size();
                if(extraHeight == 1){
                    colombiaLineSplit -= 1;
                }
                colombiaLineSplit -= 1;
                if(colombiaLineSplit > 0){
                    totalHeight += ScreenHelper.getScaled(22 * colombiaLineSplit);
                }
            }
            if (line.hasVisibleModifiers()) {
                // Visible nested modifiers are measured recursively with these same rules. Their
                // own modifiers are reached through the same recursion.
                totalHeight += getHeightOfLines(line.getModifiers());
            }
            // One row per charge or discount, as drawChargesDiscounts advances py once per entry.
            if (showChargesDiscounts && line.getChargesDiscounts() != null && !line.getChargesDiscounts().isEmpty()) {
                totalHeight += MODIFIER_HEIGHT * line.getChargesDiscounts().size();
            }

            // Same condition as drawSeller, so a seller label only adds height when it will be
            // drawn.
            if (configuration.getPosTypeConfiguration().showSellerLines && line.sellerName != null && !line.sellerName.isEmpty()) {
                totalHeight += ScreenHelper.getScaled(20);
            }

            // Same condition as drawWarehouse.
            if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && !line.getWarehouseName().isEmpty()) {
                totalHeight += ScreenHelper.getScaled(20);
            }

            // Same condition as drawShrinkageReasonName: only document type 31 with a non-empty
            // reason.
            if (document.getHeader().documentTypeId == 31 && !line.getShrinkageReasonName().isEmpty()) {
                totalHeight += ScreenHelper.getScaled(20);
            }
        }

        // Reserves the row for the Colombian column header. It is added only for the top-level
        // list, because the header is drawn once above the first line.
        if(configuration.isColombia() && lines == documentLines){
            totalHeight += LINE_SIMPLE_HEIGHT;
        }

        return totalHeight;
    }

    /**
     * Quantities other than exactly 1 or -1 need a second row for the units-by-price text. The
     * Colombian layout is excluded because its quantity has a column on the first row.
     */
    private boolean unitsProduceExtraLine(DocumentLine line) {
        return line.getUnits() != 1 && line.getUnits() != -1 && !configuration.isColombia();
    }

    /**
     * Splits the product size name into pieces that each reach 140 scaled pixels, measured with
     * the Colombian name paint. A name narrower than that, including an empty one, comes back as a
     * single piece. Longer names are cut greedily, character by character, even inside words.
     * Every piece except the last reaches the limit and may pass it by one character.
     */
    private List<String> getNameSplitList(DocumentLine line) {
        // The paint is set here because measureText depends on size and skew. It stays in this
        // state for the caller, which draws the pieces with the same settings.
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);

        List<String> nameSplitList = new ArrayList<>();
        String productName = line.getProductSizeName();
        int maxWidth = ScreenHelper.getScaled(140);
        // Names under the limit skip the loop and return unchanged as one piece.
        if (condensedTextPaint.measureText(productName) >= maxWidth) {
            while (!productName.isEmpty()) {
                // Each pass of the while loop builds one piece from the start of the remaining
                // text.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < productName.length(); i++) {
                    stringBuilder.append(productName.charAt(i));
                    // Reaching the last character always closes the final piece with the
                    // remainder, however narrow it is, and empties the text so the while loop
                    // ends.
                    boolean lastString = i == productName.length() - 1;
                    if (!lastString) {
                        if (condensedTextPaint.measureText(stringBuilder.toString()) >= maxWidth) {
                            nameSplitList.add(stringBuilder.toString());
                            // Moves past the character just appended, so the remainder starts
                            // right after the piece. For a 10-character prefix ending at i = 9,
                            // the rest begins at index 10.
                            i++;
                            productName = productName.substring(i);
                            break;
                        }
                    } else {
                        nameSplitList.add(stringBuilder.toString());
                        productName = "";
                        break;
                    }
                }
            }
        } else {
            nameSplitList.add(productName);
        }
        return nameSplitList;
    }

    /**
     * Builds a modifier label (optional quantity, name, optional portion) and splits it into rows.
     * Labels of lines with a product size are ellipsized to one row. Others are wrapped greedily
     * at 370 scaled pixels in landscape or 600 in portrait. The italic grey paint set here stays
     * in place and is what drawModifiers draws the pieces with.
     */
    private List<String> getModifierSplitList(DocumentLine line) {
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF999999);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(-0.25f);

        double units = line.getUnits();
        // Portugal and Angola show the quantity as a magnitude, so returned modifiers read as "2x"
        // rather than "-2x".
        if (configuration.isPortugal() || configuration.isAngola()) {
            units = Math.abs(units);
        }
        // No prefix for exactly one unit unless timeBillingType is 2. For example, 2.5 units gives
        // "2.5x name" and 1 unit gives "name".
        String quantityText = units == 1d && line.timeBillingType != 2 ? "" : unitsFormat.format(units) + "x ";
        String productName = quantityText + line.getProductSizeName();

        // A positive portion id appends that portion's name after a space.
        if (line.portionId > 0)
            productName += " " + ModifierPortionType.getPortionName(line.portionId);

        // Modifiers with a product size are cut to one ellipsized row: 350 scaled pixels in
        // landscape, or the view width minus 180 scaled pixels in portrait.
        if(line.productSizeId > 0){
            //ellipsize
            productName = TextUtils.ellipsize(productName, condensedTextPaint, ScreenHelper.isHorizontal ? ScreenHelper.getScaled(350) : getWidth() - ScreenHelper.getScaled(180) , TextUtils.TruncateAt.END).toString();
        }

        // Wrap width for labels without a product size: 370 scaled pixels in landscape, 600 in
        // portrait.
        int maxWidth = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(370) : ScreenHelper.getScaled(600);

        List<String> nameSplitList = new ArrayList<>();
        // Only labels without a product size are wrapped, using the same greedy character split as
        // getNameSplitList. Ellipsized labels are added whole as one piece.
        if(line.productSizeId == 0){
            if (condensedTextPaint.measureText(productName) >= maxWidth) {
                while (!productName.isEmpty()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < productName.length(); i++) {
                        stringBuilder.append(productName.charAt(i));
                        boolean lastString = i == productName.length() - 1;
                        if (!lastString) {
                            if (condensedTextPaint.measureText(stringBuilder.toString()) >= maxWidth) {
                                nameSplitList.add(stringBuilder.toString());
                                // Steps past the last appended character so the next piece starts
                                // right after it.
                                i++;
                                productName = productName.substring(i);
                                break;
                            }
                        } else {
                            nameSplitList.add(stringBuilder.toString());
                            productName = "";
                            break;
                        }
                    }
                }
            } else {
                nameSplitList.add(productName);
            }
        }else{
            nameSplitList.add(productName);
        }
        return nameSplitList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no document or no lines nothing is drawn, and configuration is not read.
        if (documentLines == null || documentLines.isEmpty()) {
            return;
        }
        // A scale with a model forces double rows in both branches below, matching
        // getHeightOfLines.
        boolean existsDefaultScale = configuration.getDefaultScale() != null && !configuration.getDefaultScale().getModel().isEmpty();
        // Starts 10 raw pixels from the top, not scaled.
        py = 10;
        // Refreshes the snapshot that the accessibility provider indexes, before anything is
        // drawn.
        linesToDraw.clear();
        linesToDraw.addAll(documentLines);
        boolean showChargesDiscounts = configuration.getShopReceiptDesign().hasProperty(35);
        // Evaluated once per draw, so every amount formatted during this pass uses the same sign
        // rule.
        showAbsoluteAmounts = showAbsoluteAmounts();

        boolean isFirstLine = true;

        for (DocumentLine line : linesToDraw) {
            if (line.isHidden)
                continue;

            // Seller and warehouse labels are drawn above the line's main row, each advancing py
            // only when shown.
            drawSeller(canvas, line);

            drawWarehouse(canvas, line);

            // Document kind 19 uses the transfer layout. A column header is drawn once, before the
            // first visible line, and only on documents of type 20.
            if (document.getHeader().documentKind == 19) {
                boolean isReceivedDocument = document.getHeader().documentTypeId == 20;
                if (isFirstLine && isReceivedDocument)
                    drawLineTransferHeader(canvas);
                drawLineTransfer(canvas, line, isReceivedDocument);
            } else if (configuration.isColombia()) {
                if (isFirstLine) {
                    drawLineHeaderColombia(canvas);
                }
                drawLineColombia(canvas, line);
            } else if (!isShowCostMode) {
                drawLineSimple(canvas, line);
            } else if (line.netAmountBeforePromo != null) {
                if ((line.discountAmountBeforePromo != null && line.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) || (line.getUnits() != 1 && line.getUnits() != -1) || existsDefaultScale || line.lineHasDiscounts()) {
                    drawLineDouble(canvas, line);
                } else {
                    drawLineSimple(canvas, line);
                }
            } else {
                // && binds tighter than ||. A line's own discount forces a double row only without
                // visible modifiers, because otherwise drawAggregateDiscount shows it after the
                // modifiers.
                if (line.getUnits() != 1 && line.getUnits() != -1 || (line.lineHasDiscounts() && !line.hasVisibleModifiers()) || existsDefaultScale) {
                    drawLineDouble(canvas, line);
                } else {
                    drawLineSimple(canvas, line);
                }
            }

            // The measure row is drawn only for distribution licenses with a measure other than 1;
            // drawMesure checks this itself.
            drawMesure(canvas, line);

            // At most one service-type row per line. Omnichannel is checked first, then
            // drive-through, then take-away.
            if (serviceTypeManager.isOmnichannel(line)) {
                drawOmnichannel(canvas, line);
            } else if (serviceTypeManager.isDriveThru(line.serviceTypeId)) {
                drawDriveThrough(canvas);
            } else if (serviceTypeManager.isTakeAway(line)) {
                drawTakeAway(canvas);
            }

            drawSerialNumbers(canvas, line);

            drawShrinkageReasonName(canvas, line);

            if(configuration.isColombia()){
                drawModifiersColombia(canvas, line);
            }else {
                // The header's tax-inclusion flag decides whether modifier amounts are shown with
                // or without taxes.
                drawModifiers(canvas, line, documentHeader.isTaxIncluded);
            }
            // Runs after the modifiers so the discount row sits below them. drawAggregateDiscount
            // itself skips mix-and-match lines.
            if (line.lineHasDiscounts() && line.hasVisibleModifiers()) {
                drawAggregateDiscount(canvas, line);
            }
            if (showChargesDiscounts) {
                drawChargesDiscounts(canvas, line, documentHeader.isTaxIncluded);
            }
            // Cleared only after a visible line, so the transfer and Colombian headers go above
            // the first line that is actually drawn.
            isFirstLine = false;
        }
    }

    /**
     * Draws a one-row line: an optional status icon, the name (possibly with a tax prefix) and, on
     * the right, either the units or the line amount. A reference or barcode may add a second text
     * row, which moves the amount down with it. It ends by advancing py by LINE_SIMPLE_HEIGHT.
     */
    private void drawLineSimple(Canvas canvas, DocumentLine line) {
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        int bitmapWidth = 0;
        double units = line.getUnits();
        // Advance payments show positive units, so they are coloured and iconed as if positive.
        if (line.isAdvancePayment()) {
            units = Math.abs(units);
        }
        // Any returned units or a void destination shows the full-return icon. Partly returned
        // lines show the partial icon instead: 3 units with 1 returned gets the partial icon, 3 of
        // 3 gets the full one. The icon width shifts the text right.
        if (line.returnedUnits != 0 || line.isVoidDestination()) {
            Bitmap bitmap = returnedAllUnitsBitmap;
            if (line.returnedUnits < units && !line.isVoidDestination()) {
                bitmap = returnedUnitsBitmap;
            }
            DrawBitmapHelper.drawBitmap(canvas, bitmap, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : -5), null);
            bitmapWidth = (ScreenHelper.getScaled(bitmap.getWidth() + 10));
            condensedTextPaint.setColor(0xFFAAAAAA);
        } else if (line.isReceived) {
            DrawBitmapHelper.drawBitmap(canvas, receivedBitmap, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : -5), null);
            bitmapWidth = (ScreenHelper.getScaled(receivedBitmap.getWidth() + 10));
            condensedTextPaint.setColor(0xFFAAAAAA);
        }
        // Runs after the icon branch. Positive units, absolute-amount mode or document types 3 and
        // 4 put back the normal grey even for returned or received lines, while negative units
        // elsewhere stay light grey.
        if (units > 0 || showAbsoluteAmounts || (documentHeader.documentTypeId == 4 || documentHeader.documentTypeId == 3)) {
            condensedTextPaint.setColor(0xFF666666);
        } else if (units < 0) {
            condensedTextPaint.setColor(0xFFAAAAAA);
        }
        String productName = line.getProductSizeName();
        // With detailed taxes, the first tax of the line is prefixed to the name. France on
        // document type 2 uses the tax percentage, Malta uses the tax name, and every other case
        // uses the tax id in parentheses, such as "(3) name".
        if (configuration.useDetailedTaxes() && !line.getTaxes().isEmpty()) {
            Map<?, Tax> taxMap = configuration.getTaxMap();
            if (configuration.isFrance() && documentHeader.documentTypeId == 2) {
                productName= taxMap.get(line.getTaxes().get(0).taxId).getPercentageAsString(true)
                        + " "
                        + productName;
            } else if(configuration.isMalta()) {
                productName = taxMap.get(line.getTaxes().get(0).taxId).getName()
                        + " "
                        + productName;
            }else{
                productName = "(" + line.getTaxes().get(0).taxId + ")" + " " + productName;
            }

        }

        // The name starts 10 scaled pixels in, plus the icon width when an icon was drawn.
        int leftMargin = ScreenHelper.getScaled(10) + bitmapWidth;
        //ellipsize
        productName = TextPaintUtil.getEndEllipsize(condensedTextPaint,productName,getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(110));
        // The name's width is capped at the view width minus the right margin, the left margin and
        // 110 scaled pixels, which keeps room for the right-hand column.
        canvas.drawText(productName, leftMargin, py + ScreenHelper.getScaled(22), condensedTextPaint);
        // Without cost mode the units are right-aligned 10 scaled pixels inside the right margin.
        if (!isShowCostMode) {
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(unitsFormat.format(units), getWidth() - RIGHT_MARGIN - ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(22), condensedTextPaint);
        }
        // Alignment goes back to LEFT because the reference and barcode text below is placed by
        // its left edge.
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);

        // The reference is preferred over the barcode, and at most one is drawn. py moves down 20
        // scaled pixels first, so the amount drawn after this sits level with that text.
        if (configuration.getShopReceiptDesign().hasProperty(30) && showReference(line)) {
            py += ScreenHelper.getScaled(20);
            canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint, line.productReference, getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(90)), leftMargin, py + ScreenHelper.getScaled(22), smallTextPaint);
        } else if (showBarCode(line)) {
            py += ScreenHelper.getScaled(20);
            canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint, line.productBarcode, getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(90)), leftMargin, py + ScreenHelper.getScaled(22), smallTextPaint);
        }

        if (isShowCostMode) {
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
            BigDecimal previousAmount;
            // Picks the amount to show. Tax-included documents show the net amount, except French
            // types 2 and 4 and Honduras, which show the base. Tax-excluded documents show the
            // base. With discounts, the discount is added back to show the pre-discount amount:
            // net 9.00 plus a taxed discount of 1.00 shows 10.00.
            if (!line.lineHasDiscounts()) {
                if (documentHeader.isTaxIncluded) {
                    if ((configuration.isFrance() && (documentHeader.documentTypeId == 2 || documentHeader.documentTypeId == 4)) || configuration.isHonduras()) {
                        previousAmount = line.getBaseAmount();
                    } else {
                        previousAmount = line.getNetAmount();
                    }
                } else {
                    previousAmount = line.getBaseAmount();
                }
            } else {
                if (documentHeader.isTaxIncluded) {
                    if ((configuration.isFrance() && (documentHeader.documentTypeId == 2 || documentHeader.documentTypeId == 4)) || configuration.isHonduras()) {
                        previousAmount = line.getBaseAmount().add(line.getDiscountAmount());
                    } else {
                        previousAmount = line.getNetAmount().add(line.getDiscountAmountWithTaxes());
                    }
                } else {
                    previousAmount = line.getBaseAmount().add(line.getDiscountAmount());
                }
            }
            // The amount is hidden for lines with no product size and a zero or negative amount,
            // and for timeBillingType 2.
            if ((line.productSizeId > 0 || previousAmount.compareTo(BigDecimal.ZERO) > 0) && line.timeBillingType != 2) {
                canvas.drawText(getRightFormattedAmount(previousAmount), getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
            }
        }
        py += LINE_SIMPLE_HEIGHT;
    }

    /**
     * Draws a Colombian column row. The wrapped name goes down the left; units (right-aligned at
     * 205), reference (215), measure initials (285) and first tax percentage (325) go on the first
     * row; the value goes on the right edge. Any discount goes on a second row at x 170. py then
     * moves 22 scaled pixels per name piece, plus one for a reference and one for a discount: two
     * pieces and a discount move it getScaled(66).
     */
    private void drawLineColombia(Canvas canvas, DocumentLine line) {
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);

        int bitmapWidth = 0;
        if (line.returnedUnits != 0 || line.isVoidDestination()) {
            Bitmap bitmap = returnedAllUnitsBitmap;
            // Unlike drawLineSimple, any returned count that differs from the units, even a larger
            // one, selects the partial-return icon.
            if (line.returnedUnits != line.getUnits() && !line.isVoidDestination()) {
                bitmap = returnedUnitsBitmap;
            }
            DrawBitmapHelper.drawBitmap(canvas, bitmap, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : -5), null);
            condensedTextPaint.setColor(0xFFAAAAAA);
            bitmapWidth = (ScreenHelper.getScaled(bitmap.getWidth() + 10));
        } else if (line.isReceived) {
            DrawBitmapHelper.drawBitmap(canvas, receivedBitmap, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : -5), null);
            condensedTextPaint.setColor(0xFFAAAAAA);
            bitmapWidth = (ScreenHelper.getScaled(receivedBitmap.getWidth() + 10));
        }
        // Negative units are drawn light grey except on document types 3 and 4.
        if (line.getUnits() < 0 && !(documentHeader.documentTypeId == 4 || documentHeader.documentTypeId == 3)) {
            condensedTextPaint.setColor(0xFFAAAAAA);
        }

        int leftMargin = ScreenHelper.getScaled(10) + bitmapWidth;
        // Name pieces advance lastY, not py, so the column values below still line up with the
        // first name piece.
        int lastY = py;
        List<String> nameSplitList = getNameSplitList(line);

        // The name lines are drawn below each other; the value columns stay on the first line
        for (String stringLine : nameSplitList) {
            canvas.drawText(stringLine, leftMargin, lastY + ScreenHelper.getScaled(22), condensedTextPaint);
            lastY += ScreenHelper.getScaled(22);
        }

        // The reference or barcode goes under the last name piece and adds one 22-pixel step to
        // the row height.
        boolean hasReference = false;
        if (configuration.getShopReceiptDesign().hasProperty(30) && showReference(line)) {
            hasReference = true;
            canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint, line.productReference, getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(90)), leftMargin, lastY + ScreenHelper.getScaled(22), smallTextPaint);
        } else if (showBarCode(line)) {
            hasReference = true;
            canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint, line.productBarcode, getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(90)), leftMargin, lastY + ScreenHelper.getScaled(22), smallTextPaint);
        }

        boolean hasDiscounts = false;
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(19 + extraTextSize));
        // Column values turn grey only for non-negative lines with nothing returned. Other lines
        // keep the lighter colour set above.
        if (line.getUnits() >= 0 && line.returnedUnits == 0) {
            condensedTextPaint.setColor(Color.GRAY);
        }

        double units = showAbsoluteAmounts ? Math.abs(line.getUnits()) : line.getUnits();
        // Second-row baseline, 46 scaled pixels below the row top in landscape and 50 in portrait.
        int dy2 = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 46 : 50);
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(colombiaFormat.format(units), ScreenHelper.getScaled(205), py + ScreenHelper.getScaled(22), condensedTextPaint);

        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(line.productReference == null ? "" : line.productReference, ScreenHelper.getScaled(215), py + ScreenHelper.getScaled(22), condensedTextPaint);

        // Lines with no measure initials show the default unit text "uds".
        canvas.drawText(line.measureInitials == null ? "uds" : line.measureInitials, ScreenHelper.getScaled(285), py + ScreenHelper.getScaled(22), condensedTextPaint);

        // && binds tighter than ||. The tax percentage is shown when the line has taxes and it is
        // not a menu, or when menu taxes are not broken down and the channel id is not positive.
        if ((!line.isMenu || !configuration.mustBreakDownMenuTaxes() && documentHeader.channelId <= 0) && line.getTaxes() != null && !line.getTaxes().isEmpty()) {
            canvas.drawText(colombiaFormat.format(line.getTaxes().get(0).percentage), ScreenHelper.getScaled(325), py + ScreenHelper.getScaled(22), condensedTextPaint);
        }

        // Shows the line's own discount only when it has no visible modifiers and no mix-and-match
        // promotion. Amount discounts are taken with or without taxes according to the header and
        // sign-flipped for non-negative units; negative lines then have any "+" turned into "-".
        // Percentage discounts use a preformatted line field chosen by tax inclusion.
        if (line.lineHasDiscounts() && !line.hasVisibleModifiers() && !line.hasMixAndMatchPromotions()) {
            String discountValue;
            if (line.isDiscountByAmount) {
                BigDecimal amount = document.getHeader().isTaxIncluded ?
                        line.getUnits() >= 0 ? line.getDiscountAmountWithTaxes().negate() : line.getDiscountAmountWithTaxes() :
                        line.getUnits() >= 0 ? line.getDiscountAmount().negate() : line.getDiscountAmount();
                discountValue = DecimalUtils.getAmountAsString(amount, document.getHeader().getCurrency().decimalCount, document.getHeader().getCurrency().getInitials(), document.getHeader().getCurrency().initialsBefore);
                if (line.getUnits() < 0) {
                    discountValue = discountValue.replace("+", "-");
                }
            } else {
                if (document.getHeader().isTaxIncluded) {
                    discountValue = line.getFieldAsString(14);
                } else {
                    discountValue = line.getFieldAsString(5);
                }
            }
            // hasDiscounts is set only when the discount is drawn, so the row height counts it
            // only in cost mode.
            if (isShowCostMode) {
                canvas.drawText(discountValue, ScreenHelper.getScaled(170), py + dy2, condensedTextPaint);
                hasDiscounts = true;
            }
        } else {
            // A non-zero pre-promotion discount is shown as a percentage when discountBeforePromo
            // is positive, otherwise as an amount. A value of 10 shows as "-10%". This text is
            // drawn whatever the cost mode.
            if (line.discountAmountBeforePromo != null && line.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
                hasDiscounts = true;

                String discountValue;
                if (line.discountBeforePromo > 0) {
                    discountValue = "-" + unitsFormat.format(line.discountBeforePromo) + "%";
                } else {
                    discountValue = "-" + unitsFormat.format(line.discountAmountBeforePromo);
                }

                canvas.drawText(discountValue, ScreenHelper.getScaled(170), py + dy2, condensedTextPaint);
            }
        }

        String rightText;
        // The value is the net or base amount, following tax inclusion. Mix-and-match lines show
        // the pre-promotion net instead. Lines with visible modifiers show units times price,
        // since their modifiers carry their own amounts: 2 units at 3.50 gives 7.0000 before
        // formatting.
        if (!line.hasVisibleModifiers()) {
            rightText = documentHeader.isTaxIncluded ? getRightFormattedAmount(line.getNetAmount()) : getRightFormattedAmount(line.getBaseAmount());
            if (line.hasMixAndMatchPromotions()) {
                rightText = getRightFormattedAmount(line.netAmountBeforePromo);
            }
        } else {
            rightText = getRightFormattedAmount(BigDecimal.valueOf(line.getUnits()).setScale(4, RoundingMode.HALF_UP).multiply(line.getPrice()));
        }

        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        if (line.getUnits() >= 0 && line.returnedUnits == 0) {
            condensedTextPaint.setColor(Color.DKGRAY);
        }
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

        // The value is drawn only in cost mode and only for lines with a product size.
        if (isShowCostMode && line.productSizeId > 0) {
            canvas.drawText(rightText, getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
        }

        // The row height counts the name pieces plus one row each for a reference and a discount.
        // The base row height is not added on top.
        int newlines = nameSplitList.size();
        if(hasReference)
            newlines += 1;
        if(hasDiscounts)
            newlines += 1;

        py += ScreenHelper.getScaled((newlines*22));
    }

    /**
     * Draws fixed Spanish column captions at the x positions used by drawLineColombia. The
     * quantity caption is left-aligned at 170, while quantities are right-aligned at 205. It moves
     * py one simple row, the same row getHeightOfLines reserves for Colombia.
     */
    private void drawLineHeaderColombia(Canvas canvas){
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(Color.BLACK);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);

        canvas.drawText("DESCRIPCIÓN", ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(22), condensedTextPaint);
        canvas.drawText("CAN", ScreenHelper.getScaled(170), py + ScreenHelper.getScaled(22), condensedTextPaint);
        canvas.drawText("REF", ScreenHelper.getScaled(215), py + ScreenHelper.getScaled(22), condensedTextPaint);
        canvas.drawText("UM", ScreenHelper.getScaled(285), py + ScreenHelper.getScaled(22), condensedTextPaint);
        canvas.drawText("%IMP", ScreenHelper.getScaled(325), py + ScreenHelper.getScaled(22), condensedTextPaint);

        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("VALOR", getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);

        py += LINE_SIMPLE_HEIGHT;
    }

    /**
     * Draws each visible modifier of a line in the Colombian column layout, with the name in
     * italics and the columns in the regular face, then recurses into nested modifiers. When
     * receipt-design property 42 is set, zero-net modifiers keep their name but their columns and
     * value are hidden. The typeface is left in its regular form after each modifier.
     */
    private void drawModifiersColombia(Canvas canvas, DocumentLine parentLine){
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        for (DocumentLine modifier : parentLine.getModifiers()) {
            if (modifier.isHidden) {
                continue;
            }
            // The italic typeface is set before the name is split, so getNameSplitList measures
            // with the same face used to draw it.
            condensedTextPaint.setTypeface(Typeface.create(CustomTypeFace.getSegoeCondensedTypeface(),Typeface.ITALIC));
            boolean isModifierVisible = true;
            if (configuration.getShopReceiptDesign().hasProperty(42)) {
                isModifierVisible = modifier.getNetAmount().compareTo(BigDecimal.ZERO) != 0;
            }

            int modifierLeftMargin = ScreenHelper.getScaled(10);

            List<String> nameSplitList = getNameSplitList(modifier);

            int lastY = py;

            for (String stringLine : nameSplitList) {
                canvas.drawText(stringLine, modifierLeftMargin, lastY + ScreenHelper.getScaled(22), condensedTextPaint);
                lastY += ScreenHelper.getScaled(22);
            }

            // Unlike drawLineColombia, the reference or barcode here moves py down 20 scaled
            // pixels first, so the columns below are drawn on that lower row.
            if (configuration.getShopReceiptDesign().hasProperty(30) && showReference(modifier) && isModifierVisible) {
                py += ScreenHelper.getScaled(20);
                canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint,modifier.productReference, getWidth() - RIGHT_MARGIN - modifierLeftMargin - ScreenHelper.getScaled(90)), modifierLeftMargin, py + ScreenHelper.getScaled(22), smallTextPaint);
            } else if (showBarCode(modifier) && isModifierVisible) {
                py += ScreenHelper.getScaled(20);
                canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint, modifier.productBarcode,getWidth() - RIGHT_MARGIN - modifierLeftMargin - ScreenHelper.getScaled(90)), modifierLeftMargin, py + ScreenHelper.getScaled(22), smallTextPaint);
            }

            condensedTextPaint.setTextSize(ScreenHelper.getScaled(19 + extraTextSize));
            condensedTextPaint.setTypeface(Typeface.create(CustomTypeFace.getSegoeCondensedTypeface(),Typeface.NORMAL));

            double units = showAbsoluteAmounts ? Math.abs(modifier.getUnits()) : modifier.getUnits();
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

            if(isModifierVisible)
                canvas.drawText(colombiaFormat.format(units), ScreenHelper.getScaled(205), py + ScreenHelper.getScaled(22), condensedTextPaint);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            if (modifier.productReference != null && isModifierVisible) {
                canvas.drawText(modifier.productReference , ScreenHelper.getScaled(215), py + ScreenHelper.getScaled(22), condensedTextPaint);
            }
            if(isModifierVisible)
                canvas.drawText(modifier.measureInitials == null ? "uds" : modifier.measureInitials, ScreenHelper.getScaled(285), py + ScreenHelper.getScaled(22), condensedTextPaint);
            if(modifier.getTaxes() != null && !modifier.getTaxes().isEmpty() && isModifierVisible){
                canvas.drawText(colombiaFormat.format(modifier.getTaxes().get(0).percentage), ScreenHelper.getScaled(325), py + ScreenHelper.getScaled(22), condensedTextPaint);
            }

            String rightText;
            if (!modifier.hasVisibleModifiers()) {
                // Modifiers without nested ones show their amount with the discount added back:
                // net plus taxed discount when taxes are included, otherwise base plus discount.
                // Mix-and-match modifiers show their pre-promotion net.
                rightText = documentHeader.isTaxIncluded ? getRightFormattedAmount(modifier.getNetAmount().add(modifier.getDiscountAmountWithTaxes())) :
                        getRightFormattedAmount(modifier.getBaseAmount().add(modifier.getDiscountAmount()));
                if (modifier.hasMixAndMatchPromotions()) {
                    rightText = getRightFormattedAmount(modifier.netAmountBeforePromo);
                }
            } else {
                // A modifier with its own visible modifiers shows units times price, the same rule
                // the main Colombian row uses.
                rightText = getRightFormattedAmount(BigDecimal.valueOf(modifier.getUnits()).setScale(4, RoundingMode.HALF_UP).multiply(modifier.getPrice()));
            }

            condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
            if (modifier.getUnits() >= 0 && modifier.returnedUnits == 0) {
                condensedTextPaint.setColor(Color.DKGRAY);
            }
            condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

            if (isShowCostMode && modifier.productSizeId > 0 && isModifierVisible) {
                canvas.drawText(rightText, getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
            }

            // Each modifier takes a simple row plus 22 scaled pixels per extra name piece. Three
            // pieces, for example, add LINE_SIMPLE_HEIGHT plus getScaled(44).
            py += LINE_SIMPLE_HEIGHT;
            py += ScreenHelper.getScaled((nameSplitList.size()-1)*22);
            // Nested modifiers are drawn right after their parent's rows, and the recursion keeps
            // advancing the shared py.
            if (modifier.hasVisibleModifiers()) {
                drawModifiersColombia(canvas, modifier);
            }
        }
    }

    /**
     * Draws the transfer captions for the description, pending and total columns. The texts come
     * from localized messages and are uppercased. The pending column starts at 250 scaled pixels
     * in landscape, or 280 scaled pixels from the right edge in portrait.
     */
    private void drawLineTransferHeader(Canvas canvas) {
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(Color.BLACK);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);

        int leftMargin = ScreenHelper.getScaled(10);
        canvas.drawText(MsgCloud.getMessage("Description").toUpperCase(), leftMargin, py + ScreenHelper.getScaled(22), condensedTextPaint);
        leftMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(250) : getWidth() - ScreenHelper.getScaled(280);
        canvas.drawText(MsgCloud.getMessage("Pending2").toUpperCase(), leftMargin, py + ScreenHelper.getScaled(22), condensedTextPaint);
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(MsgCloud.getMessage("Total").toUpperCase(), getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
        py += LINE_SIMPLE_HEIGHT;
    }

    /**
     * Draws a one-row transfer line. The name is ellipsized before the pending column, the pending
     * units are shown only on received documents, and the total units sit at the right edge.
     */
    private void drawLineTransfer(Canvas canvas, DocumentLine line, boolean isReceivedDocument) {
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        String text = line.getProductSizeName();
        // The name is limited to 235 scaled pixels in landscape, or the width minus 280 scaled
        // pixels in portrait, so it stops before the pending column.
        text = TextUtils.ellipsize(text, condensedTextPaint, ScreenHelper.isHorizontal ? ScreenHelper.getScaled(235) : getWidth() - ScreenHelper.getScaled(280) , TextUtils.TruncateAt.END).toString();
        canvas.drawText(text, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(22), condensedTextPaint);
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        if (isReceivedDocument) {
            int leftMargin = ScreenHelper.isHorizontal ? ScreenHelper.getScaled(338) : getWidth() - ScreenHelper.getScaled(145);
            // Pending units are the line units minus the units already received: 10 units with 4
            // received shows "6".
            canvas.drawText(unitsFormat.format(line.getUnits() - line.receivedUnits), leftMargin, py + ScreenHelper.getScaled(22), condensedTextPaint);
        }
        canvas.drawText(unitsFormat.format(line.getUnits()), getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
        py += LINE_SIMPLE_HEIGHT;
    }

    /**
     * Draws a two-row line. The first row holds the icon, name and optional reference or barcode.
     * The second row holds units-by-price, the discount and, on the right, the amount, each
     * clipped to its own column. It ends by advancing py by LINE_DOUBLE_HEIGHT.
     */
    private void drawLineDouble(Canvas canvas, DocumentLine line) {
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        // The three columns take 40%, 15% and 45% of the width, and the clip rectangles below are
        // built from these.
        float colWidth1 = getWidth() * 0.4f;
        float colWidth2 = getWidth() * 0.15f;
        float colWidth3 = getWidth() * 0.45f;
        int bitmapWidth = 0;
        if (line.returnedUnits != 0 || line.isVoidDestination()) {
            Bitmap bitmap = returnedAllUnitsBitmap;
            // Any returned count that differs from the units selects the partial-return icon, as
            // in drawLineColombia.
            if (line.returnedUnits != line.getUnits() && !line.isVoidDestination()) {
                bitmap = returnedUnitsBitmap;
            }
            DrawBitmapHelper.drawBitmap(canvas, bitmap, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : -5), null);
            condensedTextPaint.setColor(0xFFAAAAAA);
            bitmapWidth = (ScreenHelper.getScaled(bitmap.getWidth() + 10));
        } else if (line.isReceived) {
            DrawBitmapHelper.drawBitmap(canvas, receivedBitmap, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 5 : -5), null);
            condensedTextPaint.setColor(0xFFAAAAAA);
            bitmapWidth = (ScreenHelper.getScaled(receivedBitmap.getWidth() + 10));
        }
        if (line.getUnits() < 0 && !(documentHeader.documentTypeId == 4 || documentHeader.documentTypeId == 3)) {
            condensedTextPaint.setColor(0xFFAAAAAA);
        }
        // Names longer than 45 characters keep their first 43 and end with "..". A 50-character
        // name, for example, becomes 43 characters plus "..".
        int productNameMaxLen = 45;
        String productName = line.getProductSizeName();

        if (configuration.useDetailedTaxes() && !line.getTaxes().isEmpty()) {
            Map<?, Tax> taxMap = configuration.getTaxMap();
            // Here France prefixes the tax percentage for document types other than 2; Malta and
            // the other cases work as in drawLineSimple.
            if (configuration.isFrance() && documentHeader.documentTypeId != 2) {
                productName = taxMap.get(line.getTaxes().get(0).taxId).getPercentageAsString(true)
                        + " "
                        + productName;
            } else if(configuration.isMalta()) {
                productName = taxMap.get(line.getTaxes().get(0).taxId).getName()
                        + " "
                        + productName;
            }else {
                productName = "(" + line.getTaxes().get(0).taxId + ")" + " " + productName;
            }
        }

        if (productName.length() > productNameMaxLen) {
            productName = productName.substring(0, productNameMaxLen - 2) + "..";
        }

        int leftMargin = ScreenHelper.getScaled(10) + bitmapWidth;
        canvas.drawText(productName, leftMargin, py + ScreenHelper.getScaled(22), condensedTextPaint);

        if (configuration.getShopReceiptDesign().hasProperty(30) && showReference(line)) {
            py += ScreenHelper.getScaled(20);
            canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint,line.productReference,getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(90)), leftMargin, py + ScreenHelper.getScaled(22), smallTextPaint);
        } else if (showBarCode(line)) {
            py += ScreenHelper.getScaled(20);
            canvas.drawText(TextPaintUtil.getEndEllipsize(smallTextPaint,line.productBarcode,getWidth() - RIGHT_MARGIN - leftMargin - ScreenHelper.getScaled(90)), leftMargin, py + ScreenHelper.getScaled(22), smallTextPaint);
        }

        // The second row uses a slightly smaller text size.
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
        // Second-row text turns grey only for non-negative lines with nothing returned.
        if (line.getUnits() >= 0 && line.returnedUnits == 0) {
            condensedTextPaint.setColor(Color.GRAY);
        }

        double units = showAbsoluteAmounts ? Math.abs(line.getUnits()) : line.getUnits();
        BigDecimal price = line.getPrice();
        // French invoices and Honduras with taxes included show the unit price without taxes, so
        // it matches the base amount shown on the right.
        if (configuration.isFrance() && document.getHeader().isInvoice()) {
            if (documentHeader.isTaxIncluded) {
                price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
            }
        } else if (configuration.isHonduras()) {
            if (documentHeader.isTaxIncluded) {
                price = lineCalculator.calculateAmountWithoutTaxes(line.getPrice(), line.getTaxes());
            }
        }
        // Without cost mode only the quantity is shown, as " x 2". With a configured scale the
        // scale formatter builds the text, choosing the weighted form for products sold by weight.
        // Otherwise it reads as units, " x ", then the formatted price, such as "2 x " followed by
        // the price.
        String priceUnitsString;
        if (!isShowCostMode) {
            priceUnitsString = " x " + unitsFormat.format(units);
        } else if (configuration.getDefaultScale() != null) {
            if (line.isProductByWeight) {
                priceUnitsString = ScaleFormatter.formatWeightedUnitsXPrice(units, price);
            } else {
                priceUnitsString = ScaleFormatter.formatUnitsXPrice(units, price);
            }
        } else {
            String priceStr = StringUtils.formatPrice(price, document.getHeader().getCurrency());
            priceUnitsString = unitsFormat.format(units) + " x " + priceStr;
        }
        // Second-row baseline, 46 scaled pixels down in landscape and 50 in portrait.
        int dy2 = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 46 : 50);

        // The units-by-price text is shown only for lines with a product size or a positive price.
        // It is clipped to the first column so long text cannot run into the discount column, and
        // restore removes the clip.
        if (line.productSizeId > 0 || price.compareTo(BigDecimal.ZERO) > 0) {
            canvas.save();
            canvas.clipRect(ScreenHelper.getScaled(10), py + dy2 - ScreenHelper.getScaled(25), ScreenHelper.getScaled(10) + colWidth1 - ScreenHelper.getScaled(10), py + dy2 + ScreenHelper.getScaled(10));
            canvas.drawText(priceUnitsString, ScreenHelper.getScaled(10), py + dy2, condensedTextPaint);
            canvas.restore();
        }

        // Shows the line's own discount when it has no visible modifiers and no mix-and-match
        // promotion. Amount discounts use the taxed value when taxes are included, except in
        // Honduras. For negative-unit lines every "-" is stripped and a "+" is put in front.
        if (line.lineHasDiscounts() && !line.hasVisibleModifiers() && !line.hasMixAndMatchPromotions()) {
            String discountValue;
            if (line.isDiscountByAmount) {
                BigDecimal amount = document.getHeader().isTaxIncluded && !configuration.isHonduras() ? line.getUnits() >= 0 ? line.getDiscountAmountWithTaxes().negate() : line.getDiscountAmountWithTaxes() :
                        line.getUnits() >= 0 ? line.getDiscountAmount().negate() : line.getDiscountAmount();
                discountValue = DecimalUtils.getAmountAsString(amount, document.getHeader().getCurrency().decimalCount, document.getHeader().getCurrency().getInitials(), document.getHeader().getCurrency().initialsBefore);
                if (line.getUnits() < 0) {
                    discountValue = "+" + discountValue.replace("-", "");
                }
            } else {
                if (document.getHeader().isTaxIncluded) {
                    discountValue = line.getFieldAsString(14);
                } else {
                    discountValue = line.getFieldAsString(5);
                }
            }
            // The discount is clipped to the second column and drawn only in cost mode.
            if (isShowCostMode) {
                canvas.save();
                canvas.clipRect(ScreenHelper.getScaled(10) + colWidth1, py + dy2 - ScreenHelper.getScaled(25), ScreenHelper.getScaled(10) + colWidth1 + colWidth2, py + dy2 + ScreenHelper.getScaled(10));
                canvas.drawText(discountValue, ScreenHelper.getScaled(10) + colWidth1, py + dy2, condensedTextPaint);
                canvas.restore();
            }
        } else {
            // Otherwise a non-zero pre-promotion discount is shown in the same column whatever the
            // cost mode: as a percentage when discountBeforePromo is positive, else as an amount.
            if (line.discountAmountBeforePromo != null && line.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
                canvas.save();
                canvas.clipRect(ScreenHelper.getScaled(10) + colWidth1, py + dy2 - ScreenHelper.getScaled(25), ScreenHelper.getScaled(10) + colWidth1 + colWidth2, py + dy2 + ScreenHelper.getScaled(10));
                String discountValue;
                if (line.discountBeforePromo > 0) {
                    discountValue = "-" + unitsFormat.format(line.discountBeforePromo) + "%";
                } else {
                    discountValue = "-" + unitsFormat.format(line.discountAmountBeforePromo);
                }

                canvas.drawText(discountValue, ScreenHelper.getScaled(10) + colWidth1, py + dy2, condensedTextPaint);
                canvas.restore();
            }
        }

        // Picks the right-hand amount. Lines without visible modifiers show the base amount
        // (tax-excluded documents, French invoices, Honduras) or the net amount. Lines with
        // visible modifiers show their own units times price, because the modifiers show their own
        // amounts.
        BigDecimal previousAmount;
        if (!line.hasVisibleModifiers()) {
            if (documentHeader.isTaxIncluded) {

                if (configuration.isFrance() && documentHeader.isInvoice() || configuration.isHonduras()) {
                    previousAmount = line.getBaseAmount();
                } else {

                    // A non-zero pre-promotion net is shown instead of the net, so the row shows
                    // the amount before the promotion.
                    if (line.netAmountBeforePromo != null && line.netAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0) {
                        previousAmount = line.netAmountBeforePromo;
                    } else {
                        previousAmount = line.getNetAmount();
                    }
                }

            } else {
                previousAmount = line.getBaseAmount();
            }
        } else {
            previousAmount = BigDecimal.valueOf(line.getUnits()).setScale(4, RoundingMode.HALF_UP).multiply(line.getPrice());
            // French type 2 and Honduras instead show the base amount with the aggregate discount
            // added back.
            if ((configuration.isFrance() && documentHeader.documentTypeId == 2) || configuration.isHonduras()) {
                previousAmount = line.getBaseAmount();
                previousAmount = previousAmount.add(line.getAggregateDiscount());
            }
        }

        condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
        if (line.getUnits() >= 0 && line.returnedUnits == 0) {
            condensedTextPaint.setColor(Color.DKGRAY);
        }
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);

        // The amount is drawn in cost mode for lines with a product size or a positive amount. It
        // is right-aligned at the margin but clipped to the third column, with its baseline 47
        // scaled pixels below the row top.
        if (isShowCostMode && (line.productSizeId > 0 || previousAmount.compareTo(BigDecimal.ZERO) > 0)) {
            canvas.save();

            canvas.clipRect(ScreenHelper.getScaled(10) + colWidth1 + colWidth2 + ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(47) - ScreenHelper.getScaled(25), ScreenHelper.getScaled(10) + colWidth1 + colWidth2 + colWidth3, py + (ScreenHelper.getScaled(47)) + ScreenHelper.getScaled(10));
            canvas.drawText(getRightFormattedAmount(previousAmount), getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(47), condensedTextPaint);
            canvas.restore();
        }
        py += LINE_DOUBLE_HEIGHT;
    }

    /**
     * Adds a row that converts units into the measure unit and shows the price per measure unit.
     * For 2 units of measure 0.5 with initials "kg" and a price of 3.00, it draws "2 x 0.5 kg = 1
     * kg" followed by 6.00 in parentheses. It then advances py 30 scaled pixels, the same as
     * getHeightOfLines.
     */
    private void drawMesure(Canvas canvas, DocumentLine line) {
        if (configuration.isDistributionLicense() && line.measure != null && line.measure.compareTo(BigDecimal.ONE) != 0) {
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
            if (line.getUnits() >= 0 && line.returnedUnits == 0) {
                condensedTextPaint.setColor(0xFF999999);
            }
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);

            double measuredUnits = line.getUnits() * line.measure.doubleValue();
            double measuredPrice = line.getPrice().doubleValue() / line.measure.doubleValue();

            if (line.measureInitials == null) {
                // Writes the default "u" into the line itself, so the value stays on the line
                // object after drawing.
                line.measureInitials = "u";
            }

            String measuredUnitsText = unitsFormat.format(line.getUnits()) + " x " + unitsFormat.format(line.measure) + " " + line.measureInitials + " = " + unitsFormat.format(measuredUnits) + " " + line.measureInitials;
            // The price per measure is formatted with the document currency and its initials
            // through getAmountAsString.
            String measuredPriceText = "  ( " + getAmountAsString(new BigDecimal(measuredPrice), true) + " )";
            canvas.drawText(measuredUnitsText + measuredPriceText, ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(15), condensedTextPaint);
            py += ScreenHelper.getScaled(30);
        }
    }

    /**
     * Draws the service label for omnichannel lines: "Delivery" for service type 3 and "PickUp"
     * otherwise. A pickup from a warehouse that is neither the POS sale nor purchase warehouse
     * appends that warehouse's id. It uses one modifier-height row.
     */
    private void drawOmnichannel(Canvas canvas, DocumentLine line) {
        int leftMargin = ScreenHelper.getScaled(25);
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF999999);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(-0.25f);

        String text = MsgCloud.getMessage(line.serviceTypeId == 3 ? "Delivery" : "PickUp");

        if (serviceTypeManager.isPickup(line.serviceTypeId) && configuration != null
                && line.destinationWarehouseId != 0
                && line.destinationWarehouseId != configuration.getPos().saleWarehouseId
                && line.destinationWarehouseId != configuration.getPos().purchaseWarehouseId) {
            text += ". " + MsgCloud.getMessage("Warehouse") + ": " + line.destinationWarehouseId;
        }

        drawText(canvas, text, leftMargin, py, getWidth() - ScreenHelper.getScaled(130), ScreenHelper.getScaled(26), condensedTextPaint, Layout.Alignment.ALIGN_NORMAL);
        py += MODIFIER_HEIGHT;
    }

    private void drawTakeAway(Canvas canvas) {
        int leftMargin = ScreenHelper.getScaled(25);
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF999999);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(-0.25f);
        // The take-away caption is localized by the configured country code, not the default
        // message language.
        drawText(canvas, MsgCloud.getLocalizedMessage("TakeAway", configuration.getCountryIsoCode()), leftMargin, py, getWidth() - ScreenHelper.getScaled(130), ScreenHelper.getScaled(26), condensedTextPaint, Layout.Alignment.ALIGN_NORMAL);
        py += MODIFIER_HEIGHT;
    }

    private void drawDriveThrough(Canvas canvas) {
        int leftMargin = ScreenHelper.getScaled(25);
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        condensedTextPaint.setColor(0xFF999999);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(-0.25f);
        drawText(canvas, MsgCloud.getLocalizedMessage("DriveThrough", configuration.getCountryIsoCode()), leftMargin, py, getWidth() - ScreenHelper.getScaled(130), ScreenHelper.getScaled(26), condensedTextPaint, Layout.Alignment.ALIGN_NORMAL);
        py += MODIFIER_HEIGHT;
    }

    /**
     * Adds one row per serial or batch entry. Batch entries read "Batch" plus the number, with a
     * "3 x " prefix for 3 units. Serial entries read the short serial caption plus the number,
     * with the quantity in parentheses when it is not 1. The colour is not set here, so the one
     * left by the previous painter is kept.
     */
    private void drawSerialNumbers(Canvas canvas, DocumentLine line) {
        // Raw extra height that is added inside getScaled for the text box in portrait.
        int dy2 = ScreenHelper.isHorizontal ? 0 : 10;
        for (DocumentLineSerialNumber lineSerialNumber : line.getLineSerialNumbers()) {
            String title;
            if (!lineSerialNumber.getBatchNumber().isEmpty()) {
                if (lineSerialNumber.units == 1) {
                    title = MsgCloud.getMessage("Batch") + " " + lineSerialNumber.getBatchNumber();
                } else {
                    title = unitsFormat.format(lineSerialNumber.units) + " x " + MsgCloud.getMessage("Batch") + " " + lineSerialNumber.getBatchNumber();
                }
            } else {
                title = MsgCloud.getMessage("SerialNumberShort") + " " + lineSerialNumber.getSerialNumber();
                if (lineSerialNumber.units != 1) {
                    title += " (" + unitsFormat.format(lineSerialNumber.units) + MsgCloud.getMessage("Qty").toLowerCase() + ")";
                }
            }
            // Indents 25 scaled pixels plus 10 raw pixels, the indent of a first-level modifier.
            int leftMargin = ScreenHelper.getScaled(25) + 10;
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSkewX(0);

            drawText(canvas, title, leftMargin, py, getWidth() - ScreenHelper.getScaled(130), ScreenHelper.getScaled(26 + dy2), condensedTextPaint, Layout.Alignment.ALIGN_NORMAL);
            py += MODIFIER_HEIGHT;
        }
    }

    /**
     * Draws each visible modifier with one row per label piece, indented 25 scaled pixels per
     * modifier level, and its amount on the first row. It then recurses into nested modifiers,
     * which keeps moving the shared py. The label pieces are drawn with the italic grey paint that
     * getModifierSplitList leaves behind, so that call must come before the drawing.
     */
    private void drawModifiers(Canvas canvas, DocumentLine parentLine, boolean isTicketWithTaxes) {
        for (DocumentLine modifier : parentLine.getModifiers()) {
            if (modifier.isHidden) {
                continue;
            }
            int leftMargin = modifier.modifierLevel * ScreenHelper.getScaled(25) + 10;

            List<String> nameSplitList = getModifierSplitList(modifier);
            int lastY = py;

            for (String stringLine : nameSplitList) {
                drawText(canvas, stringLine, leftMargin, lastY, getWidth() - ScreenHelper.getScaled(130), ScreenHelper.getScaled((ScreenHelper.isHorizontal) ? 26 : 33), condensedTextPaint, Layout.Alignment.ALIGN_NORMAL);
                lastY += MODIFIER_HEIGHT;
            }

            // The amount is shown when either the net or the price is non-zero, so free modifiers
            // with no price show only their name.
            if (modifier.getNetAmount().compareTo(BigDecimal.ZERO) != 0 || modifier.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                condensedTextPaint.setTextSkewX(0);
                condensedTextPaint.setColor(0xFF666666);
                condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
                // Positive amounts get "+" unless the parent uses timeBillingType 2. Portugal and
                // Angola always show "+" and use the magnitude below.
                String sign = modifier.getNetAmount().doubleValue() > 0 && parentLine.timeBillingType != 2 ? "+" : "";

                if (configuration.isPortugal() || configuration.isAngola()) {
                    sign = "+";
                }
                String text;
                // Taxed amounts (net plus taxed discount) are used when taxes are included, except
                // for French documents other than type 2 and for Honduras, which use base plus
                // discount.
                if (isTicketWithTaxes && (!configuration.isFrance() || documentHeader.documentTypeId == 2) && !configuration.isHonduras()) {
                    BigDecimal previousAmount = modifier.getNetAmount().add(modifier.getDiscountAmountWithTaxes());
                    // When either the parent or the modifier has modifier type 2 and the modifier
                    // has a price but a zero net, the amount falls back to price times units: 0.50
                    // times 2 gives 1.00.
                    if ((parentLine.modifierType == 2 || modifier.modifierType == 2) && modifier.getPrice().compareTo(BigDecimal.ZERO) != 0 && modifier.getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
                        previousAmount = modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits()));
                    }

                    if (configuration.isPortugal() || configuration.isAngola()) {
                        previousAmount = previousAmount.abs();
                    }
                    text = sign + documentHeader.getAmountAsString(previousAmount, true);

                } else {
                    BigDecimal previousAmount = modifier.getBaseAmount().add(modifier.getDiscountAmount());
                    if ((parentLine.modifierType == 2 || modifier.modifierType == 2) && modifier.getPrice().compareTo(BigDecimal.ZERO) != 0 && modifier.getNetAmount().compareTo(BigDecimal.ZERO) == 0) {
                        previousAmount = modifier.getPrice().multiply(BigDecimal.valueOf(modifier.getUnits()));
                    }

                    if (configuration.isPortugal() || configuration.isAngola()) {
                        previousAmount = previousAmount.abs();
                    }
                    text = sign + documentHeader.getAmountAsString(previousAmount, true);

                }

                canvas.drawText(text, getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
            }
            // Advances past every label piece, so a two-piece label takes two modifier rows.
            py += nameSplitList.size() * MODIFIER_HEIGHT;
            if (modifier.hasVisibleModifiers()) {
                drawModifiers(canvas, modifier, isTicketWithTaxes);
            }
        }
    }

    /**
     * Draws each charge or discount attached to a line as an italic label with its amount on the
     * right, one modifier row each. The amount starts as net or base, following tax inclusion, and
     * then has the matching discount added back.
     */
    private void drawChargesDiscounts(Canvas canvas, DocumentLine parentLine, boolean isTicketWithTaxes) {
        for (DocumentLine chargesDiscount : parentLine.getChargesDiscounts()) {
            double units = chargesDiscount.getUnits();

            if (configuration.isPortugal() || configuration.isAngola()) {
                units = Math.abs(units);
            }
            // The quantity prefix is left out only for exactly one unit: 3 units gives "3x name".
            String quantityText = units != 1 ? unitsFormat.format(units) + "x " : "";
            String text = quantityText + chargesDiscount.getProductName();
            int leftMargin = chargesDiscount.modifierLevel * ScreenHelper.getScaled(25) + 10;

            condensedTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
            condensedTextPaint.setColor(0xFF999999);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSkewX(-0.25f);
            drawText(canvas, text, leftMargin, py, getWidth() - ScreenHelper.getScaled(130), ScreenHelper.getScaled(26), condensedTextPaint, Layout.Alignment.ALIGN_NORMAL);

            BigDecimal previousAmount;
            if (isTicketWithTaxes) {
                previousAmount = chargesDiscount.getNetAmount();
            } else {
                previousAmount = chargesDiscount.getBaseAmount();
            }

            // The amount column is skipped when both the amount and the price are zero.
            if (previousAmount.compareTo(BigDecimal.ZERO) != 0 || chargesDiscount.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
                condensedTextPaint.setTextSkewX(0);
                condensedTextPaint.setColor(0xFF666666);
                condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
                // The sign is taken before the discount is added back, from the net or base amount
                // alone.
                String sign = previousAmount.doubleValue() > 0 ? "+" : "";
                sign = configuration.isPortugal() || configuration.isAngola() ? "+" : sign;

                if (isTicketWithTaxes) {
                    previousAmount = previousAmount.add(chargesDiscount.getDiscountAmountWithTaxes());
                } else {
                    previousAmount = previousAmount.add(chargesDiscount.getDiscountAmount());
                }

                if (configuration.isPortugal() || configuration.isAngola()) {
                    previousAmount = previousAmount.abs();
                }

                String netAmount = sign + documentHeader.getAmountAsString(previousAmount, true);
                canvas.drawText(netAmount, getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
            }
            py += MODIFIER_HEIGHT;
        }
    }

    /**
     * Draws the line's aggregate discount as its own row below its modifiers. It returns without
     * drawing or moving py for mix-and-match lines. The label is the discount reason, or the
     * localized "Discount" text when there is none; percentage discounts add " -10%" for a 10%
     * discount.
     */
    private void drawAggregateDiscount(Canvas canvas, final DocumentLine line) {
        if (line.hasMixAndMatchPromotions()) {
            return;
        }

        condensedTextPaint.setTextSize(ScreenHelper.getScaled(22 + extraTextSize));
        condensedTextPaint.setColor(Color.GRAY);
        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSkewX(0);
        String text = MsgCloud.getMessage("Discount");
        if (!line.isDiscountByAmount) {
            String discountReasonName = line.discountReasonName != null && !line.discountReasonName.isEmpty() ? line.discountReasonName : text;
            text = discountReasonName + " -" + unitsFormat.format(line.discount) + "%";
        } else {
            text = line.discountReasonName != null && !line.discountReasonName.isEmpty() ? line.discountReasonName : text;
        }
        canvas.drawText(text, ScreenHelper.getScaled(35), py + ScreenHelper.getScaled(24), condensedTextPaint);
        BigDecimal aggregateDiscount;
        // Taxes are included in the amount when the header includes them, except in Honduras.
        if (documentHeader.isTaxIncluded && !configuration.isHonduras()) {
            aggregateDiscount = line.getAggregateDiscountWithTaxes();
        } else {
            aggregateDiscount = line.getAggregateDiscount();
        }
        // Positive discounts show "-" and anything else shows "+", while only the magnitude is
        // formatted. A discount of 1.50 is shown as "-" followed by the formatted 1.50.
        String sign = aggregateDiscount.doubleValue() > 0 ? "-" : "+";
        String formattedDiscount = getRightFormattedAmount(aggregateDiscount.abs());
        condensedTextPaint.setTextAlign(Paint.Align.RIGHT);
        condensedTextPaint.setTextSkewX(0);
        condensedTextPaint.setColor(0xFF666666);
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(21 + extraTextSize));
        canvas.drawText(sign + formattedDiscount, getWidth() - RIGHT_MARGIN, py + ScreenHelper.getScaled(22), condensedTextPaint);
        py += MODIFIER_HEIGHT;
    }

    /**
     * Draws the line's warehouse in brackets above its row, such as "[ name ]", preferring the
     * destination warehouse when one is set. It advances py 24 scaled pixels.
     */
    private void drawWarehouse(Canvas canvas, DocumentLine line) {
        if (configuration.getPosTypeConfiguration().showWarehouseLinesAndHeader && !line.getWarehouseName().isEmpty()) {
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(19 + extraTextSize));
            condensedTextPaint.setColor(0xFF666666);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSkewX(0);
            String wareHouseName;
            if (!line.getDestinationWarehouseName().isEmpty()) {
                wareHouseName = String.format("[ %s ]", line.getDestinationWarehouseName());
            } else {
                wareHouseName = String.format("[ %s ]", line.getWarehouseName());
            }
            // The text is ellipsized to the width minus the right margin. The baseline sits 22
            // scaled pixels down in landscape and 14 in portrait.
            canvas.drawText(TextPaintUtil.getEndEllipsize(condensedTextPaint, wareHouseName, getWidth() - RIGHT_MARGIN), ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 14), condensedTextPaint);
            py += ScreenHelper.getScaled(24);
        }
    }

    /**
     * Draws the shrinkage reason in brackets, indented like a modifier, only on document type 31
     * when the line has a reason. It advances py 24 scaled pixels.
     */
    private void drawShrinkageReasonName(Canvas canvas, DocumentLine line) {
        if (document.getHeader().documentTypeId == 31 && !line.getShrinkageReasonName().isEmpty()) {
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(19 + extraTextSize));
            condensedTextPaint.setColor(0xFF666666);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSkewX(0);
            String shrinkageReasonName = String.format("[ %s ]", line.getShrinkageReasonName());
            canvas.drawText(TextPaintUtil.getEndEllipsize(condensedTextPaint, shrinkageReasonName, getWidth() - RIGHT_MARGIN), ScreenHelper.getScaled(25) + 10, py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 14), condensedTextPaint);
            py += ScreenHelper.getScaled(24);
        }
    }

    /**
     * Draws the seller name in brackets above the line when the POS type enables seller lines and
     * the line has a seller. It advances py 24 scaled pixels.
     */
    private void drawSeller(Canvas canvas, DocumentLine line) {
        if (configuration.getPosTypeConfiguration().showSellerLines && line.sellerName != null && !line.sellerName.isEmpty()) {
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(19 + extraTextSize));
            condensedTextPaint.setColor(0xFF666666);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSkewX(0);
            String sellerName = String.format("[ %s ]", line.sellerName);
            canvas.drawText(TextPaintUtil.getEndEllipsize(condensedTextPaint, sellerName, getWidth() - RIGHT_MARGIN), ScreenHelper.getScaled(10), py + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 14), condensedTextPaint);
            py += ScreenHelper.getScaled(24);
        }
    }

    /**
     * Formats an amount with the header's currency and initials, dropping the sign first when
     * absolute amounts are on for this draw.
     */
    private String getRightFormattedAmount(BigDecimal amount) {
        if (showAbsoluteAmounts) {
            amount = amount.abs();
        }
        return document.getHeader().getAmountAsString(amount, true);
    }

    /**
     * Amounts are shown without sign only for Portugal or Angola, on document kinds 1 or 9, when
     * the document as a whole is negative. Every other case keeps signs.
     */
    private boolean showAbsoluteAmounts() {
        boolean showAbsoluteAmounts = false;

        if (configuration.isPortugal() || configuration.isAngola()) {
            if ((document.getHeader().documentKind == 1) ||
                    (document.getHeader().documentKind == 9)) {

                if (document.isNegativeAmount()) {
                    showAbsoluteAmounts = true;
                }
            }
        }
        return showAbsoluteAmounts;
    }

    /**
     * Barcodes are shown only under a retail license and only when the line has a non-empty
     * barcode.
     */
    private boolean showBarCode(DocumentLine line) {
        return line.productBarcode != null && !line.productBarcode.isEmpty() && configuration.isRetailLicense();
    }

    /**
     * References follow the same rule as barcodes: a retail license and a non-empty reference.
     */
    private boolean showReference(DocumentLine line) {
        return line.productReference != null && !line.productReference.isEmpty() && configuration.isRetailLicense();
    }

    /**
     * Formats a value with the document currency's decimal count, adding its initials before or
     * after when asked. Without a currency it falls back to two decimals and no initials.
     */
    private String getAmountAsString(BigDecimal value, boolean withInitials) {
        String moneyValue;
        Currency currency = document.getHeader().getCurrency();
        if (currency != null) {
            if (withInitials) {
                moneyValue = DecimalUtils.getAmountAsString(value, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
            } else {
                moneyValue = DecimalUtils.getAmountAsString(value, currency.decimalCount);
            }
        } else {
            moneyValue = DecimalUtils.getAmountAsString(value, 2);
        }

        return moneyValue;
    }

    /**
     * Returns the provider built in the constructor, so accessibility services see one virtual
     * node per line of the last draw instead of only the view as a whole.
     */
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return provider;
    }
}
