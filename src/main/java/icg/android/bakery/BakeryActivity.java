/*
 * Builds the bakery start screen in code on a full-screen window. It shows a title, then a line
 * with the sale warehouse name and the seller name, then five buttons stacked in a column centred
 * across the screen, and a message box kept hidden on top. Every button reports its command id to
 * onCommand, which starts the matching screen or finishes this activity. The warehouse name comes
 * from the injected daoShopWarehouse, using the sale warehouse id from the inherited
 * configuration.
 */
package icg.android.bakery;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;

import icg.android.bakery.controls.custom.CustomButton;
import icg.android.bakery.controls.custom.CustomLabelView;
import icg.android.bakery.controls.template.StartButtonTemplate;
import icg.android.bakery.delivery.DeliveryActivity;
import icg.android.bakery.formulaCalculator.FormulaCalculatorActivity;
import icg.android.bakery.labelDesign.LabelDesignActivity;
import icg.android.bakery.production.ProductionActivity;
import icg.android.controls.ScreenHelper;
import icg.android.controls.messageBox.MessageBox;
import icg.android.database.services.shopWarehouse.DaoShopWarehouse;
import icg.android.distribution.command.CommandListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.Alignment;

import javax.inject.Inject;

/**
 * Start screen of the bakery licence, shown after the seller logs in: the sale warehouse and one
 * button per bakery screen (production, delivery, formula calculator, label design) and exit,
 * which goes back to the seller selection.
 */
@AndroidEntryPoint
public class BakeryActivity extends Hilt_BakeryActivity implements CommandListener {

    /**
     * Command ids carried by the buttons and matched in onCommand; they only need to differ, and
     * an id not listed there is ignored.
     */
    private static final int COMMAND_PRODUCTION = 1;
    private static final int COMMAND_DELIVERY = 2;
    private static final int COMMAND_FORMULA = 3;
    private static final int COMMAND_LABELS = 4;
    private static final int COMMAND_EXIT = 5;

    /**
     * Used only after super.onCreate, by which point Hilt has injected it through the
     * context-available listener.
     */
    @Inject
    DaoShopWarehouse daoShopWarehouse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar; it is set before setContentView, so the layout is measured against
        // the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bakery);

        RelativeLayout layout = findViewById(R.id.layout);
        layout.setBackgroundColor(0xFFEFEFEF);

        // The labels span this full width, and the button column is centred in it.
        int width = ScreenHelper.screenWidth;
        int height = ScreenHelper.screenHeight;

        CustomLabelView titleLabel = new CustomLabelView(this);
        titleLabel.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace()).setTextAlignment(Alignment.CENTER).setTextSize(ScreenHelper.scale(32)).setTextColor(Color.BLACK);
        titleLabel.setCaption(MsgCloud.getMessage("Bakery"));
        layout.addView(titleLabel);
        titleLabel.setLayout(0, ScreenHelper.scale(40), width, ScreenHelper.scale(60));

        CustomLabelView warehouseLabel = new CustomLabelView(this);
        warehouseLabel.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace()).setTextAlignment(Alignment.CENTER).setTextSize(ScreenHelper.scale(18)).setTextColor(0xFF555555);
        // A null seller name shows as empty, and a failed warehouse lookup shows an empty name, so
        // the line is always built.
        warehouseLabel.setCaption(MsgCloud.getMessage("Warehouse") + ": " + getWarehouseName() + "   |   " + (user.getSellerName() == null ? "" : user.getSellerName()));
        layout.addView(warehouseLabel);
        warehouseLabel.setLayout(0, ScreenHelper.scale(100), width, ScreenHelper.scale(40));

        // With a scale of 1 on an 800-high, 1280-wide screen, the buttons are 420 wide with left
        // 430; (800 - 100 * 5) / 2 gives 150, so the max raises top to 170, below the warehouse
        // label that ends at 140.
        int buttonWidth = ScreenHelper.scale(420);
        int buttonHeight = ScreenHelper.scale(80);
        int gap = ScreenHelper.scale(20);
        int left = (width - buttonWidth) / 2;
        int top = Math.max(ScreenHelper.scale(170), (height - (buttonHeight + gap) * 5) / 2);

        addButton(layout, COMMAND_PRODUCTION, MsgCloud.getMessage("Production"), R.drawable.img_ico_play, 0xFF9ABF58, left, top, buttonWidth, buttonHeight);
        // Each button starts one button height plus one gap below the previous one.
        top += buttonHeight + gap;
        addButton(layout, COMMAND_DELIVERY, MsgCloud.getMessage("Delivery"), R.drawable.img_delivery_man_white, 0xFF5E8DBF, left, top, buttonWidth, buttonHeight);
        top += buttonHeight + gap;
        addButton(layout, COMMAND_FORMULA, MsgCloud.getMessage("FormulaCalculator"), R.drawable.img_product_white, 0xFFB07CC6, left, top, buttonWidth, buttonHeight);
        top += buttonHeight + gap;
        addButton(layout, COMMAND_LABELS, MsgCloud.getMessage("LabelDesign"), R.drawable.img_labels_white, 0xFFFF9501, left, top, buttonWidth, buttonHeight);
        top += buttonHeight + gap;
        addButton(layout, COMMAND_EXIT, MsgCloud.getMessage("Exit"), R.drawable.img_exit_white, 0xFF5E5E5E, left, top, buttonWidth, buttonHeight);

        // Sized to the whole screen and brought in front, since the label and button views added
        // above would otherwise draw over it.
        MessageBox messageBox = findViewById(R.id.messageBox);
        messageBox.setSize(width, height);
        messageBox.bringToFront();
        messageBox.hide();
    }

    /**
     * Each button gets its own template, because the colour is set on the template. Taps arrive in
     * onCommand, since this activity is the listener. setLayout runs after addView, as with the
     * labels.
     */
    private void addButton(RelativeLayout layout, int commandId, String text, int imageId, int color, int left, int top, int width, int height) {
        StartButtonTemplate template = new StartButtonTemplate();
        template.setBackgroundColor(color);
        CustomButton button = new CustomButton(this);
        button.setTemplate(template);
        button.setImage(ImageLibrary.INSTANCE.getImage(this, imageId));
        button.setImageWidth(ScreenHelper.scale(26));
        button.setText(text);
        button.setCommandId(commandId);
        button.setListener(this);
        layout.addView(button);
        button.setLayout(left, top, width, height);
    }

    /**
     * Any exception or a null name yields an empty string, so a failed lookup never stops the
     * screen from opening.
     */
    private String getWarehouseName() {
        try {
            String name = daoShopWarehouse.getShopWarehouseName(configuration.getSaleWarehouseId());
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The first four commands start their screen on top of this one, which stays open beneath
     * them; exit finishes this activity. The data argument is not used.
     */
    @Override
    public void onCommand(int commandId, Object data) {
        switch (commandId) {
            case COMMAND_PRODUCTION:
                startActivity(new Intent(this, ProductionActivity.class));
                break;
            case COMMAND_DELIVERY:
                startActivity(new Intent(this, DeliveryActivity.class));
                break;
            case COMMAND_FORMULA:
                startActivity(new Intent(this, FormulaCalculatorActivity.class));
                break;
            case COMMAND_LABELS:
                startActivity(new Intent(this, LabelDesignActivity.class));
                break;
            case COMMAND_EXIT:
                finish();
                break;
        }
    }
}
