package icg.android.controls.transition;

/** An animation of a view between two states, that can be played forwards or back. */
public interface ITransition {

	/** Plays the transition to its final state. */
	void start();

	/** Plays the transition back to its initial state. */
	void reverse();
}
