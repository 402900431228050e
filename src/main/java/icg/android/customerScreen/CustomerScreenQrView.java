/*
 * Draws a panel with a translated scan prompt at the top, the QR bitmap under it once loaded, and
 * the shop name at the bottom. setQrUrl clears the current bitmap, then downloads and decodes the
 * image on a new thread and posts the result back to the view's thread. A result is kept only if
 * the address is still the current one, so a slow older download can't replace a newer QR. A
 * failed download hides the view.
 */
package icg.android.customerScreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Layout;
import android.util.AttributeSet;

import icg.android.customerScreen.controls.CustomerScreenView;
import icg.android.customerScreen.controls.ScreenHelperSecondScreen;
import icg.android.database.models.configuration.IConfiguration;
import icg.cloud.messages.MsgCloud;

import java.io.InputStream;
import java.net.URL;

/**
 * The QR of the receipt on the customer screen: the customer reads it to get the receipt. The
 * image is loaded from its address off the screen's thread.
 */
public class CustomerScreenQrView extends CustomerScreenView {

    private IConfiguration configuration;
    private Bitmap qrImage;
    private String qrUrl = "";

    public CustomerScreenQrView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl == null ? "" : qrUrl;
        // The old bitmap is dropped at once, so the previous QR isn't drawn while the new one
        // loads.
        qrImage = null;
        invalidate();
        // An empty address starts no download; only the two texts are drawn.
        if (this.qrUrl.isEmpty())
            return;
        // This local copy is what the posted callbacks compare against the field, because the
        // field may change before the thread finishes.
        String url = this.qrUrl;
        new Thread(() -> {
            try (InputStream input = new URL(url).openStream()) {
                // decodeStream returns null for data it can't decode; the view is then redrawn
                // without a QR.
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                post(() -> {
                    if (url.equals(this.qrUrl)) {
                        qrImage = bitmap;
                        invalidate();
                    }
                });
            } catch (Exception e) {
                post(() -> {
                    if (url.equals(this.qrUrl))
                        setVisibility(INVISIBLE);
                });
            }
        }).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int margin = ScreenHelperSecondScreen.getScaled(30);
        fillPaint.setColor(color.getPanelColor());
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), margin / 2f, margin / 2f, fillPaint);
        String shopName = configuration != null && configuration.getShop() != null ? configuration.getShop().getName() : "";
        drawText(canvas, MsgCloud.getMessage("ScanToGetYourTicket"), margin, margin, getWidth() - 2 * margin, ScreenHelperSecondScreen.getScaled(80),
                ScreenHelperSecondScreen.getScaled(30), color.getTextColor(), Layout.Alignment.ALIGN_CENTER, true);
        if (qrImage != null) {
            // The QR is square, taking the smaller of the inner width and the height minus 200
            // scaled units. For example, taking scaled values as raw, width 500 and height 600
            // give min(440, 400) = 400, left 50, top 120.
            int size = Math.min(getWidth() - 2 * margin, getHeight() - ScreenHelperSecondScreen.getScaled(200));
            int left = (getWidth() - size) / 2, top = ScreenHelperSecondScreen.getScaled(120);
            canvas.drawBitmap(qrImage, null, new Rect(left, top, left + size, top + size), null);
        }
        drawText(canvas, shopName, margin, getHeight() - ScreenHelperSecondScreen.getScaled(70), getWidth() - 2 * margin, ScreenHelperSecondScreen.getScaled(50),
                ScreenHelperSecondScreen.getScaled(24), color.getSecondaryTextColor(), Layout.Alignment.ALIGN_CENTER, false);
    }
}
