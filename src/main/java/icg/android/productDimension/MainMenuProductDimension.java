package icg.android.productDimension;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

/**
 * Menu of the dimensions of a product, in two steps. Dimensions (the sizes and colours of the
 * product): Continue (CONTINUE) and Cancel (CANCEL). Prices (the sizes made of them, with their
 * prices and barcodes): Back (BACK), Save (ACCEPT) and Cancel.
 */
public class MainMenuProductDimension extends MainMenuBase {

    public MainMenuProductDimension(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDimensionsStep();
    }

    public void setDimensionsStep() {
        clear();
        addItemRight(MainMenu.CONTINUE, MsgCloud.getMessage("Continue"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_next));
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("Dimensions"));
    }

    public void setPricesStep() {
        clear();
        addItem(MainMenu.BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_previous));
        addItemRight(MainMenu.ACCEPT, MsgCloud.getMessage("Save"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_finish));
        closeItem = addItemRight(MainMenu.CANCEL, MsgCloud.getMessage("Cancel"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel));
        setTitle(MsgCloud.getMessage("Prices"));
    }
}
