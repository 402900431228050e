package icg.android.modSelection;

import icg.android.modSelection.model.ModifierBuilder;

/**
 * Writes the fields ModSelectionActivity declares; the GuiceActivity ones go through GuiceActivity_MembersInjector.
 */
public final class ModSelectionActivity_MembersInjector {
  public static void injectModifierBuilder(ModSelectionActivity instance, ModifierBuilder modifierBuilder) {
    instance.modifierBuilder = modifierBuilder;
  }
}
