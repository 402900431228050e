package icg.android.fiscalInspector;

import icg.android.database.models.fiscalizer.Fiscalizer;

/**
 * Writes the fields NewFiscalInspectorActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class NewFiscalInspectorActivity_MembersInjector {
  public static void injectFiscalizer(NewFiscalInspectorActivity instance, Fiscalizer fiscalizer) {
    instance.fiscalizer = fiscalizer;
  }
}
