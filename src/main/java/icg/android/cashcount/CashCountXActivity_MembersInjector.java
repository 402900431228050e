package icg.android.cashcount;

import icg.android.database.models.cashCount.CashCountController;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.mailing.EMailService;

/**
 * Writes the fields CashCountXActivity receives by injection (controller, eMailService, dataProvider); the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class CashCountXActivity_MembersInjector {
  public static void injectController(CashCountXActivity instance, CashCountController controller) {
    instance.controller = controller;
  }

  public static void injectEMailService(CashCountXActivity instance, EMailService eMailService) {
    instance.eMailService = eMailService;
  }

  public static void injectDataProvider(CashCountXActivity instance, DocumentDataProvider dataProvider) {
    instance.dataProvider = dataProvider;
  }
}
