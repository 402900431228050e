/*
 * Builds the modifier screen in code and drives it with the injected ModifierBuilder, which holds
 * the current product, group and selection. onCreate lays out the views, reads a
 * ModSelectionParams from the intent extras, registers this activity as the builder's listener and
 * then hands it the params. Touches, toolbar commands, the groups popup and the comment screen all
 * call into the builder. Its listener callbacks are posted to the UI thread, and most of them
 * redraw the current group through refreshGroup. Accept ends in onSelectionFinished, which either
 * warns about missing selections or returns the packet and closes.
 */
package icg.android.modSelection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.controls.messageBox.MessageBox;
import icg.android.distribution.command.CommandListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.modSelection.controls.modifierToolbar.ModifierToolbar;
import icg.android.modSelection.model.ModifierBuilder;
import icg.android.modSelection.model.ModifierBuilderListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.setup.frames.TextItemTemplate;
import icg.android.start.databinding.ModSelectionBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ConfirmationMessageIdsList;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Chooses the modifiers of a sale line, group by group, with the ModifierBuilder: the options of
 * the current group on the left (touching one adds it), what is chosen in it on the right (touching
 * one removes it), and the modifier toolbar below (more orders or groups, a comment, the next
 * group). It takes the extras of the modifier selection: "isNew" with "productSizeId", "units",
 * "price" and "priceListId" for a new line, or "packet" for a line being edited, and
 * "documentId", "taxExemption" and "confirmationMessageIds". Accept returns RESULT_OK with "isNew",
 * "lines" (the ModifierPacket chosen) and "confirmationMessageIds".
 */
@AndroidEntryPoint
public class ModSelectionActivity extends Hilt_ModSelectionActivity implements OnMenuSelectedListener, ModifierBuilderListener, CommandListener, OnOptionsPopupListener {

    /**
     * Ids as the ModifierToolbar passes them to onCommand and setVisible; onCommand ignores any id
     * it has no case for.
     */
    private static final int COMMAND_MORE = 7;
    private static final int COMMAND_COMMENT = 8;
    private static final int COMMAND_NEXT = 10;
    private static final int COMMAND_ADD_TO_MENU = 11;
    /**
     * Request code of the keyboard input screen, matched again in onActivityResult.
     */
    private static final int REQUEST_COMMENT = 1;
    /**
     * Id of the title label in frame, written by refreshGroup.
     */
    private static final int LABEL_GROUP = 1;

    /**
     * refreshGroup reads every list and the title back from this builder, so it is the only holder
     * of the selection state.
     */
    @Inject
    ModifierBuilder modifierBuilder;

    private MainMenuBase mainMenu;
    private RelativeLayoutForm frame;
    private ScrollListBox optionList;
    private ScrollListBox selectionList;
    private ModifierToolbar toolbar;
    private OptionsPopup groupsPopup;
    private MessageBox messageBox;
    /**
     * Stays null until onCreate reads the extras; onSelectionFinished reads isNewProduct from it
     * for the result.
     */
    private ModSelectionParams params;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ModSelectionBinding binding = ModSelectionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        RelativeLayout layout = binding.layout;
        layout.setBackgroundColor(0xFFFFFFFF);

