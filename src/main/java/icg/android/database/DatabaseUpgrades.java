/*
 * Brings an older SQLite schema up to date by running a chain of upgrade steps, each tied to a
 * version number, in ascending order. update compares the stored version with each step's
 * threshold and runs every step whose threshold is greater, so one call can apply many steps in a
 * row. Each step either creates tables and indexes with IF NOT EXISTS or adds columns through
 * checkColumnOrCreate, which reads the table's column list first and runs the ALTER only when the
 * column is absent. No state is kept between calls. The ascending order matters because some later
 * steps add columns to tables that earlier steps create, such as the Hsc_ScreenOrderHeader columns
 * added after it is created in update1102.
 */
package icg.android.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Holds only static methods and no fields, so nothing is carried from one upgrade run to the next;
 * every decision is made from oldVersion and from the live schema.
 */
public class DatabaseUpgrades {

    /**
     * Each test uses a strict less-than, so a database already at a threshold skips that step. For
     * example, oldVersion 1120 runs update1122, update1123, update1124, update1126, update1128 and
     * update1130, while oldVersion 1130 runs nothing. The tests are independent ifs, not else-ifs,
     * so every step after the first matching one also runs.
     */
    public static void update(int oldVersion, SupportSQLiteDatabase db){

        // Any version below 733, including 0, fails none of these tests and so runs every step
        // from here to the end.
        if (oldVersion < 733)
            update733(db);
        if (oldVersion < 735)
            update735(db);
        if (oldVersion < 736)
            update736(db);
        if (oldVersion < 737)
            update737(db);
        if (oldVersion < 738)
            update738(db);
        if (oldVersion < 743)
            update743(db);
        if (oldVersion < 744)
            update744(db);
        if (oldVersion < 747)
            update747(db);
        if (oldVersion < 750)
            update750(db);
        if (oldVersion < 751)
            update751(db);
        // Versions 752 to 902 have no step of their own, so any oldVersion in that range starts at
        // update903. For example, 800 runs update903 and everything after it.
        if (oldVersion < 903)
            update903(db);
        if (oldVersion < 905)
            update905(db);
        if (oldVersion < 906)
            update906(db);
        if (oldVersion < 908)
            update908(db);
        if (oldVersion < 911)
            update911(db);
        if (oldVersion < 913)
            update913(db);
        if (oldVersion < 914)
            update914(db);
        if (oldVersion < 915)
            update915(db);
        if (oldVersion < 916)
            update916(db);
        // The same gap handling applies here: an oldVersion from 917 to 1100 begins at update1101.
        if (oldVersion < 1101)
            update1101(db);
        if (oldVersion < 1102)
            update1102(db);
        if (oldVersion < 1103)
            update1103(db);
        if (oldVersion < 1104)
            update1104(db);
        if (oldVersion < 1105)
            update1105(db);
        if (oldVersion < 1106)
            update1106(db);
        if (oldVersion < 1108)
            update1108(db);
        if (oldVersion < 1109)
            update1109(db);
        if (oldVersion < 1111)
            update1111(db);
        if (oldVersion < 1112)
            update1112(db);
        if (oldVersion < 1115)
            update1115(db);
        if (oldVersion < 1116)
            update1116(db);
        if (oldVersion < 1117)
            update1117(db);
        if (oldVersion < 1120)
            update1120(db);
        if (oldVersion < 1122)
            update1122(db);
        if (oldVersion < 1123)
            update1123(db);
        if (oldVersion < 1124)
            update1124(db);
        if (oldVersion < 1126)
            update1126(db);
        if (oldVersion < 1128)
            update1128(db);
        if (oldVersion < 1130)
            update1130(db);
    }

    //733
    private static void update733(@NonNull SupportSQLiteDatabase db) {
        // Tag uses COLLATE NOCASE and is the primary key, so two tags that differ only in letter
        // case collide. IF NOT EXISTS makes a repeat run a no-op, and it also leaves an existing
        // table with a different shape unchanged.
        db.execSQL("CREATE TABLE IF NOT EXISTS InventoryTagReads " +
                "( Tag TEXT COLLATE NOCASE NOT NULL PRIMARY KEY, ProductSizeId INTEGER, ProductId INTEGER, ProductName TEXT, StockUnits DECIMAL(20,8), SerialNumberId INTEGER, WarehouseId INTEGER)");
    }

