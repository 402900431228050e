package icg.android.animation.functions;

/** Starts fast and slows down to the end: 1 - (1 - t)². */
public class EaseOutQuadratic implements DistributionFunction {

	@Override
	public float getValue(float timeFraction) {
		float t = Math.max(0f, Math.min(1f, timeFraction));
		return 1f - (1f - t) * (1f - t);
	}
}
