package icg.android.selfCheckout.scale;

import android.app.Activity;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.scaleConfiguration.ScaleResult;
import icg.android.database.models.scaleConfiguration.ScaleSequenceParser;
import icg.android.device.DevicesProvider;
import icg.devices.scale.OnScaleEventListener;
import icg.devices.scale.Scale;
import icg.tpv.entities.devices.ScaleDevice;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Reads the scales of the self-checkout: the bagging scale (the default scale), whose readings
 * go to onWeightReceived, and, when started for it, the secondary scale where products sold by
 * weight are weighed by hand: each of its readings goes to onCurrentWeightReceived and the settled
 * ones to onSecondaryWeightReceived. Each scale is asked for its weight every 200 ms.
 */
public class ScaleManager {

    public interface ScaleManagerListener {
        void onWeightReceived(Object source, BigDecimal weight);

        void onSecondaryWeightReceived(Object source, BigDecimal weight);

        void onCurrentWeightReceived(BigDecimal weight);

        void onException(Exception exception);
    }

    private static final long READING_PERIOD = 200;

    private final IConfiguration configuration;
    private Activity context;
    private ScaleManagerListener listener;

    private ScaleReader primaryReader;
    private ScaleReader secondaryReader;
    private boolean isSecondary = false;

    @Inject
    public ScaleManager(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public void setListener(ScaleManagerListener listener) {
        this.listener = listener;
    }

    /** Starts reading the bagging scale, and the secondary one too when secondary. */
    public synchronized void start(boolean secondary) {
        stop();
        ScaleDevice defaultScale = configuration.getDefaultScale();
        if (defaultScale != null) {
            DevicesProvider.instantiateScale(defaultScale);
            Scale scale = DevicesProvider.getScale(context);
            if (scale != null)
                primaryReader = new ScaleReader(scale, defaultScale, false);
        }
        isSecondary = secondary;
        ScaleDevice secondaryScale = configuration.getSecondaryScale();
        if (secondary && secondaryScale != null) {
            DevicesProvider.instantiateSecondScale(secondaryScale);
            Scale scale = DevicesProvider.getSecondaryScale(context);
            if (scale != null)
                secondaryReader = new ScaleReader(scale, secondaryScale, true);
        }
    }

    public synchronized void stop() {
        if (primaryReader != null) {
            primaryReader.stop();
            primaryReader = null;
        }
        if (secondaryReader != null) {
            secondaryReader.stop();
            secondaryReader = null;
        }
        isSecondary = false;
    }

    /** Whether the secondary scale is being read. */
    public boolean isSecondary() {
        return isSecondary;
    }

    /** Tares the bagging scale. */
    public synchronized void tare() {
        if (primaryReader != null)
            primaryReader.scale.tare();
    }

    /** Asks one scale for its weight over and over and hands the readings on. */
    private class ScaleReader implements OnScaleEventListener {
        private final Scale scale;
        private final ScaleSequenceParser parser = new ScaleSequenceParser();
        private final boolean isSecondaryScale;
        private final AtomicBoolean isWaitingReply = new AtomicBoolean(false);
        private final Timer timer = new Timer(true);

        ScaleReader(Scale scale, ScaleDevice device, boolean isSecondaryScale) {
            this.scale = scale;
            this.isSecondaryScale = isSecondaryScale;
            parser.setDevice(device);
            scale.addOnScaleEventListener(this);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    requestWeight();
                }
            }, READING_PERIOD, READING_PERIOD);
        }

        private void requestWeight() {
            // A reply not yet arrived is waited for before asking again.
            if (!isWaitingReply.compareAndSet(false, true))
                return;
            try {
                scale.getWeight();
            } catch (Exception e) {
                isWaitingReply.set(false);
                if (listener != null)
                    listener.onException(e);
            }
        }

        void stop() {
            timer.cancel();
            scale.removeOnScaleEventListener(this);
        }

        @Override
        public void onScaleDataReceived(byte[] data) {
            isWaitingReply.set(false);
            ScaleResult result = parser.parse(scale.getModel(), data);
            if (listener == null || !result.isValidSequence || result.weight == null)
                return;
            if (isSecondaryScale) {
                listener.onCurrentWeightReceived(result.weight);
                if (result.isEstableWeight)
                    listener.onSecondaryWeightReceived(ScaleManager.this, result.weight);
            } else
                listener.onWeightReceived(ScaleManager.this, result.weight);
        }

        @Override
        public void onException(Exception e) {
            isWaitingReply.set(false);
            if (listener != null)
                listener.onException(e);
        }
    }
}
