/*
 * Turns text, bitmaps, barcodes and QR codes into byte arrays for the printer. Text is laid out
 * with Android StaticLayout and pictures are placed on a white ARGB_8888 canvas; that bitmap then
 * goes to HPRTPrinterHelper.PrintBitmap. Barcodes and QR codes are passed straight to
 * HPRTPrinterHelper or HPRTUtils. The static fields mAlign, mFontsize and mPrinterAttributes act
 * as shared defaults, so the setters must run before the create calls they should affect. Global
 * PrinterUtils settings for text size, line height and underline override per-call attributes, and
 * most create methods return null instead of throwing.
 */
package com.jalmetro.AP80.printerlibrary.text;

import HPRTAndroidSDK.HPRTPrinterHelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.jalmetro.AP80.printerlibrary.format.FormatTypefaceHelper;
import com.jalmetro.AP80.printerlibrary.format.PrinterAttributes;
import com.jalmetro.AP80.printerlibrary.utils.HPRTUtils;
import com.jalmetro.AP80.printerlibrary.utils.PrinterUtils;
import com.jalmetro.AP80.printerlibrary.utils.StringUtils;

/**
 * 将普通数据文字和图片转换为 POS机的 byte[] 的类
 */
public class PrinterViewManager {
    private static final String TAG = "PrinterViewManager";
    /**
     * 未设置时的默认值
     */
    public static final int ATTRIBUTES_NULL = -1;
    /**
     * Applied to both the left and right margin when the paper width setting is 58 in the
     * single-text methods. This leaves 576 - 96 - 96 = 384 dots of layout width on a 576-dot
     * canvas.
     */
    private static final int DEFAULT_MARGIN = 96;           // 默认Margin-点  58mm
    /**
     * Dot width of every single-text bitmap. It is also the row width in the column method when
     * the paper setting is 80 or unrecognised.
     */
    private static final int DEFAULT_PAPER_WIDTH = 576;        // 默认纸宽-点  80mm
    private static final int DEFAULT_PAPER_WIDTH2 = 384;        // 默认纸宽-点  58mm

    /**
     * Millimetre values that getPaperwidth() is compared against to choose margins or dot widths;
     * they are not dot counts themselves.
     */
    private static final int DEFAULT_INCHES_THREE = 80;
    private static final int DEFAULT_INCHES_TWO = 58;
    /**
     * Pending style written by setPrinterStyle. The single-text methods copy its typeface and line
     * spacing and then set it to null, so it applies to one call only. The weight-based column
     * method copies it without clearing it.
     */
    private static PrinterAttributes mPrinterAttributes;
    /**
     * Records whether the caller of the running text or bitmap method passed null attributes. It
     * only means something inside the call that just set it, because every such method overwrites
     * it first.
     */
    private static boolean mIsAttributesNull;
    /**
     * Default alignment: 0 is left, 1 is centre, 2 is right in every switch below. Text and
     * bitmaps use it only when no attributes are passed. Barcodes use it only for an
     * ATTRIBUTES_NULL argument, while QR codes use it over any argument whenever it is set.
     */
    private static int mAlign = ATTRIBUTES_NULL;
    /**
     * Default text size. It is applied when a single-text call gets null attributes, and to every
     * column built by the weight-based method.
     */
    private static int mFontsize = ATTRIBUTES_NULL;



    /**
     * The value stays in effect for all later calls until it is set back to ATTRIBUTES_NULL
     * through this same setter.
     */
    public static void setAlign(int align) {
        mAlign = align;
    }
    public static void setFontSize(int fontSize) {
        mFontsize = fontSize;
    }

