/*
 * Builds the stock menu's tile grid in code below the main menu bar and turns a tile tap into a
 * document screen launch carrying that tile's module. The OPERATIONS rows fix the tile order and
 * pair each module with its caption, so buildTiles needs only that table. Closing from the menu
 * bar is the only other action handled.
 */
package icg.android.document;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.start.databinding.HiostockMenuBinding;
import icg.cloud.messages.MsgCloud;

/**
 * The main screen of the stock management app (HioStock licence): a tile per stock operation,
 * each opening the document screen in that mode (extra "module"): inventory (3), stock adjustment
 * (11), transfer (7), shrinkage (8), self consumption (9), purchase (2), labels (4) and packaging
 * labels (12). The document screen comes back here when it closes. Close logs the user out (back
 * to the seller selection). Started with "initialize" after the login.
 */
public class HioStockMenuActivity extends Hilt_HioStockMenuActivity implements OnMenuSelectedListener {

    /**
     * Each row is {module, index into CAPTIONS}, and tiles appear in row order, so adding an
     * operation needs a row here and a caption at the index that row names.
     */
    private static final int[][] OPERATIONS = {
            {3, 0}, {11, 1}, {7, 2}, {8, 3}, {9, 4}, {2, 5}, {4, 6}, {12, 7}
    };
    private static final String[] CAPTIONS = {
            "Inventory", "StockAdjustments", "Transfer", "Shrinkage", "SelfConsumption", "Purchase", "Labels", "Packaging"
    };

    private HiostockMenuBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = HiostockMenuBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.mainMenu.setTitle(MsgCloud.getMessage("Stock"));
        binding.mainMenu.setOnMenuSelectedListener(this);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The tile container starts at the menu bar's height, so no tile sits behind the bar.
        params.topMargin = binding.mainMenu.getMenuHeight();
        binding.hioStockMenuNew.setLayoutParams(params);
        buildTiles();
    }

    private void buildTiles() {
        // Four columns in landscape, two in portrait.
        int columns = ScreenHelper.isHorizontal ? 4 : 2;
        int margin = ScreenHelper.getScaled(15);
        // The subtraction leaves room for the grid padding on both sides plus each tile's left and
        // right margins, 2·margin·(columns+1) in all. With a margin of 15 and a 1280 px landscape
        // screen, (1280 − 150) / 4 = 282 px per tile, and 30 + 4·(282 + 30) = 1278 px are used.
        int tileWidth = (ScreenHelper.screenWidth - (columns + 1) * margin * 2) / columns;
        int tileHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 160 : 200);

        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(columns);
        grid.setPadding(margin, margin, margin, margin);

        for (int[] operation : OPERATIONS) {
            // Copied per row so each click listener opens its own tile's module.
            final int module = operation[0];
            TextView tile = new TextView(this);
            tile.setText(MsgCloud.getMessage(CAPTIONS[operation[1]]));
            tile.setGravity(Gravity.CENTER);
            tile.setTextColor(0xFFFFFFFF);
            tile.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFF3A6EA5);
            background.setCornerRadius(ScreenHelper.getScaled(10));
            tile.setBackground(background);
            tile.setOnClickListener(v -> openOperation(module));

            GridLayout.LayoutParams tileParams = new GridLayout.LayoutParams();
            tileParams.width = tileWidth;
            tileParams.height = tileHeight;
            tileParams.setMargins(margin, margin, margin, margin);
            grid.addView(tile, tileParams);
        }
        // Clears the container first, so it holds only this grid.
        binding.hioStockMenuNew.removeAllViews();
        binding.hioStockMenuNew.addView(grid, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void openOperation(int module) {
        Intent intent = new Intent(this, DocumentActivity.class);
        intent.putExtra("module", module);
        // If a document screen is already in the task, it is brought to the front and receives
        // this intent through onNewIntent instead of a second instance being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        // Only the close option is handled. Every other menu option is ignored.
        if (option == MainMenu.CLOSE) {
            Intent intent = new Intent(this, SellerSelectionActivity.class);
            // Activities above an existing seller selection screen are cleared. Finishing this
            // menu as well keeps back navigation from returning to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }
}
