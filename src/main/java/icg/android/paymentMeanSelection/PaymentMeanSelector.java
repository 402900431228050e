package icg.android.paymentMeanSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.paymentMean.PaymentMeanLoader;
import icg.android.database.services.paymentMean.DaoPaymentMean;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.paymentMean.PaymentMean;

/**
 * A list of payment means to choose one from (changing the payment of a closed sale, paying a
 * cash transaction or a receivable...). The list is given with setPaymentMeans, or read with
 * load from the payment means the shop shows, leaving out, as asked, the credit ones and the ones
 * paid through a card terminal or payment app. Choosing one, or closing the list, hides it and
 * tells the listener.
 */
public class PaymentMeanSelector extends Hilt_PaymentMeanSelector {

    @Inject
    PaymentMeanLoader paymentMeanLoader;

    private OnPaymentMeanSelectorListener listener;

    public PaymentMeanSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("PaymentMeans"));
    }

    public void setOnPaymentMeanSelectorListener(OnPaymentMeanSelectorListener listener) {
        this.listener = listener;
    }

    public void setPaymentMeans(List<PaymentMean> paymentMeans) {
        setItems(paymentMeans == null ? new ArrayList<PaymentMean>() : paymentMeans);
    }

    /**
     * Reads the shop's visible payment means in a background thread. excludeCredit leaves out the
     * credit ones; excludeElectronic the ones paid through a card terminal or payment app.
     */
    public void load(final boolean excludeCredit, final boolean excludeElectronic) {
        new Thread(() -> {
            List<PaymentMean> result = new ArrayList<>();
            try {
                for (PaymentMean paymentMean : new DaoPaymentMean().getVisiblePaymentMeanList()) {
                    if (excludeCredit && paymentMean.isCredit)
                        continue;
                    String gateway = paymentMean.getPaymentGatewayName();
                    if (excludeElectronic && gateway != null && !gateway.isEmpty())
                        continue;
                    result.add(paymentMean);
                }
            } catch (Exception ignored) {
                // an unreadable table leaves the list empty
            }
            post(() -> setPaymentMeans(result));
        }).start();
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    /** Centred vertically against the right edge of the screen. */
    public void centerRightInScreen() {
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : ScreenHelper.getScaled(500);
        int height = getLayoutParams() != null && getLayoutParams().height > 0 ? getLayoutParams().height : ScreenHelper.getScaled(600);
        setMargins(Math.max(0, ScreenHelper.screenWidth - width - ScreenHelper.getScaled(20)), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
    }

    @Override
    protected String getItemCaption(Object item) {
        return item instanceof PaymentMean ? ((PaymentMean) item).getName() : "";
    }

    @Override
    protected Bitmap getItemImage(Object item) {
        if (!(item instanceof PaymentMean) || ((PaymentMean) item).image == null || ((PaymentMean) item).image.length == 0)
            return null;
        byte[] image = ((PaymentMean) item).image;
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    @Override
    protected void onItemClicked(Object item) {
        hide();
        if (listener != null && item instanceof PaymentMean)
            listener.onPaymentMeanSelected(this, false, (PaymentMean) item);
    }

    @Override
    protected void onCloseClicked() {
        hide();
        if (listener != null)
            listener.onPaymentMeanSelected(this, true, null);
    }
}
