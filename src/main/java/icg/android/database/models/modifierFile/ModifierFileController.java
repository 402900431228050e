package icg.android.database.models.modifierFile;

import icg.android.database.models.modifierSelection.ModifierGroupsLoader;

import javax.inject.Inject;

/**
 * The modifier file of the products: their modifiers and the modifier groups they come from.
 */
public class ModifierFileController {

    private final ProductModifiersEditor productModifiersEditor;
    private final ModifierGroupsLoader modifierGroupsLoader;

    @Inject
    public ModifierFileController(ProductModifiersEditor productModifiersEditor, ModifierGroupsLoader modifierGroupsLoader) {
        this.productModifiersEditor = productModifiersEditor;
        this.modifierGroupsLoader = modifierGroupsLoader;
    }
}
