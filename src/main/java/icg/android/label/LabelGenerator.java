/*
 * Renders product labels onto one ARGB_8888 bitmap whose size comes from the label design. The
 * constructor paints the bitmap white and draws the static images and texts once. Each
 * generateLabelForProduct call first resolves the product values: from the chosen size and its
 * first price where present, otherwise from the product itself. It then clears and redraws every
 * data-driven field rectangle over the same canvas, leaving static areas as they were. The bitmap,
 * canvas and bounds rectangle are instance state reused by every call, so each call draws over
 * whatever the previous product left outside its cleared rectangles.
 */
package icg.android.label;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;

import icg.android.barcode.BarcodeFacadeImpl;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.barcode.BarcodeType;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.font.HioPosCloudTypeface;
import icg.tpv.entities.font.TextAlignment;
import icg.tpv.entities.font.TextFormat;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.field.LabelField;
import icg.tpv.entities.product.BarCode;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductBatch;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 标签生成器类，负责根据产品信息和标签设计生成标签图像
 */
public class LabelGenerator {
    /** 标签设计对象 */
    private final LabelDesign labelDesign;

    /** 用于绘制的画布 */
    private Canvas drawingCanvas;
    /** 用于绘制的位图 */
    private Bitmap drawingBitmap;
    /** 当前元素的边界矩形 */
    private final Rect currentElementBounds = new Rect();
    /** 日期格式化对象 */
    private final DateFormat dateFormat = SimpleDateFormat.getDateInstance();

    /**
     * 构造函数，初始化标签生成器
     * @param labelDesign 标签设计对象，包含标签的布局和样式信息
     * @throws NullPointerException 如果labelDesign为null则抛出异常
     */
    public LabelGenerator (LabelDesign labelDesign) {
        // Checked before anything else, because both initialization steps below read the design's
        // size and fields.
        if (labelDesign == null)
            throw new NullPointerException();

        this.labelDesign = labelDesign;

        // Order matters: the bitmap and canvas must exist before buildStaticLabelData can draw on
        // them.
        initializeDrawingResources();
        buildStaticLabelData();
    }

    /**
     * 根据产品信息生成标签图像
     * @param configuration 配置对象，包含货币等设置
     * @param product 产品对象，包含产品信息
     * @param productSizeId 产品尺寸ID
     * @param productExpand 产品扩展信息
     * @param productBatch 产品批次信息
     * @return 生成的标签位图
     */
    public Bitmap generateLabelForProduct(IConfiguration configuration, Product product, int productSizeId, String productExpand, ProductBatch productBatch) {
        // The default currency supplies the decimal count, initials and their position for both
        // price strings below.
        Currency currency = configuration.getDefaultCurrency();
        ProductSize productSize = product.getSizeById(productSizeId);
        // The size name is appended after a space even when it is empty. A product "Shirt" with no
        // matching size gives "Shirt " with a trailing space.
        String productName = product.getName() + " " + (productSize == null ? "" : productSize.getName());
        String dimension1Name = productSize == null? "" : productSize.getDimensionValue1Name();
        String colorName = productSize == null? "" : productSize.getColorName();
        String referenceAsString = product.getReferenceAsString() == null? "" : product.getReferenceAsString();
        byte[] productImage = product.getImage();
        String priceFormatted = getPriceFormatted(product, productSize, currency);
        String offerPriceFormatted = getOfferPriceFormatted(product, productSize, currency);
        String offerStartDate = getOfferStartDate(product, productSize);
        String offerEndDate = getOfferEndDate(product, productSize);
        // Only the first barcode of the size is used. With no size or an empty list, barCode is an
        // empty string, which is still passed to the encoder below.
        List<BarCode> barCodes = productSize == null? null : productSize.getBarCodes();
        String barCode = barCodes == null || barCodes.isEmpty()? "" : barCodes.get(0).getBarCode();

        //使用大小条形码代替产品（如果有）
        if (productSize != null && productSize.productBarCode != null && !productSize.productBarCode.isEmpty())
            barCode = productSize.productBarCode;

        // isEmpty is called on departmentText and sectionText without a null check, so both must
        // be non-null here. familyName, by contrast, falls back to an empty string when the
        // product has no family.
        String departmentText = product.getDepartmentText();
        String sectionText = product.getSectionText();
        String familyName = product.family == null ? "" : product.family.name;

        // Every field recomputes currentElementBounds from its x, y, width and height. The shared
        // Rect therefore holds only the bounds of the field currently being drawn.
        for (LabelField labelField: labelDesign.getLabelFields()) {
            //设置当前元素边界
            currentElementBounds.set(labelField.x, labelField.y, labelField.x + labelField.width, labelField.y + labelField.height);

            // Field type codes not listed here draw nothing, and their area keeps its previous
            // content.
            switch (labelField.labelFieldType) {
                // Static image and text were drawn once in the constructor. They are never cleaned
                // here, so they survive every call.
                case 101: //静态图像
                    break; //已在buildStaticLabelData中绘制

                case 102: //静态文本
                    break; //已在buildStaticLabelData中绘制

                case 120: //部门
                    // Cleaning happens before the emptiness check. A product without a department
                    // leaves a blank area instead of the previous product's text.
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!departmentText.isEmpty())
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, departmentText, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;

                case 121: //分区
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!sectionText.isEmpty())
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, sectionText, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;

                case 122: //家族
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!familyName.isEmpty())
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, familyName, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;

