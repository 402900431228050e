/*
 * Holds one seller permission: a numeric id drawn from the constants below, a description and a
 * comment that read back as empty strings when unset, a parent id, and a checked flag with a
 * modified marker. Checked state can be written in two ways. The initializeChecked overloads load
 * a value without notifying anyone. setChecked marks the permission modified and passes the id and
 * new value to the owning SellerPermissionList when one is attached. Within this class only these
 * methods write isModified, so callers can read it to find the permissions changed since loading.
 */
package icg.tpv.entities.seller;

public class SellerPermission implements ISellerPermission {
    public static final int MAX_PERMISSION = 166;
    
    //config
    public static final int CONFIG_ACCESS = 1;
    public static final int CONFIG_PRODUCT = 2;
    public static final int CONFIG_SIZES = 3;
    public static final int CONFIG_MODIFIERS = 4;
    public static final int CONFIG_MENUS = 5;
    public static final int CONFIG_PRICELIST = 6;
    public static final int CONFIG_SELLER = 7;
    public static final int CONFIG_CUSTOMER = 8;
    public static final int CONFIG_PROVIDER = 9;
    public static final int CONFIG_PAYMENTMEAN = 10;
    public static final int CONFIG_TAX = 11;
    public static final int CONFIG_CURRENCY = 12;
    public static final int CONFIG_EXCHANGERATE = 13;
    public static final int CONFIG_SHOP = 14;
    public static final int CONFIG_POS = 15;
    public static final int CONFIG_POSTYPES = 16;
    public static final int CONFIG_DEVICE = 17;
    public static final int CONFIG_KITCHENPRINTER = 18;
    public static final int CONFIG_PROFILE = 19;
    public static final int CONFIG_DOCDESIGN = 20;
    public static final int CONFIG_ROOMDESIGN = 21;
    public static final int CONFIG_DISCOUNT_REASON = 22;
    public static final int CONFIG_RESET = 23;
    public static final int CONFIG_LANGUAGE = 24;
    public static final int CONFIG_LOCK = 25;
    public static final int CONFIG_EXPORT = 26;
    public static final int CONFIG_DELETE_SALES = 27;
    public static final int CONFIG_KIOSK = 28;
    public static final int CONFIG_LABELDESIGN = 29;
    /**
     * From here the config ids leave the 1 to 29 run and jump between unrelated values (83, 82,
     * 263, 79 and others), so neither the order nor the closeness of numbers within a section
     * carries meaning; each name must keep its exact value.
     */
    public static final int CONFIG_CANCELLATION_REASON = 83;
    public static final int CONFIG_EDIT_PRODUCT_DESCRIPTION = 82;
    public static final int OBSERVATIONS_EDIT = 84;
    public static final int CONFIG_VEHICLE = 85;
    public static final int CONFIG_ZONE = 86;
    public static final int CONFIG_SITTING = 88;
    public static final int CONFIG_CONNECTION_MODEL = 89;
    public static final int CONFIG_ISSUE = 92;
    public static final int CONFIG_RETURN_REASON = 96;
    public static final int CONFIG_CASHOUT_REASON = 109;
    public static final int CONFIG_COMPANY = 111;
    public static final int CONFIG_SERVICE_TYPE = 263;
    public static final int CONFIG_PRODUCT_DEPOSIT = 100;
	public static final int CONFIG_EDIT_TIME_CLOCK = 79;
	public static final int CONFIG_SHIFTS = 78;
	public static final int CONFIG_EXTERNAL_MODULES = 77;
	public static final int CONFIG_SHRINKAGE_REASON = 161;
	public static final int CONFIG_TRANSFER_REASON = 138;
    public static final int ACCESS_TO_PORTALREST = 102; 
    public static final int ADD_EXTERNAL_PRODUCTS_TO_MENU = 272;
    public static final int CONFIG_CHARGE_DISCOUNT = 133;
    public static final int APPLY_PRICELIST_CHANGE_ONLY_NEXT_ARTICLE = 269;
    
