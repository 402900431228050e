/*
 * Declares the single call a component uses to inject a HioScreenConfigurationActivity.
 */
package src.icg.android.hioscreen.activities.configuration;

public interface HioScreenConfigurationActivity_GeneratedInjector {
  void injectHioScreenConfigurationActivity(HioScreenConfigurationActivity hioScreenConfigurationActivity);
}