        mainMenu = new MainMenuBase(this, null);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        frame = new RelativeLayoutForm(this, null);
        layout.addView(frame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        toolbar = new ModifierToolbar(this, null);
        // The toolbar is as wide as the screen and as high as its dock, pinned to the bottom; the
        // list height below subtracts that same dock height.
        RelativeLayout.LayoutParams toolbarParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, toolbar.getDockHeight());
        toolbarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(toolbar, toolbarParams);
        groupsPopup = new OptionsPopup(this, null);
        layout.addView(groupsPopup, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageBox = new MessageBox(this, null);
        layout.addView(messageBox, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setFrame(frame);
        layoutHelper.setMessageBox(messageBox);

        mainMenu.setTitle(MsgCloud.getMessage("Modifiers"));
        mainMenu.setAcceptCancelStyle();
        mainMenu.setOnMenuSelectedListener(this);

        // Sizes are worked in scaled units, pixels divided by the scale: a screen 1600 wide at
        // scale 2 gives listWidth 1600 / 2 / 2 - 40 = 360, with the lists placed at x 20 and x
        // 420.
        int menuHeight = (int) (MainMenu.MENU_HEIGHT / ScreenHelper.getScale());
        // Screen height less the toolbar dock, in scaled units, less the menu height and 90 more,
        // which covers at least the 70 from the top where the lists start.
        int listHeight = (int) ((ScreenHelper.screenHeight - toolbar.getDockHeight()) / ScreenHelper.getScale()) - menuHeight - 90;
        int listWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale() / 2) - 40;
        // The title label spans the width of both lists.
        frame.addLabel(LABEL_GROUP, 20, 15, "", listWidth * 2, RelativeLayoutForm.FontType.BEBAS, 30, 0xFF70A965);
        optionList = new ScrollListBox(this, null);
        optionList.isMultiSelection = false;
        optionList.setItemTemplate(new TextItemTemplate(listWidth, 60, 24, false, item -> getCaption((ModifierProduct) item)));
        // Adds one unit of the touched option. No refreshGroup follows here; the lists change when
        // a builder callback such as onProductChanged runs it.
        optionList.setOnItemSelectedListener((sender, button, value) -> modifierBuilder.addModifier((ModifierProduct) value, 1, false));
        frame.addCustomView(0, 20, 70, listWidth, listHeight, optionList);
        selectionList = new ScrollListBox(this, null);
        selectionList.isMultiSelection = false;
        selectionList.setItemTemplate(new TextItemTemplate(listWidth, 60, 24, false, item -> getCaption((ModifierProduct) item)));
        // Removing redraws at once, unlike adding from the option list.
        selectionList.setOnItemSelectedListener((sender, button, value) -> {
            modifierBuilder.removeSelectedModifier((ModifierProduct) value);
            refreshGroup();
        });
        frame.addCustomView(0, listWidth + 60, 70, listWidth, listHeight, selectionList);

        groupsPopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
        groupsPopup.setOnOptionsPopupListener(this);
        // Stays hidden until showMoreGroups fills and shows it.
        groupsPopup.centerInScreen();
        groupsPopup.hide();

        toolbar.initialize(false);
        toolbar.setCommandListener(this);

        // When there are no extras the screen closes. The return is needed because finish does not
        // stop onCreate, and the builder must not be used without params.
        params = getParams(getIntent().getExtras());
        if (params == null) {
            finish();
            return;
        }
        // The listener is set before setMainProduct, so any callback raised while the product
        // loads reaches this activity.
        modifierBuilder.setListener(this);
        modifierBuilder.setMainProduct(params);
        ModifierProduct mainProduct = modifierBuilder.getMainProduct();
        // With no main product the toolbar keeps the mode that initialize(false) gave it.
        if (mainProduct != null) {
            toolbar.setMenuMode(mainProduct.isMenu);
            // products outside the menu are added from the sale screen, not from here
            toolbar.setVisible(COMMAND_ADD_TO_MENU, false);
        }
        refreshGroup();
    }

    /** The starting point read from the extras; null without extras. */
    private static ModSelectionParams getParams(Bundle bundle) {
        // When a key is missing: productSizeId becomes -1, units 1 and priceListId 1, while
        // documentId and taxExemption stay null. The confirmation list is never null.
        if (bundle == null)
            return null;
        ModSelectionParams params = new ModSelectionParams();
        params.isNewProduct = bundle.getBoolean("isNew");
        params.productSizeId = bundle.getInt("productSizeId", -1);
        params.units = bundle.getDouble("units", 1);
        params.price = DecimalUtils.getBigDecimalFromString(bundle.getString("price"));
        params.priceListId = bundle.getInt("priceListId", 1);
        params.inputModifierPacket = (ModifierPacket) bundle.getSerializable("packet");
        String documentId = bundle.getString("documentId", null);
        if (documentId != null)
            params.documentId = UUID.fromString(documentId);
        String taxExemption = bundle.getString("taxExemption", null);
        params.taxExemption = taxExemption != null ? DecimalUtils.getBigDecimalFromString(taxExemption) : null;
        // A missing list becomes an empty one, so the builder and the result always carry a list.
        params.confirmationMessageIdsList = bundle.getSerializable("confirmationMessageIds") != null
                ? (ConfirmationMessageIdsList) bundle.getSerializable("confirmationMessageIds")
                : new ConfirmationMessageIdsList();
        return params;
    }

    /**
     * Units are shown only above 1 and the price only when it is set and not zero. A modifier with
     * 1 unit and a zero price shows just its name.
     */
    private static String getCaption(ModifierProduct modifier) {
        String caption = modifier.getName();
        if (modifier.selectedUnits > 1)
            caption = DecimalUtils.getDoubleAsString(modifier.selectedUnits, 3, false) + " x " + caption;
        if (modifier.getPrice() != null && modifier.getPrice().signum() != 0)
            caption += "   " + DecimalUtils.getAmountAsString(modifier.getPrice(), 2);
        return caption;
    }

    /** Shows the current group: its options and what is chosen in it. */
    private void refreshGroup() {
        // Either value may be null. Product "Burger" with group "Sauces" gives "BURGER - SAUCES",
        // and with no group gives "BURGER". With neither, the label is empty and both lists are
        // empty.
        ModifierGroup group = modifierBuilder.getCurrentGroup();
        ModifierProduct product = modifierBuilder.getCurrentProduct();
        String title = product == null ? "" : product.getName();
        if (group != null)
            title += " - " + (group.name == null ? "" : group.name);
        frame.setLabelValue(LABEL_GROUP, title.toUpperCase());
        optionList.setItemsSource(group == null ? new ArrayList<>() : group.getModifiers());
        selectionList.setItemsSource(group == null ? new ArrayList<>() : group.getSelectedModifiers());
    }