    //sale
    public static final int SALE_ACCESS = 30;
    public static final int SALE_DISCOUNT_PRICE = 31;
    public static final int SALE_LINE_RETURN = 32;
    public static final int SALE_LINE_DELETE = 33;
    public static final int SALE_DOCUMENT_RETURN = 34;
    public static final int SALE_TOTALIZE = 35;    
    public static final int SALE_LOCK_ACCESS = 37;

    public static final int SALE_DOCUMENT_INVOICE = 38;
    public static final int SALE_SUBTOTAL = 39;
    
    public static final int SALE_PRICELIST = 40;
    public static final int SALE_SERVICECHARGE = 41;
    public static final int SALE_PRINT_DOC_RANGE = 42;
    public static final int SALE_LOCK_DELETION = 43;
    public static final int SALE_LINE_UNITS = 44;
    public static final int SALE_PRICE = 45;
    public static final int SALE_DISCOUNT = 46;
    public static final int SALE_NEWLINE_DELETE = 47;
    public static final int SALE_EDIT_DOCUMENT = 48;
    public static final int CHANGE_TABLE = 49;
    public static final int CASH_ACCESS = 50;

    /**
     * Sale ids are likewise split between the 30 to 50 run and later values such as 103, 104, 151
     * and 260.
     */
    public static final int SALE_NEWLINE_RETURN = 260;
    public static final int SALE_LINE_DELETE_SUBTOTAL = 104;
    public static final int SALE_LINE_EDIT_SUBTOTAL = 103;
    public static final int CASHCOUNT_X_BY_SELLER = 106;
    public static final int CASHCOUNT_X_ALL_SELLERS = 107;
    public static final int CASHCOUNT_X_SHOW_SALES_BY_PRODUCT = 168;
    public static final int ASSIGN_CASHIER = 151;
    public static final int CASHCOUNT_X_SHOW_LOYALTY_SUMMARY = 157;
    public static final int SELL_ONLY_ROUTE_CUSTOMERS = 158;
    public static final int TRANSFER_ORDER = 159;
    public static final int ALLOW_EXPEDITE = 160;

    //purchase
    public static final int PURCHASE = 66;
    
    //cash
    public static final int CASH_IN = 51;
    public static final int CASH_OUT = 52;
    public static final int CASH_COUNTX = 53;
    public static final int CASH_RECEIVABLE = 54;
    public static final int CASH_OPEN_CASHDRAW = 55;
    public static final int CASH_CHANGE_CASHBOX = 56;
    public static final int CASH_PAYMENTS = 57;
    public static final int CASH_COUNTZ = 58;
    public static final int CASH_COUNTZ_DECLARATION = 59;
    public static final int CASH_COUNTZ_REVIEW = 60;
    public static final int CASH_COUNTZ_CONTROL = 61;
    public static final int CASH_COUNTZ_REPORT = 62;
    public static final int CASH_ADJUSTMENT = 63;
    public static final int CASH_LOAD_CARD = 64;
    public static final int CASHDRO_ACCESS = 113;

    //warehouse
    public static final int WAREHOUSE_ACCESS = 65;

    public static final int INVENTORY = 67;
    public static final int ORDER = 68;
    public static final int LABEL = 69;
    
    //consult
    public static final int CONSULT_ACCESS = 70;
    public static final int CONSULT_SALE = 71;
    public static final int CONSULT_PURCHASE = 72;
    public static final int CONSULT_CASHCOUNT = 73;
    public static final int CONSULT_CASHTRANS = 74;
    public static final int CONSULT_DELIVER = 81;
    public static final int CONSULT_SALE_REGISTER = 165;
    
    public static final int CONSULT_DELIVERYMEN = 90;
    public static final int CONSULT_RESERVATION = 91;
    public static final int CONSULT_TRANSFER = 94;
    public static final int CONSULT_ORDER = 80;
    