    //735
    private static void update735(@NonNull SupportSQLiteDatabase db) {
        // The composite key allows each product and seller profile pair only once.
        db.execSQL(" CREATE TABLE IF NOT EXISTS SellerProfileDiscountReason " +
                "( ProductId INTEGER NOT NULL, SellerProfileId INTEGER NOT NULL, PRIMARY KEY (ProductId, SellerProfileId) )");
    }

    //736
    private static void update736(@NonNull SupportSQLiteDatabase db) {
        // SaleLine and HubSaleLine are checked separately, so a column already present in one
        // table does not stop it being added to the other.
        checkColumnOrCreate(db, "SaleLine", "ReadBarcode", "ALTER TABLE SaleLine ADD ReadBarcode TEXT");
        checkColumnOrCreate(db, "HubSaleLine", "ReadBarcode", "ALTER TABLE HubSaleLine ADD ReadBarcode TEXT");
    }

    //737
    private static void update737(@NonNull SupportSQLiteDatabase db) {
        db.execSQL(" CREATE TABLE IF NOT EXISTS ShopAddressRequiredAttribute " +
                "( ShopId INTEGER NOT NULL, IdAttribute INTEGER NOT NULL, PRIMARY KEY (ShopId, IdAttribute) )");
    }

    //738
    private static void update738(@NonNull SupportSQLiteDatabase db) {
        // Existing ProductWeight rows receive 0 for the new column when it is added.
        checkColumnOrCreate(db, "ProductWeight", "SkipWeighingProcess", "ALTER TABLE ProductWeight ADD SkipWeighingProcess INTEGER DEFAULT 0");
    }

    //743
    private static void update743(@NonNull SupportSQLiteDatabase db) {
        checkColumnOrCreate(db, "SaleLine", "CrossSellingId", "ALTER TABLE SaleLine ADD CrossSellingId INTEGER");
    }

    //744
    private static void update744(@NonNull SupportSQLiteDatabase db) {
        checkColumnOrCreate(db, "LocalConfiguration", "CustomerType", "ALTER TABLE LocalConfiguration ADD CustomerType INTEGER");
    }

    //747
    private static void update747(@NonNull SupportSQLiteDatabase db) {
        // Besides this column, the step adds two indexes to existing tables, then creates
        // ReceiptDesignCondition and ReceiptQrDesign. Their foreign keys cascade updates and
        // deletes from ReceiptDesign, but SQLite enforces that only while foreign key enforcement
        // is enabled on the connection.
        checkColumnOrCreate(db, "SaleLine", "UpSellingProductSizeId", "ALTER TABLE SaleLine ADD UpSellingProductSizeId INTEGER");

        //Agregar indice a tablas ya existentes
        //PRODUCTSIZE
        db.execSQL("CREATE INDEX IF NOT EXISTS IdxProductSize_ProductId_Position ON ProductSize(ProductId, Position)");
        //BARCODE
        db.execSQL("CREATE INDEX IF NOT EXISTS IdxBarCode_ProductSizeId ON BarCode (ProductSizeId)");

        //Seccion ReceiptDesign
        //ReceiptDesignCondition
        db.execSQL("CREATE TABLE IF NOT EXISTS ReceiptDesignCondition ( " +
                "ReceiptDesignId INTEGER NOT NULL, " +
                "ConditionId INTEGER NOT NULL, " +
                "OperatorId INTEGER NOT NULL, " +
                "GroupId INTEGER NOT NULL DEFAULT 1, " +
                "IdAttribute INTEGER NOT NULL, " +
                "ConditionValue TEXT COLLATE NOCASE, " +
                "PRIMARY KEY (ReceiptDesignId, ConditionId), " +
                "CONSTRAINT ReceiptDesignCondition_ReceiptDesign_FK   " +
                "FOREIGN KEY (ReceiptDesignId)   " +
                "REFERENCES ReceiptDesign (ReceiptDesignId)   " +
                "ON UPDATE CASCADE ON DELETE CASCADE)");

        //ReceiptQRDesign
        db.execSQL("CREATE TABLE IF NOT EXISTS ReceiptQrDesign ( " +
                "ReceiptDesignId INTEGER NOT NULL, " +
                "LineType INTEGER, " +
                "Position INTEGER NOT NULL, " +
                "Description TEXT COLLATE NOCASE, " +
                "PRIMARY KEY (ReceiptDesignId, Position), " +
                "CONSTRAINT ReceiptQrDesign_ReceiptDesign_FK   " +
                "FOREIGN KEY (ReceiptDesignId)   " +
                "REFERENCES ReceiptDesign (ReceiptDesignId)   " +
                "ON UPDATE CASCADE ON DELETE CASCADE)");
    }

