/*
 * Sets the injected loader directly on the selector instance.
 */
package icg.android.modifiers.groupSelection;

import icg.android.database.models.modifier.ModifiersGroupLoader;

/**
 * Writes the selector's injected fields.
 */
public final class ModifiersGroupSelector_MembersInjector {
  public static void injectModifiersGroupLoader(ModifiersGroupSelector instance, ModifiersGroupLoader modifiersGroupLoader) {
    instance.modifiersGroupLoader = modifiersGroupLoader;
  }
}