    /**
     * Each call replaces mPrinterAttributes with a fresh object, so setting typeface and then
     * linespace keeps only the linespace; the typeface falls back to the PrinterAttributes
     * default. An unknown key still leaves a non-null blank object, whose default values later
     * text calls copy.
     */
    public static void setPrinterStyle(String key, int value){
        mPrinterAttributes = new PrinterAttributes();
        switch (key) {
            case "key_attributes_typeface":
                mPrinterAttributes.setTypeface(value);
                break;
            case "key_attributes_linespace":
                mPrinterAttributes.setLinespace(value);
                break;
        }
    }
    /**
     * 根据文字创建打印用的文字数据
     *
     * @param context 上下文
     * @param text    需要打印的文字
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterTextBytes(Context context, String text) {
        // Passing null attributes makes the three-argument method apply mAlign, mFontsize and any
        // pending mPrinterAttributes.
        return createPrinterTextBytes(context, null, text);
    }

    /**
     * 根据文字创建打印用的文字数据(可以指定字体+字号)
     *
     * @param context  上下文
     * @param typeface 字体
     * @param fontSize 字号
     * @param text     文字
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterTextWithFont(Context context, int typeface, int fontSize,
                                                   String text) {
        // The attributes are non-null, so mAlign and mFontsize are not applied downstream. Only
        // the pending line spacing is carried over; its typeface is ignored because the argument
        // wins, and the pending style is consumed.
        PrinterAttributes attributes = new PrinterAttributes();
        attributes.setTypeface(typeface);
        attributes.setTextSize(fontSize);
        if (mPrinterAttributes != null) {
            attributes.setLinespace(mPrinterAttributes.getLinespace());
            mPrinterAttributes = null;
        }
        return createPrinterTextBytes(context, attributes, text);
    }

    /**
     * 根据多个文字创建打印用的文字数据
     *
     * @param context 上下文
     * @param texts   需要打印的文字数组
     * @param weights 每个文字的权重占比数组
     * @param aligns  每个文字的对齐方式
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterTextBytes(Context context, String[] texts, int[] weights, int[] aligns) {
        // weights and aligns are indexed up to texts.length with no length check. This method has
        // no try block, so shorter or null arrays throw to the caller instead of returning null.
        if (context == null || texts == null) {
            return null;
        }

        PrinterAttributes[] attributesArray = new PrinterAttributes[texts.length];
        for (int i = 0; i < attributesArray.length; i++) {
            attributesArray[i] = new PrinterAttributes();
            if (mFontsize != ATTRIBUTES_NULL) {
                attributesArray[i].setTextSize(mFontsize);
            }
            // Unlike the single-text path, mPrinterAttributes is not cleared here, so the same
            // style keeps applying to later rows built this way.
            if (mPrinterAttributes != null) {
                attributesArray[i].setLinespace(mPrinterAttributes.getLinespace());
                attributesArray[i].setTypeface(mPrinterAttributes.getTypeface());
            }
            attributesArray[i].setWeight(weights[i]);
            attributesArray[i].setAlign(aligns[i]);
        }

        // Passing true keeps the weight-based column widths and skips vertical centring in the
        // column method.
        return createPrinterTextBytes(context, attributesArray, texts,true);
    }

    /**
     * 创建打印用的文字数据
     *
     * @param context    上下文
     * @param attributes 打印文字属性
     * @param text       需要打印的文字
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterTextBytes(Context context, PrinterAttributes attributes,
                                                String text) {
        try {
            // A null context or empty text gives null rather than an empty byte array.
            if (context == null || TextUtils.isEmpty(text)) {
                return null;
            }

            // The flag decides below whether the static defaults may override the attributes.
            if (attributes == null) {
                mIsAttributesNull = true;
                attributes = new PrinterAttributes();
            } else {
                mIsAttributesNull = false;
            }


            int paperwidth = attributes.getPaperwidth();
            int margin_left = attributes.getMarginLeft();
            int margin_right = attributes.getMarginRight();

            // Only a paper width setting of 58 replaces the margins. Any other value uses the
            // attribute margins against the full 576-dot width, for example margins 0 and 0 give a
            // 576-dot layout.
            if (paperwidth == DEFAULT_INCHES_TWO) {//58mm
                margin_left = DEFAULT_MARGIN;
                margin_right = DEFAULT_MARGIN;
            }

            int margin_top = attributes.getMarginTop();
            boolean reverse = attributes.getPrinterReverse();
            boolean textSetEnable = PrinterUtils.isTextSetEnable();
            // The stored size and line-height strings are parsed even when their settings are
            // disabled. A non-numeric value throws, and the catch turns that into null.
            int fontSetSize = Integer.parseInt(PrinterUtils.getTextSettingSize());
            boolean lineSetEnable = PrinterUtils.isLineHeightSetEnable();
            int fontSetheight = Integer.parseInt(PrinterUtils.getLineHeight());
            PrinterUtils.isFontBoldSetEnable();
            boolean isUnderLineEnable = PrinterUtils.isUnderLineEnable();

            int mWidth = DEFAULT_PAPER_WIDTH - margin_left - margin_right;
            // The defaults apply only when the caller gave no attributes. Copying the pending
            // style here also consumes it, so the next call sees null.
            if (mIsAttributesNull) {
                if (mAlign != ATTRIBUTES_NULL) {
                    attributes.setAlign(mAlign);
                }
                if (mFontsize != ATTRIBUTES_NULL) {
                    attributes.setTextSize(mFontsize);
                }
                if (mPrinterAttributes != null) {
                    attributes.setLinespace(mPrinterAttributes.getLinespace());
                    attributes.setTypeface(mPrinterAttributes.getTypeface());
                    mPrinterAttributes = null;
                }

            }

            TextPaint textPaint = new TextPaint();
            // Reverse printing draws white text and, further down, fills the canvas black.
            textPaint.setColor(reverse ? Color.WHITE : Color.BLACK);
            // An enabled global text size wins over both the attribute size and mFontsize.
            textPaint.setTextSize(textSetEnable ? fontSetSize : attributes.getTextSize());
            textPaint.setTypeface(FormatTypefaceHelper.getTypeface(context,
                    attributes.getTypeface(), attributes.getPrinterFontType()));
            textPaint.setAntiAlias(true);

            // Underline is on if either the global setting or the attribute (value 1) asks for it.
            if (!isUnderLineEnable){
                isUnderLineEnable = attributes.getUnderline() == 1;
            }
            textPaint.setUnderlineText(isUnderLineEnable);
            textPaint.setTextScaleX(attributes.getTextScaleX());
            textPaint.setLetterSpacing(attributes.getLetterSpacing());
            // Api 模式
            float lineSpace = lineSetEnable ? fontSetheight:attributes.getLinespace();
            // The line space becomes StaticLayout's spacingAdd, with the same
            // global-over-attribute rule as the text size. Alignment values other than 0, 1 and 2
            // keep ALIGN_NORMAL.
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            switch (attributes.getAlign()) {
                case 0:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case 1:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 2:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
            }
            // Centred text containing a space is laid out after StringUtils.doRemoveBlank; the
            // other alignments keep the text as given.
            boolean isContainBlank = text.contains(" ");

            StaticLayout layout = new StaticLayout(isContainBlank && alignment == Layout.Alignment.ALIGN_CENTER ? StringUtils.doRemoveBlank(text) : text,
                    textPaint, mWidth, alignment, 1f, lineSpace, true);
            int height;
            // One extra line space is added below the layout. For example, a 60-pixel layout with
            // spacing 8 gives a 68-pixel-tall bitmap.
            height = layout.getHeight()+(lineSetEnable ? fontSetheight : attributes.getLinespace());

            int lineCount = layout.getLineCount();
            // 准备画布
            Bitmap bitmap = Bitmap.createBitmap(DEFAULT_PAPER_WIDTH, height, Bitmap.Config.ARGB_8888);
            // The bitmap is always 576 dots wide, even for 58 paper, where the 96-dot margins
            // centre the 384-dot text block.
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(reverse ? Color.BLACK : Color.WHITE);
            canvas.save();

            // The top margin is used only when the text wraps to two or more lines; a single line
            // starts at y 0.
            if(lineCount >= 2){
                canvas.translate(margin_left, margin_top);
            }else{
                canvas.translate(margin_left,0);
            }

            // The layout draws at the translated origin, and the whole bitmap, margins included,
            // is converted by PrintBitmap with both mode bytes 0.
            layout.draw(canvas);
            canvas.save();
            canvas.restore();

            // 返回数据
            return HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0);

        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Same pipeline as the three-argument method, except the paint uses the given Typeface. The
     * typeface and font type in the attributes or pending style are copied but never reach the
     * paint.
     */
    public static byte[] createPrinterTextBytes(Context context, PrinterAttributes attributes,
                                                String text,Typeface typeface) {
        try {
            if (context == null || TextUtils.isEmpty(text)) {
                return null;
            }

            if (attributes == null) {
                mIsAttributesNull = true;
                attributes = new PrinterAttributes();
            } else {
                mIsAttributesNull = false;
            }


            int paperwidth = attributes.getPaperwidth();
            int margin_left = attributes.getMarginLeft();
            int margin_right = attributes.getMarginRight();

            // The margin rule matches the other text method: 58 forces 96-dot side margins on the
            // 576-dot canvas.
            if (paperwidth == DEFAULT_INCHES_TWO) {//58mm
                margin_left = DEFAULT_MARGIN;
                margin_right = DEFAULT_MARGIN;
            }

            int margin_top = attributes.getMarginTop();
            boolean reverse = attributes.getPrinterReverse();
            boolean textSetEnable = PrinterUtils.isTextSetEnable();
            int fontSetSize = Integer.parseInt(PrinterUtils.getTextSettingSize());
            boolean lineSetEnable = PrinterUtils.isLineHeightSetEnable();
            int fontSetheight = Integer.parseInt(PrinterUtils.getLineHeight());
            PrinterUtils.isFontBoldSetEnable();
            boolean isUnderLineEnable = PrinterUtils.isUnderLineEnable();

            // This is the layout width passed to StaticLayout; with 58 paper it is 384.
            int mWidth = DEFAULT_PAPER_WIDTH - margin_left - margin_right;
            if (mIsAttributesNull) {
                if (mAlign != ATTRIBUTES_NULL) {
                    attributes.setAlign(mAlign);
                }
                if (mFontsize != ATTRIBUTES_NULL) {
                    attributes.setTextSize(mFontsize);
                }
                if (mPrinterAttributes != null) {
                    attributes.setLinespace(mPrinterAttributes.getLinespace());
                    attributes.setTypeface(mPrinterAttributes.getTypeface());
                    mPrinterAttributes = null;
                }

            }

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(reverse ? Color.WHITE : Color.BLACK);
            textPaint.setTextSize(textSetEnable ? fontSetSize : attributes.getTextSize());
            // A null Typeface makes Paint fall back to the default typeface.
            textPaint.setTypeface(typeface);
            textPaint.setAntiAlias(true);

            if (!isUnderLineEnable){
                isUnderLineEnable = attributes.getUnderline() == 1;
            }
            textPaint.setUnderlineText(isUnderLineEnable);
            textPaint.setTextScaleX(attributes.getTextScaleX());
            textPaint.setLetterSpacing(attributes.getLetterSpacing());
            // Api 模式
            float lineSpace = lineSetEnable ? fontSetheight:attributes.getLinespace();
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            switch (attributes.getAlign()) {
                case 0:
                    alignment = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case 1:
                    alignment = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 2:
                    alignment = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
            }
            boolean isContainBlank = text.contains(" ");

            // Centred text with spaces goes through StringUtils.doRemoveBlank, exactly as in the
            // other text method.
            StaticLayout layout = new StaticLayout(isContainBlank && alignment == Layout.Alignment.ALIGN_CENTER ? StringUtils.doRemoveBlank(text) : text,
                    textPaint, mWidth, alignment, 1f, lineSpace, true);
            int height;
            // The bitmap height is the layout height plus one trailing line space.
            height = layout.getHeight()+(lineSetEnable ? fontSetheight : attributes.getLinespace());

            int lineCount = layout.getLineCount();
            // 准备画布
            Bitmap bitmap = Bitmap.createBitmap(DEFAULT_PAPER_WIDTH, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(reverse ? Color.BLACK : Color.WHITE);
            canvas.save();

            if(lineCount >= 2){
                canvas.translate(margin_left, margin_top);
            }else{
                canvas.translate(margin_left,0);
            }

            layout.draw(canvas);
            canvas.save();
            canvas.restore();
            // 返回数据
            return HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0);

        } catch (Exception e) {
            return null;
        }
    }



