/*
 * Five static setters, each assigning one injected object straight to a package-visible field of
 * the given activity; none checks for null and none depends on another, so their call order does
 * not matter here.
 */
package icg.android.setup;

import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.setup.AccountAccess;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.validation.VersionValidator;

/**
 * Writes the fields SetupMainActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class SetupMainActivity_MembersInjector {
  public static void injectAccountAccess(SetupMainActivity instance, AccountAccess accountAccess) {
    instance.accountAccess = accountAccess;
  }

  public static void injectDynamicSync(SetupMainActivity instance, DynamicSync dynamicSync) {
    instance.dynamicSync = dynamicSync;
  }

  public static void injectGroupExport(SetupMainActivity instance, GroupExport groupExport) {
    instance.groupExport = groupExport;
  }

  public static void injectVersionValidator(SetupMainActivity instance, VersionValidator versionValidator) {
    instance.versionValidator = versionValidator;
  }

  /**
   * SetupActivity calls controller.setContext in onCreate, so this field must be set before then.
   */
  public static void injectController(SetupMainActivity instance, SetupController controller) {
    instance.controller = controller;
  }
}