    //750
    private static void update750(@NonNull SupportSQLiteDatabase db){
        //ServiceType
        checkColumnOrCreate(db, "ServiceType", "ParentId", "ALTER TABLE ServiceType ADD ParentId INTEGER");

        //PosTypeConfigurationDetail
        db.execSQL("CREATE TABLE IF NOT EXISTS PosTypeConfigurationDetail( " +
                "    PosTypeId INTEGER NOT NULL, " +
                "   ConfigurationId INTEGER NOT NULL, " +
                "   ConfigurationDetailId INTEGER NOT NULL, " +
                "   StringValue TEXT COLLATE NOCASE NULL, " +
                "   IntValue INTEGER NULL, " +
                "   DecimalValue DECIMAL(14 , 4 ) NULL, " +
                "   DateValue TEXT COLLATE NOCASE NULL, " +
                "   BooleanValue INTEGER NULL, " +
                "   Version INTEGER NULL, " +
                "   PRIMARY KEY (PosTypeId, ConfigurationId, ConfigurationDetailId), " +
                "   FOREIGN KEY (PosTypeId, ConfigurationId)        " +
                " REFERENCES PosTypeConfiguration (PosTypeId, ConfigurationId)        " +
                " ON DELETE CASCADE ON UPDATE CASCADE)");

    }

    //751
    private static void update751(@NonNull SupportSQLiteDatabase db){
        // SQLite stores a BOOLEAN column with numeric affinity, so existing rows hold the integer
        // 0 after the add.
        checkColumnOrCreate(db, "CustomerScreen", "ShowLoyaltyInformation", "ALTER TABLE CustomerScreen ADD ShowLoyaltyInformation BOOLEAN DEFAULT 0");
    }

    //903
    private static void update903(@NonNull SupportSQLiteDatabase db){
        //CREATE TABLE ExternalModuleAction
        db.execSQL(" CREATE TABLE IF NOT EXISTS ExternalModuleAction " +
                "(  " +
                "\t\tExternalModuleActionId INTEGER NOT NULL, " +
                " \t\tLocation INTEGER NULL, " +
                " \t\t`Action` TEXT COLLATE NOCASE NULL, " +
                " \t\tAppId INTEGER NULL, " +
                " \t\tAppName TEXT COLLATE NOCASE NULL, " +
                " \t\tImage BLOB NULL, " +
                " \t\tDashboardId INTEGER NULL, " +
                " \t\tPrintable INTEGER NOT NULL DEFAULT 0, " +
                " \t\tIdFilter INTEGER NULL, " +
                " \t\tType INTEGER NULL, " +
                " \t\tPRIMARY KEY (ExternalModuleActionId) " +
                " ); ");

        //CREATE TABLE ExternalModuleActionTranslate
        db.execSQL(" CREATE TABLE IF NOT EXISTS ExternalModuleActionTranslate " +
                "(  " +
                "\t\tExternalModuleActionId INTEGER NOT NULL, " +
                " \t\tLanguageId INTEGER NOT NULL, " +
                " \t\tTranslation TEXT COLLATE NOCASE NULL, " +
                " \t\tPRIMARY KEY (ExternalModuleActionId, LanguageId), " +
                " \t\tFOREIGN KEY (ExternalModuleActionId) REFERENCES ExternalModuleAction (ExternalModuleActionId) " +
                " \t\tON UPDATE CASCADE ON DELETE CASCADE " +
                " ); ");

        //CREATE TABLE SellerProfileDashboard
        db.execSQL(" CREATE TABLE IF NOT EXISTS SellerProfileDashboard " +
                "(  " +
                "\t\tSellerProfileDashboardId INTEGER NOT NULL, " +
                " \t\tSellerProfileId INTEGER NULL, " +
                " \t\tExternalModuleActionId INTEGER NULL, " +
                " \t\tPosition INTEGER NULL, " +
                " \t\tPRIMARY KEY (SellerProfileDashboardId), " +
                " \t\tFOREIGN KEY (SellerProfileId) REFERENCES SellerProfile (SellerProfileId) ON UPDATE CASCADE ON DELETE CASCADE " +
                " ); ");

        //Device add AppId
        checkColumnOrCreate(db, "Device", "AppId", "ALTER TABLE Device ADD AppId INTEGER");
    }

