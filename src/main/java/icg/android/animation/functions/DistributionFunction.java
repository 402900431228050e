package icg.android.animation.functions;

/**
 * How an animation advances over its time: given the elapsed fraction of the duration (0 to 1) it
 * returns the fraction of the way done (0 at the start, 1 at the end).
 */
public interface DistributionFunction {
	float getValue(float timeFraction);
}
