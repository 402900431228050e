package icg.android.barDocuments;

import icg.android.database.models.barDocuments.BarDocumentsController;

/**
 * Writes the field BarDocumentsActivity receives by injection; the inherited ones are set through
 * GuiceActivity_MembersInjector.
 */
public final class BarDocumentsActivity_MembersInjector {
  public static void injectController(BarDocumentsActivity instance, BarDocumentsController controller) {
    instance.controller = controller;
  }
}
