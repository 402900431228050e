/*
 * Assigns the controller field directly, which needs that field to be non-private and in the same
 * package.
 */
package icg.android.selfCheckout.weightInput;


/**
 * Writes the activity's injected fields.
 */
public final class WeightInputActivity_MembersInjector {
  public static void injectController(WeightInputActivity instance, WeightInputController controller) {
    instance.controller = controller;
  }
}
