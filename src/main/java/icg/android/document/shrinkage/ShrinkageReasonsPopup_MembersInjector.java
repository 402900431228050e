/*
 * Writes the loader of shrinkage reasons straight into a popup's field, so that field must stay
 * reachable from this package.
 */
package icg.android.document.shrinkage;

import icg.android.database.models.shrinkageReason.ShrinkageReasonLoader;

/**
 * Writes the popup's injected fields.
 */
public final class ShrinkageReasonsPopup_MembersInjector {
  public static void injectShrinkageReasonLoader(ShrinkageReasonsPopup instance, ShrinkageReasonLoader shrinkageReasonLoader) {
    instance.shrinkageReasonLoader = shrinkageReasonLoader;
  }
}
