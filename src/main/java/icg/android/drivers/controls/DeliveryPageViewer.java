package icg.android.drivers.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Address;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.vehicle.VehicleSeller;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The delivery orders of the drivers screen, one row per order: number and time, customer and
 * delivery address, delivery state with its colour, the driver the order is given to and the
 * minutes gone since it was taken (redrawn by the screen's timer through {@link #refresh()}).
 * <p>
 * Drivers are known by seller id; their names come from {@link #setDocumentVehicleSeller}, whose
 * undelivered sales tell which orders each one carries.
 */
public class DeliveryPageViewer extends CachedPageViewer {

    /** Document id (as text) to the seller id of the driver carrying it. */
    private final Map<String, Integer> documentSellers = new HashMap<>();
    private final Map<Integer, String> sellerNames = new HashMap<>();

    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public DeliveryPageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        setPageSize(ScreenHelper.isHorizontal ? 8 : 10, 3);
    }

    /** Learns which driver carries which orders, from the drivers' undelivered sales. */
    public void setDocumentVehicleSeller(List<VehicleSeller> vehicleSellers) {
        documentSellers.clear();
        for (VehicleSeller vehicleSeller : vehicleSellers) {
            if (vehicleSeller.getSellerName() != null)
                sellerNames.put(vehicleSeller.getSellerId(), vehicleSeller.getSellerName());
            for (String saleId : vehicleSeller.getUndeliveredSales())
                documentSellers.put(saleId, vehicleSeller.getSellerId());
        }
        invalidate();
    }

    public void addDocumentVehicleSeller(String documentId, int sellerId) {
        documentSellers.put(documentId, sellerId);
    }

    public void removeDocumentVehicleSeller(String documentId) {
        documentSellers.remove(documentId);
    }

    /** The name of the driver carrying the order, empty when nobody carries it. */
    public String getDriverName(DocumentHeader header) {
        Integer sellerId = documentSellers.get(header.getDocumentId().toString());
        if (sellerId == null && header.referenceDoc != null)
            sellerId = documentSellers.get(header.referenceDoc);
        if (sellerId == null)
            return "";
        String name = sellerNames.get(sellerId);
        return name == null ? MsgCloud.getMessage("Seller") + " " + sellerId : name;
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        if (item == null || !item.hasDataContex())
            return;
        DocumentHeader header = (DocumentHeader) item.getDataContext();

        int left = item.getPosition().x;
        int top = item.getPosition().y;
        int width = getItemWidth();
        int height = getItemHeight();
        int margin = ScreenHelper.getScaled(10);
        boolean horizontal = ScreenHelper.isHorizontal;

        rect.set(left + 1, top + 1, left + width - 1, top + height - 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(item.isSelected ? 0xFFD9ECF7 : Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFDDDDDD);
        canvas.drawRect(rect, paint);

        // state stripe on the left
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DeliveryStateFrame.getStateColor(header.deliveryStateId));
        canvas.drawRect(left + 1, top + 1, left + ScreenHelper.getScaled(8), top + height - 1, paint);

        int textLeft = left + ScreenHelper.getScaled(8) + margin;
        int textWidth = width - (textLeft - left) - margin;
        int bigText = ScreenHelper.getScaled(horizontal ? 20 : 28);
        int smallText = ScreenHelper.getScaled(horizontal ? 16 : 23);

        // first line: number and time on the left, minutes waiting on the right
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(bigText);
        textPaint.setColor(0xFF333333);
        String number = header.getSerieAndNumber();
        Date time = header.getTime();
        if (time != null)
            number += "   " + timeFormat.format(time);
        canvas.drawText(ellipsize(number, textWidth * 2 / 3), textLeft, top + ScreenHelper.getScaled(horizontal ? 26 : 36), textPaint);

        String minutes = getElapsedMinutes(header);
        if (!minutes.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(0xFF888888);
            canvas.drawText(minutes, left + width - margin, top + ScreenHelper.getScaled(horizontal ? 26 : 36), textPaint);
        }

        // second line: customer and address
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(smallText);
        textPaint.setColor(0xFF555555);
        canvas.drawText(ellipsize(getCustomerText(header), textWidth), textLeft, top + ScreenHelper.getScaled(horizontal ? 48 : 66), textPaint);

        // third line: state and driver
        textPaint.setColor(DeliveryStateFrame.getStateColor(header.deliveryStateId));
        String state = DeliveryStateFrame.getStateName(header.deliveryStateId);
        canvas.drawText(ellipsize(state, textWidth / 2), textLeft, top + ScreenHelper.getScaled(horizontal ? 70 : 96), textPaint);
        String driver = getDriverName(header);
        if (!driver.isEmpty()) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(0xFF3D7EAA);
            canvas.drawText(ellipsize(driver, textWidth / 2), left + width - margin, top + ScreenHelper.getScaled(horizontal ? 70 : 96), textPaint);
        }
    }

    private String getCustomerText(DocumentHeader header) {
        StringBuilder text = new StringBuilder();
        if (header.getCustomer() != null && header.getCustomer().getName() != null)
            text.append(header.getCustomer().getName());
        Address address = header.getDeliveryAddress();
        if (address != null && address.getAddress() != null && !address.getAddress().isEmpty()) {
            if (text.length() > 0)
                text.append(" - ");
            text.append(address.getAddress());
            if (address.getCity() != null && !address.getCity().isEmpty())
                text.append(", ").append(address.getCity());
        }
        return text.toString();
    }

    /** Minutes since the order was taken ("12'"), empty for delivered or canceled orders. */
    private String getElapsedMinutes(DocumentHeader header) {
        if (header.deliveryStateId == 4 || header.deliveryStateId == 5)
            return "";
        Date start = header.getStartDate();
        if (start == null)
            return "";
        long minutes = (System.currentTimeMillis() - start.getTime()) / 60000L;
        return minutes < 0 ? "" : minutes + "'";
    }

    private String ellipsize(String text, int width) {
        return TextUtils.ellipsize(text == null ? "" : text, textPaint, Math.max(0, width), TextUtils.TruncateAt.END).toString();
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    protected int getItemHeight() {
        return itemHeight == 0 ? ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 80 : 110) : itemHeight;
    }

    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(2);
    }
}
