/*
 * Provides ten static setters, one per injected field of GuiceActivity, each storing its argument
 * by plain assignment. They share no state and need no particular order. Because they write the
 * fields directly from this package, those fields must stay non-private, and a null argument is
 * stored unchanged.
 */
package icg.guice;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dataprovider.DocumentDataProvider;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.user.User;
import icg.android.external.module.ExternalModuleProvider;
import icg.android.sellerSelection.ReprintLastSaleProcess;
import icg.android.services.monitor.ServicesMonitor;

/**
 * Writes the fields GuiceActivity declares; every activity built on it gets them through these calls.
 */
public final class GuiceActivity_MembersInjector {
  public static void injectConfiguration(GuiceActivity instance, IConfiguration configuration) {
    // Overwrites whatever the field held before. Nothing here guards against a second call or a
    // null value.
    instance.configuration = configuration;
  }

  public static void injectGlobalAuditManager(GuiceActivity instance, GlobalAuditManager globalAuditManager) {
    instance.globalAuditManager = globalAuditManager;
  }

  public static void injectUser(GuiceActivity instance, User user) {
    instance.user = user;
  }

  public static void injectExternalModuleProvider(GuiceActivity instance, ExternalModuleProvider externalModuleProvider) {
    instance.externalModuleProvider = externalModuleProvider;
  }

  public static void injectDataProvider(GuiceActivity instance, DocumentDataProvider dataProvider) {
    // The DocumentDataProvider is stored in a field named dataProvider, so the field name differs
    // from the type name.
    instance.dataProvider = dataProvider;
  }

  public static void injectServicesMonitor(GuiceActivity instance, ServicesMonitor servicesMonitor) {
    instance.servicesMonitor = servicesMonitor;
  }

  /**
   * Sets auditManager, typed ActionAuditManager. globalAuditManager and printAuditManager are
   * separate fields, each set by its own method.
   */
  public static void injectAuditManager(GuiceActivity instance, ActionAuditManager auditManager) {
    instance.auditManager = auditManager;
  }

  public static void injectLocalDocumentLoader(GuiceActivity instance, LocalDocumentLoader localDocumentLoader) {
    instance.localDocumentLoader = localDocumentLoader;
  }

  public static void injectPrintAuditManager(GuiceActivity instance, PrintAuditManager printAuditManager) {
    instance.printAuditManager = printAuditManager;
  }

  public static void injectReprintLastSaleProcess(GuiceActivity instance, ReprintLastSaleProcess reprintLastSaleProcess) {
    // The last setter, like the others, leaves the instance's remaining fields as they were.
    instance.reprintLastSaleProcess = reprintLastSaleProcess;
  }
}