    @Override
    public void onCommand(int commandId, Object data) {
        // COMMAND_ADD_TO_MENU has no case here and falls through with no action.
        switch (commandId) {
            case COMMAND_MORE:
                showMoreGroups();
                break;
            case COMMAND_COMMENT:
                Intent intent = new Intent(this, keyboardInputActivity.class);
                intent.putExtra("caption", MsgCloud.getMessage("Comment"));
                // The text comes back in onActivityResult under REQUEST_COMMENT.
                startActivityForResult(intent, REQUEST_COMMENT);
                break;
            case COMMAND_NEXT:
                modifierBuilder.selectNextGroup();
                refreshGroup();
                break;
        }
    }

    /** Other orders of the menu, or the groups of the product that were not offered. */
    private void showMoreGroups() {
        try {
            ModifierProduct product = modifierBuilder.getCurrentProduct();
            // A menu lists its other orders; any other product lists its non-automatic groups.
            // Groups the product already contains are skipped, so the popup can open empty. Any
            // exception is shown in the message box.
            List<ModifierGroup> groups = product != null && product.isMenu ? modifierBuilder.getOtherMenuOrders() : modifierBuilder.getNonAutomaticGroups();
            groupsPopup.clearOptions();
            groupsPopup.setTitle(MsgCloud.getMessage(product != null && product.isMenu ? "Orders" : "Products"));
            // The option carries the group itself as data, which onOptionSelected checks before
            // using it.
            for (ModifierGroup group : groups)
                if (product == null || !product.containsGroup(group.modifiersGroupId))
                    groupsPopup.addOption(group.modifiersGroupId, group.name, group);
            groupsPopup.show();
        } catch (Exception e) {
            onException(e);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup is hidden first, so it closes even for an option without a group.
        sender.hide();
        if (!(optionData instanceof ModifierGroup))
            return;
        ModifierProduct product = modifierBuilder.getCurrentProduct();
        // This uses the same menu test as showMoreGroups, so a choice is applied the same way it
        // was listed.
        if (product != null && product.isMenu)
            modifierBuilder.openAlternativeOrder((ModifierGroup) optionData);
        else
            modifierBuilder.addGroupToCurrentProduct((ModifierGroup) optionData);
        refreshGroup();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data leaves the selection as it is and skips the
        // redraw. A blank comment is not added, but the group is still redrawn.
        if (requestCode == REQUEST_COMMENT && resultCode == RESULT_OK && data != null) {
            String comment = data.getStringExtra("value");
            if (comment != null && !comment.trim().isEmpty())
                modifierBuilder.addComment(comment.trim(), 0);
            refreshGroup();
        }
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Accept only asks the builder to finish; the screen closes or warns in
        // onSelectionFinished.
        if (menuId == MainMenu.ACCEPT)
            modifierBuilder.finishSelection();
        else if (menuId == MainMenu.CANCEL) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onProductChanged(ModifierProduct product) {
        // Builder callbacks may arrive off the UI thread; runOnUiThread runs them at once when
        // already on it.
        runOnUiThread(this::refreshGroup);
    }

    @Override
    public void onGroupChanged(ModifierGroup group) {
        runOnUiThread(this::refreshGroup);
    }

    @Override
    public void onGroupSelectionRemoved() {
        runOnUiThread(this::refreshGroup);
    }

    @Override
    public void onSelectionFinished(ModifierPacket modifierPacket, boolean missingSelections) {
        runOnUiThread(() -> {
            // When a required group has nothing chosen, the screen stays open on the current group
            // with a warning.
            if (missingSelections) {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSelectModifiers"));
                refreshGroup();
                return;
            }
            Intent intent = new Intent();
            // The caller gets back whether the line is new, the chosen packet and the confirmation
            // ids as the builder left them.
            intent.putExtra("isNew", params.isNewProduct);
            intent.putExtra("lines", modifierPacket);
            intent.putExtra("confirmationMessageIds", modifierBuilder.confirmationMessageIdsList);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onModifierException(ModifierProduct modifier, String message, boolean isFatal) {
        // The message is shown whatever isFatal says; nothing in the selection changes here.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), message));
    }

    @Override
    public void onAllProductsAddedToMenu() {
        runOnUiThread(this::refreshGroup);
    }

    @Override
    public void onException(Exception exception) {
        // showMoreGroups also calls this on the UI thread, in which case runOnUiThread runs the
        // message box at once.
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), exception.getMessage()));
    }
}