    /**
     * 创建打印用的文字数据
     *
     * @param context    上下文
     * @param attributesArray 打印文字属性数组
     * @param texts       需要打印的文字数组
     * @param isHeightEqual 是否等高
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterTextBytes(Context context, PrinterAttributes[] attributesArray,
                                                String[] texts,boolean isHeightEqual) {

        // The labelled block lets every early exit and every caught exception fall through to the
        // single null return at the end.
        trycatch: try {
            if (context == null || texts == null) {
                break trycatch;
            }
            int textsLength = texts.length;
            // An empty array gives null instead of a blank bitmap.
            if (textsLength <= 0){
                break trycatch;
            }


            PrinterAttributes[] attributes = attributesArray;
            // Null entries are replaced with default attributes. If the array is shorter than
            // texts, indexing throws and the result is null; if it is longer, the length check
            // below returns null.
            if (attributes == null) {
                attributes = new PrinterAttributes[textsLength];
                for (int i = 0; i < attributes.length; i++) {
                    attributes[i] = new PrinterAttributes();
                }
            }else{
                for (int j = 0; j < textsLength; j++) {
                    if (attributes[j] == null){
                        attributes[j] = new PrinterAttributes();
                    }
                }
            }

            int attributeLength = attributes.length;
            boolean textSetEnable = PrinterUtils.isTextSetEnable();
            // A non-numeric stored setting throws here and ends in null, as in the text methods.
            int fontSetSize = Integer.parseInt(PrinterUtils.getTextSettingSize());
            boolean lineSetEnable = PrinterUtils.isLineHeightSetEnable();
            int fontSetheight = Integer.parseInt(PrinterUtils.getLineHeight());
            PrinterUtils.isFontBoldSetEnable();
            boolean isUnderLineEnable = PrinterUtils.isUnderLineEnable();

            // Output is produced only when there is exactly one attributes entry per text;
            // otherwise execution reaches the final null.
            if (textsLength == attributeLength){


                // The first column's paper setting fixes the width of the whole row: 80 gives 576
                // dots, 58 gives 384, and anything else gives 576.
                int attributewidth = attributes[0].getPaperwidth();

                if (attributewidth == DEFAULT_INCHES_THREE) {//80mm
                    attributewidth = DEFAULT_PAPER_WIDTH;
                } else if (attributewidth == DEFAULT_INCHES_TWO) {//58mm
                    attributewidth = DEFAULT_PAPER_WIDTH2;
                }else {
                    attributewidth = DEFAULT_PAPER_WIDTH;
                }

                float[] widths = new float[attributeLength];
                int[] width = new int[attributeLength];
                TextPaint[] textPaints = new TextPaint[attributeLength];
                StaticLayout[] layouts = new StaticLayout[attributeLength];
                int height = 0;
                int totalWeight = 0;
                for (int i = 0; i < attributeLength; i++) {
                    int weight = attributes[i].getWeight();
                    totalWeight += weight;
                }
                // A zero or negative total would divide by zero or flip widths below, so it
                // returns null.
                if (totalWeight <= 0){
                    break trycatch;
                }
                for (int i = 0; i < attributeLength ; i++) {
                    // The product and division are done in int before storing as float. For
                    // example, weights {1,2,1} on 576 dots give 144, 288 and 144.
                    widths[i] = attributes[i].getWeight()*attributewidth/totalWeight;
                    width[i] = (int)widths[i];
                    // A negative weight can still yield a negative width, so it is clamped to 0
                    // for StaticLayout.
                    if (width[i] < 0) {
                        width[i] = 0;
                    }
                    textPaints[i] = new TextPaint();
                    // Columns are always black on white; the reverse attribute is not read here.
                    textPaints[i].setColor(Color.BLACK);
                    textPaints[i].setTextSize(textSetEnable ? fontSetSize : attributes[i].getTextSize());
                    textPaints[i].setTypeface(FormatTypefaceHelper.getTypeface(context,
                            attributes[i].getTypeface(), attributes[i].getPrinterFontType()));
                    textPaints[i].setAntiAlias(true);
                    textPaints[i].setUnderlineText(isUnderLineEnable?isUnderLineEnable:attributes[i].getUnderline() == 1);
                    textPaints[i].setTextScaleX(attributes[i].getTextScaleX());
                    textPaints[i].setLetterSpacing(attributes[i].getLetterSpacing());

                    // Api 模式
                    float lineSpace = lineSetEnable ? fontSetheight:attributes[i].getLinespace();
                    // Every column layout is left-aligned. The per-column alignment is applied
                    // later by moving the canvas for single-line columns.
                    Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;

                    // Without equal heights, each column is as wide as its measured text, and
                    // widths[i] changes too, which shifts the next column's x. Text wider than the
                    // paper, or a lone column, gets the full paper width so it wraps.
                    if (!isHeightEqual){
                        widths[i] = (int)textPaints[i].measureText(texts[i]);//计算字符长度
                        width[i] = (int)textPaints[i].measureText(texts[i]);//计算字符长度
                        if (width[i] > attributewidth || attributeLength == 1){//如果权重值计算出来的width大于纸张的width，或者说没有其它的text那么按照最大式width创建Layout
                            width[i] = attributewidth;
                        }
                    }

                    layouts[i] = new StaticLayout(texts[i],textPaints[i], width[i],alignment , 1.0f, lineSpace,true );
                    int itemWidth = layouts[i].getWidth();
                    //layout.getLineCount() --> 可以确定是否存在换行问题
                    int itemHeight;
                    itemHeight = layouts[i].getHeight()+(lineSetEnable ? fontSetheight : attributes[i].getLinespace());
                    // A layout exactly as wide as the paper counts as its own row, so its height
                    // is added. Other columns share a row, and the height becomes the larger of
                    // the running height and this column, for example 40 and 52 give 52.
                    if (itemWidth == attributewidth){
                        height += itemHeight;
                    }else{
                        height = height <= itemHeight ? itemHeight : height;
                    }
                }
                // 准备画布
                Bitmap bitmap = Bitmap.createBitmap(attributewidth, height, Bitmap.Config.ARGB_8888);
                // The canvas spans the row width chosen from the first column's paper setting and
                // the height accumulated above.
                Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                canvas.save();

                float[] translateX = new float[attributeLength];
                float[] translateY = new float[attributeLength];
                float[] translateXOfItem = new float[attributeLength];
                float[] translateYOfItem = new float[attributeLength];
                // Each column's slot x is the previous slot x plus the previous entry in widths. A
                // full-width layout restarts at 0; for example, weights {1,2} on 576 dots put the
                // second column at 192.
                for (int i = 0; i < attributeLength ; i++) {

                    translateX[i] = 0;
                    if (i == 0){
                        translateX[i] = 0;
                    }
                    else {
                        if (layouts[i].getWidth() == attributewidth){
                            translateX[i] = 0;
                        }else{
                            translateX[i] = (translateX[i - 1] + widths[i-1]);
                        }

                    }
                    translateYOfItem[i] = 0;

                    // Wrapped columns are offset by their left and top margins. Single-line
                    // columns are placed by align inside their slot, using the text's drawn width
                    // from ContentHelper.getTextPaintWidth.
                    if(layouts[i].getLineCount() >= 2){
                        translateXOfItem[i] = translateX[i] + attributes[i].getMarginLeft();
                        translateYOfItem[i] = attributes[i].getMarginTop();

                    }else{

                        float width0 = ContentHelper.getTextPaintWidth(textPaints[i],texts[i]);//文字的实际长度
                        switch (attributes[i].getAlign()) {
                            case 0:
                                translateXOfItem[i] = translateX[i] + attributes[i].getMarginLeft();
                                break;
                            case 1:
                                // Centre example: a 288-dot slot, margins 0 and a 100-dot text
                                // give an offset of (288 - 0 - 100) / 2 = 94 from the slot start.
                                translateXOfItem[i] = translateX[i] + ((widths[i] - (attributes[i].getMarginLeft() +attributes[i].getMarginRight()) - width0) / 2);
                                break;
                            case 2:
                                // Right example: a 288-dot slot, a 100-dot text and a right margin
                                // of 0 give 188. Align values other than 0 to 2 leave the offset
                                // at 0, which is the bitmap's left edge, not the slot's.
                                translateXOfItem[i] = translateX[i] + (widths[i] - width0 - attributes[i].getMarginRight());
                                break;
                        }

                    }
                    // A full-width item is forced back to x 0. It is stacked under the previous
                    // item, at that item's y plus its layout height, without the extra line space.
                    if (layouts[i].getWidth() == attributewidth){//说明这行只有一个item，且该位置恒等于0
                        translateXOfItem[i] = translateX[i];
                        if (i > 0){
                            translateYOfItem[i] += (translateY[i-1] + layouts[i-1].getHeight());
                        }
                    }else {
                        // Without equal heights, shared-row columns are centred vertically in the
                        // bitmap. For example, height 52 and a 40-pixel layout give an extra 6
                        // pixels.
                        if (!isHeightEqual){
                            translateYOfItem[i] += ((height -layouts[i].getHeight())/2);
                        }

                    }
                    translateY[i] = translateYOfItem[i];
                    // The translation is undone after each draw, so every column's offsets are
                    // absolute rather than accumulated.
                    canvas.translate(translateXOfItem[i], translateY[i]);
                    layouts[i].draw(canvas);
                    canvas.translate(-translateXOfItem[i], -translateY[i]);
                }

                canvas.save();
                canvas.restore();
                // 返回数据
                return HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0);
            }

        } catch (Exception e) {
        }
        // Reached after any early exit from the labelled block or any swallowed exception.
        return null;
    }

    /**
     * 根据byte字节 创建打印用的bitmap数据
     *
     * @param context 上下文
     * @param bitmap  需要打印的bitmap
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterBitmapBytes(Context context, Bitmap bitmap) {
        // Null attributes let mAlign choose the placement.
        return createPrinterBitmapBytes(context, null, bitmap);
    }

    /**
     * 根据byte字节 创建打印用的bitmap数据
     *
     * @param context 上下文
     * @param bitmap  需要打印的bitmap
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterBitmapBytesWidth(Context context, Bitmap bitmap) {
        // Null attributes let mAlign choose the placement on the fixed 384-dot width.
        return createPrinterBitmapBytesWidth(context, null, bitmap);
    }

    /**
     * 根据byte字节 创建打印用的bitmap数据
     *
     * @param context    上下文
     * @param attributes 打印图片属性
     * @param bitmap     需要打印的bitmap
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterBitmapBytesWidth(Context context,
                                                       PrinterAttributes attributes,
                                                       Bitmap bitmap) {
        // Unlike the attribute-width variant, this method always targets a 384-dot canvas and
        // takes only the top margin and alignment from the attributes.
        try {
            if (context == null || bitmap == null) {
                return null;
            }

            if (attributes == null) {
                mIsAttributesNull = true;
                attributes = new PrinterAttributes();
            } else {
                mIsAttributesNull = false;
            }

            // 1. 如果 Bitmap的宽度 > 纸张宽度, 缩放.
            int bitW = bitmap.getWidth();
            int bitH = bitmap.getHeight();
            // Images wider than 384 dots are scaled by 384 / width, keeping the aspect ratio, and
            // returned at once without margins or alignment. For example, 768x200 becomes 384x100.
            if (bitW > DEFAULT_PAPER_WIDTH2) {
                float scale = (float) DEFAULT_PAPER_WIDTH2 / bitW;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitW, bitH, matrix, true);
                return HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0);
            } else {
                // Fixed offsets that ignore the attribute margins: left placement starts at 96,
                // and right placement ends the image at x 288.
                int margin_left = 96;
                int margin_right = 288;
                int margin_top = attributes.getMarginTop();
                Bitmap canvasBitmap = Bitmap.createBitmap(DEFAULT_PAPER_WIDTH2, bitH, Bitmap.Config.ARGB_8888);
                //设置位画布
                Canvas canvas = new Canvas(canvasBitmap);
                //填充背景
                canvas.drawColor(Color.WHITE);
                canvas.save();
                Paint paint = new Paint();
                //获取bitmap要显示的位置
                float left, top;
                //设置位图开始位置
                left = margin_left;
                top = margin_top;
                //设置左右边距、 设置bitmap位置
                if (mIsAttributesNull) {
                    if (mAlign != ATTRIBUTES_NULL) {
                        attributes.setAlign(mAlign);
                    }
                }
                switch (attributes.getAlign()) {
                    case 0:
                        left = margin_left;
                        break;
                    case 1:
                        // Centre example: a 192-dot image gives (384 - 192) / 2 + 96 = 192. Right
                        // alignment with the same image gives 288 - 192 = 96. Other align values
                        // keep the initial 96.
                        left = (DEFAULT_PAPER_WIDTH2 - bitW) / 2 + margin_left;
                        break;
                    case 2:
                        left = margin_right - bitW;
                        break;

                }
                //把源图经过处理几何图像变换和颜色过滤画到目标上如果bitmap和目标的大小不一致，将会自动缩放到合适大小。
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitW, bitH),
                        new RectF(left, top, left + bitW, top + bitH), paint);
                canvas.save();
                canvas.restore();
                return HPRTPrinterHelper.PrintBitmap(canvasBitmap, (byte) 0, (byte) 0);
            }

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 根据byte字节 创建打印用的bitmap数据
     *
     * @param context    上下文
     * @param attributes 打印图片属性
     * @param bitmap     需要打印的bitmap
     * @return 需要交给打印机去打印的byte[]
     */
    public static byte[] createPrinterBitmapBytes(Context context,
                                                  PrinterAttributes attributes,
                                                  Bitmap bitmap) {
        // The paper width from the attributes serves both as the scaling limit and as the canvas
        // width in pixels, so its value decides the output width.
        try {
            if (context == null || bitmap == null) {
                return null;
            }

            if (attributes == null) {
                mIsAttributesNull = true;
                attributes = new PrinterAttributes();
            } else {
                mIsAttributesNull = false;
            }
            int paperwidth = attributes.getPaperwidth();

            // 1. 如果 Bitmap的宽度 > 纸张宽度, 缩放.
            int bitW = bitmap.getWidth();
            int bitH = bitmap.getHeight();
            // Wider images are scaled to the paper width, keeping the aspect ratio, and returned
            // without margins. For example, if getPaperwidth() is 576, a 1152x400 image becomes
            // 576x200.
            if (bitW > paperwidth) {
                float scale = (float) paperwidth / bitW;
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitW, bitH, matrix, true);
                return HPRTPrinterHelper.PrintBitmap(bitmap, (byte) 0, (byte) 0);
            } else {
                int margin_left = attributes.getMarginLeft();
                int margin_right = attributes.getMarginRight();
                int margin_top = attributes.getMarginTop();
                // The canvas is exactly as tall as the image, so the top margin moves the image
                // within that height rather than adding space.
                Bitmap canvasBitmap = Bitmap.createBitmap(paperwidth, bitH, Bitmap.Config.ARGB_8888);
                //设置位画布
                Canvas canvas = new Canvas(canvasBitmap);
                //填充背景
                canvas.drawColor(Color.WHITE);
                canvas.save();
                Paint paint = new Paint();
                //获取bitmap要显示的位置
                float left, top;
                //设置位图开始位置
                left = margin_left;
                top = margin_top;
                //设置左右边距、 设置bitmap位置
                if (mIsAttributesNull) {
                    if (mAlign != ATTRIBUTES_NULL) {
                        attributes.setAlign(mAlign);
                    }
                }
                switch (attributes.getAlign()) {
                    case 0:
                        left = margin_left;
                        break;
                    case 1:
                        // Centre subtracts both margins and then halves. For example, width 576,
                        // margins 0 and a 200-dot image give 188; right alignment gives 576 - 200
                        // - 0 = 376.
                        left = (paperwidth - (margin_left + margin_right) - bitW) / 2;
                        break;
                    case 2:
                        left = paperwidth - bitW - margin_right;
                        break;

                }
                //把源图经过处理几何图像变换和颜色过滤画到目标上如果bitmap和目标的大小不一致，将会自动缩放到合适大小。
                canvas.drawBitmap(bitmap, new Rect(0, 0, bitW, bitH),
                        new RectF(left, top, left + bitW, top + bitH), paint);
                canvas.save();
                canvas.restore();
                return HPRTPrinterHelper.PrintBitmap(canvasBitmap, (byte) 0, (byte) 0);
            }

        } catch (Exception e) {
            return null;
        }

    }

    /**
     * createPrinterBarCodeBytes
     * <p>
     * 生成条形码
     *
     * @param context         现场上下文
     * @param barCodeContent  条形码内容
     * @param align           对齐方式     ALIGN_LEFT = 0x00, ALIGN_CENTER = 0x01, ALIGN_RIGHT = 0x02
     * @param codeWidthSize   条码宽度
     * @param height          条码高度
     * @param HRI             可读HRI
     * @return 条形码码bitmap所对应的字节
     */
    public static byte[] createPrinterBarCodeBytes(Context context, String barCodeContent, int align, int codeWidthSize, int height, boolean HRI) {
        try {
            // mAlign replaces the argument only when the caller passes ATTRIBUTES_NULL, so an
            // explicit align always wins for barcodes.
            if (mAlign != ATTRIBUTES_NULL && align == ATTRIBUTES_NULL){
                align = mAlign;
            }
            // Values outside 0 to 2, including an unreplaced ATTRIBUTES_NULL, fall through with
            // the initial 0, which means left.
            int Align = 0;
            switch (align) {
                case 0:
                    Align = 0;
                    break;
                case 1:
                    Align = 1;
                    break;
                case 2:
                    Align = 2;
                    break;
            }
            // The HRI flag is passed through unchanged, and any exception from the helper gives
            // null.
            return HPRTPrinterHelper.creatBarcode(context, barCodeContent, Align, codeWidthSize, height, HRI);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * createPrinterBarCodeBytes
     * <p>
     * 生成条形码
     *
     * @param context         现场上下文
     * @param barCodeContent  条形码内容
     * @param align           对齐方式     ALIGN_LEFT = 0x00, ALIGN_CENTER = 0x01, ALIGN_RIGHT = 0x02
     * @param codeWidthSize   条码宽度
     * @param height          条码高度
     * @param textWidth       文字宽度
     * @param textHeight      文字高度
     * @return 条形码码bitmap所对应的字节
     */
    public static byte[] createPrinterBarCodeBytes(Context context, String barCodeContent, int align, int codeWidthSize, int height, int textWidth,int textHeight) {
        try {
            // The same fallback as the other barcode method: mAlign is used only for an
            // ATTRIBUTES_NULL argument.
            if (mAlign != ATTRIBUTES_NULL && align == ATTRIBUTES_NULL){
                align = mAlign;
            }
            int Align = 0;
            switch (align) {
                case 0:
                    Align = 0;
                    break;
                case 1:
                    Align = 1;
                    break;
                case 2:
                    Align = 2;
                    break;
            }
            // This variant goes through HPRTUtils and takes a text size as width and height
            // instead of an HRI flag.
            return HPRTUtils.creatBarcode(context, barCodeContent, Align, codeWidthSize, height, textWidth,textHeight);
        } catch (Exception e) {
            return null;
        }
    }




    /**
     * createPrinterQRCodeBytes
     * 生成二维码
     *
     * @param barCodeContent 二维码内容
     * @param align          对齐方式     ALIGN_LEFT = 0x00, ALIGN_CENTER = 0x01, ALIGN_RIGHT = 0x02
     * @param TM             尺寸
     * @return 二维码bitmap所对应的字节
     */
    public static byte[] createPrinterQRCodeBytes(String barCodeContent, int align, int TM) {
        try {
            int _Align;
            // For QR codes, a set mAlign overrides the align argument entirely, unlike the barcode
            // methods.
            if (mAlign == ATTRIBUTES_NULL){
                _Align = align;
            }else{
                _Align = mAlign;
            }
            switch (_Align) {
                case 0:
                    _Align = 0;
                    break;
                case 1:
                    _Align = 1;
                    break;
                case 2:
                    _Align = 2;
                    break;
                // Any other value, including a leftover ATTRIBUTES_NULL, maps to 0, which is left.
                default:
                    _Align = 0;
                    break;
            }
            return HPRTPrinterHelper.createQRImage(barCodeContent, _Align, TM);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 生成二维码
     */
    public static byte[] createPrinterQRCodeBytes(String barCodeContent, int align, int ecCorrection, int dotsInches) {
        try {
            int _Align;
            // Same rule as the other QR method: a set mAlign always takes precedence over the
            // argument.
            if (mAlign == ATTRIBUTES_NULL){
                _Align = align;
            }else{
                _Align = mAlign;
            }
            switch (_Align) {
                case 0:
                    _Align = 0;
                    break;
                case 1:
                    _Align = 1;
                    break;
                case 2:
                    _Align = 2;
                    break;
                default:
                    _Align = 0;
                    break;
            }
            // The error-correction level and dot density pass unchanged to
            // HPRTUtils.createQRImage, and exceptions give null.
            return HPRTUtils.createQRImage(barCodeContent, _Align,ecCorrection, dotsInches);
        } catch (Exception e) {
            return null;
        }
    }
}
