package icg.android.theftControl;

/**
 * Writes the fields TheftControlActivity receives by injection (theftControlManager); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class TheftControlActivity_MembersInjector {
  public static void injectTheftControlManager(TheftControlActivity instance, TheftControlManager theftControlManager) {
    instance.theftControlManager = theftControlManager;
  }
}
