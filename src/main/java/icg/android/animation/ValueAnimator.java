package icg.android.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import icg.android.animation.functions.DistributionFunction;

/**
 * Animates one integer, or several at once, from start to end values over a duration, on the
 * main thread at about 60 frames a second. Each frame goes to the OnValueAnimatorUpdater; the
 * distribution function shapes the progress (linear when none is set). Starting a new animation
 * replaces the running one.
 */
public class ValueAnimator {

	private static final long FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnValueAnimatorUpdater updater;
	private DistributionFunction distributionFunction;

	private int[] startValues;
	private int[] endValues;
	private boolean isMultipleValues;
	private long startTime;
	private long duration;
	private boolean isRunning = false;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			if (!isRunning)
				return;
			float timeFraction = duration <= 0 ? 1f : Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
			float progress = distributionFunction != null ? distributionFunction.getValue(timeFraction) : timeFraction;
			int[] values = new int[startValues.length];
			for (int i = 0; i < values.length; i++)
				values[i] = Math.round(startValues[i] + (endValues[i] - startValues[i]) * progress);
			boolean finished = timeFraction >= 1f;
			if (finished)
				isRunning = false;
			if (updater != null) {
				if (isMultipleValues)
					updater.onAnimationUpdateValues(ValueAnimator.this, values);
				else
					updater.onAnimationUpdate(ValueAnimator.this, values[0]);
			}
			if (finished) {
				if (updater != null)
					updater.onAnimationEnd(ValueAnimator.this);
			} else {
				handler.postDelayed(this, FRAME_MILLIS);
			}
		}
	};

	public void setOnValueAnimatorUpdater(OnValueAnimatorUpdater updater) {
		this.updater = updater;
	}

	public void setDistributionFunction(DistributionFunction distributionFunction) {
		this.distributionFunction = distributionFunction;
	}

	/** Animates one value from start to end in the given milliseconds. */
	public void startAnimation(int start, int end, long duration) {
		start(new int[]{start}, new int[]{end}, duration, false);
	}

	/** Animates each start value to the end value at the same position, in the given milliseconds. */
	public void startValuesAnimation(int[] start, int[] end, long duration) {
		int count = Math.min(start.length, end.length);
		int[] from = new int[count];
		int[] to = new int[count];
		System.arraycopy(start, 0, from, 0, count);
		System.arraycopy(end, 0, to, 0, count);
		start(from, to, duration, true);
	}

	/** Stops the running animation where it is, without telling the end. */
	public void cancelCurrentAnimation() {
		isRunning = false;
		handler.removeCallbacks(frame);
	}

	private void start(int[] from, int[] to, long duration, boolean multipleValues) {
		cancelCurrentAnimation();
		this.startValues = from;
		this.endValues = to;
		this.isMultipleValues = multipleValues;
		this.duration = duration;
		this.startTime = SystemClock.uptimeMillis();
		this.isRunning = true;
		handler.post(frame);
	}
}
