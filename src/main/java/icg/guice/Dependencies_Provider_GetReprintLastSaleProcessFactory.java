/*
 * Builds a ReprintLastSaleProcess from nine dependencies, among them a document loader, a payment
 * receipt editor, a cash count builder, the User and two audit managers. The factory stores the
 * module and one provider per dependency. Each get() resolves all nine in the module method's
 * parameter order and hands them to Dependencies.Provider.getReprintLastSaleProcess through the
 * static helper, which refuses a null result. Since values are taken at get() time, each built
 * process holds what the providers returned at that moment.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.DocumentCloudEditor;
import icg.android.database.models.document.documentLoader.LocalDocumentLoader;
import icg.android.database.models.paymentReceipt.PaymentReceiptEditor;
import icg.android.database.models.user.User;
import icg.android.database.services.external.DaoDynamicFields;
import icg.android.sellerSelection.ReprintLastSaleProcess;

import javax.inject.Provider;

/**
 * Factory for the ReprintLastSaleProcess binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetReprintLastSaleProcessFactory implements Factory<ReprintLastSaleProcess> {
  /**
   * Every get() calls this one module object. Its getReprintLastSaleProcess receives the nine
   * values in the same positions get() passes them.
   */
  private final Dependencies.Provider module;

  private final Provider<IConfiguration> configurationProvider;

  private final Provider<DaoDynamicFields> daoDynamicFieldsProvider;

  private final Provider<PaymentReceiptEditor> paymentReceiptEditorProvider;

  /**
   * Named for its role, but the type is LocalDocumentLoader, which must match the module method's
   * parameter type. A LocalDocumentLoader factory in this package builds one from configuration,
   * sale, seller, product and service-type access.
   */
  private final Provider<LocalDocumentLoader> documentLoaderProvider;

  private final Provider<CashCountBuilder> cashCountBuilderProvider;

  /**
   * Resolved on every get(). Each process therefore captures whichever User the provider gives at
   * build time, and it will not see a User returned later unless the process is built again.
   */
  private final Provider<User> userProvider;

  /**
   * PrintAuditManager also has its own factory in this package, which builds it from a User and a
   * DaoAudit. This factory still receives a User separately through userProvider.
   */
  private final Provider<PrintAuditManager> printAuditManagerProvider;

  private final Provider<ActionAuditManager> actionAuditManagerProvider;

  private final Provider<DocumentCloudEditor> documentCloudEditorProvider;

  /**
   * The order here, in create, and in the module method must stay identical, because get()
   * forwards the values purely by position.
   */
  public Dependencies_Provider_GetReprintLastSaleProcessFactory(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<PaymentReceiptEditor> paymentReceiptEditorProvider,
      Provider<LocalDocumentLoader> documentLoaderProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider, Provider<User> userProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ActionAuditManager> actionAuditManagerProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider) {
    // Stores references only and performs no null checks. A null provider fails with a
    // NullPointerException in get(), not here.
    this.module = module;
    this.configurationProvider = configurationProvider;
    this.daoDynamicFieldsProvider = daoDynamicFieldsProvider;
    this.paymentReceiptEditorProvider = paymentReceiptEditorProvider;
    this.documentLoaderProvider = documentLoaderProvider;
    this.cashCountBuilderProvider = cashCountBuilderProvider;
    this.userProvider = userProvider;
    this.printAuditManagerProvider = printAuditManagerProvider;
    this.actionAuditManagerProvider = actionAuditManagerProvider;
    this.documentCloudEditorProvider = documentCloudEditorProvider;
  }

  /**
   * Resolves each dependency on every call and calls the module method again. This class keeps no
   * cached instance.
   */
  @Override
  public ReprintLastSaleProcess get() {
    // The nine providers are called left to right, from configuration to documentCloudEditor. If,
    // for example, cashCountBuilder, the fifth, throws, then user, the two audit managers and
    // documentCloudEditor are never resolved and nothing is built.
    return getReprintLastSaleProcess(module, configurationProvider.get(),
        daoDynamicFieldsProvider.get(), paymentReceiptEditorProvider.get(),
        documentLoaderProvider.get(), cashCountBuilderProvider.get(), userProvider.get(),
        printAuditManagerProvider.get(), actionAuditManagerProvider.get(),
        documentCloudEditorProvider.get());
  }

  /**
   * Static creator that takes the same arguments as the constructor.
   */
  public static Dependencies_Provider_GetReprintLastSaleProcessFactory create(Dependencies.Provider module,
      Provider<IConfiguration> configurationProvider,
      Provider<DaoDynamicFields> daoDynamicFieldsProvider,
      Provider<PaymentReceiptEditor> paymentReceiptEditorProvider,
      Provider<LocalDocumentLoader> documentLoaderProvider,
      Provider<CashCountBuilder> cashCountBuilderProvider, Provider<User> userProvider,
      Provider<PrintAuditManager> printAuditManagerProvider,
      Provider<ActionAuditManager> actionAuditManagerProvider,
      Provider<DocumentCloudEditor> documentCloudEditorProvider) {
    // Each call returns a fresh factory that shares the given providers. No instance is cached.
    return new Dependencies_Provider_GetReprintLastSaleProcessFactory(module, configurationProvider,
        daoDynamicFieldsProvider, paymentReceiptEditorProvider, documentLoaderProvider,
        cashCountBuilderProvider, userProvider, printAuditManagerProvider,
        actionAuditManagerProvider, documentCloudEditorProvider);
  }

  /**
   * Lets callers build a ReprintLastSaleProcess from values they have already resolved.
   */
  public static ReprintLastSaleProcess getReprintLastSaleProcess(Dependencies.Provider instance,
      IConfiguration configuration, DaoDynamicFields daoDynamicFields,
      PaymentReceiptEditor paymentReceiptEditor, LocalDocumentLoader documentLoader,
      CashCountBuilder cashCountBuilder, User user, PrintAuditManager printAuditManager,
      ActionAuditManager actionAuditManager, DocumentCloudEditor documentCloudEditor) {
    // Throws NullPointerException if the module method returns null, because the method is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(instance.getReprintLastSaleProcess(configuration,
        daoDynamicFields, paymentReceiptEditor, documentLoader, cashCountBuilder, user,
        printAuditManager, actionAuditManager, documentCloudEditor));
  }
}
