package icg.android.modifierSelection;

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

/**
 * Reads the default scale while a modifier sold by weight is being weighed: started once, then
 * resumed for each weighing and paused when it ends. Each reading goes to the listener. After a
 * weight is accepted (weightMustReachZero) the scale must come back to zero before a reading is
 * given as stable again, so the same goods are not weighed twice.
 */
public class ModifierScaleController implements OnScaleEventListener {

	public interface ScaleListener {
		void onWeightReceived(BigDecimal weight, String units, boolean stable, boolean zero);
	}

	private static final long READING_PERIOD = 200;

	/** Whether there is a scale to read; without one the weight is typed. */
	public boolean isInitialized = false;
	public boolean weightMustReachZero = false;

	private Scale scale;
	private final ScaleSequenceParser parser = new ScaleSequenceParser();
	private ScaleListener listener;
	private Timer timer;
	private volatile boolean isPaused = true;
	private volatile boolean isWaitingReply = false;

	public void initialize(Activity activity, IConfiguration configuration) {
		ScaleDevice scaleDevice = configuration.getDefaultScale();
		if (scaleDevice == null)
			return;
		DevicesProvider.instantiateScale(scaleDevice);
		scale = DevicesProvider.getScale(activity);
		if (scale == null)
			return;
		parser.setDevice(scaleDevice);
		isInitialized = true;
	}

	public void setListener(ScaleListener listener) {
		this.listener = listener;
	}

	public synchronized void start() {
		if (!isInitialized || timer != null)
			return;
		scale.addOnScaleEventListener(this);
		isPaused = false;
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				requestWeight();
			}
		}, READING_PERIOD, READING_PERIOD);
	}

	public void pause() {
		isPaused = true;
	}

	public void resume() {
		isPaused = false;
	}

	public synchronized void destroy() {
		isPaused = true;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (scale != null)
			scale.removeOnScaleEventListener(this);
	}

	private void requestWeight() {
		if (isPaused || isWaitingReply)
			return;
		isWaitingReply = true;
		try {
			scale.getWeight();
		} catch (Exception e) {
			isWaitingReply = false;
		}
	}

	@Override
	public void onScaleDataReceived(byte[] data) {
		isWaitingReply = false;
		if (isPaused)
			return;
		ScaleResult result = parser.parse(scale.getModel(), data);
		if (!result.isValidSequence || result.weight == null)
			return;
		boolean zero = result.isZero || result.weight.signum() == 0;
		if (weightMustReachZero && zero)
			weightMustReachZero = false;
		boolean stable = result.isEstableWeight && !weightMustReachZero;
		if (listener != null)
			listener.onWeightReceived(result.weight, result.measure, stable, zero);
	}

	@Override
	public void onException(Exception e) {
		isWaitingReply = false;
	}
}
