/*
 * Shows a fixed-size white panel with a title, two multi-selection check lists side by side
 * (records of one relation type at the left, reachable shops at the right) and Accept and Cancel
 * buttons, starting invisible. The caller sets frame, accessLevel and user before setShops,
 * because the shop filter reads them when the list is built, and calls setDataSource to fill the
 * records and pick the relation type. Accept collects the ids of the checked records and shops,
 * always adds the edited shop, hides the popup and passes both lists with the relation type to the
 * frame.
 */
package icg.android.shopList;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ListBoxItemTemplate;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.database.models.user.User;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.shop.ShopRelationRecord;
import icg.tpv.entities.shop.ShopRelationType;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the records of a kind (warehouses, price lists, payment means ...) the shop works with:
 * the available records at the left, checked when the shop has them, and, for users who reach
 * other shops (accessLevel), the shops the choice is given to at the right (the shop being edited
 * checked; a shop group user sees the shops of his group). Accept gives the checked records to
 * the checked shops, through the frame.
 */
public class ShopRelationsPopup extends RelativeLayout {

    /**
     * Every child position is computed from this fixed scaled size, and centerInScreen applies the
     * same size again.
     */
    private static final int WIDTH = ScreenHelper.getScaled(900);
    private static final int HEIGHT = ScreenHelper.getScaled(620);
    /**
     * Its own margin, separate from the one used by ShopPopupBase.
     */
    private static final int MARGIN = ScreenHelper.getScaled(25);

    /** The shops the user reaches: User.SHOP_LEVEL_OWN_SHOP, SHOP_LEVEL_SHOP_GROUP or SHOP_LEVEL_ALL_SHOPS. */
    public int accessLevel = User.SHOP_LEVEL_OWN_SHOP;

    private final TextView title;
    private final ScrollListBox recordsList;
    private final ScrollListBox shopsList;
    private final TextView shopsCaption;
    /**
     * May stay null; accept then only closes the popup.
     */
    private ShopListFrame frame;
    private User user;
    /**
     * Set by setDataSource; while it is null, accept sends nothing.
     */
    private ShopRelationType relationType;
    /**
     * Read by isReachable while the shops are filtered, and by accept, which always includes this
     * id.
     */
    private int currentShopId;
    /**
     * The filtered shops owned by the popup and used directly as the items of the shop list; each
     * setShops call clears it and refills it.
     */
    private final List<Shop> shops = new ArrayList<>();

    public ShopRelationsPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        setElevation(ScreenHelper.getScaled(12));

        title = createText(context, "", 0xFF444444, 0);
        // The title spans the panel less a margin at each side.
        LayoutParams titleParams = new LayoutParams(WIDTH - 2 * MARGIN, ScreenHelper.getScaled(45));
        titleParams.setMargins(MARGIN, MARGIN, 0, 0);
        addView(title, titleParams);

        // With a scale of 1 these give listTop 25 + 95 = 120, listHeight 620 - 120 - 100 = 400 and
        // listWidth (900 - 75) / 2 = 412. Three margins (left, middle, right) are taken out before
        // the width is split between the two lists.
        int listTop = MARGIN + ScreenHelper.getScaled(95);
        int listHeight = HEIGHT - listTop - ScreenHelper.getScaled(100);
        int listWidth = (WIDTH - 3 * MARGIN) / 2;

        recordsList = new ScrollListBox(context, attrs);
        // Several records can be checked at once; the checked items are what accept reads.
        recordsList.isMultiSelection = true;
        recordsList.setItemTemplate(new CheckTemplate(listWidth));
        LayoutParams recordsParams = new LayoutParams(listWidth, listHeight);
        recordsParams.setMargins(MARGIN, listTop, 0, 0);
        addView(recordsList, recordsParams);
        // The list box is given its size directly, on top of the layout parameters.
        recordsList.setSize(listWidth, listHeight);

        shopsCaption = createText(context, MsgCloud.getMessage("Shops"), 0xFF70A965, 0);
        LayoutParams captionParams = new LayoutParams(listWidth, ScreenHelper.getScaled(40));
        // The caption sits above the right list, 45 scaled above its top, in the band between the
        // title and the lists.
        captionParams.setMargins(2 * MARGIN + listWidth, listTop - ScreenHelper.getScaled(45), 0, 0);
        addView(shopsCaption, captionParams);

        shopsList = new ScrollListBox(context, attrs);
        shopsList.isMultiSelection = true;
        shopsList.setItemTemplate(new CheckTemplate(listWidth));
        LayoutParams shopsParams = new LayoutParams(listWidth, listHeight);
        shopsParams.setMargins(2 * MARGIN + listWidth, listTop, 0, 0);
        addView(shopsList, shopsParams);
        shopsList.setSize(listWidth, listHeight);

