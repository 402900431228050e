/*
 * Sets familyLoader on the popup directly, which works because that field is package-private.
 */
package icg.android.familySelector;

import icg.android.database.models.family.FamilyLoader;

/**
 * Writes the popup's injected fields.
 */
public final class FamilySelectorPopup_MembersInjector {
  public static void injectFamilyLoader(FamilySelectorPopup instance, FamilyLoader familyLoader) {
    instance.familyLoader = familyLoader;
  }
}