                // The expiry date is formatted with the same default-locale date format used for
                // the offer dates.
                case 119: //批次有效期
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (productBatch != null && productBatch.getExpirationDate() != null)
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, dateFormat.format(productBatch.getExpirationDate()), getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;

                case 118: //批次名称
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    // When a batch is given, its name must be non-null, because isEmpty is called
                    // on it directly.
                    if (productBatch != null && !productBatch.getName().isEmpty()) {
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, productBatch.getName(), getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    }
                    break;

                case 123: //扩展信息
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (productExpand!=null && !productExpand.isEmpty()) {
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, productExpand, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    }
                    break;

                case 103: //名称
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    // The name is drawn unconditionally, since productName always contains at
                    // least the product name.
                    LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, productName, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    break;

                case 117: //颜色
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!colorName.isEmpty()) {
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, colorName, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    }
                    break;

                case 116: //尺寸1
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!dimension1Name.isEmpty()) {
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, dimension1Name, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    }
                    break;

                case 110: //参考号
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!referenceAsString.isEmpty()) {
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, referenceAsString, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    }
                    break;

                case 105: //产品图像
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    // The product image is decoded again on every call, and the result is scaled
                    // to fit the box.
                    if (productImage != null) {
                        //获取图像大小以重新调整其大小以适应标签框大小
                        Bitmap sourceBitmap = BitmapFactory.decodeByteArray(productImage, 0, productImage.length);
                        // If the bytes cannot be decoded, the already-cleaned area is left blank.
                        if (sourceBitmap == null)
                            break;
                        // The smaller of the two ratios keeps the aspect ratio and fits the whole
                        // image inside the box. For a 200x100 box and a 400x400 image, the ratios
                        // are 0.5 and 0.25, so scale is 0.25 and the image becomes 100x100.
                        float scale = Math.min((float) currentElementBounds.width()/sourceBitmap.getWidth(), (float) currentElementBounds.height()/sourceBitmap.getHeight());

                        // The int casts truncate, so the scaled size can be a pixel smaller than
                        // the exact product.
                        Bitmap targetBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int)(sourceBitmap.getWidth() * scale), (int)(sourceBitmap.getHeight() * scale), false);
                        LabelDrawHelper.drawBitmap(this.drawingCanvas, currentElementBounds, targetBitmap);
                    }
                    break;

                case 106: //条形码
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    // The encoder is given the box's width and height, so the pixel array it
                    // returns is sized for this field.
                    BarcodeFacadeImpl barcodeFacade = new BarcodeFacadeImpl();
                    int[] pixels = barcodeFacade.encodeBarcode(barCode, getBarcode(BarcodeType.getById(labelField.barcodeType)), currentElementBounds.width(), currentElementBounds.height());
                    // When encoding yields no pixels, for example because the data does not suit
                    // the symbology, the field stays blank.
                    if(pixels != null) {
                        // Printed human-readable data is suppressed for QR codes even when the
                        // field asks for it.
                        boolean isQrBarcode = (BarcodeType.getById(labelField.barcodeType) == BarcodeType.QR);
                        LabelDrawHelper.drawBarcode(drawingCanvas, currentElementBounds, pixels, barCode, labelField.isBarcodeDataVisible && !isQrBarcode);
                    }
                    break;

                case 104: //价格
                    // Unlike the other fields, the price area is cleaned only when there is text
                    // to draw.
                    if (!priceFormatted.isEmpty()) {
                        LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, priceFormatted, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    }
                    break;

                case 107: //优惠价格
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!offerPriceFormatted.isEmpty())
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, offerPriceFormatted, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize,  TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;

                case 108: //优惠开始日期
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!offerStartDate.isEmpty())
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, offerStartDate, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;

                case 109: //优惠结束日期
                    LabelDrawHelper.cleanBounds(drawingCanvas, currentElementBounds);
                    if (!offerEndDate.isEmpty())
                        LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, offerEndDate, getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), false);
                    break;
            }
        }
        // A copy is returned because the working bitmap is redrawn on the next call, and that
        // redraw would otherwise change labels already handed out.
        return drawingBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    private void initializeDrawingResources () {
        // The bitmap dimensions come straight from the design, and field coordinates are
        // interpreted in these pixels.
        drawingBitmap = Bitmap.createBitmap(labelDesign.width, labelDesign.height, Bitmap.Config.ARGB_8888);
        drawingCanvas = new Canvas(drawingBitmap);
        // The white fill is applied only here, once. Later calls rely on cleanBounds to reset
        // individual field areas.
        drawingCanvas.drawColor(Color.WHITE);
    }

    /**
     * Runs once from the constructor. It handles only types 101 and 102, the only two that
     * generateLabelForProduct skips.
     */
    private void buildStaticLabelData () {
        for (LabelField labelField : labelDesign.getLabelFields()) {
            //设置当前元素边界
            currentElementBounds.set(labelField.x, labelField.y, labelField.x + labelField.width, labelField.y + labelField.height);

            switch (labelField.labelFieldType) {
                case 101: //静态图像
                    LabelDrawHelper.drawBitmap(drawingCanvas, currentElementBounds, labelField.image);
                    break;

                case 102: //静态文本
                    // Static text uses the field's own description together with the same font,
                    // format and alignment lookup as the dynamic fields.
                    LabelDrawHelper.drawText(drawingCanvas, currentElementBounds, labelField.getDescription(), getTypeface(HioPosCloudTypeface.getById(labelField.fontType)), labelField.fontSize, TextFormat.getById(labelField.textFormat), TextAlignment.getById(labelField.textAlignment), true);
                    break;
            }
        }
    }

    /**
     * Maps the design's font choice to a loaded typeface. Both Droid variants share one typeface,
     * and any other value falls back to the regular Segoe face. A null argument would throw when
     * the switch evaluates it.
     */
    private Typeface getTypeface(HioPosCloudTypeface hioPosCloudTypeface){
        switch (hioPosCloudTypeface) {
            case SEGOE_CONDENSED:
                return CustomTypeFace.getSegoeCondensedTypeface();
            case SEGOE_WP_LIGHT:
                return CustomTypeFace.getSegoeLightTypeface();
            case DROID_SANS:
            case DROID_SANS_MONO:
                return CustomTypeFace.getDroidSansTypeface();
            default:
                return CustomTypeFace.getSegoeTypeface();
        }
    }

    /**
     * Translates the design's barcode type to the encoder's format. Types not listed here,
     * including EAN_13 itself, are encoded as EAN13.
     */
    public BarcodeFacadeImpl.BarcodeFormat getBarcode(BarcodeType barcodeType){
        switch (barcodeType) {
            case CODE_128:
                return BarcodeFacadeImpl.BarcodeFormat.CODE128;
            case CODE_39:
                return BarcodeFacadeImpl.BarcodeFormat.CODE39;
            case EAN_8:
                return BarcodeFacadeImpl.BarcodeFormat.EAN8;
            case QR:
                return BarcodeFacadeImpl.BarcodeFormat.QR;
            case UPC_A:
                return BarcodeFacadeImpl.BarcodeFormat.UPCA;
            default:
                return BarcodeFacadeImpl.BarcodeFormat.EAN13;
        }
    }

    /**
     * Without a size, or when the size has no prices, the product-level amount is used. Otherwise
     * only the first size price counts, and a null entry is formatted as zero rather than skipped.
     */
    private String getPriceFormatted(Product product, ProductSize productSize, Currency currency) {
        String priceFormatted;
        if (productSize == null || productSize.getPrices().isEmpty())
            priceFormatted = DecimalUtils.getAmountAsString(product.getPriceAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        else {
            Price price = productSize.getPrices().get(0);
            BigDecimal priceAmount = price == null? BigDecimal.ZERO : price.getPrice();
            priceFormatted = DecimalUtils.getAmountAsString(priceAmount, currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        }
        return priceFormatted;
    }

    private String getOfferPriceFormatted(Product product, ProductSize productSize, Currency currency) {
        String offerPriceFormatted;

        // An offer amount of exactly zero means no offer, and an empty string is returned so the
        // offer field stays blank. compareTo is used so that values like 0.00 also match.
        if (productSize == null || productSize.getPrices().isEmpty()) {
            if (product.getOfferPriceAmount().compareTo(BigDecimal.ZERO) == 0)
                return "";

            offerPriceFormatted = DecimalUtils.getAmountAsString(product.getOfferPriceAmount(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        } else {
            Price price = productSize.getPrices().get(0);
            // A null first price and a zero offer price are treated alike. Both return an empty
            // string instead of a formatted zero.
            if (price == null || price.getOfferPrice().compareTo(BigDecimal.ZERO) == 0)
                return "";

            offerPriceFormatted = DecimalUtils.getAmountAsString(price.getOfferPrice(), currency.decimalCount, currency.getInitials(), currency.initialsBefore);
        }
        return offerPriceFormatted;
    }

    private String getOfferStartDate(Product product, ProductSize productSize) {
        String offerStartDate;
        // Uses the same source choice as the prices: product-level dates when no size price
        // exists, otherwise the first size price. A missing date yields an empty string, so the
        // field is left blank.
        if (productSize == null || productSize.getPrices().isEmpty()) {
            if (product.getOfferStartDate() == null)
                return "";

            offerStartDate = dateFormat.format(product.getOfferStartDate());
        } else {
            Price price = productSize.getPrices().get(0);
            if (price == null || price.getOfferStartDate() == null)
                return "";

            offerStartDate = dateFormat.format(price.getOfferStartDate());
        }
        return offerStartDate;
    }

    private String getOfferEndDate(Product product, ProductSize productSize) {
        String offerEndDate;
        // Mirrors getOfferStartDate for the end date, including the fallback order and the empty
        // string for a null price or date.
        if (productSize == null || productSize.getPrices().isEmpty()) {
            if (product.getOfferEndDate() == null)
                return "";

            offerEndDate = dateFormat.format(product.getOfferEndDate());
        } else {
            Price price = productSize.getPrices().get(0);
            if (price == null || price.getOfferEndDate() == null)
                return "";

            offerEndDate = dateFormat.format(price.getOfferEndDate());
        }
        return offerEndDate;
    }
}
