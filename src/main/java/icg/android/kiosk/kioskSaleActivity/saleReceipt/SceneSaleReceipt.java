/*
 * Draws a kiosk sale receipt as a scrollable scene: a header band, a clipped stack of receipt
 * lines built from a Document's visible lines, a total footer, and edge shadows when content
 * overflows. setDatasource, addLine, deleteLine and refreshLines place each line's bounds in a
 * stack starting below the header, and each ends by calling calculateMaxScroll to pass the scroll
 * range to the TouchManager. Touches are forwarded to the TouchManager, which calls back
 * onIdentifyItem to find the line under the finger, onScrollChanged to store the offset used for
 * drawing and hit-testing, and onItemClick to send button presses to the OnReceiptEventListener.
 * Lines moved by a deletion slide to their new target bounds frame by frame in updateAnimation.
 * Missing product images are requested through ProductImageSearch, grouped by product and size,
 * and filled in when onProductPathImageLoaded arrives.
 */
package icg.android.kiosk.kioskSaleActivity.saleReceipt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.productSearch.OnProductImageListener;
import icg.android.database.models.document.productSearch.ProductImageSearch;
import icg.android.erp.session.WebServiceController;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kioskApp.KioskAppSurface;
import icg.android.start.R;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.touch.OnTouchManagerListener;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneSaleReceipt extends SceneControl implements OnTouchManagerListener, OnProductImageListener {

    /**
     * Space kept above the lines for the title band; FOOTER_HEIGHT below is kept for the total,
     * and the lines are clipped between the two.
     */
    private final int HEADER_HEIGHT = ScreenHelper.getScaled(40);
    private final int FOOTER_HEIGHT = ScreenHelper.getScaled(75);

    /**
     * Padding added to every line's slot in the stack: zero on extra-panoramic screens that are
     * not mobile, otherwise a scaled 30.
     */
    private final int EXTRA_LINE_HEIGHT =  ScreenHelper.getScaled(ScreenHelper.isExtraPanoramic && !ScreenHelper.isMobileScreen ? 0 : 30);

    private OnReceiptEventListener listener;
    private ProductImageSearch productImageSearch;

    private Document document;
    private IConfiguration configuration;
    private final TouchManager touchManager;
    private final SceneTemplate drawHelper;

    /**
     * Lines in display order; every bounds calculation assumes each line sits directly under the
     * one before it.
     */
    private final List<ReceiptLine> lines;
    /**
     * Lines still sliding toward targetBounds after a deletion; updateAnimation drops each one
     * when its step reports it has finished.
     */
    private final List<ReceiptLine> animatingLines;
    /**
     * Scratch list so finished lines are removed after the loop over animatingLines, not while it
     * is being iterated.
     */
    private final List<ReceiptLine> linesToDeleteFromAnimation;

    /**
     * Vertical offset last reported by onScrollChanged; it is passed to each line's draw and
     * subtracted from touch y when hit-testing, because line bounds are stored unscrolled.
     */
    private int currentScroll = 0;
    private final Rect linesBounds = new Rect();

    private final SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(26), Color.WHITE, Layout.Alignment.ALIGN_NORMAL, true);
    private final SceneTextFont font = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(24), Color.WHITE, Layout.Alignment.ALIGN_NORMAL, false);

    public boolean isBorderVisible = true;
    private boolean isHeaderVisible = true;
    private boolean isTotalVisible = true;
    public boolean areProductImagesVisibles = false;
    /**
     * Time of the last touch-up on a line; isInAnimation keeps frames running for 450 ms after it
     * so the release state gets drawn.
     */
    private long pushupTime = 0;

    private final NinePatchDrawable topShadowNinepatch;
    private final NinePatchDrawable bottomShadowNinepatch;
    private Rect topShadowRect, bottomShadowRect;

    /**
     * Sum of all slot heights from the last calculateMaxScroll; draw compares it with the full
     * control height to decide whether shadows are drawn.
     */
    private int contentHeight;

    /**
     * Maps a "productId_productSizeId" key to every line waiting for that image, so one image
     * request serves all lines of the same product and size.
     */
    private final HashMap<String, List<ReceiptLine>> productImages = new HashMap<>();

    private final Context context;

    /**
     * Offsets of the top and bottom shadows; calculateMaxScroll adds KIOSK_FISCAL_DATA_HEIGHT to
     * both when the configured country ISO code is "PRT".
     */
    private int topShadowMargin = ScreenHelper.getScaled(359);
    private int bottomShadowMargin = ScreenHelper.getScaled(231);

    public SceneSaleReceipt(Context context) {

        this.context = context;

        // The scene registers as the TouchManager's listener so hit-testing, scroll and click
        // callbacks come back to this class.
        touchManager = new TouchManager();
        touchManager.setOnTouchManagerListener(this);

        drawHelper = new SceneTemplate();

        lines = new ArrayList<>();
        animatingLines = new ArrayList<>();
        linesToDeleteFromAnimation = new ArrayList<>();

        topShadowNinepatch = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.new_receipt_top_shadow);
        bottomShadowNinepatch = ImageLibrary.INSTANCE.getNinePatch(context, R.drawable.new_receipt_bottom_shadow);
    }

    /**
     * Must be called before setDatasource loads lines without images, since addImageFromUrl calls
     * the search object without a null check; passing null throws at the listener registration.
     */
    public void setProductImageSearch(ProductImageSearch productImageSearch) {

        this.productImageSearch = productImageSearch;
        this.productImageSearch.setOnProductImageListener(this);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setHeaderVisible(boolean visible) {
        isHeaderVisible = visible;
    }

    public void setTotalVisible(boolean visible) {
        isTotalVisible = visible;
    }

    /**
     * The visible height between header and footer depends on the control height, so the scroll
     * range is rebuilt on every resize.
     */
    @Override
    public void setSize (int width, int height) {

        super.setSize(width, height);
        calculateMaxScroll();
    }

    public void setOnReceiptEventListener(OnReceiptEventListener listener) {
        this.listener = listener;
    }


    /**
     * Rebuilds every line from scratch; configuration must already be set, because it is read for
     * each visible line. A null document leaves the receipt empty. Hidden document lines are
     * skipped and take no space. Slots stack from the header down: with a header of 40, a line
     * height of 80 and extra height of 30, the first line spans top+40 to top+150 and the second
     * top+150 to top+260.
     */
    public void setDatasource(Document document) {

        // Painting is locked while the list is rebuilt so a frame never draws a half-built list.
        sceneBuilder.lockPaint();

        lines.clear();
        this.document = document;

        productImages.clear();

        if (document != null) {
            int lineTop = this.getTop() + HEADER_HEIGHT;

            // Iterates over a copy of the document's lines; this local list shadows the field,
            // which is why the loop adds to this.lines.
            ArrayList<DocumentLine> lines = new ArrayList<>(document.getLines());

            for (DocumentLine docLine : lines)
                if (!docLine.isHidden) {

                    ReceiptLine item;

                    if (configuration.isRKioskLicense())
                        item = new ReceiptLineRKiosk(context);
                    else
                        item = new ReceiptLine(context);

                    item.dataContext = docLine;

                    this.addImageFromUrl(item, docLine);

                    item.document = this.document;
                    item.isRkioskLicense = configuration.isRKioskLicense();
                    item.isTkioskLicense = configuration.isKioskLicense();
                    item.addComments = configuration.getPosConfiguration().kioskAddComments;
                    item.isNewLine = docLine.isNewLine;
                    item.isModifiable = docLine.isModifiable;
                    item.isCreatedByDocumentAPI = docLine.isCreatedByDocumentAPI;
                    item.bounds.set(getLeft(), lineTop, getLeft() + getWidth(), lineTop + item.getHeight() + EXTRA_LINE_HEIGHT);
                    // bounds and targetBounds start equal, so new lines appear in place without
                    // sliding.
                    item.targetBounds.set(item.bounds);

                    item.isEnabled = docLine.isEnabled();
                    this.lines.add(item);
                    lineTop += item.getHeight() + EXTRA_LINE_HEIGHT;
                }
        }

        calculateMaxScroll();
        sceneBuilder.unlockPaint();
    }

    /**
     * Affects only lines that exist now; lines created later by setDatasource or addLine do not
     * get this flag set here.
     */
    public void setEditLineUnitsHidden(boolean hidden){

        if(this.lines != null){
            for (ReceiptLine line: this.lines) {
                line.isEditLineUnitsHidden = hidden;
            }
        }
    }

    /**
     * Appends one line below the last line's targetBounds rather than its bounds, so it lands
     * where a line that is still sliding up will end. Unlike setDatasource it neither requests an
     * image nor copies isEnabled.
     */
    public void addLine(DocumentLine docLine) {

        sceneBuilder.lockPaint();

        int lineTop = this.getTop() + HEADER_HEIGHT;
        if (lines.isEmpty() == false)
            lineTop = lines.get(lines.size() - 1).targetBounds.bottom;

        ReceiptLine item;

        if (configuration.isRKioskLicense())
            item = new ReceiptLineRKiosk(context);
        else
            item = new ReceiptLine(context);

        item.dataContext = docLine;
        item.document = document;
        item.isRkioskLicense = configuration.isRKioskLicense();
        item.isTkioskLicense = configuration.isKioskLicense();
        item.addComments = configuration.getPosConfiguration().kioskAddComments;

        int lineHeight = item.getHeight() + EXTRA_LINE_HEIGHT;

        item.targetBounds.set(getLeft(), lineTop, getLeft() + getWidth(), lineTop + lineHeight);
        item.isNewLine = docLine.isNewLine;
        item.isModifiable = docLine.isModifiable;
        item.isCreatedByDocumentAPI = docLine.isCreatedByDocumentAPI;
        item.bounds.set(item.targetBounds);

        lines.add(item);

        calculateMaxScroll();
        // Scrolls to the end so the newly added line is in view.
        touchManager.scrollToBottom();
        invalidate();

        sceneBuilder.unlockPaint();
    }

    public void deleteLine(DocumentLine docLine) {

        sceneBuilder.lockPaint();

        ReceiptLine item = getReceiptLineByDataContext(docLine);

        if (item != null) {
            ReceiptLine depositReceiptLine = null;

            // The stored bounds include EXTRA_LINE_HEIGHT, the slot each line takes in the stack,
            // so the lines below move up by the whole height.
            int deletedLineHeight = item.bounds.height();
            int deletedLinePosition = lines.indexOf(item);
            lines.remove(item);

            // A deposit line is one whose depositParentLineNumber matches the deleted line's
            // lineNumber; it is removed together with its product line.
            DocumentLine productDepositLine = getProductDepositLine(docLine);
            depositReceiptLine = getReceiptLineByDataContext(productDepositLine);

            int deletedDepositLineHeight = 0;
            int deletedDepositLinePosition = -1;
            if (depositReceiptLine != null) {
                deletedDepositLineHeight = depositReceiptLine.bounds.height();
                // Taken after the product line was removed, so this index counts positions in the
                // already shortened list.
                deletedDepositLinePosition = lines.indexOf(depositReceiptLine);
                lines.remove(depositReceiptLine);
            }

            // Starts at the deleted line's old index, which after removal holds the first line
            // that was below it. Lines at or after the deposit position move up by both heights:
            // deleting a 110-high line at index 2 with a 110-high deposit then at index 4 moves
            // indices 2 and 3 up 110 and index 4 onward up 220. With no deposit the position stays
            // -1 and the added height is zero.
            for (int i = deletedLinePosition; i <= lines.size() - 1; i++) {
                int moveHeight = deletedLineHeight;

                if (i >= deletedDepositLinePosition)
                    moveHeight += deletedDepositLineHeight;

                ReceiptLine linesBelowDeletedLines = lines.get(i);
                linesBelowDeletedLines.targetBounds.set(
                        linesBelowDeletedLines.bounds.left,
                        linesBelowDeletedLines.bounds.top - moveHeight,
                        linesBelowDeletedLines.bounds.right,
                        linesBelowDeletedLines.bounds.bottom - moveHeight);

                // Only targetBounds changes here; updateAnimation moves bounds toward it over the
                // following frames.
                animatingLines.add(linesBelowDeletedLines);
            }

            calculateMaxScroll();
            invalidate();

        }

        sceneBuilder.unlockPaint();
    }

    /**
     * Marks the line selected and disables all others; because onItemClick ignores disabled and
     * selected lines, no button click reaches the listener until unselectAll runs. refreshLines
     * then restacks using each line's current height.
     */
    public void selectLine(DocumentLine docLine) {

        ReceiptLine item = getReceiptLineByDataContext(docLine);
        if (item != null) {
            item.isSelected = true;

            for (ReceiptLine line : lines)
                if (line != item)
                    line.isEnabled = false;
        }

        invalidate();
        refreshLines();
    }

    /**
     * Returns the first line whose deposit parent matches, or null when the product line is null
     * or none matches.
     */
    private DocumentLine getProductDepositLine(DocumentLine productLine){

        if(productLine != null){
            for (ReceiptLine receiptLine: this.lines) {
                if(receiptLine.dataContext.depositParentLineNumber == productLine.lineNumber)
                    return receiptLine.dataContext;
            }
        }
        return null;
    }

    public void scrollToBottom() {
        touchManager.scrollToBottom();
        invalidate();
    }

    /**
     * Matches by reference, so callers must pass the same DocumentLine instance that was used to
     * build the line.
     */
    private ReceiptLine getReceiptLineByDataContext(DocumentLine docLine){

        for (ReceiptLine line : this.lines)
            if (line.dataContext == docLine)
                return line;

        return null;
    }

    /**
     * The scroll range is the part of the content that does not fit between header and footer.
     * With height 600, header 40 and footer 75 the visible height is 485: four 110-high slots
     * (440) give a range of 0, while six (660) give 175. Horizontal scrolling is always switched
     * off.
     */
    public void calculateMaxScroll() {

        int visibleHeight = this.getHeight() - HEADER_HEIGHT - FOOTER_HEIGHT;
        int contentHeight = 0;

        for (ReceiptLine line : this.lines)
            contentHeight += line.getHeight() + EXTRA_LINE_HEIGHT;

        this.contentHeight = contentHeight;

        // configuration may still be null here when setSize runs before setConfiguration, hence
        // the check.
        if(configuration != null){
            if(configuration.getCountryIsoCode().equals("PRT")){
                topShadowMargin = ScreenHelper.getScaled(359) + KioskAppSurface.KIOSK_FISCAL_DATA_HEIGHT;
                bottomShadowMargin = ScreenHelper.getScaled(231) + KioskAppSurface.KIOSK_FISCAL_DATA_HEIGHT;
            }
        }


        // Shadow rects are rebuilt only when content is taller than the whole control, not just
        // the visible area; otherwise the rects from an earlier call stay as they were.
        if (contentHeight > getHeight()) {

            topShadowRect = new Rect(0, topShadowMargin, ScreenHelper.screenWidth,  topShadowMargin + topShadowNinepatch.getIntrinsicHeight());
            bottomShadowRect = new Rect(0, bottomShadowMargin + getHeight(), ScreenHelper.screenWidth, bottomShadowMargin + getHeight() + bottomShadowNinepatch.getIntrinsicHeight());
        }

        int maxScroll = Math.abs(Math.min(0, visibleHeight - contentHeight));

        if (maxScroll > 0)
            touchManager.setVerticalScroll(true, maxScroll);
        else {
            touchManager.setVerticalScroll(true,0);
            touchManager.scrollToBottom();
        }

        touchManager.setHorizontalScroll(false, 0);
    }

    /**
     * Paints in layers: border, header, clipped lines, footer with total, then shadows on top. The
     * header band is drawn only without an RKiosk license.
     */
    @Override
    protected void draw(Canvas canvas) {

        if (isBorderVisible)
            drawHelper.drawRectangle(canvas, getBounds(), 0xffaaaaaa, Color.WHITE);

        if (isHeaderVisible) {

            if(!configuration.isRKioskLicense()){
                drawHelper.drawRectangle(canvas, getLeft(), getTop(), getRight(), getTop() + HEADER_HEIGHT, 0, 0xFF777777);
                drawHelper.drawText(canvas, MsgCloud.getMessage("CustomerRequest").toUpperCase(), getLeft() + ScreenHelper.getScaled(25), getTop() + ScreenHelper.getScaled(7), getWidth() - ScreenHelper.getScaled(200), ScreenHelper.getScaled(40), titleFont);

                if (document != null && document.getHeader().alias != null) {
                    // font is shared with drawTotal, so its size, weight and alignment are set
                    // again before each use instead of being relied on.
                    font.setTextSize(ScreenHelper.getScaled(20));
                    font.setBold(false);
                    font.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);

                    drawHelper.drawText(canvas, document.getHeader().alias, getRight() - ScreenHelper.getScaled(215), getTop() + ScreenHelper.getScaled(11), ScreenHelper.getScaled(185), ScreenHelper.getScaled(40), font);
                }
            }

        }

        // Clipping to the area between header and footer keeps scrolled lines from painting over
        // either band; restore removes the clip before the footer is drawn.
        linesBounds.set(getLeft(), getTop() + HEADER_HEIGHT, getRight(), getTop() + getHeight() - FOOTER_HEIGHT);
        canvas.save();
        canvas.clipRect(linesBounds);

        for (ReceiptLine line : lines)
            if(line.isInDrawingRect(linesBounds, currentScroll))
                line.draw(canvas, currentScroll, drawHelper, areProductImagesVisibles);

        canvas.restore();


        if (document != null && isTotalVisible) {
            drawHelper.drawRectangle(canvas, getLeft(), getBottom() - FOOTER_HEIGHT - ScreenHelper.getScaled(20), getRight(), getBottom(), 0, 0xFF777777);
            drawTotal(canvas);
        }

        if (contentHeight > getHeight()) {

            // The top shadow is shown while the current scroll y is negative, the bottom one while
            // it is greater than the TouchManager's maximum.
            drawShadow(canvas, false, !(touchManager.getCurrentScrollY() >= 0));
            drawShadow(canvas, true, !(touchManager.getCurrentScrollY() <= touchManager.getMaxScrollY()));
        }
    }

    /**
     * Draws the "Total" caption on the left and the document's net amount on the right, formatted
     * with the currency's decimal count.
     */
    private void drawTotal(Canvas canvas) {

        int x = getLeft();
        int y = getBottom() - ScreenHelper.getScaled(50);

        font.setTextSize(ScreenHelper.getScaled(20));
        font.setBold(false);
        font.setAlignment(Layout.Alignment.ALIGN_NORMAL);
        drawHelper.drawText(canvas, MsgCloud.getMessage("Total").toUpperCase(), x + 20, y, getWidth() - 150, 30, font);
        font.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);

        font.setTextSize(ScreenHelper.getScaled(32));
        font.setBold(true);

        y = getBottom() - ScreenHelper.getScaled(60);

        int decimalPlaces = document.getHeader().getCurrency().decimalCount;
        String amountAsString = DecimalUtils.getAmountAsString(document.getHeader().getNetAmount(), decimalPlaces);

        drawHelper.drawText(canvas, amountAsString, x + getWidth() - ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(150), ScreenHelper.getScaled(45), font);
    }

    /**
     * Both shadows are always drawn; visibility is controlled only by setting the nine-patch alpha
     * to 255 or 0.
     */
    private void drawShadow(Canvas canvas, boolean bottom, boolean visible) {

        if(bottom){
            drawHelper.drawNinePatch(canvas, bottomShadowRect, bottomShadowNinepatch);

            bottomShadowNinepatch.setAlpha(visible ? 255 : 0);
        }else{
            drawHelper.drawNinePatch(canvas, topShadowRect, topShadowNinepatch);

            topShadowNinepatch.setAlpha(visible ? 255 : 0);
        }

    }

    /**
     * Restacks every line from the header down using its current height, keeping left and right;
     * targetBounds is set equal to bounds, which ends any slide in progress.
     */
    public void refreshLines() {

        sceneBuilder.lockPaint();

        int lineTop = getTop() + HEADER_HEIGHT;

        for (ReceiptLine line : lines) {
            int lineHeight = line.getHeight() + EXTRA_LINE_HEIGHT;
            line.bounds.set(line.bounds.left, lineTop, line.bounds.right, lineTop + lineHeight);
            line.targetBounds.set(line.bounds);
            lineTop += lineHeight;
        }

        calculateMaxScroll();

        sceneBuilder.unlockPaint();
        invalidate();
    }

    /**
     * Clears selection and re-enables every line, undoing selectLine.
     */
    public void unselectAll() {

        sceneBuilder.lockPaint();

        for (ReceiptLine line : this.lines) {
            line.isSelected = false;
            line.isEnabled = true;
        }

        calculateMaxScroll();

        sceneBuilder.unlockPaint();
        invalidate();
    }

    @Override
    protected void touchDown(int x, int y) {
        touchManager.touchDown(x, y);
    }

    @Override
    protected void touchMove(int x, int y) {
        touchManager.touchMove(x, y);
    }

    /**
     * Releases the touched state of the line the TouchManager reports and starts the 450 ms window
     * used by isInAnimation.
     */
    @Override
    protected void touchUp(int x, int y) {

        touchManager.touchUp(x, y);

        if(touchManager.getTouchInfo().touchedItem != null) {
            pushupTime = System.currentTimeMillis();
            ((ReceiptLine)touchManager.getTouchInfo().touchedItem).setTouched(false);
        }

        invalidate(this);
    }

    /**
     * Buttons are checked in a fixed order (minus, plus, modify, comment); the flags come from
     * checkIfButtonTouched in onIdentifyItem, and a click that hit none of them does nothing.
     */
    @Override
    public void onItemClick(Object item, int touchIndex) {

        ReceiptLine line = (ReceiptLine) item;

        if (listener != null && line.isEnabled && !line.isSelected) {
            if(line.isMinusButtonTouched)
                listener.onMinusButtonClicked(line.dataContext);
            else if(line.isPlusButtonTouched)
                listener.onPlusButtonClicked(line.dataContext);
            else if(line.isModifyButtonTouched)
                listener.onModifyButtonClicked(line.dataContext);
            else if(line.isObservationButtonTouched)
                listener.onCommentButtonClicked(line.dataContext);
        }

    }

    @Override
    protected void touchCancel(int x, int y) {
        touchManager.touchCancel(x, y);
        invalidate(this);
    }

    // TouchManagerListener
    @Override
    public void onDragChanged(int xDrag, int yDrag) {

    }

    @Override
    public void onTouchEnd(TouchInfo touchInfo) {
        invalidate();
    }

    @Override
    public boolean isTouched() {
        return touchManager.isTouched();
    }

    /**
     * Converts the touch point to unscrolled line coordinates by subtracting currentScroll. Every
     * line not under the point is set untouched; if several lines contain the point, the last one
     * wins. A touch outside the control leaves touchedItem as it was.
     */
    @Override
    public void onIdentifyItem(TouchInfo touchInfo) {

        if (getBounds().contains(touchInfo.xDown, touchInfo.yDown)) {

            touchInfo.touchedItem = null;
            for (ReceiptLine line : lines) {
                if (line.bounds.contains(touchInfo.xDown, touchInfo.yDown - currentScroll)) {
                    line.setTouched(true);
                    touchInfo.touchedItem = line;
                    line.checkIfButtonTouched(touchInfo.xDown, touchInfo.yDown - currentScroll);
                } else
                    line.setTouched(false);
            }
        }
        invalidate();
    }

    @Override
    public void onScrollChanged(int currentHorizontalScroll, int currentVerticalScroll) {
        this.currentScroll = currentVerticalScroll;
        invalidate();
    }

    /**
     * Keeps frames running while the base control, the scroller or any line slide is animating, or
     * within 450 ms of a touch-up.
     */
    @Override
    protected boolean isInAnimation() {
        return super.isInAnimation() || touchManager.isInAnimation() || !animatingLines.isEmpty() || System.currentTimeMillis() - pushupTime < 450;
    }

    @Override
    protected Rect updateAnimation() {
        Rect rect = super.updateAnimation();

        touchManager.updateAnimation();

        if (!animatingLines.isEmpty()) {

            linesToDeleteFromAnimation.clear();
            for (ReceiptLine line : animatingLines) {
                // Each frame advances a sliding line by a step of 45; a false result means it has
                // reached its target.
                if (!line.updateAnimation(45))
                    linesToDeleteFromAnimation.add(line);
            }

            for (ReceiptLine line : linesToDeleteFromAnimation)
                animatingLines.remove(line);
        }

        invalidate();
        return rect;
    }


    /**
     * Requests an image only for lines without one when cloud products are not in use. If the
     * product and size key already has a waiting list, the line joins it and no new request is
     * sent; productImages is cleared in setDatasource, so a rebuild requests again.
     */
    private void addImageFromUrl(ReceiptLine line, DocumentLine dataContext){


        if (dataContext.image == null && !configuration.getPosTypeConfiguration().useCloudProducts) {
            List<ReceiptLine> lines = productImages.get(dataContext.productId + "_" + dataContext.productSizeId);
            if (lines != null && !lines.contains(line)) {
                lines.add(line);
                return;
            }
            lines = new ArrayList<>();
            lines.add(line);
            productImages.put(dataContext.productId + "_" + dataContext.productSizeId, lines);
            this.productImageSearch.getProductPathImageWithColor(dataContext.productId, dataContext.productSizeId);
        }

    }

    /**
     * Null or empty paths are ignored. Each line waiting on the key gets the loaded image; the
     * load uses ResourceClient.defaultSocketFactory unless isRequestToOurServers accepts the path.
     */
    @Override
    public void onProductPathImageLoaded(int productId, int productSizeId, String imageFullPath) {

        if(imageFullPath != null && !imageFullPath.isEmpty()){

            List<ReceiptLine> lines = productImages.get(productId + "_" + productSizeId);
            if (lines != null) {
                for (ReceiptLine line: lines) {
                    if(!WebServiceController.isRequestToOurServers(imageFullPath)){
                        line.dataContext.image = ImageUtils.getImageFromUrl(imageFullPath, ResourceClient.defaultSocketFactory);
                    }else{
                        line.dataContext.image = ImageUtils.getImageFromUrl(imageFullPath);
                    }
                }
                invalidate();
            }
        }
    }

    /**
     * Failed image searches are ignored, so the affected lines simply keep no image.
     */
    @Override
    public void onException(Exception ex) {

    }

}
