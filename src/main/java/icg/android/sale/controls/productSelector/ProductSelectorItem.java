/*
 * Builds and draws one tile of a product grid for a product, a parent folder or a family.
 * setItemsize must run first: it stores the tile's width, height and margins, and setDataContext
 * reads them to place its child elements through the BaseView add methods. Those elements are the
 * image and its frame, a price pill, an availability badge, an info button and the name as a
 * single label or a wrapped memo. onDraw then updates the badge and paints state overlays on the
 * rounded background: press outline, unavailable or disabled veil, allergen icon and
 * selected-units bubble. handleTouchEvent turns a tap inside the tile into a listener command
 * carrying the product.
 */
package icg.android.sale.controls.productSelector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.distribution.controls.baseView.BaseView;
import icg.android.distribution.controls.baseView.BaseViewStyle.ButtonStyle;
import icg.android.distribution.controls.baseView.BaseViewStyle.TextStyle;
import icg.android.distribution.controls.baseView.ButtonType;
import icg.android.distribution.controls.baseView.Circle;
import icg.android.distribution.controls.baseView.Label;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.shop.ShopConfiguration;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;

public class ProductSelectorItem extends BaseView {
    /**
     * Each size goes through scale with two values, so a constant may differ by screen;
     * MEMO_MARGIN insets the wrapped name from both sides of the inner area.
     */
    private final int PRICE_INFO_TOP_MARGIN = scale(10,10);
    private final int MARGIN_BETWEEN_PRICE_AND_INFO = scale(5,5);
    private final int PRICE_MINIUM_WIDTH = scale(90,75);
    private final int PRICE_RADIUS = scale(9,9);
    private final int PRICE_INNER_TEXT_MARGIN = scale(10,10);
    private final int MEMO_MARGIN = scale(10,10);

    /**
     * Child ids for the availability badge, so onDraw can find the circle and its label again by
     * these ids and recolour or recaption them on every draw.
     */
    private final int CIRCLE_LABEL_ID = 1000;
    private final int CIRCLE_FIGURE_ID = 2000;

    IProduct product;
    protected boolean isPressed = false;
    private boolean hasImage = false;
    private boolean isCombinableMode = false;
    /**
     * Created in setDataContext and refilled by drawNotAvailableZone, so drawing an unavailable
     * tile needs setDataContext to have run first.
     */
    RectF rectFNotAvailable;

    private final Paint paintUnavailableBackGround;
    private final Paint paintUnavailableLabelRect;
    private final TextPaint unavailableTextPaint;

    /**
     * Reused by getBounds so each touch check refills one rectangle instead of allocating a new
     * one.
     */
    RectF bounds = new RectF();

    /**
     * Stroke paint for the outline shown when the tile is pressed or has selected units; also
     * passed to the allergen icon drawing.
     */
    private final Paint paint;
    private final Paint circlePaint;
    private final TextPaint unitsPaint;
    private int columnCount;
    Path path;
    /**
     * Background rectangle set by setItemsize and used by onDraw for the outline and the
     * translucent veils.
     */
    RectF rectf;
    /**
     * Tile size stored by setItemsize; it stays zero until then, so the layout maths in
     * setDataContext depends on that call coming first.
     */
    private int width;
    private int height;
    /**
     * True only for a 6-column grid whose shop product dimension is dim5x6; it selects smaller
     * fonts, a lower price row and smaller info buttons.
     */
    private boolean superMarketDim5x6;

    User user;
    