    //other
    public static final int STATISTICS_ACCESS = 75;
    public static final int DELIVERY_ACCESS = 87;
    public static final int TRANSFER = 93;
    public static final int CONSULT_COMPROBANTE_DIARIO = 105;    
    public static final int RESERVATTION = 108;
    public static final int SALE_SPLIT = 110;
    public static final int CREATE_GIFT_CARD = 112;
    /**
     * Ids under this heading are spread from 75 up to 167 in no numeric order, so an area cannot
     * be worked out from an id's range.
     */
    public static final int CHANGE_ORIGIN_WAREHOUSE = 95;
    
    public static final int CONFIG_CONSUMPTIONS = 114;
    public static final int ASSIGN_SELLER = 117;
    public static final int ATTEND_TABLE = 118;
    public static final int CHANGE_DESCRIPTION = 119;
    public static final int CHANGE_COVER_NUMBER = 120;
    public static final int SHOW_COSTS = 121;
    public static final int ORDER_ERP = 123;
    public static final int PURCHASE_RETURN = 126;
    public static final int CONSULT_SALE_AND_TAXES = 127;
    public static final int REOPEN_CHECK = 128;
    public static final int INVOICE_DOCUMENTS = 129;

    public static final int LEAVE_DELIVERY_SALE_PENDING = 132;
    public static final int REGULARIZE_INVENTORY = 135;
    public static final int SHOW_INVENTORY_STOCK = 134;

    public static final int SELF_CONSUMPTION = 98;
    public static final int SHOW_ALL_DELIVERYMEN = 99;
    public static final int SHRINKAGE = 97;
    public static final int ADJUST_TIPS = 116;
    public static final int ALLOW_POST_DECLARATION = 115;
    public static final int ALLOW_SETTLEMENT_REGULARIZATIONS = 101;

    public static final int CONFIG_NOTIFICATIONS = 143;
    public static final int SELL_WITH_DECIMAL_UNITS = 136;
    public static final int ALLOW_COMMENTS = 137;
    public static final int ALLOW_PENDING_SALE = 139;
    public static final int ALLOW_SELL_WITHOUT_STOCK = 140;
    public static final int ALLOW_SET_WAITING_LINES = 141;
    public static final int ALLOW_SELL_UNAVAILABLE_PRODUCTS = 142;

    public static final int FORCE_SHIFT = 144;
    public static final int ALLOW_SERVE_ORDER_HIOSTOCK = 145;
    public static final int ALLOW_MOVE_SUBTOTALIZED_TABLES = 146;
    public static final int RISK = 147;
    public static final int ALLOW_EXCEEDED_RISK = 148;
    public static final int ALLOW_RETURNED_DUES = 149;
    public static final int ALLOW_EXPIRED_DUES = 150;
    public static final int STOCK_ADJUSTMENT = 152;
    public static final int ALLOW_EXCEED_UNITS_RECEPCTION = 153;

    public static final int RETURN_BALANCE = 155;
    public static final int CONSULT_SALES_HISTORY = 162;
    public static final int SHOW_LOYALTY_SUMMARY = 156;
    public static final int ALLOW_RFID_TAG_GENERATION = 154;
    public static final int BLIND_RECEPTION = 163;
    public static final int VISUALIZE_DIFFERENCES_INVENTORY = 164;
    public static final int REPRINT_VOUCHER = 166;
    public static final int SHOW_SALES_BY_PRODUCT = 167;
    
    /**
     * Not checked against the constants above; setChecked passes it as-is to the parent list.
     */
    private int id;
    private String description;
    private String comment;
    /**
     * A plain id, stored and returned unchanged; it is separate from the parent list reference,
     * and neither setter updates the other.
     */
    private int parentId;
    /**
     * Backing value for isChecked(); written by both initializeChecked overloads and by
     * setChecked.
     */
    private boolean isChecked;
    /**
     * Starts true, so an instance that never goes through initializeChecked reads as modified; the
     * initializeChecked overloads recompute it, and setChecked forces it back to true.
     */
    public boolean isModified = true;
    
    //When someone system business rule determines that it must not be displayed.
    public boolean isHidden = false;

