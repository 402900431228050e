/*
 * Draws the top strip of a split-document panel: a title naming the document kind, its series and
 * number or table, a ribbon carrying the split number, and a dotted separator. In conflict mode it
 * instead draws a comparison of offline-edit and synchronization details, using two columns for
 * the dates. Callers set document, resources, orientation and modes, then call draw.
 * setOrientationMode and setConflictMode both write the shared static HEIGHT, and the conflict
 * value depends on isHorizontalMode, so orientation must be set first. The source and target flags
 * only take effect in conflict mode, where the source side adds a star and a result caption.
 */
package icg.android.split.splitViewer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.utilities.DateUtils;

import java.sql.Time;

public class SplitDocumentHeader {
    /**
     * Static and shared across instances; setOrientationMode and setConflictMode overwrite it and
     * nothing here restores it. Calling setOrientationMode in portrait after setConflictMode
     * replaces the conflict height of 220 with 120.
     */
    public static int HEIGHT = ScreenHelper.getScaled(70);

    private int left, top, width;
    private Document document;
    private SplitResources resources;
    private boolean isReturnDocumentMode = false;
    private boolean isPurchaseOrder = false;
    private boolean isConflictMode = false;
    private boolean isSourceDocument = false;
    private boolean isTargetDocument = false;
    /**
     * Anti-aliased, filtered and dithered paint used for the ribbon in normal mode; conflict mode
     * draws its ribbon with a null paint instead.
     */
    private Paint bitmapPaint = new Paint();
    private boolean isHorizontalMode = true;
    /**
     * Reused by every drawText call as the clip rectangle.
     */
    private Rect bounds = new Rect();

    public SplitDocumentHeader() {
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
    }

    public void setOrientationMode() {
        isHorizontalMode = ScreenHelper.isHorizontal;
        if (!isHorizontalMode) {
            HEIGHT = ScreenHelper.getScaled(120);
        }
    }

    public void setDataContext(Document document) {
        this.document = document;
    }

    public void setResources(SplitResources resources) {
        this.resources = resources;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;
    }

    /**
     * Once called, return mode stays on for this instance; the argument only chooses the Nullify
     * caption over Return.
     */
    public void setReturnDocumentMode(boolean isPurchaseOrder) {
        isReturnDocumentMode = true;
        this.isPurchaseOrder = isPurchaseOrder;
    }

    public boolean getReturnDocumentMode() {
        return isReturnDocumentMode;
    }

    public void setConflictMode() {
        isConflictMode = true;
        HEIGHT = ScreenHelper.getScaled(isHorizontalMode ? 120 : 220);
    }

    /**
     * Source and target are mutually exclusive: each setter clears the other flag.
     */
    public void setSourceDocument() {
        isTargetDocument = false;
        isSourceDocument = true;
    }

    public void setTargetDocument() {
        isSourceDocument = false;
        isTargetDocument = true;
    }

    public void draw(Canvas canvas) {
        if (document != null) {

            // Conflict mode replaces the whole normal layout, including the ribbon's split number
            // and the separator position.
            if (isConflictMode) {
                drawConflictMode(canvas);
                return;
            }

            int leftTmp = left + ScreenHelper.getScaled(20);

            TextPaint textPaint = resources.getSegoeCondensedFont();
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 21 : 41));
            textPaint.setColor(0xFF777777);

            // Title precedence, lowest to highest: default Sale, then type ids 11, 12, 5 and 20
            // pick SaleOrder, Order2, Purchase and Transfer, then an assigned table or bar (except
            // when the country code is HND), and finally return mode.
            String title = MsgCloud.getMessage("Sale") + " :";

            if (document.getHeader().documentTypeId == 11) {
                title = MsgCloud.getMessage("SaleOrder") + " : ";

                if (document.getHeader().getDeliveryDate() != null) {
                    String formatTime = "";
                    // The delivery date's hour is checked as text; at exactly 00:00 an empty
                    // pattern is passed to the formatter, otherwise a pattern with hours and
                    // minutes.
                    Time d = new Time(document.getHeader().getDeliveryDate().getTime());
                    String s = DateUtils.getTimeAsHour(d);
                    if (s.compareTo("00:00") != 0)
                        formatTime = "dd MMM yyyy  HH:mm";

                    title += DateUtils.getDateAsString12h(document.getHeader().getDeliveryDate(), formatTime);
                }
            } else if (document.getHeader().documentTypeId == 12) {
                title = MsgCloud.getMessage("Order2") + " :";
            } else if (document.getHeader().documentTypeId == 5) {
                title = MsgCloud.getMessage("Purchase") + " :";
            } else if (document.getHeader().documentTypeId == 20) {
                title = MsgCloud.getMessage("Transfer") + " :";
            }

