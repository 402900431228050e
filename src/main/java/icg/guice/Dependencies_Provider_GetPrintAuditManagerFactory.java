/*
 * Supplies PrintAuditManager objects to the Dagger graph by delegating to the getPrintAuditManager
 * method of a Dependencies.Provider module. get() resolves a User and a DaoAudit from its
 * providers and passes them, with the module, to the static getPrintAuditManager, which returns
 * the result only if it is not null.
 */
package icg.guice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import icg.android.database.models.audit.PrintAuditManager;
import icg.android.database.models.user.User;
import icg.android.database.services.audit.DaoAudit;

import javax.inject.Provider;

/**
 * Factory for the PrintAuditManager binding of Dependencies.Provider.
 */
public final class Dependencies_Provider_GetPrintAuditManagerFactory implements Factory<PrintAuditManager> {
  /**
   * Module that builds each manager; it is shared by all calls.
   */
  private final Dependencies.Provider module;

  /**
   * Asked again on every get(), so each manager is tied to the User this provider returns at that
   * time.
   */
  private final Provider<User> userProvider;

  private final Provider<DaoAudit> daoAuditProvider;

  /**
   * Stores the references without calling either provider.
   */
  public Dependencies_Provider_GetPrintAuditManagerFactory(Dependencies.Provider module,
      Provider<User> userProvider, Provider<DaoAudit> daoAuditProvider) {
    this.module = module;
    this.userProvider = userProvider;
    this.daoAuditProvider = daoAuditProvider;
  }

  @Override
  public PrintAuditManager get() {
    // The User is resolved before the DaoAudit; a new manager is requested from the module on
    // every call.
    return getPrintAuditManager(module, userProvider.get(), daoAuditProvider.get());
  }

  /**
   * Static form of the constructor with identical arguments.
   */
  public static Dependencies_Provider_GetPrintAuditManagerFactory create(Dependencies.Provider module,
      Provider<User> userProvider, Provider<DaoAudit> daoAuditProvider) {
    return new Dependencies_Provider_GetPrintAuditManagerFactory(module, userProvider,
        daoAuditProvider);
  }

  /**
   * Lets callers build a PrintAuditManager from values they have already resolved.
   */
  public static PrintAuditManager getPrintAuditManager(Dependencies.Provider instance, User user,
      DaoAudit daoAudit) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.getPrintAuditManager(user, daoAudit));
  }
}
