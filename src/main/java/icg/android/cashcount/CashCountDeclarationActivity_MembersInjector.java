package icg.android.cashcount;

import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.services.currency.DaoCurrency;

/**
 * Writes the fields CashCountDeclarationActivity receives by injection (documentLoader, daoCurrency); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class CashCountDeclarationActivity_MembersInjector {
  public static void injectDocumentLoader(CashCountDeclarationActivity instance, CloudDocumentLoader documentLoader) {
    instance.documentLoader = documentLoader;
  }

  public static void injectDaoCurrency(CashCountDeclarationActivity instance, DaoCurrency daoCurrency) {
    instance.daoCurrency = daoCurrency;
  }
}