    //Use this to know which parent permission list I belong to (permission-hierarchy).
    public SellerPermissionList parent;

    /**
     * Ids from 256 to 271 sit after the instance fields but are ordinary static constants like the
     * ones above.
     */
    public static final int REPEAT_POST_DECLARATION = 258;
    public static final int SHOW_ARCHING_INFORMATION = 257;
    public static final int ALLOW_TO_COLLECT_ADVANCED_PAYMENT = 256;
    public static final int ALLOW_CHANGE_CLIENT_IN_FINALIZED_DOCUMENTS = 264;
    public static final int ALLOW_UPDATE_CLIENT_IN_FINALIZED_DOCUMENTS = 265;
    public static final int ALLOW_REFUND_USED_PACKAGES = 266;
    public static final int ALLOW_SALES_ON_HOLD = 267;
    public static final int ALLOW_REMOVE_KITCHEN_PRINTERS = 268;
    public static final int ALLOW_RESEND_FISCAL_API = 261;
    public static final int ALLOW_NULLIFY_DOCUMENT = 259;
    public static final int ALLOW_NEGATIVE_UNITS = 262;
    public static final int ALLOW_TO_STOP_KDS_SERVICE = 271;

    /**
     * The id set here is the one that setChecked passes to the parent list.
     */
    @Override
    public void setId(int id){
    	
        this.id=id;
    }
    
    @Override
    public int getId(){
    	
        return id;
    }
    
    @Override
    public void setDescription(String description){
    	
        this.description=description;
    }
    
    /**
     * Null becomes an empty string, so callers can use the result without a null check;
     * setDescription still stores null as given, and only this getter substitutes.
     */
    @Override
    public String getDescription(){
    	
        return description==null?"":description;
    }

    /**
     * Same null-to-empty rule as getDescription; a null passed to setComment is kept in the field.
     */
    @Override
    public String getComment() {
        return comment==null?"":comment;
    }

    @Override
    public void setComment(String comment) {
        this.comment=comment;
    }

    @Override
    public void setParentId(int parentId) {
    	
        this.parentId=parentId;
    }
    
    @Override
    public int getParentId() {
    	
        return parentId;
    }
    
    @Override
    public boolean isChecked() {
    	
        return isChecked;
    }

    /**
     * Loads a stored value: it assigns isChecked, then delegates with fromDatabase true, which
     * always leaves isModified false whatever it held before. Example: a fresh instance
     * (isModified true, isChecked false) has isChecked true and isModified false after
     * initializeChecked(true). The parent list is not notified.
     */
    public void initializeChecked(boolean value) {
    	
        // Assigning first makes value != isChecked false in the delegated call; the result is the
        // same either way because fromDatabase is true.
        this.isChecked= value;
        initializeChecked(value, true);
    }

    /**
     * Sets the checked state without notifying the parent list. It recomputes isModified from
     * scratch rather than combining it with the earlier value, so a pending true can be cleared.
     */
    public void initializeChecked(boolean value, boolean fromDatabase) {
    	
        // True only for a value that is not from the database and differs from the current one.
        // Example: with isChecked false, initializeChecked(true, false) gives isModified true, and
        // initializeChecked(false, false) gives false; any call with fromDatabase true gives
        // false.
        isModified = !fromDatabase && value != this.isChecked;
        // Must run after the comparison above, which needs the old value.
        this.isChecked= value;
    }

    /**
     * Records a user-facing change: unlike initializeChecked, it marks the entry modified and
     * informs the owning list.
     */
    @Override
    public void setChecked(boolean value) {
    	
		// The new state is stored before the parent is notified, so the permission already holds
		// the new value when the list's notifyPermissionChanged runs.
		this.isChecked= value;
        // Set even when value equals the current state, so calling setChecked with an unchanged
        // value still counts as a modification.
        isModified = true;

        //Notify my parent list of the change.
        if (this.parent != null)
            this.parent.notifyPermissionChanged(id, value);
    }
}