            // Bar gets its caption with no trailing colon, unlike the other titles.
            if (document.getHeader().isTableAssigned() && !resources.countryIsoCode.equals("HND")) {
                if (document.getHeader().isBar) {
                    title = MsgCloud.getMessage("Bar");
                } else {
                    title = MsgCloud.getMessage("Table") + " :";
                }
            }

            if (isReturnDocumentMode) {
                if (resources.countryIsoCode.equals("HND")) {
                    title = "Nota de crédito :";
                } else {
                    title = MsgCloud.getMessage(isPurchaseOrder ? "Nullify" : "Return") + " :";
                }
            }

            String txtSerie = "";
            int yTxt = ScreenHelper.getScaled(isHorizontalMode ? 50 : 70);

            // Type 12 moves the first line up so the provider name fits on a second line at 55
            // (portrait 90).
            if (document.getHeader().documentTypeId == 12) {
                yTxt = ScreenHelper.getScaled(isHorizontalMode ? 30 : 50);
            }

            canvas.drawText(title, leftTmp, top + yTxt, textPaint);

            TextPaint titlePaint = textPaint;

            textPaint = resources.getDroidFont();
            textPaint.setTextAlign(Paint.Align.LEFT);
            textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 24 : 44));
            textPaint.setColor(0xFF666666);

            // The series text starts after the measured width of the title plus a 10 scaled gap,
            // measured with the title paint. For example, a title 80 wide puts the series at
            // leftTmp + 90.
            int w = (int) titlePaint.measureText(title);
            int gap = w + ScreenHelper.getScaled(10);

            // Second-text precedence: series plus document number, else bar or table information,
            // else alias, else an empty string.
            if (document.getHeader().getSerie() != null && !document.getHeader().getSerie().isEmpty())
                txtSerie = document.getHeader().getSerie() + "-" + document.getHeader().getDocumentNumberAsString();
            else if (document.getHeader().isTableAssigned()) {
                if (document.getHeader().isBar) {
                    String s = MsgCloud.getMessage("Section") + ": " + document.getHeader().alias;
                    txtSerie = document.getHeader().roomId + "-" + document.getHeader().barNumber + "  " + s;
                } else
                    txtSerie = document.getHeader().getRoomAndTable();
            } else if (document.getHeader().alias != null) {
                txtSerie = document.getHeader().alias;
            }

            canvas.drawText(txtSerie, leftTmp + gap, top + yTxt, textPaint);

            if (document.getHeader().documentTypeId == 12) {
                yTxt = ScreenHelper.getScaled(isHorizontalMode ? 55 : 90);

                txtSerie = document.getHeader().provider != null ? document.getHeader().provider.getName() : "";
                // The provider name falls back to an empty string when no provider is set, and is
                // drawn with the paint used for the title.
                canvas.drawText(txtSerie, leftTmp, top + yTxt, titlePaint);
            }

            if (isReturnDocumentMode) {
                // The ribbon sits 65 scaled units in from the right edge at the top; return mode
                // uses the red ribbon.
                DrawBitmapHelper.drawBitmap(canvas, resources.getRedRibbon(), left + width - ScreenHelper.getScaled(65), top, bitmapPaint);
            } else {
                DrawBitmapHelper.drawBitmap(canvas, resources.getRibbon(), left + width - ScreenHelper.getScaled(65), top, bitmapPaint);
            }

            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 24 : 34));

            String txtSplitNumber;
            int splitNumber = document.getHeader().splitNumber;

            // A split number of 0 is shown as 1.
            if (splitNumber == 0) {
                splitNumber = 1;
            }

            txtSplitNumber = String.valueOf(splitNumber);

            canvas.drawText(txtSplitNumber, left + width - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(30), textPaint);

            yTxt = ScreenHelper.getScaled(isHorizontalMode ? 66 : 106);

            canvas.drawLine(left + ScreenHelper.getScaled(15), top + yTxt, left + width - ScreenHelper.getScaled(15), top + yTxt, resources.getDotLinePaint());
        }
    }

    /**
     * Rows start at top + 15 and step by 24 (portrait 44): result caption, point of sale, the two
     * column labels, then the two dates. The seller row steps by 21 (portrait 41). The separator
     * is placed at a fixed 128 (portrait 228), which matches the conflict HEIGHT.
     */
    private void drawConflictMode(Canvas canvas) {
        if (isSourceDocument) {
            DrawBitmapHelper.drawBitmap(canvas, resources.getRibbon(), this.left + width - ScreenHelper.getScaled(65), top, null);
            TextPaint textPaint = resources.getDroidFont();
            textPaint.setColor(0xFFFFFFFF);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 26 : 46));
            canvas.drawText("*", this.left + width - ScreenHelper.getScaled(10), top + ScreenHelper.getScaled(isHorizontalMode ? 30 : 40), textPaint);
        }

        DocumentHeader header = document.getHeader();

        int y = top + ScreenHelper.getScaled(15);

        int leftCol1 = this.left;
        int leftCol2 = left + width / 2;
        int colWidth = width / 2;

        if (isSourceDocument) {
            drawText(canvas, MsgCloud.getMessage("Result").toUpperCase(), leftCol1, y, width, ScreenHelper.getScaled(40), ScreenHelper.getScaled(25), 0xFF111111, true, Layout.Alignment.ALIGN_CENTER);
        }
        // y advances even when the result caption is skipped, so source and target panels put
        // later rows at the same heights.
        y += ScreenHelper.getScaled(isHorizontalMode ? 24 : 44);

        // Falls back to the numeric offline point-of-sale id when no alias is set.
        String posDesc = header.posAlias != null ? header.posAlias : String.valueOf(header.offLineEditPosId);
        drawText(canvas, MsgCloud.getMessage("Pos") + ": " + posDesc, leftCol1, y, width, ScreenHelper.getScaled(40), ScreenHelper.getScaled(25), 0xFF111111, Layout.Alignment.ALIGN_CENTER);

        y += ScreenHelper.getScaled(isHorizontalMode ? 24 : 44);
        drawText(canvas, MsgCloud.getMessage("InDisconnection").toUpperCase(), leftCol1, y, colWidth, ScreenHelper.getScaled(40), ScreenHelper.getScaled(20), 0xFF555555, Layout.Alignment.ALIGN_CENTER);
        drawText(canvas, MsgCloud.getMessage("Synchronized").toUpperCase(), leftCol2, y, colWidth, ScreenHelper.getScaled(40), ScreenHelper.getScaled(20), 0xFF555555, Layout.Alignment.ALIGN_CENTER);

        y += ScreenHelper.getScaled(isHorizontalMode ? 24 : 44);
        String dateTxt = DateUtils.getDateTimeAsString(header.getOffLineEditTime());
        drawText(canvas, dateTxt, leftCol1, y, colWidth, ScreenHelper.getScaled(40), ScreenHelper.getScaled(21), 0xFF555555, Layout.Alignment.ALIGN_CENTER);

        dateTxt = DateUtils.getDateTimeAsString(header.getOffLineExitTime());
        drawText(canvas, dateTxt, leftCol2, y, colWidth, ScreenHelper.getScaled(40), ScreenHelper.getScaled(21), 0xFF555555, Layout.Alignment.ALIGN_CENTER);

        String seller;
        y += ScreenHelper.getScaled(isHorizontalMode ? 21 : 41);
        // Without a seller object, the seller id is shown after a Seller label.
        if (header.seller != null)
            seller = header.seller.getName();
        else
            seller = MsgCloud.getMessage("Seller") + ": " + String.valueOf(header.offLineEditSellerId);

        drawText(canvas, seller, leftCol1, y, colWidth, ScreenHelper.getScaled(40), ScreenHelper.getScaled(21), 0xFF555555, Layout.Alignment.ALIGN_CENTER);

        y = top + ScreenHelper.getScaled(isHorizontalMode ? 128 : 228);

        canvas.drawLine(this.left + ScreenHelper.getScaled(15), y, left + width - ScreenHelper.getScaled(15), y, resources.getDotLinePaint());
    }

    /**
     * Convenience overload that draws without fake bold.
     */
    public void drawText(Canvas canvas, String text, int x, int y, int width, int height, int textSize, int color, Layout.Alignment alignment) {
        drawText(canvas, text, x, y, width, height, textSize, color, false, alignment);
    }

    /**
     * Returns early on null text or paint, or on a non-positive box. Otherwise it clips to a box 5
     * pixels wider than width, wraps the text at width with a StaticLayout and draws it translated
     * to x, y. save and restore undo both the clip and the translation, so later drawing on the
     * canvas is unaffected.
     */
    public void drawText(Canvas canvas, String text, int x, int y, int width, int height, int textSize, int color, boolean fakeBold, Layout.Alignment alignment) {
        TextPaint textPaint = resources.getSegoeCondensedFont();

        if (text == null || textPaint == null || width <= 0 || height <= 0)
            return;

        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 21 : 41));
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setFakeBoldText(fakeBold);

        bounds.set(x, y, x + width + 5, y + height);
        canvas.save();
        canvas.clipRect(bounds);

        // Line spacing multiplier 1 and extra spacing 0, with no font padding, so each wrapped
        // line takes exactly the font's line height.
        StaticLayout layout = new StaticLayout(text, textPaint, width, alignment, 1, 0, false);
        canvas.translate(x, y);
        layout.draw(canvas);

        canvas.restore();
    }
}
