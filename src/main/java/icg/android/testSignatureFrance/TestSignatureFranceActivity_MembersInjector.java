package icg.android.testSignatureFrance;

/**
 * Writes the fields TestSignatureFranceActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class TestSignatureFranceActivity_MembersInjector {
  public static void injectFiscalEntityLoader(TestSignatureFranceActivity instance, FiscalEntityLoader fiscalEntityLoader) {
    instance.fiscalEntityLoader = fiscalEntityLoader;
  }
}