    /**
     * The extra top inner margin when availability checking is on matches the extra top background
     * margin added in setItemsize, leaving room for the availability badge above the price row.
     */
    public ProductSelectorItem(Context context, AttributeSet attrs, IConfiguration configuration) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFF9ABE57);
        paint.setStrokeWidth(scale(5,5));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(0xFF9ABF58);

        paintUnavailableBackGround = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintUnavailableBackGround.setColor(0x90D6D6D6);

        paintUnavailableLabelRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintUnavailableLabelRect.setColor(0xCCA03030);

        unavailableTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        unavailableTextPaint.setColor(Color.WHITE);

        unitsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        unitsPaint.setTypeface(AppFont.PMedium22.typeface);
        unitsPaint.setTextSize(AppFont.PMedium22.size);
        unitsPaint.setColor(Color.WHITE);
        unitsPaint.setTextAlign(Paint.Align.CENTER);

        path = new Path();

        getStyle().BACKGROUND_COLOR = 0xFFEFEFEF;

        int margin = scale(10,10);
        getStyle().innerMargin.LEFT = margin;
        getStyle().innerMargin.TOP = configuration.getShopConfiguration().checkProductAvailabilty ? scale(10,10) + margin : margin;
        getStyle().innerMargin.RIGHT = margin;
        getStyle().innerMargin.BOTTOM = margin;

        // Same corner radius used by onDraw for the outline and the veils, so they follow the
        // background shape.
        getStyle().RADIUS_BACKGROUND = ScreenHelper.getScaled(17);
    }
    
    @Override
    public RectF getBounds() {
        // Right and bottom edges come from the stored width and getDockHeight, so before
        // setItemsize the rectangle collapses and no touch lands inside it.
        bounds.set(getStyle().backgroundMargin.LEFT, getStyle().backgroundMargin.TOP, width - getStyle().backgroundMargin.RIGHT, getDockHeight() - getStyle().backgroundMargin.BOTTOM);
        return bounds;
    }

    public IProduct getDataContext(){
        return product;
    }

    /**
     * Builds every child element from the product; it reads width, height and margins from
     * setItemsize and the isCombinableMode flag, so both must be set before it is called.
     */
    public void setDataContext(IProduct product, int columnCount, IConfiguration configuration, User user){
        superMarketDim5x6 = (columnCount == 6 && configuration.getShopConfiguration().productDimension.equals(ShopConfiguration.ProductDimension.dim5x6));

        // A colour of 0 would be fully transparent, so it is replaced by opaque black before being
        // used as the tile background.
        if (product.getColor() == 0)
            product.setColor(0xFF000000);
        // Recreated for each product, so drawNotAvailableZone always writes into a rectangle this
        // item owns.
        rectFNotAvailable = new RectF();

        // Font for the not-available banner: size 24 for 4 columns, 18 for the 5x6 supermarket
        // layout, 26 otherwise.
        if(columnCount == 4) {
            unavailableTextPaint.setTypeface(AppFont.PRegular24.typeface);
            unavailableTextPaint.setTextSize(AppFont.PRegular24.size);
        }else {
            if(superMarketDim5x6){
                unavailableTextPaint.setTypeface(AppFont.PRegular18.typeface);
                unavailableTextPaint.setTextSize(AppFont.PRegular18.size);
            }else{
                unavailableTextPaint.setTypeface(AppFont.PRegular26.typeface);
                unavailableTextPaint.setTextSize(AppFont.PRegular26.size);
            }
        }

        this.user = user;
        this.product = product;
        Align align = Align.CENTER;
        // Offers and possible offers both get the light price text here and the tinted pill fill
        // further down.
        boolean isPriceOffer = product.isOffer() || product.isPossibleOffer();
        int priceAreaHeight = superMarketDim5x6 ? scale(27,26) : scale(32,30);

        this.columnCount = columnCount;

        AppFont memoFont = AppFont.PMedium26;
        AppFont priceFont = AppFont.PMedium26;

        if (columnCount == 4) {
            memoFont = AppFont.PMedium24;
            priceFont = AppFont.PMedium24;
        } else if (superMarketDim5x6){
            memoFont = AppFont.PMedium16;
            priceFont = AppFont.PMedium18;
        }

        TextStyle textStyle = new TextStyle(memoFont.typeface, memoFont.size, Color.BLACK, 0);
        textStyle.align = Align.CENTER;

        TextStyle textStyle2 = new TextStyle(memoFont.typeface, memoFont.size, Color.WHITE, 0); //Used for not available items without image.
        textStyle.memoSpacingAdd = columnCount == 4 ? -4  : -2;

        TextStyle priceStyle = new TextStyle(priceFont.typeface, priceFont.size, isPriceOffer ? 0xFFE3ECD1 : 0xFF323232, 0);

        // Info button is square: 30 in the 5x6 layout, otherwise 50 or 38 depending on which value
        // scale picks.
        ButtonStyle infoButtonStyle = new ButtonStyle(superMarketDim5x6 ? scale(30,30) : scale(50,38) , superMarketDim5x6 ? scale(30,30) : scale(50,38), scale( columnCount == 4 ? 7 : 3 ,3), scale(30,30), scale(25,30), 0, 0, 0, null);

        int topBackgroundInnerMargin = getStyle().getTopMargin();
        int leftInnerMargin = getStyle().getLeftMargin();
        int memoInnerMargin = getStyle().getLeftMargin() + MEMO_MARGIN;

        // Width left for wrapped text. For example, a width of 200 with background margins of 5,
        // inner margins of 10 and a MEMO_MARGIN of 10, each per side, gives 200 - 10 - 20 - 20 =
        // 150.
        int memoInnerWidth = (width - getStyle().backgroundMargin.LEFT - getStyle().backgroundMargin.RIGHT) - getTotalInnerMarginHorizontal() - MEMO_MARGIN*2;
        String text_memo = product.getName();

        boolean showNotAvailable = product.isUnavailable() || product.matchesWithAllergenFilter();

        int availableWidth =(width - getStyle().backgroundMargin.LEFT - getStyle().backgroundMargin.RIGHT) - getTotalInnerMarginHorizontal();

        hasImage = product.getImage() != null && product.getImage().length != 0;
        // Despite its name this is true when the tile is shown as not available and has no image;
        // that case centres the name in white text further down.
        boolean hasImageAndNotAvailable = showNotAvailable && !hasImage;

        int height_memo;
        int getHeight_memo;
        int labelCoordY;
        
        if (product.isProduct()) {
            if (hasImage){
                // The decoded bitmap is placed at the inner top-left with a height of 268/378 of
                // the available width, and the shared frame image is then drawn over it as element
                // 2.
                Bitmap productImage = BitmapFactory.decodeByteArray(product.getImage(), 0, product.getImage().length);

                addImage(1, productImage, availableWidth, getImageHeight(availableWidth), leftInnerMargin, topBackgroundInnerMargin);
                getStyle().BACKGROUND_ROUNDED_COLOR = Color.WHITE;

                Paint imagePaint = new Paint();
                if (product.isUnavailable() || product.isDisable()){
                    // SRC_IN with white keeps the frame's alpha but paints every visible pixel
                    // white, so unavailable or disabled products show a white frame.
                    imagePaint.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
                }

                addImage(2, ProductSelector.frameRoundedImage, availableWidth, 0, leftInnerMargin, topBackgroundInnerMargin, imagePaint);
                getStyle().BACKGROUND_ROUNDED_COLOR = Color.WHITE;
            } else {
                // Tiles without an image use the product colour as background; the name is black
                // only on pure white, otherwise white.
                getStyle().BACKGROUND_ROUNDED_COLOR = (int)product.getColor();
                textStyle.color = getStyle().BACKGROUND_ROUNDED_COLOR == 0xFFFFFFFF ? 0xFF000000 : 0xFFFFFFFF;
            }

            if (configuration.getPosTypeConfiguration().showPricesInProductGrid) {
                // The price range text is generated on demand only when the static value on
                // IProduct is still null.
                if (IProduct.priceRangeAsString == null) {
                    product.setPriceRangeAsString(configuration.getDefaultCurrency(), false);
                }
                // In combinable mode a zero price shows nothing and any other price gets a leading
                // "+"; an empty result skips the whole price pill below.
                String text_price = isCombinableMode ? (product.getPrice().compareTo(BigDecimal.ZERO) == 0  ? "" : "+" + product.getPriceRangeAsString()) : product.getPriceRangeAsString();

                // Pill width is the text width plus inner padding on both sides, but never below
                // PRICE_MINIUM_WIDTH.
                int priceWidth = Math.max(calculateTextWidth(text_price,getPaint(priceStyle)) + 2 * PRICE_INNER_TEXT_MARGIN, PRICE_MINIUM_WIDTH);

                int startCoordX = width - getStyle().backgroundMargin.RIGHT - getStyle().innerMargin.RIGHT;

                int topCoordY = getStyle().getTopMargin() + PRICE_INFO_TOP_MARGIN;
                // Moves the reference top down to the price row so the info button placed later
                // lines up with the pill.
                topBackgroundInnerMargin = topCoordY;

                if (!text_price.isEmpty()) {
                    if (product.hasDetailInfo()) {
                        // If the pill would reach past the info button's right edge plus a gap, it
                        // is narrowed by the overlap. For example, startCoordX 180 and priceWidth
                        // 120 start the pill at 60; a button end of 70 narrows it by 10 to 110.
                        int buttonEnd = getStyle().backgroundMargin.LEFT + getStyle().innerMargin.LEFT + infoButtonStyle.width + MARGIN_BETWEEN_PRICE_AND_INFO;
                        int priceWidthStart = startCoordX - priceWidth;
                        if (buttonEnd > priceWidthStart) {
                            priceWidth-= (buttonEnd - priceWidthStart);
                        }
                    } else {
                        // Without an info button the pill is only kept from crossing the left
                        // inner edge.
                        int buttonEnd = getStyle().backgroundMargin.LEFT + getStyle().innerMargin.LEFT;
                        int priceWidthStart = startCoordX - priceWidth;
                        if (buttonEnd > priceWidthStart) {
                            priceWidth-= (buttonEnd - priceWidthStart);
                        }
                    }

                    int priceMaxTextWidth = priceWidth - 2 * PRICE_INNER_TEXT_MARGIN;
                    // Text is cut with an ellipsis to fit inside the possibly narrowed pill minus
                    // its padding.
                    text_price = TextUtils.ellipsize(text_price, getPaint(priceStyle), priceMaxTextWidth, TextUtils.TruncateAt.END).toString();

                    if(superMarketDim5x6){
                        priceWidth-= ScreenHelper.getScaled(8);
                    }

                    // The pill's right end lies PRICE_INFO_TOP_MARGIN left of the inner right
                    // edge, while the price label is centred at startCoordX - priceWidth/2.
                    addRectangle(startCoordX - priceWidth - PRICE_INFO_TOP_MARGIN , topCoordY , priceWidth, priceAreaHeight, PRICE_RADIUS, isPriceOffer ? 0xD99ABE57 : 0xE9F3F3F3);
                    addLabel(2, text_price, startCoordX - priceWidth/2, topCoordY + (superMarketDim5x6 ? ScreenHelper.getScaled(20) : scale(26,24)), priceStyle, Align.CENTER);

                }
            }
            if(product.getAvailability() != null) {
                // Availability is clamped into 0..99 and written back to the product, so the badge
                // never needs more than two digits.
                if(product.getAvailability() > 99) {
                    product.setAvailability(99);
                } else if (product.getAvailability() < 0){
                    product.setAvailability(0);
                }
                int startCircleCenter = (width - getStyle().backgroundMargin.RIGHT - getStyle().innerMargin.RIGHT) - ScreenHelper.scale(7);
                // The badge centre sits ScreenHelper.scale(19) above the price row top, in the
                // extra top margin reserved when availability checking is on.
                int topAvailabilityCoordY = getStyle().getTopMargin() + PRICE_INFO_TOP_MARGIN - ScreenHelper.scale(19);
                // The info button is then aligned to the badge height instead of the price row.
                topBackgroundInnerMargin = topAvailabilityCoordY;
                addCircle(CIRCLE_FIGURE_ID, startCircleCenter, topAvailabilityCoordY, ScreenHelper.scale(18), 0xFF9ABF58);
                addLabel(CIRCLE_LABEL_ID, String.valueOf(product.getAvailability()), startCircleCenter, topAvailabilityCoordY + ScreenHelper.scale(9), priceStyle, Align.CENTER);
            }

            int infoButtonX = getStyle().backgroundMargin.RIGHT + getStyle().innerMargin.RIGHT;
            // Centres the button on a row of priceAreaHeight. For example, a 32 high row and a 50
            // high button give an offset of 16 - 25 = -9, so the button starts 9 above the row.
            int infoButtonY = topBackgroundInnerMargin + (priceAreaHeight / 2 - infoButtonStyle.height / 2);

            if (product.hasDetailInfo() && configuration.getPosTypeConfiguration().showProductInfoIcon)
                addButton(101, ButtonType.IMAGE, null, ProductSelector.infoImage, null, ProductSelector.infoPressedImage, infoButtonX, infoButtonY, infoButtonStyle);

            int memoHeight;

            if (hasImage) {
                int startCoordY = getStyle().getTopMargin();
                // With an image, the name gets the height left under the image, minus a small
                // layout-dependent offset, and starts just below the image.
                memoHeight = height - getStyle().getTopMargin() - getStyle().getBottomMargin() - getImageHeight(availableWidth);
                int offsetRequired = columnCount == 3 ? scale(5,5) : scale(0,ScreenHelper.isHorizontal ? 8 : 10);
                memoHeight-= offsetRequired;
                labelCoordY = startCoordY + getImageHeight(availableWidth) + scale(columnCount == 4 ? 7 : 4, columnCount == 4 ? 7 : 4);
            } else {
                // Without an image, the name is centred vertically in the space below the price
                // row.
                memoHeight = height - getStyle().getTopMargin() - PRICE_INFO_TOP_MARGIN - priceAreaHeight - scale((columnCount == 4 ? 30 : 62),35) - getStyle().getBottomMargin();
                labelCoordY = getStyle().getTopMargin() + PRICE_INFO_TOP_MARGIN + priceAreaHeight + (height - getStyle().getTopMargin() - PRICE_INFO_TOP_MARGIN - priceAreaHeight) / 2 - memoHeight / 2;
            }

            height_memo = memoHeight + ScreenHelper.getScaled(10);
            // getHeight_memo is 50 in every branch; it is only read for the not-available memo
            // height in horizontal orientation.
            getHeight_memo = 50;
        } else { //Familias
            if (product.isParentFolder()){
                getHeight_memo = 50;
                // Parent folder: the previous-folder image is centred horizontally at 30% of the
                // tile height, with black text near the bottom.
                int imageSize = scale(60,50);
                int x = width / 2 - imageSize / 2;
                int y = (int) (height * 0.3f);
                addImage(0, ProductSelector.previousFolderImage, imageSize, x, y);
                height_memo = scale(33,33);
                labelCoordY = (height - getStyle().getBottomMargin() - scale((columnCount == 4 ? 15 : 25),columnCount == 4 ? 15 : 25));
                textStyle.color = Color.BLACK;
            } else { //Family
                getHeight_memo = 50;
                // Family: the background image spans the full width inside the background margins
                // and the name is placed below the vertical centre.
                int memoSize = width - getStyle().backgroundMargin.LEFT - getStyle().backgroundMargin.RIGHT;
                int startCoordsMemoY = getStyle().backgroundMargin.TOP;
                int startCoordsMemoX = getStyle().backgroundMargin.LEFT;
                addImage(0, ProductSelector.familyBackgroundImage, memoSize, startCoordsMemoX, startCoordsMemoY);
                height_memo = height - topBackgroundInnerMargin - PRICE_INFO_TOP_MARGIN - priceAreaHeight - scale(columnCount == 4 ? 30: 55, 35) - getStyle().getBottomMargin();
                labelCoordY = height / 2 + scale(columnCount == 3 ? 50 : 20,columnCount == 3 ? 50 : 20);
                textStyle.fontSize = scale(24,20);
            }
        }

        // White text (textStyle2) is used only for not-available tiles without an image.
        TextStyle style = (showNotAvailable && !hasImage) ? textStyle2 : textStyle;
        //Larger font for items without image in a 3 column grid
        if(!hasImage && columnCount == 3) {
            // The cast truncates, so a size of 26 becomes 29 (26 * 1.15 = 29.9).
            style.fontSize = (int)(style.fontSize * 1.15f);
        }
        Paint memoPaint = getPaint(showNotAvailable ? textStyle2 : textStyle);
        // The measured width decides between a single centred label and a wrapped memo.
        float getTextWidth = memoPaint.measureText(text_memo);

        if (!hasImageAndNotAvailable) {
            // Text wider than the memo width becomes a wrapped memo with tighter line spacing;
            // family names are also lifted by 30 to fit the extra lines.
            if (getTextWidth > memoInnerWidth) {

                if(product.isProduct()) {
                    if (hasImage && columnCount == 4) {
                        labelCoordY += scale(-4,-4);
                    }
                } else if (!product.isParentFolder()) {
                    labelCoordY -= scale(30,30);
                }

                style.memoSpacingAdd = columnCount == 3 ? -5 : -10;
                addMemo(3, text_memo, memoInnerMargin, labelCoordY, memoInnerWidth, height_memo, style, align, hasImage ? 2 : 3);
            } else {
                // Single-line names sit at the tile's horizontal centre; product labels are pushed
                // down by a fixed offset per column count and image presence, while folder and
                // family positions are kept.
                labelCoordY = product.isProduct() ? (labelCoordY + ( columnCount == 4 ? (hasImage ? scale(25,27) : scale(40,35)) : (hasImage ? (superMarketDim5x6 ? scale(20,22): scale(45,45)) : superMarketDim5x6 ? scale(35,35) : scale(35,35)))) : labelCoordY;
                addLabel(4, text_memo, width / 2, labelCoordY, style, align);
            }
        } else {
            // Not available without an image: the text block is re-centred vertically below the
            // price row using height_memo.
            labelCoordY = getStyle().getTopMargin() + PRICE_INFO_TOP_MARGIN + priceAreaHeight + (height - getStyle().getTopMargin() - PRICE_INFO_TOP_MARGIN - priceAreaHeight) / 2 - height_memo / 2;
            int left_MarginMemo = getStyle().getLeftMargin() + MEMO_MARGIN ;
            memoPaint = getPaint(textStyle2);
            getTextWidth = memoPaint.measureText((product.getName()));
            // Memo height here is fixed by column count, and by orientation through
            // getHeight_memo, rather than taken from the space left.
            int memoLabel_not_available = scale((columnCount == 3 ? 67 : 49),(ScreenHelper.isHorizontal ? getHeight_memo : 60));

            if (getTextWidth > memoInnerWidth) {
                style.memoSpacingAdd = columnCount == 3 ? -5 : -10;
                addMemo(3, product.getName(), left_MarginMemo, labelCoordY, memoInnerWidth, memoLabel_not_available, style, align, 0);
            } else {
                int coordY = product.isProduct() ? labelCoordY + (columnCount == 4 ? scale(40,35) : scale(35,35)) : labelCoordY;

                addLabel(4, product.getName(), width / 2, coordY, style, align);
            }
        }
    }

    /**
     * Sets the background margins, the stored size, the layout params and the background
     * rectangle; it must precede setDataContext and drawing.
     */
    public void setItemsize(int width, int height, int padding, IConfiguration configuration) {
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        getStyle().backgroundMargin.LEFT = padding;
        getStyle().backgroundMargin.TOP = configuration.getShopConfiguration().checkProductAvailabilty ? scale(10,10) + padding : padding;
        getStyle().backgroundMargin.RIGHT = padding;
        getStyle().backgroundMargin.BOTTOM = padding;
        this.width = width;
        this.height = height;
        layoutParams1.width = width;
        layoutParams1.height = this.height;
        layoutParams1.setMargins(0, 0, 0, 0);
        ProductSelectorItem.this.setLayoutParams(layoutParams1);

        // Right edge works out to width - RIGHT and bottom to height - BOTTOM, the same rectangle
        // getBounds computes while getDockHeight returns height.
        rectf = new RectF(getStyle().backgroundMargin.LEFT, getStyle().backgroundMargin.TOP,
                getStyle().backgroundMargin.LEFT + (width - getStyle().backgroundMargin.RIGHT - getStyle().backgroundMargin.LEFT),
                getStyle().backgroundMargin.TOP + height - getStyle().backgroundMargin.TOP - getStyle().backgroundMargin.BOTTOM);
    }

    /**
     * Read only inside setDataContext, so it must be set before that call to change the price
     * text.
     */
    public void isCombinableMode(boolean isCombinableMode) {
        this.isCombinableMode = isCombinableMode;
    }
    public int getTotalInnerMarginHorizontal(){
        return getStyle().innerMargin.LEFT + getStyle().innerMargin.RIGHT;
    }

    @Override
    protected void onCommand(int command){
        if (listener != null)
            listener.onCommand(command, product);
    }

    @Override
    protected void handleTouchEvent(MotionEvent event){
        
        // getAction is compared whole, so a DOWN reported with pointer index bits does not match
        // ACTION_DOWN.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isPressed = true;
                break;
                
            case MotionEvent.ACTION_UP:

                // A tap counts only if the press started on this tile and is released inside its
                // bounds; disabled products never report, and unavailable ones need a user holding
                // permission 142.
                if (isPressed && getBounds().contains(event.getX(), event.getY()) && listener != null) {
                    if (!product.isDisable()) {
                        if (product.isUnavailable()) {
                            if (user != null && user.hasPermission(142))
                                listener.onCommand(3, product);
                        } else {
                            listener.onCommand(3, product);//Product selection
                        }
                    }
                }

                isPressed = false;
                break;
                
            case MotionEvent.ACTION_CANCEL:
                isPressed = false;
                break;
        }

        // Redraws after every event so the press outline appears and disappears with the touch.
        invalidate();
    }

    public void clearSelection(){
        isPressed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas){
        // The badge exists only when setDataContext added it, so both lookups are null for
        // products without availability.
        Circle circle = getCircle(CIRCLE_FIGURE_ID);
        Label label = getLabel(CIRCLE_LABEL_ID);
        if (circle != null && label != null) {
            // When the cloud server is offline the stock figure cannot be trusted, so the badge
            // shows "?" in red; otherwise it shows the count, with negatives shown as 0.
            if(!ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                
                circle.setColor(0xFFCC3232); // RED
                label.setCaption("?");
            }else{
                circle.setColor(0xFF9ABF58); // GREEN
                label.setCaption(product.getAvailability() <= 0 ? "0" : String.valueOf(product.getAvailability()));
            }
        }

        super.onDraw(canvas);

        getStyle().BACKGROUND_ROUNDED_COLOR = product.isUnavailable()
                ? (hasImage ? 0xFFFFFFFF : ((int)product.getColor() == 0 ? 0xFF000000 : (int)product.getColor()))
                : (hasImage || product.isParentFolder() ? 0xFFFFFFFF
                                                        : (product.isProduct() ? (int)product.getColor()
                                                                               : 0xFFFFFFFF));
        
        // The outline marks a pressed or already-selected tile, but is left out for unavailable
        // products, which get the veil instead.
        if ((isPressed || product.getSelectedUnits() > 0) && !product.isUnavailable()){
            path.reset();
            path.addRoundRect(rectf, getStyle().RADIUS_BACKGROUND, getStyle().RADIUS_BACKGROUND, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }

        // && binds tighter than ||, so a null availability is never unboxed; a count of zero or
        // less veils the tile like an unavailable one.
        if(product.isUnavailable() || product.getAvailability() != null && product.getAvailability() <= 0) {
            canvas.drawRoundRect(rectf, getStyle().RADIUS_BACKGROUND, getStyle().RADIUS_BACKGROUND, paintUnavailableBackGround);
            drawNotAvailableZone(canvas);
        } else {
            if(product.isDisable()) {
                canvas.drawRoundRect(rectf, getStyle().RADIUS_BACKGROUND, getStyle().RADIUS_BACKGROUND, paintUnavailableBackGround);
            } else if (product.matchesWithAllergenFilter()){
                canvas.drawRoundRect(rectf, getStyle().RADIUS_BACKGROUND, getStyle().RADIUS_BACKGROUND, paintUnavailableBackGround);

                int coordX = getStyle().backgroundMargin.RIGHT + getStyle().innerMargin.RIGHT;
                int coordY = getStyle().getTopMargin();
                // Allergen matches get the veil plus an icon at the top inner margin, larger in
                // 3-column grids.
                drawScaledImage(canvas, ProductSelector.allergensImage, coordX, coordY, columnCount == 3 ?  scale(70,65) : scale(55,52), paint);
            }
        }
        
        if (product.getSelectedUnits() > 0) {
            int unitRadious = scale(30,25);
            // Bubble is centred one radius in from the bottom-right corner and shows the selected
            // units formatted by calculateSelectedUnits.
            canvas.drawCircle(width - unitRadious, getDockHeight() - unitRadious, unitRadious, circlePaint);
            canvas.drawText(calculateSelectedUnits(product.getSelectedUnits()), width - unitRadious, getDockHeight() - scale(20,20), unitsPaint);
        }
    }

    private void drawNotAvailableZone(Canvas canvas) {
        // Banner spans the inner width, starting scale(10,10) below the top margin. For example, a
        // width of 200 with right margins summing to 20 gives a 160 wide banner from x 20 to 180.
        int coordY = getStyle().getTopMargin() +  scale(10,10);
        int startXAndEndXCoord = getStyle().backgroundMargin.RIGHT + getStyle().innerMargin.RIGHT;
        int textRectWidth = (width - startXAndEndXCoord) - startXAndEndXCoord ;
        float measureText = unavailableTextPaint.measureText(MsgCloud.getMessage("NotAvailable"));
        float winWidth = textRectWidth - scale(23,23);
        // In 3-column grids, and in 4-column grids when the text fits, the banner is a short
        // one-line box; otherwise it is taller and the text wraps.
        boolean oneLineMemo = columnCount == 3 || (columnCount == 4 && measureText <= winWidth);
        rectFNotAvailable.set(startXAndEndXCoord, coordY,
                startXAndEndXCoord + (textRectWidth),
                coordY + (oneLineMemo ? scale(50,38) :scale(65,65)));
        
        if (oneLineMemo) {
            unavailableTextPaint.setTextAlign(Align.CENTER);
            canvas.drawRoundRect(rectFNotAvailable, scale(10,10), scale(10,10), paintUnavailableLabelRect);
            canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("NotAvailable"), unavailableTextPaint, rectFNotAvailable.width() - scale(5,5), TextUtils.TruncateAt.END).toString(),
                    rectFNotAvailable.centerX(), rectFNotAvailable.centerY() + scale(9,9), unavailableTextPaint);
        } else {
            int rounding = scale(10,10);

            canvas.drawRoundRect(rectFNotAvailable, rounding, rounding, paintUnavailableLabelRect);

            String text = MsgCloud.getMessage("NotAvailable");
            text = ellipsize(text, unavailableTextPaint,(int)rectFNotAvailable.width(), (int)rectFNotAvailable.height());
            // Wrapped text is laid out 23 narrower than the box and drawn shifted by 11, giving
            // equal side padding; the 0.7 multiplier packs the lines tightly.
            StaticLayout textLayout = new StaticLayout(text, unavailableTextPaint,(int)rectFNotAvailable.width() - scale(23,23), Layout.Alignment.ALIGN_CENTER, 0.7f, 0f,false);
            
            canvas.save();
            canvas.translate(rectFNotAvailable.left + scale(11,11), rectFNotAvailable.top + scale(4,4));
            // Clipping to the box height hides any line that still overflows the banner.
            canvas.clipRect(0, 0, width, rectFNotAvailable.height());
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Returns the input if its centred layout fits maxHeight; otherwise it drops one character at
     * a time and appends "...", returning the longest version that fits, or just "..." if none do.
     */
    private String ellipsize(String input, TextPaint paint, int maxWidth, int maxHeight)
    {
        StaticLayout layout = new StaticLayout(input, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
        if(layout.getHeight() <= maxHeight) {
            return input;
        } else {
            // Shorten the text until the truncated version fits the height
            for (int length = input.length(); length > 0; length--) {
                String text = input.substring(0, length) + "...";
                layout = new StaticLayout(text, paint, maxWidth, Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
                if(layout.getHeight() <= maxHeight)
                    return text;
            }
            return "...";
        }
    }
    /**
     * Whole numbers print without decimals (2.0 gives "2"); quarters print as fractions (0.5 gives
     * "1/2"); other values such as 1.5 go to DecimalUtils.getDoubleAsString. The parameter and
     * product.getSelectedUnits() are the same value in the only call shown.
     */
    private String calculateSelectedUnits(double selectedUnits) {
        if (product.getSelectedUnits() % 1 == 0) {
            return String.valueOf((int) product.getSelectedUnits());
        } else {
            if (selectedUnits == 0.25) {
                return "1/4";
            } else if (selectedUnits == 0.5) {
                return "1/2";
            } else if (selectedUnits == 0.75) {
                return "3/4";
            } else {
                return DecimalUtils.getDoubleAsString(product.getSelectedUnits(), 2 , false);
            }
        }
    }
    private int getImageHeight(int imageWidth){
        // Fixed 378:268 aspect ratio; integer division truncates, so a width of 378 gives 268 and
        // 100 gives 70 (26800 / 378 = 70.9).
        return (imageWidth * 268) / 378;
    }
    @Override
    public int getDockHeight() {
        // Height stored by setItemsize; it is used as the bottom edge for bounds and for the units
        // bubble.
        return this.height;
    }
}