        int buttonWidth = ScreenHelper.getScaled(180);
        // Buttons start 75 scaled above the bottom, inside the 100 scaled band kept free under the
        // lists.
        int buttonTop = HEIGHT - ScreenHelper.getScaled(75);
        TextView acceptButton = createText(context, MsgCloud.getMessage("Accept"), Color.WHITE, 0xFF70A965);
        acceptButton.setOnClickListener(view -> accept());
        LayoutParams acceptParams = new LayoutParams(buttonWidth, ScreenHelper.getScaled(50));
        // Cancel spans WIDTH - MARGIN - buttonWidth to WIDTH - MARGIN, and Accept ends a margin to
        // its left; with a scale of 1 that is Accept at 495..675 and Cancel at 695..875.
        acceptParams.setMargins(WIDTH - 2 * buttonWidth - 2 * MARGIN, buttonTop, 0, 0);
        addView(acceptButton, acceptParams);

        TextView cancelButton = createText(context, MsgCloud.getMessage("Cancel"), Color.WHITE, 0xFF707070);
        cancelButton.setOnClickListener(view -> hide());
        LayoutParams cancelParams = new LayoutParams(buttonWidth, ScreenHelper.getScaled(50));
        cancelParams.setMargins(WIDTH - buttonWidth - MARGIN, buttonTop, 0, 0);
        addView(cancelButton, cancelParams);
        // The panel starts hidden and appears only through show.
        setVisibility(View.INVISIBLE);
    }

    public void setFrame(ShopListFrame frame) {
        this.frame = frame;
    }

    /** The user whose shop group limits the shops offered to a shop group user. */
    public void setUser(User user) {
        this.user = user;
    }

    /** The shops the choice can be given to; the one being edited starts checked. */
    public void setShops(List<Shop> shopList, int currentShopId) {
        // Stored before the loop because isReachable compares each shop against it.
        this.currentShopId = currentShopId;
        shops.clear();
        // A null list leaves no shops, so the shop list stays hidden.
        if (shopList != null)
            for (Shop shop : shopList)
                if (isReachable(shop))
                    shops.add(shop);
        // The items have to be set before selectItem can check one of them.
        shopsList.setItemsSource(shops);
        // Only the edited shop starts checked; when it is not among the reachable shops nothing is
        // checked, and accept still adds its id.
        for (Shop shop : shops)
            if (shop.shopId == currentShopId)
                shopsList.selectItem(shop);
        // The shop list and its caption show only when the user may reach other shops and more
        // than one shop passed the filter; when hidden, accept still sends the edited shop.
        boolean showShops = accessLevel != User.SHOP_LEVEL_OWN_SHOP && shops.size() > 1;
        shopsList.setVisibility(showShops ? View.VISIBLE : View.INVISIBLE);
        shopsCaption.setVisibility(showShops ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The edited shop passes at every level and every shop passes for all-shops users. Group users
     * get shops of their own group, and without a user only the edited shop. Own-shop users get
     * only the edited shop.
     */
    private boolean isReachable(Shop shop) {
        if (shop.shopId == currentShopId || accessLevel == User.SHOP_LEVEL_ALL_SHOPS)
            return true;
        if (accessLevel == User.SHOP_LEVEL_SHOP_GROUP)
            return user != null && shop.shopGroupId == user.getShopGroupId();
        return false;
    }

    /** The records of the kind, checked when the shop already has them. */
    public void setDataSource(ShopRelationType relationType, List<ShopRelationRecord> records) {
        // Kept so accept can tell the frame which kind of relation the checked ids belong to.
        this.relationType = relationType;
        title.setText(getCaption(relationType));
        recordsList.setItemsSource(records);
        // Records whose selected flag is set start checked; with null records nothing is checked.
        if (records != null)
            for (ShopRelationRecord record : records)
                if (record.selected)
                    recordsList.selectItem(record);
    }

    /**
     * A null type gives an empty title, and a type without its own case shows its constant name.
     */
    private static String getCaption(ShopRelationType type) {
        if (type == null)
            return "";
        switch (type) {
            case WAREHOUSE:
                return MsgCloud.getMessage("Warehouses");
            case PRICE_LIST:
                return MsgCloud.getMessage("PriceLists");
            case CURRENCY:
                return MsgCloud.getMessage("Currencies");
            case PAYMENT_MEAN:
                return MsgCloud.getMessage("PaymentMeans");
            case CARD_TYPE:
                return MsgCloud.getMessage("CardTypes");
            case SELLER:
                return MsgCloud.getMessage("Sellers");
            case DISCOUNT_REASON:
                return MsgCloud.getMessage("DiscountReasons");
            case RETURN_REASON:
                return MsgCloud.getMessage("ReturnReasons");
            case CANCELLATION_REASON:
                return MsgCloud.getMessage("CancellationReasons");
            case CASH_OUT_REASON:
                return MsgCloud.getMessage("CashOutReasons");
            case LABEL_TEMPLATE:
                return MsgCloud.getMessage("LabelTemplates");
            case LABEL_DESIGN:
                return MsgCloud.getMessage("LabelDesigns");
            case VEHICLE:
                return MsgCloud.getMessage("Vehicles");
            case ZONE:
                return MsgCloud.getMessage("Zones");
            default:
                return type.name();
        }
    }

    /**
     * Runs from the Accept button.
     */
    private void accept() {
        List<Integer> itemIds = new ArrayList<>();
        // The casts rely on setDataSource and setShops having filled the lists with
        // ShopRelationRecord and Shop items.
        for (Object item : recordsList.getSelectedItems())
            itemIds.add(((ShopRelationRecord) item).id);
        List<Integer> shopIds = new ArrayList<>();
        for (Object item : shopsList.getSelectedItems())
            shopIds.add(((Shop) item).shopId);
        // The edited shop always gets the relation, even when the shop list is hidden or its check
        // was cleared, and it is never added twice.
        if (!shopIds.contains(currentShopId))
            shopIds.add(currentShopId);
        // The popup closes before the frame is called, and it closes even when nothing is sent.
        hide();
        if (frame != null && relationType != null)
            frame.addShopRelations(relationType, shopIds, itemIds);
    }

    /** Puts the popup in the middle of the screen. */
    public void centerInScreen() {
        // Only acts once the popup has RelativeLayout parameters; otherwise nothing changes. The
        // panel is centred and then raised 60 scaled, never above the top edge: at a scale of 1 on
        // a 1280 by 800 screen the margins are 190 and (800 - 620) / 2 - 60 = 30, and on a
        // 700-high screen the top margin clamps from -20 to 0.
        if (getLayoutParams() instanceof LayoutParams) {
            LayoutParams params = (LayoutParams) getLayoutParams();
            params.width = WIDTH;
            params.height = HEIGHT;
            params.setMargins(Math.max(0, (ScreenHelper.screenWidth - WIDTH) / 2), Math.max(0, (ScreenHelper.screenHeight - HEIGHT) / 2 - ScreenHelper.getScaled(60)), 0, 0);
            setLayoutParams(params);
        }
    }

    public void show() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * A zero background gives plain left-aligned text; any other colour makes a button with
     * centred text.
     */
    private static TextView createText(Context context, String text, int textColor, int backgroundColor) {
        TextView view = new TextView(context);
        view.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(26));
        view.setTextColor(textColor);
        if (backgroundColor != 0) {
            view.setBackgroundColor(backgroundColor);
            view.setGravity(Gravity.CENTER);
        }
        view.setText(text);
        return view;
    }

    /** A record or shop with its check. */
    private static class CheckTemplate extends ListBoxItemTemplate {

        /**
         * The width of the list the template draws for, used to ellipsize the name.
         */
        private final int width;
        private final int height = ScreenHelper.getScaled(50);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CheckTemplate(int width) {
            this.width = width;
            textPaint.setTypeface(CustomTypeFace.getSegoeTypeface());
            textPaint.setTextSize(ScreenHelper.getScaled(21));
            textPaint.setColor(0xFF444444);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void draw(Canvas canvas, boolean selected, boolean pressed, boolean focused, Object item) {
            // The check box is 26 scaled and vertically centred in the 50 scaled row: at a scale
            // of 1 its top is (50 - 26) / 2 = 12.
            int size = ScreenHelper.getScaled(26);
            int left = ScreenHelper.getScaled(8);
            int top = (height - size) / 2;
            // The box is drawn twice in the same rectangle, first filled and then outlined: green
            // fill and border when checked, white fill and grey border when not.
            boxPaint.setStyle(Paint.Style.FILL);
            boxPaint.setColor(selected ? 0xFF70A965 : Color.WHITE);
            canvas.drawRect(left, top, left + size, top + size, boxPaint);
            boxPaint.setStyle(Paint.Style.STROKE);
            // At least one pixel wide, so the outline still shows on small scales.
            boxPaint.setStrokeWidth(Math.max(1, ScreenHelper.getScaled(2)));
            boxPaint.setColor(selected ? 0xFF70A965 : 0xFF999999);
            canvas.drawRect(left, top, left + size, top + size, boxPaint);
            if (selected) {
                boxPaint.setColor(Color.WHITE);
                // The tick is two white strokes drawn with the stroke style still set, placed at
                // fractions of the box size: from (0.2, 0.5) down to (0.42, 0.75), then up to
                // (0.8, 0.25).
                canvas.drawLine(left + size * 0.2f, top + size * 0.5f, left + size * 0.42f, top + size * 0.75f, boxPaint);
                canvas.drawLine(left + size * 0.42f, top + size * 0.75f, left + size * 0.8f, top + size * 0.25f, boxPaint);
            }
            // Records and shops give their names; any other item, or a null name, draws empty.
            String name = item instanceof ShopRelationRecord ? ((ShopRelationRecord) item).name
                    : item instanceof Shop ? ((Shop) item).getName() : "";
            int textLeft = left + size + ScreenHelper.getScaled(12);
            // The text is cut with an ellipsis so its right padding equals the box's left offset.
            CharSequence text = TextUtils.ellipsize(name == null ? "" : name, textPaint, width - textLeft - left, TextUtils.TruncateAt.END);
            // Ascent is negative, so (height - ascent - descent) / 2 puts the baseline where the
            // text is vertically centred in the row.
            canvas.drawText(text, 0, text.length(), textLeft, (height - textPaint.ascent() - textPaint.descent()) / 2f, textPaint);
        }
    }
}