    //905
    private static void update905(@NonNull SupportSQLiteDatabase db){
        // When ALTER TABLE adds a NOT NULL column, SQLite requires a non-null default, and DEFAULT
        // 0 satisfies that. The optional COLUMN keyword makes no difference.
        checkColumnOrCreate(db, "Modifier", "SingleSelection", "ALTER TABLE Modifier ADD COLUMN SingleSelection BOOLEAN NOT NULL DEFAULT 0");
    }

    //906
    private static void update906(@NonNull SupportSQLiteDatabase db){
        //CREATE TABLE `CashDroTransaction`
        db.execSQL(" CREATE TABLE IF NOT EXISTS CashDroTransaction " +
                "(  " +
                "SaleId TEXT COLLATE NOCASE NOT NULL, " +
                " CashdroId INTEGER NULL, " +
                " OperationId BIGINT NULL, " +
                " Amount NUMERIC(14,4) NULL, " +
                " State INTEGER NULL, " +
                " FinishMessage TEXT COLLATE NOCASE NULL, " +
                " SellerName TEXT COLLATE NOCASE NULL, " +
                " MustPrint INTEGER DEFAULT 0, " +
                " PRIMARY KEY (SaleId) " +
                " ); ");

        // ProductAssociation is created in the same step as CashDroTransaction. Its key lets each
        // product size be linked to a given associated size only once, and rows inserted without
        // Units, UnitsApplicationMethod or HasPrice get 0, 1 and 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS ProductAssociation " +
                "(ProductSizeId INTEGER NOT NULL, " +
                "AssociatedProductSizeId INTEGER NOT NULL, " +
                "Units DECIMAL(14, 4) DEFAULT 0, " +
                "UnitsApplicationMethod INTEGER DEFAULT 1, " +
                "HasPrice INTEGER DEFAULT 1, " +
                "PRIMARY KEY (ProductSizeId, AssociatedProductSizeId))");
    }

    //908
    private static void update908(@NonNull SupportSQLiteDatabase db){
        // The composite key limits each shop and charge-or-discount pair to one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS ShopChargeDiscount (" +
                "ShopId INTEGER NOT NULL, " +
                "ChargeDiscountId INTEGER NOT NULL, " +
                "PRIMARY KEY (ShopId, ChargeDiscountId))");
    }

    //911
    private static void update911(@NonNull SupportSQLiteDatabase db){
        // The offline tag table has only the Tag column, and it is case-insensitive like the key
        // of InventoryTagReads.
        db.execSQL("CREATE TABLE IF NOT EXISTS InventoryTagReadsOffline (Tag TEXT COLLATE NOCASE NOT NULL PRIMARY KEY) ");
    }

    //913
    private static void update913(@NonNull SupportSQLiteDatabase db){
        // SaleLine's DeliveryDate gets COLLATE NOCASE, but the HubSaleLine column added next is
        // plain TEXT, so it compares with SQLite's default case-sensitive BINARY collation.
        checkColumnOrCreate(db, "SaleLine", "DeliveryDate", "ALTER TABLE SaleLine ADD DeliveryDate TEXT COLLATE NOCASE");
        // HubSaleLine is checked on its own, so this add runs even when SaleLine already had
        // DeliveryDate.
        checkColumnOrCreate(db, "HubSaleLine", "DeliveryDate", "ALTER TABLE HubSaleLine ADD DeliveryDate TEXT");
    }

    //914
    private static void update914(@NonNull SupportSQLiteDatabase db){
        // Added as nullable TEXT with no default, so existing expedition rows get NULL.
        checkColumnOrCreate(db, "SaleExpedition", "SendTime", "ALTER TABLE SaleExpedition ADD SendTime TEXT");
    }

    //915
    private static void update915(@NonNull SupportSQLiteDatabase db){
        //Consumable CategoryTranslation
        db.execSQL("CREATE TABLE IF NOT EXISTS ConsumableCategoryTranslation (" +
                "ConsumableCategoryId INTEGER NOT NULL, " +
                "LanguageId INTEGER NOT NULL, " +
                "Name TEXT COLLATE NOCASE NOT NULL, " +
                "PRIMARY KEY (ConsumableCategoryId, LanguageId))");

        //OrderTicket ControlCode
        checkColumnOrCreate(db, "OrderTicket", "ControlCode", "ALTER TABLE OrderTicket ADD ControlCode TEXT COLLATE NOCASE NULL");
    }

    //916
    private static void update916(@NonNull SupportSQLiteDatabase db){
        // Nullable with no default, so existing OrderTicket rows read NULL for MustGroup.
        checkColumnOrCreate(db, "OrderTicket", "MustGroup", "ALTER TABLE OrderTicket ADD MustGroup INTEGER NULL");
    }

    //1101
    private static void update1101(@NonNull SupportSQLiteDatabase db){
        // NOT NULL needs the DEFAULT here for the ALTER to succeed on a table that already has
        // rows; existing POS rows take the default value.
        checkColumnOrCreate(db, "Pos", "IsActive", "ALTER TABLE Pos ADD COLUMN IsActive BOOLEAN NOT NULL DEFAULT TRUE");
        // Nullable with no default, so existing modifier rows get NULL.
        checkColumnOrCreate(db, "KitchenScreenLineModifier", "ModifierType", "ALTER TABLE KitchenScreenLineModifier ADD COLUMN ModifierType INTEGER NULL");
    }

    //1102
    private static void update1102(@NonNull SupportSQLiteDatabase db){
        // The four Hsc tables are created in dependency order: the header, then the lines that
        // reference it, then the line modifiers that reference the lines. Lines cascade from the
        // header, while the modifier foreign key declares no ON UPDATE or ON DELETE action.
        db.execSQL("CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderConfiguration ( " +
                "ScreenId INTEGER NOT NULL, " +
                "OrderNumber INTEGER NOT NULL, " +
                "Name TEXT COLLATE NOCASE, " +
                "SendOrderType INTEGER NOT NULL DEFAULT 2, " +
                "Seconds INTEGER NULL DEFAULT 0, " +
                "PRIMARY KEY (ScreenId, OrderNumber) )");

        //Hsc_ScreenOrderHeader
        db.execSQL("CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderHeader ( " +
                "SaleGuid TEXT COLLATE NOCASE NOT NULL, " +
                "ShopId INTEGER NOT NULL, " +
                "Date TEXT COLLATE NOCASE NOT NULL, " +
                "Description TEXT COLLATE NOCASE NULL, " +
                "SellerName TEXT COLLATE NOCASE NULL, " +
                "CustomerName TEXT COLLATE NOCASE NULL, " +
                "CoverCount INTEGER NULL, " +
                "IsTakeAway INTEGER NULL DEFAULT 0, " +
                "IsFinalized INTEGER NOT NULL DEFAULT 0, " +
                "OrderTicks INTEGER NULL, " +
                "PosIdOwner INTEGER NULL, " +
                "PRIMARY KEY (SaleGuid) )");

        //Hsc_ScreenOrderLine
        db.execSQL("CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderLine ( " +
                "SaleLineGuid TEXT COLLATE NOCASE NOT NULL, " +
                "SaleGuid TEXT COLLATE NOCASE NOT NULL, " +
                "Position INTEGER NOT NULL, " +
                "ProductId INTEGER NULL, " +
                "Description TEXT COLLATE NOCASE NOT NULL, " +
                "OrderNumber INTEGER NULL, " +
                "State INTEGER NULL, " +
                "Units DECIMAL (14, 4) DEFAULT 0.0000, " +
                "Weight DECIMAL (14, 4) DEFAULT 0.0000, " +
                "UnitsInPreparation DECIMAL (14, 4) DEFAULT 0.0000, " +
                "UnitsPrepared DECIMAL (14, 4) DEFAULT 0.0000, " +
                "UnitsServed DECIMAL (14, 4) DEFAULT 0.0000, " +
                "OrderTicks INTEGER DEFAULT 0, " +
                "ToPrepareTicks INTEGER DEFAULT 0, " +
                "StartPrepareTicks INTEGER DEFAULT 0, " +
                "PreparedTicks INTEGER DEFAULT 0, " +
                "ServedTicks INTEGER DEFAULT 0, " +
                "IsCanceled INTEGER NOT NULL DEFAULT 0, " +
                "NotifiedByEMail INTEGER NOT NULL DEFAULT 0, " +
                "Situations TEXT COLLATE NOCASE NULL, " +
                "Date TEXT COLLATE NOCASE NULL, " +
                "SellerId INTEGER NULL, " +
                "ShopId INTEGER NULL, " +
                "PosId INTEGER NULL, " +
                "NumericLineId INTEGER NULL, " +
                "UnitsCanceled DECIMAL (14, 4) DEFAULT NULL, " +
                "PendingTicks INTEGER DEFAULT 0, " +
                "ServiceTypeId INTEGER NULL, " +
                "IsSync INTEGER NOT NULL DEFAULT 0, " +
                "PRIMARY KEY (SaleLineGuid), " +
                "FOREIGN KEY (SaleGuid) REFERENCES Hsc_ScreenOrderHeader(SaleGuid) ON UPDATE CASCADE ON DELETE CASCADE " +
                ")");

        //Hsc_ScreenOrderLineModifier
        db.execSQL("CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderLineModifier ( " +
                "SaleLineGuid TEXT COLLATE NOCASE NOT NULL, " +
                "ModifierId INTEGER NOT NULL, " +
                "SaleGuid TEXT COLLATE NOCASE NOT NULL, " +
                "Description TEXT COLLATE NOCASE NOT NULL, " +
                "PRIMARY KEY (SaleLineGuid, ModifierId), " +
                "FOREIGN KEY (SaleLineGuid) REFERENCES Hsc_ScreenOrderLine(SaleLineGuid) " +
                ")");
    }

    //1103
    private static void update1103(@NonNull SupportSQLiteDatabase db){
        // The composite key limits each product and family pair to one row.
        db.execSQL(" CREATE TABLE IF NOT EXISTS FamilyDiscountReason ( " +
                "ProductId INTEGER NOT NULL, " +
                "FamilyId INTEGER NOT NULL, " +
                "PRIMARY KEY (ProductId, FamilyId) )");
    }

    //1104
    private static void update1104(@NonNull SupportSQLiteDatabase db){
        // Existing rows get 0, but the column still accepts NULL in later writes because it is
        // declared NULL.
        checkColumnOrCreate(db, "KitchenScreenDocument", "CoverCount", "ALTER TABLE KitchenScreenDocument ADD CoverCount INTEGER NULL DEFAULT 0");
    }

    //1105
    private static void update1105(@NonNull SupportSQLiteDatabase db){
        // No default is given, so existing rows hold NULL until a value is written.
        checkColumnOrCreate(db, "LoyaltyBalanceToUpdate", "LoyaltyCardBackup", "ALTER TABLE LoyaltyBalanceToUpdate ADD COLUMN LoyaltyCardBackup TEXT NULL");
    }

    //1106
    private static void update1106(@NonNull SupportSQLiteDatabase db){
        // SellerId and PosId are checked one at a time, so a partly upgraded table gets only the
        // column it lacks.
        checkColumnOrCreate(db, "KitchenScreenLine", "SellerId", "ALTER TABLE KitchenScreenLine ADD SellerId INTEGER NULL DEFAULT 0");
        checkColumnOrCreate(db, "KitchenScreenLine", "PosId", "ALTER TABLE KitchenScreenLine ADD PosId INTEGER NULL DEFAULT 0");
    }

    //1108
    private static void update1108(@NonNull SupportSQLiteDatabase db){
        // This alters a table created in update1102, so it relies on that step running earlier in
        // the chain. Existing headers get Position -1.
        checkColumnOrCreate(db, "Hsc_ScreenOrderHeader", "Position", "ALTER TABLE Hsc_ScreenOrderHeader ADD Position INTEGER NOT NULL DEFAULT -1");
    }

    //1109
    private static void update1109(@NonNull SupportSQLiteDatabase db){
        // Existing headers start with IsSync 0, and the NOT NULL default keeps the ALTER valid.
        checkColumnOrCreate(db, "Hsc_ScreenOrderHeader", "IsSync", "ALTER TABLE Hsc_ScreenOrderHeader ADD IsSync INTEGER NOT NULL DEFAULT 0");
    }

    //1111
    private static void update1111(@NonNull SupportSQLiteDatabase db) {
        // Existing headers get OrderStateId 1.
        checkColumnOrCreate(db, "Hsc_ScreenOrderHeader", "OrderStateId", "ALTER TABLE Hsc_ScreenOrderHeader ADD OrderStateId INTEGER NOT NULL DEFAULT 1");
    }

    //1112
    private static void update1112(@NonNull SupportSQLiteDatabase db) {
        // Existing cash count rows get IsExternalModule 0.
        checkColumnOrCreate(db, "CashCountCDro", "IsExternalModule", "ALTER TABLE CashCountCDro ADD COLUMN IsExternalModule INTEGER NOT NULL DEFAULT 0;");
    }

    //1115
    private static void update1115(@NonNull SupportSQLiteDatabase db) {
        // This targets the modifier table created in update1102, and existing modifiers default to
        // type 1.
        checkColumnOrCreate(db, "Hsc_ScreenOrderLineModifier", "ModifierType", "ALTER TABLE Hsc_ScreenOrderLineModifier ADD ModifierType INTEGER NOT NULL DEFAULT 1");
    }

    //1116
    private static void update1116(@NonNull SupportSQLiteDatabase db) {
        // Three independent checks cover two tables, so each column is added only if its own table
        // lacks it.
        checkColumnOrCreate(db, "KitchenScreenDocument", "IsSync", "ALTER TABLE KitchenScreenDocument ADD IsSync INTEGER DEFAULT 0");
        checkColumnOrCreate(db, "KitchenDocument", "DeliveryAddress", "ALTER TABLE KitchenDocument ADD DeliveryAddress TEXT COLLATE NOCASE");
        checkColumnOrCreate(db, "KitchenDocument", "DeliveryAddressObs", "ALTER TABLE KitchenDocument ADD DeliveryAddressObs TEXT COLLATE NOCASE");
    }

    //1117
    private static void update1117(@NonNull SupportSQLiteDatabase db) {
        // This belongs to the same delivery address group as the two columns added in update1116,
        // and existing rows get NULL.
        checkColumnOrCreate(db, "KitchenDocument", "DeliveryAddressCityPostalCode", "ALTER TABLE KitchenDocument ADD DeliveryAddressCityPostalCode TEXT COLLATE NOCASE");
    }

    //1120
    private static void update1120(@NonNull SupportSQLiteDatabase db) {
        // Existing return reasons default to 1, and the NOT NULL default keeps the add valid.
        checkColumnOrCreate(db, "ReturnReason", "AffectsStock", "ALTER TABLE ReturnReason ADD AffectsStock INTEGER NOT NULL DEFAULT 1");
    }

    //1122
    private static void update1122(@NonNull SupportSQLiteDatabase db){
        // One comment per sale and comment id. No foreign key ties SaleId to another table.
        db.execSQL("CREATE TABLE IF NOT EXISTS DocumentComment ( " +
                "SaleId TEXT COLLATE NOCASE NOT NULL, " +
                "CommentId INTEGER NOT NULL, " +
                "CommentText TEXT COLLATE NOCASE, " +
                "PRIMARY KEY (SaleId, CommentId) )");
    }

    //1123
    private static void update1123(@NonNull SupportSQLiteDatabase db){
        // Each purchase holds at most one value per field. Rows follow their Purchase row on
        // update and delete when SQLite enforces foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS PurchaseData ( " +
                "PurchaseId TEXT COLLATE NOCASE NOT NULL, " +
                "FieldId INTEGER NOT NULL, " +
                "Value TEXT COLLATE NOCASE NULL, " +
                "PRIMARY KEY (PurchaseId, FieldId),   " +
                "FOREIGN KEY (PurchaseId)   " +
                "REFERENCES Purchase (PurchaseId)   " +
                "ON UPDATE CASCADE ON DELETE CASCADE )");
    }

    //1124
    private static void update1124(@NonNull SupportSQLiteDatabase db){
        // Existing configuration rows get 0 for CompanyMainCurrencyId.
        checkColumnOrCreate(db, "LocalConfiguration", "CompanyMainCurrencyId", "ALTER TABLE LocalConfiguration ADD CompanyMainCurrencyId INTEGER NOT NULL DEFAULT 0");
    }

    //1126
    private static void update1126(@NonNull SupportSQLiteDatabase db){
        // The key is cash count plus product size, so ProductId is stored but does not make a row
        // unique. Two rows for the same size in one cash count conflict even when their ProductId
        // differs.
        db.execSQL("CREATE TABLE IF NOT EXISTS CashCountByProduct ( " +
                "CashCountId TEXT COLLATE NOCASE NOT NULL, " +
                "ProductSizeId INTEGER NOT NULL, " +
                "ProductId INTEGER NOT NULL, " +
                "Units NUMERIC(14,4) NULL, " +
                "Amount NUMERIC(14,4) NULL, " +
                "PRIMARY KEY (CashCountId, ProductSizeId), " +
                "CONSTRAINT CashCountByProduct_CashCount_FK   " +
                "FOREIGN KEY (CashCountId)   " +
                "REFERENCES CashCount (CashCountId)   " +
                "ON UPDATE CASCADE ON DELETE CASCADE " +
                ")");
    }

    //1128
    private static void update1128(@NonNull SupportSQLiteDatabase db){
        // IF NOT EXISTS goes by the index name only, so an index with this name on other columns
        // would be left in place.
        db.execSQL("CREATE INDEX IF NOT EXISTS IdxGlobalAudit_TimeOrder ON GlobalAudit(TimeOrder)");
    }

    //1130
    private static void update1130(@NonNull SupportSQLiteDatabase db){
        // RoomName and TableName are checked separately and are nullable, so existing kitchen
        // documents get NULL for both.
        checkColumnOrCreate(db, "KitchenDocument", "RoomName", "ALTER TABLE KitchenDocument ADD RoomName TEXT COLLATE NOCASE NULL");
        checkColumnOrCreate(db, "KitchenDocument", "TableName", "ALTER TABLE KitchenDocument ADD TableName TEXT COLLATE NOCASE NULL");
    }

    private static void checkColumnOrCreate(SupportSQLiteDatabase db, String table, String column, String createColumnQuery){
        // Stays false if the cursor is null or if no row matches, and either case leads to running
        // the ALTER.
        boolean columnExists = false;

        Cursor dbCursor = db.query("PRAGMA table_info(" + table + ")");
        // A null cursor is treated the same as a table with no matching column.
        if (dbCursor!=null){
            while (dbCursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the result has no name
                // field, rather than returning -1.
                String colName = dbCursor.getString(dbCursor.getColumnIndexOrThrow("name"));

                // The comparison ignores case, as SQLite identifiers do, so a requested column
                // "readbarcode" matches an existing "ReadBarcode".
                if (colName.equalsIgnoreCase(column)) {
                    columnExists = true;
                    // Stops at the first match, since the rest of the column list cannot change
                    // the answer.
                    break;
                }
            }

            // The cursor is closed before any ALTER runs, on the path where the loop completes
            // without throwing.
            dbCursor.close();
        }

        // Only a confirmed absence of the column leads to running the supplied statement.
        if (!columnExists){
            // Any SQL error from the statement propagates to the caller through update, and the
            // remaining steps in the chain do not run.
            db.execSQL(createColumnQuery);
        }
    }
}
