/*
 * Builds a self-checkout product picker in code: a horizontal bar of family tabs, a one-line
 * search box and a four-column grid of product cards in a vertical scroll. It starts hidden. show
 * resets the text, makes it visible and selects a family, which recolours the tabs and reloads the
 * grid. Every text change reloads the grid as well. With an empty filter only the current family's
 * products are read from DaoFamily; with a filter every family is read, and products are matched
 * by name, ignoring accents and case. A tapped card passes its FamilyProduct to the listener, and
 * read errors and fruitless searches reach the listener as messages.
 */
package icg.android.selfQuiosk.components.productSearch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoFamily;
import icg.android.selfQuiosk.components.KioskDialogViews;
import icg.android.styles.ShopTheme;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;

/**
 * The self-checkout search of the products sold without a barcode: the families across the top,
 * a text box to filter by name and the products of the chosen family (or, while a text is typed,
 * of every family) as cards. Touching a product tells the listener.
 */
public class SQProductSearch extends LinearLayout {

    /**
     * Used both as the grid's column count and as the divisor of the available width when card
     * widths are computed.
     */
    private static final int COLUMNS = 4;

    private final IConfiguration configuration;
    private final DaoFamily daoFamily;
    private final OnSearchProductItemListener listener;
    /**
     * A copy of the list given to the constructor. familyTabs is built from it in the same order,
     * and reloadTheme pairs the two lists by index.
     */
    private final List<Family> families = new ArrayList<>();

    private final LinearLayout familiesBar;
    private final EditText searchText;
    private final GridLayout productsGrid;
    private final List<TextView> familyTabs = new ArrayList<>();
    /**
     * Null when there are no families. An empty filter then lists nothing.
     */
    private Family currentFamily;

