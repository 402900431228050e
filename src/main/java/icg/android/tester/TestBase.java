package icg.android.tester;

/**
 * Base of the fixed scenarios run on the terminal: a failed check stops the scenario with the
 * case name and both values in the message.
 */
public class TestBase {

	/** Fails when the values differ by more than delta. */
	protected void assertEquals(String caseName, double actual, double expected, double delta) {
		if (Double.isNaN(actual) || Math.abs(actual - expected) > delta)
			throw new AssertionError(caseName + ": expected " + expected + " but was " + actual);
	}
}