    public SQProductSearch(Context context, IConfiguration configuration, DaoFamily daoFamily, OnSearchProductItemListener listener, List<Family> families) {
        super(context);
        this.configuration = configuration;
        this.daoFamily = daoFamily;
        this.listener = listener;
        // A null list leaves the bar without tabs, and show then selects no family.
        if (families != null)
            this.families.addAll(families);
        setOrientation(VERTICAL);
        setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.BACKGROUND_COLOR));
        int padding = ScreenHelper.getScaled(20);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        HorizontalScrollView familiesScroll = new HorizontalScrollView(context);
        familiesScroll.setHorizontalScrollBarEnabled(false);
        familiesBar = new LinearLayout(context);
        familiesBar.setOrientation(HORIZONTAL);
        familiesScroll.addView(familiesBar);
        addView(familiesScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
        searchText.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.SECONDARY_COLOR));
        searchText.setPadding(padding, padding / 2, padding, padding / 2);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs on every edit, including the setText("") in show, so each keystroke clears and
            // refills the grid from the database.
            @Override
            public void afterTextChanged(Editable s) {
                loadProducts();
            }
        });
        LayoutParams searchParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        searchParams.setMargins(0, padding, 0, padding);
        addView(searchText, searchParams);

        ScrollView productsScroll = new ScrollView(context);
        productsGrid = new GridLayout(context);
        productsGrid.setColumnCount(COLUMNS);
        productsScroll.addView(productsGrid, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the product scroll take all the height left below the tabs
        // and the search box.
        addView(productsScroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Tabs are built before refreshLanguage. The view is still visible at that point, so
        // refreshLanguage also runs loadProducts once; with no family and no text this lists
        // nothing and sends no message. The view is hidden only afterwards.
        buildFamilyTabs();
        refreshLanguage();
        setVisibility(GONE);
    }

    /**
     * Rebuilds the bar from families. Each click lambda captures its own Family, so a tab selects
     * its family directly without an index lookup.
     */
    private void buildFamilyTabs() {
        familiesBar.removeAllViews();
        familyTabs.clear();
        int gap = ScreenHelper.getScaled(8);
        for (Family family : families) {
            TextView tab = KioskDialogViews.button(getContext(), family.getName(), false);
            tab.setOnClickListener(v -> selectFamily(family));
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, gap, 0);
            familiesBar.addView(tab, params);
            familyTabs.add(tab);
        }
    }

    /** Shows the search with the family chosen (the first one when null). */
    public void show(Family family) {
        // Clearing the text fires afterTextChanged, which already reloads the grid for the
        // previously chosen family; selectFamily below loads it again for the new one. A null
        // argument falls back to the first family, or to none when the list is empty.
        searchText.setText("");
        setVisibility(VISIBLE);
        bringToFront();
        selectFamily(family != null ? family : families.isEmpty() ? null : families.get(0));
    }

    public void hide() {
        hideKeyboard();
        setVisibility(GONE);
    }

    /**
     * The tabs are recoloured before the grid is reloaded, so the highlighted tab always matches
     * the family being listed.
     */
    private void selectFamily(Family family) {
        currentFamily = family;
        reloadTheme();
        loadProducts();
    }

    /**
     * The grid is emptied first, so every call redraws from scratch. The filter is trimmed and
     * normalized once and compared with each normalized product name.
     */
    private void loadProducts() {
        productsGrid.removeAllViews();
        String filter = normalize(searchText.getText().toString().trim());
        List<Family> searched = new ArrayList<>();
        if (!filter.isEmpty())
            searched.addAll(families);
        else if (currentFamily != null)
            searched.add(currentFamily);

        // Falls back to price list id 0 when the configuration has no default price list.
        int priceListId = configuration.getDefaultPriceList() != null ? configuration.getDefaultPriceList().priceListId : 0;
        // Before the first layout the width is 0, and two thirds of the screen width is assumed
        // instead. Example: with 1000 px of inner width and a scale where 10 units are 10 px, a
        // card is 1000 / 4 - 10 = 240 px. The width never goes below the scaled 120.
        int cardWidth = Math.max(ScreenHelper.getScaled(120), (getWidth() > 0 ? getWidth() - getPaddingLeft() - getPaddingRight() : ScreenHelper.screenWidth * 2 / 3) / COLUMNS - ScreenHelper.getScaled(10));
        int found = 0;
        for (Family family : searched) {
            List<FamilyProduct> products;
            // An exception ends the whole load. Cards already added stay in the grid, later
            // families are skipped, and the not-found message is not sent.
            try {
                products = daoFamily.getTranslatedProducts(family.familyId, priceListId, MsgCloud.getLanguageId(), true, true, false);
            } catch (Exception e) {
                listener.onProductSearchMessage(e.getMessage());
                return;
            }
            for (FamilyProduct product : products) {
                // Substring match on the normalized name, so typing "caf" finds "Café".
                if (!filter.isEmpty() && !normalize(product.getName()).contains(filter))
                    continue;
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = cardWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                int gap = ScreenHelper.getScaled(5);
                params.setMargins(gap, gap, gap, gap);
                productsGrid.addView(buildCard(product, cardWidth), params);
                found++;
            }
        }
        // The not-found message is sent only for a typed search. An empty family with no text just
        // shows an empty grid.
        if (found == 0 && !filter.isEmpty())
            listener.onProductSearchMessage(MsgCloud.getMessage("ProductNotFound"));
    }

    /**
     * NFD splits each accented letter into its base letter and a combining mark. Removing the
     * \p{M} marks and lowercasing makes "Café" and "CAFE" both compare as "cafe". Null becomes an
     * empty string.
     */
    private static String normalize(String text) {
        if (text == null)
            return "";
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
    }

    private View buildCard(FamilyProduct product, int width) {
        LinearLayout card = new LinearLayout(getContext());
        card.setOrientation(VERTICAL);
        card.setGravity(Gravity.CENTER_HORIZONTAL);
        card.setBackground(KioskDialogViews.roundedBackground(KioskDialogViews.SECONDARY_COLOR));
        int padding = ScreenHelper.getScaled(10);
        card.setPadding(padding, padding, padding, padding);

        byte[] imageData = product.getImage();
        // A missing, empty or undecodable image leaves bitmap null, and the card then shows only
        // the name.
        Bitmap bitmap = imageData != null && imageData.length > 0 ? BitmapFactory.decodeByteArray(imageData, 0, imageData.length) : null;
        if (bitmap != null) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            int imageSize = width - padding * 2;
            // The image takes the card's inner width at a 4:3 ratio. Example: a 240 px card with
            // 10 px padding gives a 220 x 165 image.
            card.addView(image, new LayoutParams(imageSize, imageSize * 3 / 4));
        }
        TextView name = KioskDialogViews.text(getContext(), product.getName(), 22, true);
        name.setMaxLines(2);
        card.addView(name, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The keyboard is hidden before the listener is told, so it does not stay open over
        // whatever the listener shows next.
        card.setOnClickListener(v -> {
            hideKeyboard();
            listener.onProductClicked(product);
        });
        return card;
    }

    /**
     * The null check guards against the system returning no input method service. Clearing focus
     * keeps the search box from holding the keyboard open.
     */
    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null)
            manager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.clearFocus();
    }

    /** The chosen family takes the shop's colour. */
    public void reloadTheme() {
        for (int i = 0; i < familyTabs.size(); i++) {
            boolean selected = currentFamily != null && families.get(i).familyId == currentFamily.familyId;
            TextView tab = familyTabs.get(i);
            tab.setBackground(KioskDialogViews.roundedBackground(selected ? ShopTheme.getPrimary() : KioskDialogViews.SECONDARY_COLOR));
            tab.setTextColor(selected ? ShopTheme.getOnPrimary() : KioskDialogViews.TEXT_COLOR);
        }
    }

    /**
     * Products are read in MsgCloud's current language, so a visible search is reloaded to show
     * the translated names. A hidden one is reloaded the next time it is shown.
     */
    public void refreshLanguage() {
        searchText.setHint(MsgCloud.getMessage("Search"));
        if (getVisibility() == VISIBLE)
            loadProducts();
    }
}
