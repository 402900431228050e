-- Base schema of the local database, made by schema_gen.py from the SQL of the code.
-- DatabaseManager runs it on a new database, then every DatabaseUpgrades step.
-- Dates are stored as text (yyyy-MM-dd HH:mm:ss), booleans as 0/1, ids of documents as UUID text.

CREATE TABLE IF NOT EXISTS ActionAudit (
    Signature TEXT COLLATE NOCASE,
    ActionDate TEXT COLLATE NOCASE,
    ActionTime TEXT COLLATE NOCASE,
    RecordId TEXT COLLATE NOCASE,
    ActionId INTEGER,
    SellerId INTEGER,
    PosId INTEGER,
    SaleId TEXT COLLATE NOCASE,
    Information TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS Address (
    AddressId INTEGER,
    ExternalAddressId TEXT COLLATE NOCASE,
    CountryId INTEGER,
    RoadTypeId INTEGER,
    RoadName TEXT COLLATE NOCASE,
    RoadNumber TEXT COLLATE NOCASE,
    Block TEXT COLLATE NOCASE,
    StairCase TEXT COLLATE NOCASE,
    Floor TEXT COLLATE NOCASE,
    Door TEXT COLLATE NOCASE,
    PostalCode TEXT COLLATE NOCASE,
    CityId TEXT COLLATE NOCASE,
    City TEXT COLLATE NOCASE,
    StateId TEXT COLLATE NOCASE,
    State TEXT COLLATE NOCASE,
    Latitude DECIMAL(14,4),
    Longitude DECIMAL(14,4),
    Observations TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Area (
    Name TEXT COLLATE NOCASE,
    AreaId INTEGER
);

CREATE TABLE IF NOT EXISTS BarCode (
    ProductSizeId INTEGER,
    BarCodeId INTEGER,
    DefaultUnits INTEGER,
    BarCode TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS BonusProductSize (
    ProductSizeId INTEGER
);

CREATE TABLE IF NOT EXISTS CancellationReason (
    CancellationReasonId INTEGER,
    Name TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS CashCount (
    IsSynchronized BOOLEAN,
    PosId INTEGER,
    CashType INTEGER,
    Number INTEGER,
    SellerId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    Signature TEXT COLLATE NOCASE,
    IsClosed BOOLEAN,
    `Date` TEXT COLLATE NOCASE,
    ShopId INTEGER,
    HasDeclaration BOOLEAN,
    GrossAmount DECIMAL(14,4),
    DiscountAmount DECIMAL(14,4),
    PaymentMeanDiscountAmount DECIMAL(14,4),
    LineDiscountAmount DECIMAL(14,4),
    ChargeAmount DECIMAL(14,4),
    PaymentMeanChargeAmount DECIMAL(14,4),
    ReturnAmount DECIMAL(14,4),
    DocumentCount INTEGER,
    GatewayNumber TEXT COLLATE NOCASE,
    GatewayTotal DECIMAL(14,4),
    CoverCount INTEGER,
    CoverAmount DECIMAL(14,4),
    Observations TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS CashCountByConsumableCategory (
    CashCountId TEXT COLLATE NOCASE,
    ConsumableCategoryId INTEGER,
    Units DECIMAL(14,4),
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountByFamily (
    FamilyId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    Units DECIMAL(14,4),
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountByPaymentMean (
    PaymentMeanId INTEGER,
    CashdroId INTEGER,
    CurrencyId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    LineType INTEGER,
    LineNumber INTEGER,
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountByProduct (CashCountId TEXT COLLATE NOCASE NOT NULL, ProductSizeId INTEGER NOT NULL, ProductId INTEGER NOT NULL, Units NUMERIC(14,4) NULL, Amount NUMERIC(14,4) NULL, PRIMARY KEY (CashCountId, ProductSizeId), CONSTRAINT CashCountByProduct_CashCount_FK FOREIGN KEY (CashCountId) REFERENCES CashCount (CashCountId) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS CashCountByProductDeposit (
    ProductId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    ProductSizeId INTEGER,
    Units DECIMAL(14,4),
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountByTax (
    TaxId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    BaseAmount DECIMAL(14,4),
    Quote DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountCashdrawer (
    CashCountId TEXT COLLATE NOCASE,
    OpenByTransaction INTEGER,
    OpenManually INTEGER
);

CREATE TABLE IF NOT EXISTS CashCountCDro (
    IsExternalModule BOOLEAN,
    CashCountId TEXT COLLATE NOCASE,
    CashdroId INTEGER,
    CurrencyId INTEGER,
    SalesAmount DECIMAL(14,4),
    TipsAmount DECIMAL(14,4),
    SpareAmount DECIMAL(14,4),
    CashInsAmount DECIMAL(14,4),
    CashOutsAmount DECIMAL(14,4),
    RoundingsAmount DECIMAL(14,4),
    `Total` DECIMAL(14,4),
    Mismatch DECIMAL(14,4),
    Withdraw DECIMAL(14,4),
    OldDeposit DECIMAL(14,4),
    NewDeposit DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountControl (
    CashCountId TEXT COLLATE NOCASE,
    CurrencyId INTEGER,
    SalesAmount DECIMAL(14,4),
    TipsAmount DECIMAL(14,4),
    SpareAmount DECIMAL(14,4),
    CashInsAmount DECIMAL(14,4),
    CashOutsAmount DECIMAL(14,4),
    `Total` DECIMAL(14,4),
    TotalDeclared DECIMAL(14,4),
    Mismatch DECIMAL(14,4),
    Withdraw DECIMAL(14,4),
    OldDeposit DECIMAL(14,4),
    NewDeposit DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCounters (
    Number INTEGER,
    PosId INTEGER,
    CashType INTEGER
);

CREATE TABLE IF NOT EXISTS CashCountGateway (
    CashCountId TEXT COLLATE NOCASE,
    TerminalId TEXT COLLATE NOCASE,
    GatewayNumber TEXT COLLATE NOCASE,
    GatewayTotal DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountLoyaltySummary (
    CashCountId TEXT COLLATE NOCASE,
    NumberOfSales INTEGER,
    NumberOfRecharges TEXT COLLATE NOCASE,
    NumberOfReturns TEXT COLLATE NOCASE,
    NetAmountSales TEXT COLLATE NOCASE,
    NetAmountRecharges TEXT COLLATE NOCASE,
    NetAmountReturns TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS CashCountOverPayment (
    PaymentMeanId INTEGER,
    CurrencyId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    Type INTEGER,
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountPrintCopy (
    CashCountId TEXT COLLATE NOCASE,
    NumberOfOriginals INTEGER,
    NumberOfCopies INTEGER,
    NetAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountReceipt (
    CashCountId TEXT COLLATE NOCASE,
    ReceiptLineNumber INTEGER,
    Type INTEGER,
    TextValue TEXT COLLATE NOCASE,
    ImageValue BLOB,
    FormatCodes TEXT COLLATE NOCASE,
    DeviceTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS CashCountReturnsBySeller (
    SellerId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    Amount DECIMAL(14,4),
    TransactionCount INTEGER
);

CREATE TABLE IF NOT EXISTS CashCountSalesBySeller (
    SellerId INTEGER,
    CashCountId TEXT COLLATE NOCASE,
    Amount DECIMAL(14,4),
    TransactionCount INTEGER
);

CREATE TABLE IF NOT EXISTS CashCountSalesBySerie (
    CashCountId TEXT COLLATE NOCASE,
    Serie TEXT COLLATE NOCASE,
    DocTypeId INTEGER,
    Amount DECIMAL(14,4),
    TransactionCount INTEGER,
    MinNumber INTEGER,
    MaxNumber INTEGER
);

CREATE TABLE IF NOT EXISTS CashCountSalesHistory (
    CashCountId TEXT COLLATE NOCASE,
    SalesAmount DECIMAL(14,4),
    ReturnsAmount DECIMAL(14,4),
    TotalAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashCountSalesOnHold (
    CashCountId TEXT COLLATE NOCASE,
    NumberOfSales INTEGER,
    NetAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashdrawerControl (
    PosId INTEGER,
    IsCashCountAccounted BOOLEAN,
    OpenedManually TEXT COLLATE NOCASE,
    Z INTEGER,
    CashdrawerControlId INTEGER,
    SellerId INTEGER,
    `Date` TEXT COLLATE NOCASE,
    IsOpening BOOLEAN,
    Reason TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS CashdroInbox (
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS CashdroOperation (
    DeviceId INTEGER,
    OperationId INTEGER,
    IsImported BOOLEAN
);

CREATE TABLE IF NOT EXISTS CashDroTransaction (SaleId TEXT COLLATE NOCASE NOT NULL, CashdroId INTEGER NULL, OperationId BIGINT NULL, Amount NUMERIC(14,4) NULL, State INTEGER NULL, FinishMessage TEXT COLLATE NOCASE NULL, SellerName TEXT COLLATE NOCASE NULL, MustPrint INTEGER DEFAULT 0, PRIMARY KEY (SaleId));

CREATE TABLE IF NOT EXISTS CashIn (
    CashInId TEXT COLLATE NOCASE,
    CashType INTEGER,
    IsCashCountAccounted BOOLEAN,
    TargetCashBoxId INTEGER,
    CurrencyId INTEGER,
    PaymentMeanId INTEGER,
    CashdroId INTEGER,
    NetAmount DECIMAL(14,4),
    SourceCashBoxId INTEGER,
    Z INTEGER,
    PosId INTEGER,
    IsSynchronized BOOLEAN,
    ShopId INTEGER,
    `Date` TEXT COLLATE NOCASE,
    SellerId INTEGER,
    ExchangeRate DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CashInDocument (
    NetAmount DECIMAL(14,4),
    CashInId TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE,
    SaleSerie TEXT COLLATE NOCASE,
    SaleNumber INTEGER,
    PaymentMeanLineNumber INTEGER
);

CREATE TABLE IF NOT EXISTS CashOut (
    CashOutId INTEGER,
    CashType INTEGER,
    IsCashCountAccounted BOOLEAN,
    SourceCashBoxId INTEGER,
    CurrencyId INTEGER,
    PaymentMeanId INTEGER,
    CashdroId INTEGER,
    Amount DECIMAL(14,4),
    TargetCashBoxId INTEGER,
    PosId INTEGER,
    Z INTEGER,
    ShopId INTEGER,
    `Date` TEXT COLLATE NOCASE,
    SellerId INTEGER,
    ExchangeRate DECIMAL(14,4),
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS CashOutReason (
    CashOutReasonId INTEGER,
    Name TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS CashOutReasonTranslation (
    Name TEXT COLLATE NOCASE,
    CashOutReasonId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS ChargeDiscount (
    ProductSizeId INTEGER,
    ChargeDiscountTypeId INTEGER,
    Value TEXT COLLATE NOCASE,
    AllProducts BOOLEAN
);

CREATE TABLE IF NOT EXISTS ConfirmationType (
    AskOncePerSale BOOLEAN,
    ConfirmationTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS ConfirmationTypeTranslation (
    Message TEXT COLLATE NOCASE,
    LanguageId INTEGER,
    ConfirmationTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS ConsumableCategoryTranslation (ConsumableCategoryId INTEGER NOT NULL, LanguageId INTEGER NOT NULL, Name TEXT COLLATE NOCASE NOT NULL, HasPrice BOOLEAN, PRIMARY KEY (ConsumableCategoryId, LanguageId));

CREATE TABLE IF NOT EXISTS Consumption (
    Data TEXT COLLATE NOCASE,
    ConsumptionId TEXT COLLATE NOCASE,
    State TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS ConsumptionType (
    ConsumptionTypeId INTEGER,
    Name TEXT
);

CREATE TABLE IF NOT EXISTS ContainerChange (
    ContainerChangeId TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS ContactAddress (
    Position INTEGER,
    AddressId INTEGER,
    ContactId INTEGER
);

CREATE TABLE IF NOT EXISTS ContactTaxes (
    ContactId INTEGER,
    RegionId INTEGER,
    Type INTEGER,
    Position INTEGER,
    TaxId INTEGER,
    IsAccumulated BOOLEAN
);

CREATE TABLE IF NOT EXISTS Currency (
    DecimalCount INTEGER,
    CurrencyId INTEGER,
    Name TEXT COLLATE NOCASE,
    IsoCode TEXT COLLATE NOCASE,
    Initials TEXT COLLATE NOCASE,
    InitialsBefore BOOLEAN,
    ExchangeRate DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS CurrencyCoin (
    Value TEXT COLLATE NOCASE,
    CurrencyId INTEGER
);

CREATE TABLE IF NOT EXISTS Customer (
    CustomerId INTEGER,
    FiscalId TEXT COLLATE NOCASE,
    ContactId INTEGER,
    Name TEXT COLLATE NOCASE,
    Phone TEXT COLLATE NOCASE,
    Phone2 TEXT COLLATE NOCASE,
    Address TEXT COLLATE NOCASE,
    RoadNumber TEXT COLLATE NOCASE,
    Block TEXT COLLATE NOCASE,
    StairCase TEXT COLLATE NOCASE,
    Floor TEXT COLLATE NOCASE,
    Door TEXT COLLATE NOCASE,
    PostalCode TEXT COLLATE NOCASE,
    City TEXT COLLATE NOCASE,
    State TEXT COLLATE NOCASE,
    Email TEXT COLLATE NOCASE,
    Invoice BOOLEAN,
    PriceListId INTEGER,
    ContactTypeId INTEGER,
    GenderId INTEGER,
    FiscalDocTypeId INTEGER,
    DiscountReasonId INTEGER,
    BillWithoutTaxes BOOLEAN,
    Observations TEXT COLLATE NOCASE,
    TVA TEXT COLLATE NOCASE,
    NAFCode TEXT COLLATE NOCASE,
    TaxExemption DECIMAL(14,4),
    HNDNumOCExenta TEXT COLLATE NOCASE,
    HNDNumRegExonerado TEXT COLLATE NOCASE,
    HNDNumRegSAG TEXT COLLATE NOCASE,
    BillRegimeId INTEGER,
    ExemptTaxId INTEGER,
    CountryId INTEGER,
    StateId TEXT COLLATE NOCASE,
    CityId TEXT COLLATE NOCASE,
    ResponsabilitiesId TEXT COLLATE NOCASE,
    ApplyLinkedTax BOOLEAN,
    ElectronicInvoice BOOLEAN,
    Latitude DECIMAL(14,4),
    Longitude DECIMAL(14,4),
    IsVIP BOOLEAN,
    PaymentMeanId INTEGER,
    SendDocumentsByEmail BOOLEAN,
    TradeName TEXT COLLATE NOCASE,
    IsDiscontinued BOOLEAN
);

CREATE TABLE IF NOT EXISTS CustomerPaymentCondition (
    PaymentConditionId INTEGER,
    CustomerId INTEGER,
    PaymentConditionTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS CustomerRequiredField (
    CustomerRequiredFieldId INTEGER,
    Name TEXT COLLATE NOCASE,
    DocumentTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS CustomerRequiredFieldTranslation (
    Name TEXT COLLATE NOCASE,
    CustomerRequiredFieldId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS CustomerScreen (
    ShowLoyaltyInformation BOOLEAN,
    CustomerScreenId INTEGER,
    ShopId INTEGER,
    ResourceType INTEGER,
    TimeInterval INTEGER,
    ShowQr BOOLEAN,
    TimeIntervalQr INTEGER,
    ColorTheme INTEGER,
    ShowTicketDetail BOOLEAN
);

CREATE TABLE IF NOT EXISTS CustomerScreenResource (
    CustomerScreenId INTEGER,
    Position INTEGER,
    FileName TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS DefaultRoomProduct (
    RoomId INTEGER,
    ElementId INTEGER,
    Position INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    Units DECIMAL(14,4),
    IsByCover BOOLEAN
);

CREATE TABLE IF NOT EXISTS DefaultShopTax (
    Position INTEGER,
    TaxId INTEGER,
    ShopId INTEGER,
    Type INTEGER
);

CREATE TABLE IF NOT EXISTS DeletedService (
    ServiceId TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS Device (
    AppId INTEGER,
    Name TEXT COLLATE NOCASE,
    DeviceId INTEGER,
    DeviceType INTEGER,
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS DeviceConfiguration (
    DeviceId INTEGER,
    ConfigurationId INTEGER,
    IntValue INTEGER,
    StringValue TEXT COLLATE NOCASE,
    BooleanValue BOOLEAN,
    DecimalValue DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS DimensionValue (
    DimensionValueId INTEGER,
    Name TEXT COLLATE NOCASE,
    Color TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS DiscountReason (
    Name TEXT COLLATE NOCASE,
    ProductId INTEGER,
    DiscountReasonId INTEGER,
    isDiscountByAmount BOOLEAN,
    IsAlterable BOOLEAN,
    MustBeAppliedToLines BOOLEAN,
    MustBePrinted BOOLEAN,
    MinPercentage DECIMAL(14,4),
    MaxPercentage DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS DiscountReasonTranslation (
    Name TEXT COLLATE NOCASE,
    DiscountReasonId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS DocType (
    IsPriceListValorated BOOLEAN,
    DocTypeId INTEGER,
    RequiresTransitWarehouse BOOLEAN
);

CREATE TABLE IF NOT EXISTS DocumentComment (SaleId TEXT COLLATE NOCASE NOT NULL, CommentId INTEGER NOT NULL, CommentText TEXT COLLATE NOCASE, PRIMARY KEY (SaleId, CommentId));

CREATE TABLE IF NOT EXISTS DocumentType (
    DocumentTypeId INTEGER,
    Name TEXT COLLATE NOCASE,
    Kind INTEGER
);

CREATE TABLE IF NOT EXISTS ExternalDeviceDatabaseField (
    DimensionId INTEGER,
    GroupId INTEGER,
    AttributeId INTEGER,
    FieldName TEXT COLLATE NOCASE,
    Position INTEGER,
    Label TEXT COLLATE NOCASE,
    Type INTEGER,
    ValueType INTEGER,
    DefaultValue TEXT COLLATE NOCASE,
    MinimumValue TEXT COLLATE NOCASE,
    MaximumValue TEXT COLLATE NOCASE,
    DimensionSelectorId INTEGER,
    IsPk BOOLEAN,
    IsDeleted BOOLEAN,
    DimensionIdParent INTEGER,
    AttributeIdParent INTEGER,
    Visible BOOLEAN,
    Required BOOLEAN,
    MandatoryPrint TEXT COLLATE NOCASE,
    IsPassword BOOLEAN,
    DeviceId INTEGER,
    `Length` INTEGER
);

CREATE TABLE IF NOT EXISTS ExternalDeviceDatabaseFieldValues (
    AttributeId INTEGER,
    Value TEXT COLLATE NOCASE,
    Label TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS ExternalModuleAction (ExternalModuleActionId INTEGER NOT NULL, Location INTEGER NULL, `Action` TEXT COLLATE NOCASE NULL, AppId INTEGER NULL, AppName TEXT COLLATE NOCASE NULL, Image BLOB NULL, DashboardId INTEGER NULL, Printable INTEGER NOT NULL DEFAULT 0, IdFilter INTEGER NULL, Type INTEGER NULL, PRIMARY KEY (ExternalModuleActionId));

CREATE TABLE IF NOT EXISTS ExternalModuleActionTranslate (ExternalModuleActionId INTEGER NOT NULL, LanguageId INTEGER NOT NULL, Translation TEXT COLLATE NOCASE NULL, PRIMARY KEY (ExternalModuleActionId, LanguageId), FOREIGN KEY (ExternalModuleActionId) REFERENCES ExternalModuleAction (ExternalModuleActionId) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS Family (
    FamilyId INTEGER,
    Name TEXT COLLATE NOCASE,
    FamilyLevel INTEGER,
    ParentFamilyId INTEGER,
    Position INTEGER,
    ImageImage TEXT COLLATE NOCASE,
    BannerURL TEXT COLLATE NOCASE,
    Image BLOB
);

CREATE TABLE IF NOT EXISTS FamilyDiscountReason (ProductId INTEGER NOT NULL, FamilyId INTEGER NOT NULL, PRIMARY KEY (ProductId, FamilyId));

CREATE TABLE IF NOT EXISTS FamilyProduct (
    ProductId INTEGER,
    FamilyId INTEGER,
    Position INTEGER
);

CREATE TABLE IF NOT EXISTS FamilyTranslation (
    Name TEXT COLLATE NOCASE,
    LanguageId INTEGER,
    FamilyId INTEGER
);

CREATE TABLE IF NOT EXISTS GateControlSaleRegister (
    Uses INTEGER,
    SaleId TEXT COLLATE NOCASE,
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS GlobalAudit (
    IsSynchronized BOOLEAN,
    TimeOrder INTEGER,
    AuditId TEXT COLLATE NOCASE,
    AuditDate TEXT COLLATE NOCASE,
    AuditTime TEXT COLLATE NOCASE,
    AuditMilis INTEGER,
    ShopId INTEGER,
    PosId INTEGER,
    UserId INTEGER,
    IsConnected BOOLEAN,
    Action TEXT COLLATE NOCASE,
    DocumentId TEXT COLLATE NOCASE,
    Comments TEXT COLLATE NOCASE,
    Alias TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HiddenFamily (
    FamilyId INTEGER,
    PriceListId INTEGER
);

CREATE TABLE IF NOT EXISTS HioScreen (
    ScreenId INTEGER
);

CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderConfiguration (ScreenId INTEGER NOT NULL, OrderNumber INTEGER NOT NULL, Name TEXT COLLATE NOCASE, SendOrderType INTEGER NOT NULL DEFAULT 2, Seconds INTEGER NULL DEFAULT 0, PRIMARY KEY (ScreenId, OrderNumber));

CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderHeader (SaleGuid TEXT COLLATE NOCASE NOT NULL, ShopId INTEGER NOT NULL, Date TEXT COLLATE NOCASE NOT NULL, Description TEXT COLLATE NOCASE NULL, SellerName TEXT COLLATE NOCASE NULL, CustomerName TEXT COLLATE NOCASE NULL, CoverCount INTEGER NULL, IsTakeAway INTEGER NULL DEFAULT 0, IsFinalized INTEGER NOT NULL DEFAULT 0, OrderTicks INTEGER NULL, PosIdOwner INTEGER NULL, Position INTEGER, IsSync INTEGER, OrderStateId INTEGER, PRIMARY KEY (SaleGuid));

CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderLine (SaleLineGuid TEXT COLLATE NOCASE NOT NULL, SaleGuid TEXT COLLATE NOCASE NOT NULL, Position INTEGER NOT NULL, ProductId INTEGER NULL, Description TEXT COLLATE NOCASE NOT NULL, OrderNumber INTEGER NULL, State INTEGER NULL, Units DECIMAL (14, 4) DEFAULT 0.0000, Weight DECIMAL (14, 4) DEFAULT 0.0000, UnitsInPreparation DECIMAL (14, 4) DEFAULT 0.0000, UnitsPrepared DECIMAL (14, 4) DEFAULT 0.0000, UnitsServed DECIMAL (14, 4) DEFAULT 0.0000, OrderTicks INTEGER DEFAULT 0, ToPrepareTicks INTEGER DEFAULT 0, StartPrepareTicks INTEGER DEFAULT 0, PreparedTicks INTEGER DEFAULT 0, ServedTicks INTEGER DEFAULT 0, IsCanceled INTEGER NOT NULL DEFAULT 0, NotifiedByEMail INTEGER NOT NULL DEFAULT 0, Situations TEXT COLLATE NOCASE NULL, Date TEXT COLLATE NOCASE NULL, SellerId INTEGER NULL, ShopId INTEGER NULL, PosId INTEGER NULL, NumericLineId INTEGER NULL, UnitsCanceled DECIMAL (14, 4) DEFAULT NULL, PendingTicks INTEGER DEFAULT 0, ServiceTypeId INTEGER NULL, IsSync INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (SaleLineGuid), FOREIGN KEY (SaleGuid) REFERENCES Hsc_ScreenOrderHeader(SaleGuid) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS Hsc_ScreenOrderLineModifier (SaleLineGuid TEXT COLLATE NOCASE NOT NULL, ModifierId INTEGER NOT NULL, SaleGuid TEXT COLLATE NOCASE NOT NULL, Description TEXT COLLATE NOCASE NOT NULL, ModifierType INTEGER, PRIMARY KEY (SaleLineGuid, ModifierId), FOREIGN KEY (SaleLineGuid) REFERENCES Hsc_ScreenOrderLine(SaleLineGuid));

CREATE TABLE IF NOT EXISTS HubConfiguration (
    HubModel INTEGER,
    NetServerIp TEXT COLLATE NOCASE,
    NetServerPort INTEGER,
    NetServerUseSSL BOOLEAN,
    NetServerPosId INTEGER,
    HioScreenHubModel INTEGER,
    HioScreenNetServerIp TEXT COLLATE NOCASE,
    HioScreenNetServerPort INTEGER,
    HioScreenNetServerUseSSL BOOLEAN,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS HubSale (
    RoomId INTEGER,
    TableId INTEGER,
    OrderNumber INTEGER,
    OrderPrepared BOOLEAN,
    CashierId INTEGER,
    ShopId INTEGER,
    SaleId TEXT COLLATE NOCASE,
    SplitNumber INTEGER,
    IsSynchronized BOOLEAN,
    SplitId TEXT COLLATE NOCASE,
    NetAmount DECIMAL(14,4),
    PosId INTEGER,
    Alias TEXT COLLATE NOCASE,
    NumericSaleId INTEGER,
    OwnerPosId INTEGER,
    DocumentTypeId INTEGER,
    Serie TEXT COLLATE NOCASE,
    Number INTEGER,
    Z INTEGER,
    StartDate TEXT COLLATE NOCASE,
    `Date` TEXT COLLATE NOCASE,
    `Time` TEXT COLLATE NOCASE,
    CustomerId INTEGER,
    CurrencyId INTEGER,
    ExchangeRate DECIMAL(14,4),
    IsTaxIncluded BOOLEAN,
    IsSubTotalized BOOLEAN,
    PrintCount INTEGER,
    TaxesAmount DECIMAL(14,4),
    DiscountPercentage DECIMAL(14,4),
    DiscountByAmount DECIMAL(14,4),
    DiscountType INTEGER,
    DiscountReasonId INTEGER,
    ServiceChargePercentage DECIMAL(14,4),
    ServiceChargeBeforeDiscounts BOOLEAN,
    IsClosed BOOLEAN,
    CoverCount INTEGER,
    ServiceTypeId INTEGER,
    ServiceNumber INTEGER,
    ControlCode TEXT COLLATE NOCASE,
    BlockToPrint TEXT COLLATE NOCASE,
    LoyaltyCardNumber TEXT COLLATE NOCASE,
    CardId INTEGER,
    TaxExemption DECIMAL(14,4),
    IsModifiedOffLine BOOLEAN,
    OffLineEditPosId INTEGER,
    OffLineEditSellerId INTEGER,
    OffLineEditTime TEXT COLLATE NOCASE,
    OffLineExitTime TEXT COLLATE NOCASE,
    TicketToPrint BLOB,
    OfferCoupon TEXT COLLATE NOCASE,
    FixedPaymentMeanId INTEGER,
    FixedPaymentMeanAmount DECIMAL(14,4),
    SentOrders TEXT COLLATE NOCASE,
    Locator TEXT COLLATE NOCASE,
    DeliveryAddressId INTEGER,
    HubSaleStateId INTEGER,
    OrderTicketNumbers TEXT COLLATE NOCASE,
    TakeOrderDate TEXT COLLATE NOCASE,
    MinAmount DECIMAL(14,4),
    MaxAmount DECIMAL(14,4),
    AreaId INTEGER,
    OriginalSaleId TEXT COLLATE NOCASE,
    ShiftId INTEGER,
    IsSubTotalRequested BOOLEAN
);

CREATE TABLE IF NOT EXISTS HubSaleData (
    SaleId TEXT COLLATE NOCASE,
    FieldId INTEGER,
    Value TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleDeleted (
    SaleId TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleLine (
    ReadBarcode TEXT COLLATE NOCASE,
    DeliveryDate TEXT COLLATE NOCASE,
    ProductId INTEGER,
    SellerId INTEGER,
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    NumericLineId INTEGER,
    InvoiceId TEXT COLLATE NOCASE,
    LineId TEXT COLLATE NOCASE,
    LineType INTEGER,
    ProductSizeId INTEGER,
    Units DECIMAL(14,4),
    Units1 DECIMAL(14,4),
    Units2 DECIMAL(14,4),
    Units3 DECIMAL(14,4),
    Units4 DECIMAL(14,4),
    ReturnedUnits DECIMAL(14,4),
    IsGift BOOLEAN,
    PriceListId INTEGER,
    DefaultPrice DECIMAL(14,4),
    Price DECIMAL(14,4),
    WarehouseId INTEGER,
    Discount DECIMAL(14,4),
    DiscountReasonId INTEGER,
    DiscountAmount DECIMAL(14,4),
    DiscountAmountWithTaxes DECIMAL(14,4),
    BaseAmount DECIMAL(14,4),
    TaxesAmount DECIMAL(14,4),
    NetAmount DECIMAL(14,4),
    ServiceTypeId INTEGER,
    IsMenu BOOLEAN,
    IsKit BOOLEAN,
    ModifierGroupId INTEGER,
    ModifierLevel INTEGER,
    ModifierType INTEGER,
    ModifierParentLineNumber INTEGER,
    PortionId INTEGER,
    AggregateDiscount DECIMAL(14,4),
    AggregateDiscountWithTaxes DECIMAL(14,4),
    AggregateAmount DECIMAL(14,4),
    AggregateAmountWithTaxes DECIMAL(14,4),
    OrderId TEXT COLLATE NOCASE,
    OrderLineNumber INTEGER,
    ReturnSaleId TEXT COLLATE NOCASE,
    ReturnSaleSerie TEXT COLLATE NOCASE,
    ReturnSaleNumber INTEGER,
    ReturnLineNumber INTEGER,
    LoyaltyCardId INTEGER,
    KitchenOrder INTEGER,
    Name TEXT COLLATE NOCASE,
    Reference TEXT COLLATE NOCASE,
    SizeName TEXT COLLATE NOCASE,
    Description TEXT COLLATE NOCASE,
    ServiceId TEXT COLLATE NOCASE,
    MeasuringFormatId INTEGER,
    MeasuringUnitId INTEGER,
    Measure DECIMAL(14,4),
    ReferencePrice DECIMAL(14,4),
    IsHidden BOOLEAN,
    ProductSizeId2 INTEGER,
    Name2 TEXT COLLATE NOCASE,
    MenuProRatedPrice DECIMAL(14,4),
    MenuProRatedAmount DECIMAL(14,4),
    MenuProRatedBase DECIMAL(14,4),
    MenuProRatedTaxes DECIMAL(14,4),
    MenuProRatedDiscount DECIMAL(14,4),
    MenuComponentTaxPercentage DECIMAL(14,4),
    MenuComponentTaxId INTEGER,
    ParentSubTotalId TEXT COLLATE NOCASE,
    DeliveryPending BOOLEAN,
    isDiscountByAmount BOOLEAN,
    IsBonus BOOLEAN,
    DepositParentLineNumber INTEGER,
    DestinationWarehouseId INTEGER,
    AdvancePaymentId TEXT COLLATE NOCASE,
    ConsumptionId TEXT COLLATE NOCASE,
    ReturnReasonId INTEGER,
    ConsumableCategoryId INTEGER,
    CreationTime TEXT COLLATE NOCASE,
    FinalizationTime TEXT COLLATE NOCASE,
    TimeBillingType INTEGER
);

CREATE TABLE IF NOT EXISTS HubSaleLineChargeDiscount (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    ProductSizeId INTEGER,
    ChargeDiscountTypeId INTEGER,
    ChargeDiscountTaxApplyMethodId INTEGER,
    ChargeDiscountAmountCalculationMethodId INTEGER,
    BaseAmount DECIMAL(14,4),
    Amount DECIMAL(14,4),
    Value TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleLineDetail (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    SerialNumberId INTEGER,
    SerialNumber TEXT COLLATE NOCASE,
    Position INTEGER,
    Units DECIMAL(14,4),
    ExpirationDate TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleLineTag (
    SaleId TEXT COLLATE NOCASE,
    HubSaleLineNumber INTEGER,
    LineNumber INTEGER,
    Tag TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleLineTax (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    TaxLineNumber INTEGER,
    TaxId INTEGER,
    Percentage DECIMAL(14,4),
    IsAccumulated BOOLEAN,
    IsCustomerTax BOOLEAN,
    MinAmount DECIMAL(14,4),
    IncompatibleTaxId INTEGER,
    TaxWeightPercentage DECIMAL(14,4),
    IsTaxByAmount BOOLEAN,
    FixAmount DECIMAL(14,4),
    BaseAmount DECIMAL(14,4),
    TaxAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS HubSaleLock (
    LockPosId INTEGER,
    LockSellerId INTEGER,
    RoomId INTEGER,
    TableId INTEGER,
    SaleId TEXT COLLATE NOCASE,
    ShopId INTEGER,
    LockDate TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleLoyaltyCard (
    CardAlias TEXT COLLATE NOCASE,
    CardTypeId INTEGER,
    CardTypeName TEXT COLLATE NOCASE,
    CustomerId INTEGER,
    CardHolder TEXT COLLATE NOCASE,
    PriceListId INTEGER,
    ExpirationDate TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSaleLoyaltyCardPromoCode (
    CardAlias TEXT COLLATE NOCASE,
    PromoCode TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS HubSalePaymentMean (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    PaymentMeanId INTEGER,
    CashdroId INTEGER,
    Amount DECIMAL(14,4),
    NetAmount DECIMAL(14,4),
    CurrencyId INTEGER,
    ExchangeRate DECIMAL(14,4),
    TenderType INTEGER,
    Type INTEGER,
    RelatedLineNumber INTEGER,
    TransactionId TEXT COLLATE NOCASE,
    AuthorizationId TEXT COLLATE NOCASE,
    Token TEXT COLLATE NOCASE,
    TransactionData TEXT COLLATE NOCASE,
    EPaymentNumber INTEGER,
    ExpirationDate TEXT COLLATE NOCASE,
    CardNum TEXT COLLATE NOCASE,
    CardHolder TEXT COLLATE NOCASE,
    CardType TEXT COLLATE NOCASE,
    CardId INTEGER,
    IsLocked BOOLEAN
);

CREATE TABLE IF NOT EXISTS HubSaleTax (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    TaxId INTEGER,
    TaxBase DECIMAL(14,4),
    Percentage DECIMAL(14,4),
    TaxAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS HubSaleToDelete (
    SaleId TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Inventory (
    IsSynchronized BOOLEAN,
    InventoryId TEXT COLLATE NOCASE,
    ShopId INTEGER,
    PosId INTEGER,
    WarehouseId INTEGER,
    WarehouseName TEXT COLLATE NOCASE,
    SellerId INTEGER,
    `Date` TEXT COLLATE NOCASE,
    `Time` TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS InventoryLine (
    LineNumber INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    ProductName TEXT COLLATE NOCASE,
    Units DECIMAL(14,4),
    InventoryId TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS InventoryLineSerialNumber (
    SerialNumberId INTEGER,
    Position INTEGER,
    SerialNumber TEXT COLLATE NOCASE,
    InventoryId TEXT COLLATE NOCASE,
    LineNumber INTEGER
);

CREATE TABLE IF NOT EXISTS InventoryTagReads (Tag TEXT COLLATE NOCASE NOT NULL PRIMARY KEY, ProductSizeId INTEGER, ProductId INTEGER, ProductName TEXT, StockUnits DECIMAL(20,8), SerialNumberId INTEGER, WarehouseId INTEGER);

CREATE TABLE IF NOT EXISTS InventoryTagReadsOffline (Tag TEXT COLLATE NOCASE NOT NULL PRIMARY KEY);

CREATE TABLE IF NOT EXISTS Issue (
    IssueId INTEGER,
    Name TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS KitchenDocument (
    DeliveryAddress TEXT COLLATE NOCASE,
    DeliveryAddressObs TEXT COLLATE NOCASE,
    DeliveryAddressCityPostalCode TEXT COLLATE NOCASE,
    RoomName TEXT COLLATE NOCASE,
    TableName TEXT COLLATE NOCASE,
    KitchenDocumentId INTEGER,
    SaleId TEXT COLLATE NOCASE,
    SellerId INTEGER,
    CustomerId INTEGER,
    Alias TEXT COLLATE NOCASE,
    ReferenceDoc TEXT COLLATE NOCASE,
    Observations TEXT COLLATE NOCASE,
    ServiceType INTEGER,
    CoverCount INTEGER,
    IsChangingServiceType BOOLEAN
);

CREATE TABLE IF NOT EXISTS KitchenLine (
    KitchenDocumentId INTEGER,
    KitchenLineId INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    Name TEXT COLLATE NOCASE,
    Units DECIMAL(14,4),
    Price DECIMAL(14,4),
    KitchenOrder INTEGER,
    KitchenOrderName TEXT COLLATE NOCASE,
    ServiceType INTEGER,
    RoomId INTEGER,
    TableId INTEGER,
    WarehouseId INTEGER,
    IsMenuProduct BOOLEAN,
    MenuName TEXT COLLATE NOCASE,
    MenuAmount DECIMAL(14,4),
    IsProductByWeight BOOLEAN,
    Situations TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS KitchenLineModifier (
    KitchenLineId INTEGER,
    KitchenLineModifierId INTEGER,
    ParentModifierId INTEGER,
    ModifierLevel INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    Name TEXT COLLATE NOCASE,
    Units DECIMAL(14,4),
    Price DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS KitchenScreenDocument (
    CoverCount INTEGER,
    IsSync INTEGER,
    KitchenScreenDocumentId INTEGER,
    NumericSaleId INTEGER,
    SellerId INTEGER,
    Alias TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE,
    IsTakeAway BOOLEAN
);

CREATE TABLE IF NOT EXISTS KitchenScreenLine (
    SellerId INTEGER,
    PosId INTEGER,
    KitchenScreenDocumentId INTEGER,
    KitchenScreenLineId INTEGER,
    SaleLineId TEXT COLLATE NOCASE,
    NumericLineId INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    Name TEXT COLLATE NOCASE,
    Units DECIMAL(14,4),
    TotalUnits DECIMAL(14,4),
    KitchenOrder INTEGER,
    ServiceTypeId INTEGER,
    RoomId INTEGER,
    TableId INTEGER,
    IsMenuProduct BOOLEAN,
    MenuName TEXT COLLATE NOCASE,
    IsServiceTypeChanged BOOLEAN,
    Situations TEXT COLLATE NOCASE,
    Alias TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS KitchenScreenLineModifier (
    ModifierType INTEGER,
    KitchenScreenLineId INTEGER,
    KitchenScreenLineModifierId INTEGER,
    ParentModifierId INTEGER,
    ModifierLevel INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    Name TEXT COLLATE NOCASE,
    Units DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS LabelDesign (
    DesignType INTEGER,
    LabelDesignId INTEGER,
    Description TEXT COLLATE NOCASE,
    Width INTEGER,
    Height INTEGER,
    LeftOffset INTEGER,
    RightOffset INTEGER,
    TopOffset INTEGER,
    BottomOffset INTEGER,
    RotateOnPrint BOOLEAN,
    LabelsPerRow INTEGER,
    GapWidth INTEGER,
    ColumnAxes TEXT COLLATE NOCASE,
    RowAxes TEXT COLLATE NOCASE,
    PushingRows TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS LabelDesignField (
    LabelDesignFieldId INTEGER,
    LabelFieldType INTEGER,
    AttributeId INTEGER,
    FieldName TEXT COLLATE NOCASE,
    X INTEGER,
    Y INTEGER,
    Width INTEGER,
    Height INTEGER,
    Description TEXT COLLATE NOCASE,
    FontType INTEGER,
    FontSize INTEGER,
    TextFormat INTEGER,
    TextAlignment INTEGER,
    VerticalAlignment INTEGER,
    IsUnderline BOOLEAN,
    IsStrikethrough BOOLEAN,
    IsQR BOOLEAN,
    IsMultiLine BOOLEAN,
    IsRichText BOOLEAN,
    IsAmount BOOLEAN,
    BarcodeType INTEGER,
    IsBarcodeDataVisible BOOLEAN,
    ScaleBarcodeTemplate TEXT COLLATE NOCASE,
    ScaleBarcodeDecimals INTEGER,
    ImagePath TEXT COLLATE NOCASE,
    Image BLOB,
    LabelDesignId INTEGER
);

CREATE TABLE IF NOT EXISTS LabelTemplate (
    LabelTemplateId INTEGER,
    TemplateId INTEGER,
    Name TEXT COLLATE NOCASE,
    IsDefault BOOLEAN
);

CREATE TABLE IF NOT EXISTS LocalConfiguration (
    CustomerType INTEGER,
    CompanyMainCurrencyId INTEGER,
    IdCounter INTEGER,
    LanguageId INTEGER,
    ResetPending BOOLEAN,
    HioScreenSituations TEXT COLLATE NOCASE,
    MigrationPending BOOLEAN,
    CustomerId INTEGER,
    User TEXT COLLATE NOCASE,
    Password TEXT COLLATE NOCASE,
    CompanyName TEXT COLLATE NOCASE,
    Initialized BOOLEAN,
    CompanyConfigured TEXT COLLATE NOCASE,
    StartConfiguration TEXT COLLATE NOCASE,
    PosId INTEGER,
    LocalConfigurationId TEXT COLLATE NOCASE,
    ShopId INTEGER,
    LicenseShopId INTEGER,
    IPAddress TEXT COLLATE NOCASE,
    Port INTEGER,
    UseSSL BOOLEAN,
    WebserviceName TEXT COLLATE NOCASE,
    IsLiteMode BOOLEAN,
    IsDemo BOOLEAN,
    ConfigMode BOOLEAN,
    UsePortalRest BOOLEAN,
    IsMailServiceActive BOOLEAN,
    UseReservations2_0 BOOLEAN,
    UseHioBot BOOLEAN,
    HasMixAndMatch BOOLEAN,
    UseOrderChannels BOOLEAN,
    UseKDS BOOLEAN,
    UseHioPay BOOLEAN,
    UseHiOffice BOOLEAN,
    DistributorEmail TEXT COLLATE NOCASE,
    CustomerPosCount INTEGER,
    CompanyFiscalId TEXT COLLATE NOCASE,
    CompanyPhone TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Log (
    LogId INTEGER,
    LogType INTEGER,
    LogDate TEXT COLLATE NOCASE,
    Message TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS LoyaltyBalanceToUpdate (
    LoyaltyCardBackup TEXT COLLATE NOCASE,
    TransactionId TEXT COLLATE NOCASE,
    BalanceXML TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS MeasuringFamily (
    Name TEXT COLLATE NOCASE,
    MeasuringFamilyId INTEGER
);

CREATE TABLE IF NOT EXISTS MeasuringFormat (
    MeasuringFormatId INTEGER,
    Name TEXT COLLATE NOCASE,
    Measure DECIMAL(14,4),
    MeasuringUnitId INTEGER,
    IsSaleFormat BOOLEAN,
    IsPurchaseFormat BOOLEAN,
    IsCombinable BOOLEAN,
    ModifiersGroupId INTEGER
);

CREATE TABLE IF NOT EXISTS MeasuringFormatTranslation (
    Name TEXT COLLATE NOCASE,
    MeasuringFormatId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS MeasuringUnit (
    Name TEXT COLLATE NOCASE,
    Factor DECIMAL(14,4),
    MeasuringFamilyId INTEGER,
    MeasuringUnitId INTEGER
);

CREATE TABLE IF NOT EXISTS MenuOrder (
    MenuOrderId INTEGER,
    Position INTEGER,
    KitchenOrder INTEGER,
    MinSelectionCount INTEGER,
    MaxSelectionCount INTEGER,
    Name TEXT COLLATE NOCASE,
    ProductSizeId INTEGER
);

CREATE TABLE IF NOT EXISTS MenuOrderProduct (
    PriceListDiscount DECIMAL(14,4),
    ProductSizeId INTEGER,
    MenuOrderId INTEGER,
    UsePriceList BOOLEAN,
    Position INTEGER,
    DaysOfWeek TEXT COLLATE NOCASE,
    Price DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS MenuOrderTranslation (
    Name TEXT COLLATE NOCASE,
    MenuOrderId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS Modifier (
    SingleSelection BOOLEAN,
    ModifiersGroupId INTEGER,
    ProductSizeId INTEGER,
    Position INTEGER,
    DefaultUnits INTEGER,
    Measure DECIMAL(14,4),
    MeasuringUnitId INTEGER,
    KitchenPrintTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS ModifierPrice (
    ModifiersGroupId INTEGER,
    ProductSizeId INTEGER,
    PriceListId INTEGER,
    Price DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS ModifiersGroup (
    ModifiersGroupId INTEGER,
    IsDivisible BOOLEAN,
    PrintMode INTEGER,
    Name TEXT COLLATE NOCASE,
    Image BLOB
);

CREATE TABLE IF NOT EXISTS ModifiersGroupTranslation (
    Name TEXT COLLATE NOCASE,
    ModifiersGroupId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS ModuleVersion (
    Version INTEGER,
    ModuleId INTEGER,
    GroupId INTEGER
);

CREATE TABLE IF NOT EXISTS Offer (
    Name TEXT COLLATE NOCASE,
    OfferId INTEGER,
    Coupon TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS OpenDoorSale (
    SaleId TEXT COLLATE NOCASE,
    Uses INTEGER
);

CREATE TABLE IF NOT EXISTS OrderTicket (
    ControlCode TEXT COLLATE NOCASE,
    MustGroup BOOLEAN,
    OrderTicketId TEXT COLLATE NOCASE,
    IsCashCountAccounted BOOLEAN,
    Serie TEXT COLLATE NOCASE,
    Number INTEGER,
    PosId INTEGER,
    Z INTEGER,
    SaleId TEXT COLLATE NOCASE,
    DocGuid TEXT COLLATE NOCASE,
    SourceOrderTicketId TEXT COLLATE NOCASE,
    ShopId INTEGER,
    BlockToPrint TEXT COLLATE NOCASE,
    RoomId INTEGER,
    TableId INTEGER,
    TableNumber TEXT COLLATE NOCASE,
    ServiceTypeId INTEGER,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS PaymentConditionLine (
    PaymentConditionId INTEGER,
    Position INTEGER,
    PaymentMeanId INTEGER,
    Percentage DECIMAL(14,4),
    Days INTEGER
);

CREATE TABLE IF NOT EXISTS PaymentMean (
    Name TEXT COLLATE NOCASE,
    PaymentMeanId INTEGER,
    IsCredit BOOLEAN,
    IsVisible BOOLEAN,
    MustRecalculatePromotions BOOLEAN,
    IsCash BOOLEAN,
    IsCustomerRequired BOOLEAN,
    IsTaxExcluded BOOLEAN,
    OpenCashDrawer BOOLEAN,
    RoundingType INTEGER,
    OverPaymentType INTEGER,
    SupportOverPayment BOOLEAN,
    ExpirationDays INTEGER,
    Image BLOB,
    ChargeDiscountTaxId INTEGER,
    ChargeOrDiscountValue INTEGER,
    TypeOfChargeDiscount INTEGER,
    ShowSuggestedTips BOOLEAN,
    ShowTipInputOnPrint BOOLEAN,
    IsVipTablePaymentVoucher BOOLEAN,
    ZDeclarationType INTEGER,
    CurrencyId INTEGER,
    CashdroId INTEGER,
    Amount DECIMAL(14,4),
    SaleId TEXT COLLATE NOCASE,
    Type INTEGER,
    ChargeDiscountType INTEGER,
    TenderType INTEGER,
    PaymentGatewayName TEXT COLLATE NOCASE,
    ChargeDiscountValue INTEGER
);

CREATE TABLE IF NOT EXISTS PaymentMeanTranslation (
    Name TEXT COLLATE NOCASE,
    PaymentMeanId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS PaymentReceipt (
    PaymentReceiptId INTEGER,
    DocumentId TEXT COLLATE NOCASE,
    Serie TEXT COLLATE NOCASE,
    Number INTEGER,
    Observations TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS Pos (
    IsActive BOOLEAN,
    ShopId INTEGER,
    PosId INTEGER,
    PosNumber INTEGER,
    CashCountPosId INTEGER,
    Modules TEXT COLLATE NOCASE,
    SaleWarehouseId INTEGER,
    PosTypeId INTEGER,
    PurchaseWarehouseId INTEGER,
    WasteWarehouseId INTEGER,
    DefaultPriceListId INTEGER,
    DefaultRoomId INTEGER,
    LockPassword TEXT COLLATE NOCASE,
    IsHorizontalMode BOOLEAN,
    IsKioskMode BOOLEAN,
    GetOrdersFromPortalRest TEXT COLLATE NOCASE,
    PosSerialNumber TEXT COLLATE NOCASE,
    Alias TEXT COLLATE NOCASE,
    RemainingVersionEntries TEXT COLLATE NOCASE,
    IsOmnichannelAllowed BOOLEAN
);

CREATE TABLE IF NOT EXISTS PosCashBox (
    CashBoxId INTEGER,
    Type INTEGER,
    Name TEXT COLLATE NOCASE,
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS PosConfiguration (
    ConfigurationId INTEGER,
    StringValue TEXT COLLATE NOCASE,
    IntValue INTEGER,
    DecimalValue DECIMAL(14,4),
    DateValue TEXT COLLATE NOCASE,
    BooleanValue BOOLEAN,
    BlobValue BLOB,
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS PosSharedDevice (
    DeviceId INTEGER,
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS PosType (
    PosTypeId INTEGER,
    Name TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS PosTypeConfiguration (
    BooleanValue BOOLEAN,
    PosTypeId INTEGER,
    ConfigurationId INTEGER,
    StringValue TEXT COLLATE NOCASE,
    IntValue INTEGER,
    DecimalValue DECIMAL(14,4),
    DateValue TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS PosTypeConfigurationDetail (PosTypeId INTEGER NOT NULL, ConfigurationId INTEGER NOT NULL, ConfigurationDetailId INTEGER NOT NULL, StringValue TEXT COLLATE NOCASE NULL, IntValue INTEGER NULL, DecimalValue DECIMAL(14 , 4 ) NULL, DateValue TEXT COLLATE NOCASE NULL, BooleanValue INTEGER NULL, Version INTEGER NULL, PRIMARY KEY (PosTypeId, ConfigurationId, ConfigurationDetailId), FOREIGN KEY (PosTypeId, ConfigurationId) REFERENCES PosTypeConfiguration (PosTypeId, ConfigurationId) ON DELETE CASCADE ON UPDATE CASCADE);

CREATE TABLE IF NOT EXISTS PosTypePaymentMean (
    PosTypeId INTEGER,
    PaymentMeanId INTEGER,
    Position INTEGER
);

CREATE TABLE IF NOT EXISTS Price (
    PriceListId INTEGER,
    ProductSizeId INTEGER,
    ProductId INTEGER,
    Price DECIMAL(14,4),
    Discount DECIMAL(14,4),
    OfferPrice DECIMAL(14,4),
    OfferStartDate TEXT COLLATE NOCASE,
    OfferEndDate TEXT COLLATE NOCASE,
    OfferDiscount DECIMAL(14,4),
    OfferId INTEGER,
    OfferType INTEGER,
    Buying INTEGER,
    Got INTEGER,
    OfferStartDate2 TEXT COLLATE NOCASE,
    OfferEndDate2 TEXT COLLATE NOCASE,
    OfferPrice2 DECIMAL(14,4),
    OfferDiscount2 DECIMAL(14,4),
    OfferId2 INTEGER,
    OfferType2 TEXT COLLATE NOCASE,
    Buying2 INTEGER,
    Got2 INTEGER,
    TaxId INTEGER
);

CREATE TABLE IF NOT EXISTS PriceList (
    PriceListId INTEGER,
    Name TEXT COLLATE NOCASE,
    IsTaxIncluded BOOLEAN,
    AlternativePriceListId INTEGER,
    StartDate TEXT COLLATE NOCASE,
    EndDate TEXT COLLATE NOCASE,
    Image BLOB,
    BannerURL TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS PrintAudit (
    Signature TEXT COLLATE NOCASE,
    PrintDate TEXT COLLATE NOCASE,
    PrintTime TEXT COLLATE NOCASE,
    RecordId TEXT COLLATE NOCASE,
    DocumentId TEXT COLLATE NOCASE,
    PrintNumber INTEGER,
    SellerId INTEGER,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS PrintCopyControl (
    PosId INTEGER,
    IsCashCountAccounted BOOLEAN,
    PrintCount INTEGER,
    NetAmount DECIMAL(14,4),
    Z INTEGER,
    DocId INTEGER,
    ControlCode TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS PrintJob (
    PrintJobId TEXT COLLATE NOCASE,
    PrinterId INTEGER,
    PrinterIp TEXT COLLATE NOCASE,
    State TEXT COLLATE NOCASE,
    JobTime TEXT COLLATE NOCASE,
    RawData BLOB
);

CREATE TABLE IF NOT EXISTS Product (
    Name TEXT COLLATE NOCASE,
    ProductId INTEGER,
    ConsumableCategoryId INTEGER,
    Duration INTEGER,
    IsSoldByWeight BOOLEAN,
    TimeBillingType INTEGER,
    MeasuringUnitId INTEGER,
    IsSized BOOLEAN,
    IsSoldByDosage BOOLEAN,
    Reference TEXT COLLATE NOCASE,
    BackgroundColor INTEGER,
    IsDiscontinued BOOLEAN,
    SizeTableId INTEGER,
    UseStock BOOLEAN,
    IsMenu BOOLEAN,
    IsCombo BOOLEAN,
    IsKit BOOLEAN,
    IsInContainer BOOLEAN,
    AllowDiscounts BOOLEAN,
    IsBonus BOOLEAN,
    BonusUnits INTEGER,
    BonusValidityDays INTEGER,
    KitchenOrder INTEGER,
    CentralProductId INTEGER,
    PrintMode INTEGER,
    IsTaxExcluded BOOLEAN,
    UseBatches BOOLEAN,
    UseSerialNumbers BOOLEAN,
    ConsumableCategoryName TEXT COLLATE NOCASE,
    FreePrice BOOLEAN,
    MinPrice DECIMAL(14,4),
    MaxPrice DECIMAL(14,4),
    ProductType INTEGER,
    StockBySize BOOLEAN,
    IsSold BOOLEAN,
    IsPurchased BOOLEAN,
    IsEBT BOOLEAN,
    TaxCategory INTEGER,
    ProviderId INTEGER,
    SaleUnits TEXT COLLATE NOCASE,
    PurchaseUnits TEXT COLLATE NOCASE,
    TransferUnits TEXT COLLATE NOCASE,
    IsDegustation BOOLEAN,
    Efficiency DECIMAL(14,4),
    IsVoucher BOOLEAN,
    VoucherCaducityDays INTEGER,
    IsNotReturnable BOOLEAN,
    IsoCategory TEXT COLLATE NOCASE,
    IsoInventory TEXT COLLATE NOCASE,
    ConsumptionTypeId INTEGER,
    NumberOfConsumptions INTEGER,
    Units2 DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS ProductAssociation (ProductSizeId INTEGER NOT NULL, AssociatedProductSizeId INTEGER NOT NULL, Units DECIMAL(14, 4) DEFAULT 0, UnitsApplicationMethod INTEGER DEFAULT 1, HasPrice INTEGER DEFAULT 1, PRIMARY KEY (ProductSizeId, AssociatedProductSizeId));

CREATE TABLE IF NOT EXISTS ProductConfirmationType (
    ConfirmationTypeId INTEGER,
    ProductId INTEGER
);

CREATE TABLE IF NOT EXISTS ProductExtra (
    Value TEXT COLLATE NOCASE,
    ProductId INTEGER,
    Type INTEGER
);

CREATE TABLE IF NOT EXISTS ProductImage (
    Image BLOB,
    ProductId INTEGER,
    ImageImage TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS ProductModifiersGroup (
    ProductSizeId INTEGER,
    ModifiersGroupId INTEGER,
    Position INTEGER,
    AutoSelection BOOLEAN,
    MinSelectionCount INTEGER,
    MaxSelectionCount INTEGER
);

CREATE TABLE IF NOT EXISTS ProductSituation (
    ProductId INTEGER,
    SituationId INTEGER,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS ProductSize (
    ProductId INTEGER,
    Position INTEGER,
    ProductSizeId INTEGER,
    Name TEXT COLLATE NOCASE,
    LocalDepositSizeId INTEGER,
    ProductDepositSizeId INTEGER,
    BarCode TEXT COLLATE NOCASE,
    IsSold BOOLEAN,
    MeasuringFormatId INTEGER,
    IsDiscontinued BOOLEAN,
    Visibility INTEGER,
    KCal INTEGER,
    IsCostStockReference BOOLEAN,
    IsPurchased BOOLEAN,
    Tare DECIMAL(14,4),
    DimensionValueId1 INTEGER,
    DimensionValueId2 INTEGER,
    DimensionValueId3 INTEGER,
    DimensionValueId4 INTEGER,
    DimensionValueId5 INTEGER,
    LastPurchaseDate TEXT COLLATE NOCASE,
    CentralProductSizeId INTEGER,
    TimeBillingType INTEGER,
    Weight DECIMAL(14,4),
    WeightTolerance DECIMAL(14,4),
    SkipWeight BOOLEAN,
    TimeFraction INTEGER,
    MinKcal INTEGER,
    ModifiersGroupId INTEGER,
    MaxKcal INTEGER
);

CREATE TABLE IF NOT EXISTS ProductSizeChargeDiscount (
    Value TEXT COLLATE NOCASE,
    ProductSizeId INTEGER,
    ChargeDiscountId INTEGER
);

CREATE TABLE IF NOT EXISTS ProductSizeDeposit (
    PrintCoupon BOOLEAN,
    ReadSerial BOOLEAN,
    TextToPrint TEXT COLLATE NOCASE,
    ProductSizeId INTEGER
);

CREATE TABLE IF NOT EXISTS ProductTax (
    Position INTEGER,
    TaxId INTEGER,
    ProductId INTEGER,
    Type INTEGER,
    RegionId INTEGER
);

CREATE TABLE IF NOT EXISTS ProductTranslation (
    Name TEXT COLLATE NOCASE,
    Ingredients TEXT COLLATE NOCASE,
    Description TEXT COLLATE NOCASE,
    LanguageId INTEGER,
    ProductId INTEGER
);

CREATE TABLE IF NOT EXISTS ProductWeight (
    SkipWeighingProcess BOOLEAN,
    Weight DECIMAL(14,4),
    WeightTolerance DECIMAL(14,4),
    NeedAssistance BOOLEAN,
    SkipWeight BOOLEAN,
    PackSoldProduct BOOLEAN,
    BarCode TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Purchase (
    PurchaseId INTEGER,
    DocumentTypeId INTEGER,
    Alias TEXT COLLATE NOCASE,
    ShopId INTEGER,
    PosId INTEGER,
    Serie TEXT COLLATE NOCASE,
    Number INTEGER,
    `Date` TEXT COLLATE NOCASE,
    `Time` TEXT COLLATE NOCASE,
    ProviderId INTEGER,
    SellerId INTEGER,
    CurrencyId INTEGER,
    ExchangeRate DECIMAL(14,4),
    IsTaxIncluded BOOLEAN,
    TaxesAmount DECIMAL(14,4),
    NetAmount DECIMAL(14,4),
    DiscountPercentage DECIMAL(14,4),
    IsClosed BOOLEAN,
    IsSynchronized BOOLEAN,
    WarehouseId INTEGER,
    DestinationWarehouseId INTEGER,
    TransferWarehouseId INTEGER,
    TargetSerie TEXT COLLATE NOCASE,
    TargetNumber INTEGER,
    DeliveryDate TEXT COLLATE NOCASE,
    ReferenceDoc TEXT COLLATE NOCASE,
    BlockToPrint TEXT COLLATE NOCASE,
    ControlCode TEXT COLLATE NOCASE,
    ShrinkageReasonId INTEGER,
    TransferReasonId INTEGER
);

CREATE TABLE IF NOT EXISTS PurchaseData (PurchaseId TEXT COLLATE NOCASE NOT NULL, FieldId INTEGER NOT NULL, Value TEXT COLLATE NOCASE NULL, PRIMARY KEY (PurchaseId, FieldId), FOREIGN KEY (PurchaseId) REFERENCES Purchase (PurchaseId) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS PurchaseLine (
    PurchaseId INTEGER,
    LineId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    InvoiceId TEXT COLLATE NOCASE,
    LineType INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    Units DECIMAL(14,4),
    Units1 DECIMAL(14,4),
    Units2 DECIMAL(14,4),
    Units3 DECIMAL(14,4),
    Units4 DECIMAL(14,4),
    ReturnedUnits DECIMAL(14,4),
    ReceivedUnits DECIMAL(14,4),
    PriceListId INTEGER,
    DefaultPrice DECIMAL(14,4),
    Price DECIMAL(14,4),
    SellerId INTEGER,
    WarehouseId INTEGER,
    Discount DECIMAL(14,4),
    DiscountAmount DECIMAL(14,4),
    DiscountAmountWithTaxes DECIMAL(14,4),
    BaseAmount DECIMAL(14,4),
    TaxesAmount DECIMAL(14,4),
    NetAmount DECIMAL(14,4),
    OrderId TEXT COLLATE NOCASE,
    OrderLineNumber INTEGER,
    ReturnPurchaseId INTEGER,
    ReturnLineNumber INTEGER,
    MeasuringFormatId INTEGER,
    MeasuringUnitId INTEGER,
    Measure DECIMAL(14,4),
    ReferencePrice DECIMAL(14,4),
    IsHidden BOOLEAN,
    Description TEXT COLLATE NOCASE,
    Reference TEXT COLLATE NOCASE,
    ModifierGroupId INTEGER,
    ModifierLevel INTEGER,
    ModifierType INTEGER,
    ModifierParentLineNumber INTEGER,
    ShrinkageReasonId INTEGER
);

CREATE TABLE IF NOT EXISTS PurchaseLineChargeDiscount (
    PurchaseId INTEGER,
    LineNumber INTEGER,
    ProductSizeId INTEGER,
    ChargeDiscountTypeId INTEGER,
    ChargeDiscountTaxApplyMethodId INTEGER,
    ChargeDiscountAmountCalculationMethodId INTEGER,
    BaseAmount DECIMAL(14,4),
    Value TEXT COLLATE NOCASE,
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS PurchaseLineTag (
    PurchaseId INTEGER,
    PurchaseLineNumber INTEGER,
    LineNumber INTEGER,
    Tag TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS PurchaseLineTax (
    PurchaseId INTEGER,
    LineNumber INTEGER,
    TaxLineNumber INTEGER,
    TaxId INTEGER,
    Percentage DECIMAL(14,4),
    IsAccumulated BOOLEAN,
    IsCustomerTax BOOLEAN,
    MinAmount DECIMAL(14,4),
    IncompatibleTaxId INTEGER
);

CREATE TABLE IF NOT EXISTS PurchasePaymentMean (
    PurchaseId INTEGER
);

CREATE TABLE IF NOT EXISTS PurchaseSerialNumber (
    PurchaseId INTEGER,
    LineNumber INTEGER,
    SerialLineNumber INTEGER,
    SerialNumber TEXT COLLATE NOCASE,
    Batch TEXT COLLATE NOCASE,
    ExpirationDate TEXT COLLATE NOCASE,
    Position INTEGER,
    Units DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS PurchaseTax (
    PurchaseId INTEGER,
    LineNumber INTEGER,
    TaxId INTEGER,
    TaxBase DECIMAL(14,4),
    Percentage DECIMAL(14,4),
    TaxAmount DECIMAL(14,4),
    FiscalId TEXT COLLATE NOCASE,
    ExemptReason TEXT COLLATE NOCASE,
    ExemptReasonLaw TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS ReceiptDesign (
    ReceiptDesignId INTEGER,
    LineType INTEGER,
    Position INTEGER,
    LineFormat INTEGER,
    LanguageId INTEGER,
    Description TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS ReceiptDesignCondition (ReceiptDesignId INTEGER NOT NULL, ConditionId INTEGER NOT NULL, OperatorId INTEGER NOT NULL, GroupId INTEGER NOT NULL DEFAULT 1, IdAttribute INTEGER NOT NULL, ConditionValue TEXT COLLATE NOCASE, PRIMARY KEY (ReceiptDesignId, ConditionId), CONSTRAINT ReceiptDesignCondition_ReceiptDesign_FK FOREIGN KEY (ReceiptDesignId) REFERENCES ReceiptDesign (ReceiptDesignId) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS ReceiptQrDesign (ReceiptDesignId INTEGER NOT NULL, LineType INTEGER, Position INTEGER NOT NULL, Description TEXT COLLATE NOCASE, PRIMARY KEY (ReceiptDesignId, Position), CONSTRAINT ReceiptQrDesign_ReceiptDesign_FK FOREIGN KEY (ReceiptDesignId) REFERENCES ReceiptDesign (ReceiptDesignId) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS Reference (
    Reference TEXT COLLATE NOCASE,
    ProductId INTEGER,
    ProviderId INTEGER,
    ReferenceId INTEGER,
    DefaultUnits INTEGER
);

CREATE TABLE IF NOT EXISTS Reservation (
    Data TEXT COLLATE NOCASE,
    Version INTEGER,
    ReservationId INTEGER,
    ReservationDate TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS ReturnReason (
    AffectsStock BOOLEAN,
    ReturnReasonId INTEGER,
    Name TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Room (
    Name TEXT COLLATE NOCASE,
    RoomId INTEGER,
    DefaultPriceListId INTEGER,
    DefaultServiceTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS RoomElement (
    RoomId INTEGER,
    ElementId INTEGER,
    Name TEXT COLLATE NOCASE,
    Type INTEGER,
    XPosition INTEGER,
    YPosition INTEGER,
    Orientation INTEGER,
    AreaId INTEGER,
    DefaultNumberOfCovers INTEGER,
    DefaultPriceListId INTEGER,
    MasterElementId INTEGER,
    IsWaiterRequested BOOLEAN,
    IsHioPayLocked BOOLEAN
);

CREATE TABLE IF NOT EXISTS RouteHistorical (
    RecordId TEXT COLLATE NOCASE,
    Data TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN
);

CREATE TABLE IF NOT EXISTS Sale (
    ControlCode TEXT COLLATE NOCASE,
    Serie TEXT COLLATE NOCASE,
    Number INTEGER,
    SaleId TEXT COLLATE NOCASE,
    IsCashCountAccounted BOOLEAN,
    IsClosed BOOLEAN,
    DocumentTypeId INTEGER,
    NetAmount DECIMAL(14,4),
    CoverCount INTEGER,
    CashierId INTEGER,
    SourceSaleId TEXT COLLATE NOCASE,
    InternalState INTEGER,
    Z INTEGER,
    PosId INTEGER,
    CurrencyId INTEGER,
    ReturnAmount DECIMAL(14,4),
    IsSynchronized BOOLEAN,
    CustomerId INTEGER,
    OfferCoupon TEXT COLLATE NOCASE,
    NumericSaleId INTEGER,
    Alias TEXT COLLATE NOCASE,
    ShopId INTEGER,
    ServiceNumber INTEGER,
    StartDate TEXT COLLATE NOCASE,
    RealDate TEXT COLLATE NOCASE,
    ExchangeRate DECIMAL(14,4),
    IsTaxIncluded BOOLEAN,
    IsSubTotalized BOOLEAN,
    PrintCount INTEGER,
    AreaId INTEGER,
    Locator TEXT COLLATE NOCASE,
    TaxesAmount DECIMAL(14,4),
    DiscountPercentage DECIMAL(14,4),
    DiscountByAmount DECIMAL(14,4),
    DiscountType INTEGER,
    DiscountReasonId INTEGER,
    ServiceChargePercentage DECIMAL(14,4),
    ServiceChargeBeforeDiscounts BOOLEAN,
    RoomId INTEGER,
    TableId INTEGER,
    ServiceTypeId INTEGER,
    SplitId TEXT COLLATE NOCASE,
    SplitNumber INTEGER,
    ResolutionNumber TEXT COLLATE NOCASE,
    ResolutionDate TEXT COLLATE NOCASE,
    CalculateOptions TEXT COLLATE NOCASE,
    ApplyDiscountAfterTaxes BOOLEAN,
    CustomerPayDiscountTaxes BOOLEAN,
    BlockToPrint TEXT COLLATE NOCASE,
    TicketToPrint BLOB,
    IsoDocumentId TEXT COLLATE NOCASE,
    PosSerialNumber TEXT COLLATE NOCASE,
    LoyaltyCardNumber TEXT COLLATE NOCASE,
    CardId INTEGER,
    TaxExemption DECIMAL(14,4),
    TotalHeaderDiscount DECIMAL(14,4),
    TotalHeaderDiscountWithTaxes DECIMAL(14,4),
    TotalLinesDiscount DECIMAL(14,4),
    TotalLinesDiscountWithTaxes DECIMAL(14,4),
    IsModifiedOffLine BOOLEAN,
    OffLineEditPosId INTEGER,
    OffLineEditSellerId INTEGER,
    OffLineEditTime TEXT COLLATE NOCASE,
    OffLineExitTime TEXT COLLATE NOCASE,
    DeliveryStateId INTEGER,
    DeliveryAddressId INTEGER,
    DeliveryDate TEXT COLLATE NOCASE,
    FixedPaymentMeanId INTEGER,
    FixedPaymentMeanAmount DECIMAL(14,4),
    SentOrders TEXT COLLATE NOCASE,
    Observations TEXT COLLATE NOCASE,
    IsPriceListFixesByAPI BOOLEAN,
    ModifyAfterImport BOOLEAN,
    OriginPosId INTEGER,
    TakeOrderDate TEXT COLLATE NOCASE,
    MinAmount DECIMAL(14,4),
    MaxAmount DECIMAL(14,4),
    IsRoomCharge BOOLEAN,
    HubSaleStateId INTEGER,
    DeliveryShopId INTEGER,
    OriginalSaleId TEXT COLLATE NOCASE,
    ShiftId INTEGER,
    WarehouseId INTEGER,
    WarehouseName TEXT COLLATE NOCASE,
    `Date` TEXT COLLATE NOCASE,
    `Time` TEXT COLLATE NOCASE,
    RecoverIfCrash TEXT COLLATE NOCASE,
    IsSentToHub BOOLEAN,
    IsPendingToSendToHub BOOLEAN,
    FieldId INTEGER,
    Value TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleCoupon (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    Ean TEXT COLLATE NOCASE,
    TextToPrint TEXT COLLATE NOCASE,
    EndDate TEXT COLLATE NOCASE,
    Observations1 TEXT COLLATE NOCASE,
    Observations2 TEXT COLLATE NOCASE,
    Observations3 TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleData (
    FieldId INTEGER NOT NULL,
    Value TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE NOT NULL,
    PRIMARY KEY (SaleId, FieldId)
);

CREATE TABLE IF NOT EXISTS SaleExpedition (
    SendTime TEXT COLLATE NOCASE,
    SaleGuid TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    AddressId INTEGER,
    ShippingId INTEGER,
    ShippingName TEXT COLLATE NOCASE,
    NumberPackages TEXT COLLATE NOCASE,
    Alias TEXT COLLATE NOCASE,
    Name TEXT COLLATE NOCASE,
    TransportId INTEGER,
    ExpeditionNumber TEXT COLLATE NOCASE,
    `Date` TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleGatewayReceipt (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    Position INTEGER,
    Type INTEGER,
    TextValue TEXT COLLATE NOCASE,
    ImageValue BLOB,
    FormatCodes TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleLine (
    ReadBarcode TEXT COLLATE NOCASE,
    CrossSellingId INTEGER,
    UpSellingProductSizeId INTEGER,
    DeliveryDate TEXT COLLATE NOCASE,
    NetAmount DECIMAL(14,4),
    SaleId TEXT COLLATE NOCASE,
    LineType INTEGER,
    DiscountAmountWithTaxes DECIMAL(14,4),
    Units DECIMAL(14,4),
    AggregateAmountWithTaxes DECIMAL(14,4),
    ProductId INTEGER,
    ModifierLevel INTEGER,
    ProductSizeId INTEGER,
    LineNumber INTEGER,
    Description TEXT COLLATE NOCASE,
    ModifierParentLineNumber INTEGER,
    NumericLineId INTEGER,
    InvoiceId TEXT COLLATE NOCASE,
    LineId TEXT COLLATE NOCASE,
    Units1 DECIMAL(14,4),
    Units2 DECIMAL(14,4),
    Units3 DECIMAL(14,4),
    Units4 DECIMAL(14,4),
    ReturnedUnits DECIMAL(14,4),
    IsGift BOOLEAN,
    PriceListId INTEGER,
    DefaultPrice DECIMAL(14,4),
    Price DECIMAL(14,4),
    SellerId INTEGER,
    WarehouseId INTEGER,
    WarehouseName TEXT COLLATE NOCASE,
    Discount DECIMAL(14,4),
    DiscountReasonId INTEGER,
    DiscountAmount DECIMAL(14,4),
    BaseAmount DECIMAL(14,4),
    TaxesAmount DECIMAL(14,4),
    ServiceTypeId INTEGER,
    IsMenu BOOLEAN,
    IsKit BOOLEAN,
    ModifierGroupId INTEGER,
    ModifierType INTEGER,
    PortionId INTEGER,
    AggregateDiscount DECIMAL(14,4),
    AggregateDiscountWithTaxes DECIMAL(14,4),
    AggregateAmount DECIMAL(14,4),
    OrderId TEXT COLLATE NOCASE,
    OrderLineNumber INTEGER,
    ReturnSaleId TEXT COLLATE NOCASE,
    ReturnSaleSerie TEXT COLLATE NOCASE,
    ReturnSaleNumber INTEGER,
    ReturnLineNumber INTEGER,
    LoyaltyCardId INTEGER,
    KitchenOrder INTEGER,
    ServiceId TEXT COLLATE NOCASE,
    PaymentMeanLineNumber INTEGER,
    ParentSubTotalId TEXT COLLATE NOCASE,
    AccountingBaseAmount DECIMAL(14,4),
    AccountingTaxesAmount DECIMAL(14,4),
    Reference TEXT COLLATE NOCASE,
    SizeName TEXT COLLATE NOCASE,
    MeasuringFormatId INTEGER,
    MeasuringUnitId INTEGER,
    Measure DECIMAL(14,4),
    ReferencePrice DECIMAL(14,4),
    IsHidden BOOLEAN,
    ProductSizeId2 INTEGER,
    MenuComponentTaxId INTEGER,
    MenuProRatedPrice DECIMAL(14,4),
    MenuProRatedAmount DECIMAL(14,4),
    MenuProRatedBase DECIMAL(14,4),
    MenuProRatedTaxes DECIMAL(14,4),
    MenuProRatedDiscount DECIMAL(14,4),
    MenuComponentTaxPercentage DECIMAL(14,4),
    DeliveryPending BOOLEAN,
    OfferId INTEGER,
    OfferDiscountedAmount DECIMAL(14,4),
    IsDefaultProduct BOOLEAN,
    ReturnReasonId INTEGER,
    isDiscountByAmount BOOLEAN,
    IsBonus BOOLEAN,
    DepositParentLineNumber INTEGER,
    DestinationWarehouseId INTEGER,
    AdvancePaymentId TEXT COLLATE NOCASE,
    UnitsAlreadyPrinted DECIMAL(14,4),
    BaseAmountBeforePromo DECIMAL(14,4),
    DiscountBeforePromo DECIMAL(14,4),
    DiscountAmountBeforePromo DECIMAL(14,4),
    TaxesBeforePromo DECIMAL(14,4),
    NetAmountBeforePromo DECIMAL(14,4),
    ConsumptionId TEXT COLLATE NOCASE,
    DeliveryNoteId INTEGER,
    DeliveryNoteLineNumber INTEGER,
    ConsumableCategoryId INTEGER,
    CreationTime TEXT COLLATE NOCASE,
    FinalizationTime TEXT COLLATE NOCASE,
    TimeBillingType INTEGER
);

CREATE TABLE IF NOT EXISTS SaleLineChargeDiscount (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    ProductSizeId INTEGER,
    ChargeDiscountTypeId INTEGER,
    ChargeDiscountTaxApplyMethodId INTEGER,
    ChargeDiscountAmountCalculationMethodId INTEGER,
    BaseAmount DECIMAL(14,4),
    Value TEXT COLLATE NOCASE,
    Amount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS SaleLinePromotion (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    PromotionId INTEGER,
    TextToPrint TEXT COLLATE NOCASE,
    Discount DECIMAL(14,4),
    Amount DECIMAL(14,4),
    AmountWithTaxes DECIMAL(14,4),
    DiscountAmount DECIMAL(14,4),
    DiscountAmountWithTaxes DECIMAL(14,4),
    AmountCardBalance DECIMAL(14,4),
    PointsCardBalance DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS SaleLineSummary (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    Sales DECIMAL(14,4),
    Discount DECIMAL(14,4),
    Net DECIMAL(14,4),
    `Excluded` DECIMAL(14,4),
    Exent DECIMAL(14,4),
    Taxed DECIMAL(14,4),
    TaxId INTEGER,
    TaxPercentage DECIMAL(14,4),
    BaseAmount DECIMAL(14,4),
    TaxAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS SaleLineTag (
    SaleId TEXT COLLATE NOCASE,
    SaleLineNumber INTEGER,
    LineNumber INTEGER,
    Tag TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleLineTax (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    TaxLineNumber INTEGER,
    TaxId INTEGER,
    Percentage DECIMAL(14,4),
    IsAccumulated BOOLEAN,
    IsCustomerTax BOOLEAN,
    MinAmount DECIMAL(14,4),
    IncompatibleTaxId INTEGER,
    TaxWeightPercentage DECIMAL(14,4),
    IsTaxByAmount BOOLEAN,
    FixAmount DECIMAL(14,4),
    BaseAmount DECIMAL(14,4),
    TaxAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS SaleLoyaltyCard (
    SaleId TEXT COLLATE NOCASE,
    CardAlias TEXT COLLATE NOCASE,
    CardTypeId INTEGER,
    CardTypeName TEXT COLLATE NOCASE,
    CustomerId INTEGER,
    CardHolder TEXT COLLATE NOCASE,
    PriceListId INTEGER,
    ExpirationDate TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleLoyaltyCardPromoCode (
    SaleId TEXT COLLATE NOCASE,
    CardAlias TEXT COLLATE NOCASE,
    PromoCode TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleMixMatchCoupon (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    Coupon TEXT COLLATE NOCASE,
    MixMatchId INTEGER,
    StartDate TEXT COLLATE NOCASE,
    EndDate TEXT COLLATE NOCASE,
    Amount DECIMAL(14,4),
    CustomerId INTEGER,
    CouponText TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleOffer (
    SaleId TEXT COLLATE NOCASE,
    OfferId INTEGER,
    OfferName TEXT COLLATE NOCASE,
    Units DECIMAL(14,4),
    DiscountedAmount DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS SalePaymentMean (
    SaleId TEXT COLLATE NOCASE,
    CurrencyId INTEGER,
    PaymentMeanId INTEGER,
    Type INTEGER,
    NetAmount DECIMAL(14,4),
    CashdroId INTEGER,
    Amount DECIMAL(14,4),
    Name TEXT COLLATE NOCASE,
    IsCash BOOLEAN,
    IsCredit BOOLEAN,
    ZDeclarationType INTEGER,
    LineNumber INTEGER,
    ExchangeRate DECIMAL(14,4),
    TenderType INTEGER,
    RelatedLineNumber INTEGER,
    TransactionId TEXT COLLATE NOCASE,
    AuthorizationId TEXT COLLATE NOCASE,
    Token TEXT COLLATE NOCASE,
    TransactionData TEXT COLLATE NOCASE,
    EPaymentNumber INTEGER,
    IsLocked BOOLEAN,
    ExpirationDate TEXT COLLATE NOCASE,
    CardNum TEXT COLLATE NOCASE,
    CardHolder TEXT COLLATE NOCASE,
    CardType TEXT COLLATE NOCASE,
    CardId INTEGER,
    CardBin TEXT COLLATE NOCASE,
    ReturnedAmount DECIMAL(14,4),
    DocIdToReturn INTEGER,
    LineNumberToReturn INTEGER,
    DueDate TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SalePromotion (
    PromotionId INTEGER,
    TextToPrint TEXT COLLATE NOCASE,
    Amount DECIMAL(14,4),
    AmountWithTaxes DECIMAL(14,4),
    MixMatchActionTypeId INTEGER,
    SaleId TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleReceipt (
    SaleId TEXT COLLATE NOCASE,
    ReceiptLineNumber INTEGER,
    Type INTEGER,
    TextValue TEXT COLLATE NOCASE,
    ImageValue BLOB,
    FormatCodes TEXT COLLATE NOCASE,
    DeviceTypeId INTEGER
);

CREATE TABLE IF NOT EXISTS SaleSerialNumber (
    SaleId TEXT COLLATE NOCASE,
    LineNumber INTEGER,
    SerialLineNumber INTEGER,
    SerialNumber TEXT COLLATE NOCASE,
    Batch TEXT COLLATE NOCASE,
    ExpirationDate TEXT COLLATE NOCASE,
    Position INTEGER,
    Units DECIMAL(14,4)
);

CREATE TABLE IF NOT EXISTS SaleTax (
    TaxId INTEGER,
    TaxBase DECIMAL(14,4),
    TaxAmount DECIMAL(14,4),
    SaleId TEXT COLLATE NOCASE,
    Percentage DECIMAL(14,4),
    LineNumber INTEGER,
    FiscalId TEXT COLLATE NOCASE,
    ExemptReason TEXT COLLATE NOCASE,
    ExemptReasonLaw TEXT COLLATE NOCASE,
    IsTaxReturn BOOLEAN
);

CREATE TABLE IF NOT EXISTS SaleTaxFree (
    SaleId TEXT COLLATE NOCASE,
    TaxFreeNumber TEXT COLLATE NOCASE,
    TaxFreeData TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleTaxFreeReceipt (
    SaleId TEXT COLLATE NOCASE,
    ReceiptLineNumber INTEGER,
    Type INTEGER,
    TextValue TEXT COLLATE NOCASE,
    ImageValue BLOB,
    FormatCodes TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SaleUsedCoupon (
    SaleId TEXT COLLATE NOCASE,
    Id INTEGER,
    Coupon TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Seller (
    SellerId INTEGER,
    Name TEXT COLLATE NOCASE,
    SellerProfileId INTEGER,
    IsDiscontinued BOOLEAN,
    EntryPassword TEXT COLLATE NOCASE,
    RegisterPassword TEXT COLLATE NOCASE,
    ShopLevelAccess INTEGER,
    ShopLevelId INTEGER,
    IdentityData BLOB
);

CREATE TABLE IF NOT EXISTS SellerGroup (
    SellerGroupId INTEGER,
    Name TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SellerGroupByProduct (
    SellerGroupId INTEGER,
    ProductId INTEGER
);

CREATE TABLE IF NOT EXISTS SellerGroupBySeller (
    SellerId INTEGER,
    SellerGroupId INTEGER
);

CREATE TABLE IF NOT EXISTS SellerImage (
    Image BLOB,
    SellerId INTEGER
);

CREATE TABLE IF NOT EXISTS SellerProfile (
    SellerProfileId INTEGER,
    Name TEXT COLLATE NOCASE,
    Options TEXT COLLATE NOCASE,
    SecurityLevel INTEGER,
    ObservationsLevel INTEGER
);

CREATE TABLE IF NOT EXISTS SellerProfileDashboard (SellerProfileDashboardId INTEGER NOT NULL, SellerProfileId INTEGER NULL, ExternalModuleActionId INTEGER NULL, Position INTEGER NULL, PRIMARY KEY (SellerProfileDashboardId), FOREIGN KEY (SellerProfileId) REFERENCES SellerProfile (SellerProfileId) ON UPDATE CASCADE ON DELETE CASCADE);

CREATE TABLE IF NOT EXISTS SellerProfileDiscountReason (ProductId INTEGER NOT NULL, SellerProfileId INTEGER NOT NULL, PRIMARY KEY (ProductId, SellerProfileId));

CREATE TABLE IF NOT EXISTS SellerProfilePermission (
    SellerPermissionId INTEGER,
    SellerProfileId INTEGER,
    BooleanValue BOOLEAN
);

CREATE TABLE IF NOT EXISTS SellerSchedule (
    SellerScheduleId INTEGER,
    SellerId INTEGER,
    DayOfWeek INTEGER,
    StartTime TEXT COLLATE NOCASE,
    EndTime TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS SellerScheduleException (
    SellerScheduleExceptionId INTEGER,
    SellerId INTEGER,
    IsLaborable BOOLEAN,
    AbsenceReasonId INTEGER,
    Date TEXT COLLATE NOCASE,
    StartTime TEXT COLLATE NOCASE,
    EndTime TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Serie (
    Serie TEXT COLLATE NOCASE,
    SerieId INTEGER,
    MinNumber INTEGER,
    MaxNumber INTEGER,
    ResolutionNumber TEXT COLLATE NOCASE,
    ResolutionDate TEXT COLLATE NOCASE,
    ExpirationDate TEXT COLLATE NOCASE,
    UseResolutionNumber BOOLEAN,
    NotifyBeforeDays INTEGER,
    NotifyBeforeLastNumber INTEGER,
    DocumentTypeId INTEGER,
    PosId INTEGER,
    LastDocumentDate TEXT COLLATE NOCASE,
    ApplyLinkedTax BOOLEAN
);

CREATE TABLE IF NOT EXISTS SerieCounters (
    Number INTEGER,
    Serie TEXT COLLATE NOCASE,
    DocumentTypeId INTEGER,
    SerieId INTEGER,
    MinNumber INTEGER,
    MaxNumber INTEGER,
    ControlCode TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Service (
    IsSynchronized BOOLEAN,
    ServiceId TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE,
    State TEXT COLLATE NOCASE,
    ProductSizeId INTEGER,
    Duration INTEGER,
    SellerId INTEGER,
    CustomerId INTEGER,
    BonusSoldId INTEGER,
    IsCharged BOOLEAN,
    Position INTEGER,
    StartDate TEXT COLLATE NOCASE,
    StartTime TEXT COLLATE NOCASE,
    EndTime TEXT COLLATE NOCASE,
    ReservationId INTEGER,
    Comment TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS ServiceType (
    ParentId INTEGER,
    ServiceTypeId INTEGER,
    Name TEXT COLLATE NOCASE,
    DefaultProductSizeId INTEGER
);

CREATE TABLE IF NOT EXISTS ServiceTypeTranslation (
    Name TEXT COLLATE NOCASE,
    ServiceTypeId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS Shift (
    PriceListId INTEGER,
    Situations TEXT COLLATE NOCASE,
    ShiftId INTEGER
);

CREATE TABLE IF NOT EXISTS ShiftException (
    ShiftExceptionId INTEGER,
    ShiftId INTEGER,
    Date TEXT COLLATE NOCASE,
    StartTime TEXT COLLATE NOCASE,
    EndTime TEXT COLLATE NOCASE,
    IsLaborable BOOLEAN,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS ShiftSchedule (
    ShiftId INTEGER,
    DayOfWeek INTEGER,
    Position INTEGER,
    StartTime TEXT COLLATE NOCASE,
    EndTime TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Shop (
    RegionId INTEGER,
    ShopId INTEGER,
    Name TEXT COLLATE NOCASE,
    TradeName TEXT COLLATE NOCASE,
    FiscalId TEXT COLLATE NOCASE,
    Address TEXT COLLATE NOCASE,
    City TEXT COLLATE NOCASE,
    PostalCode TEXT COLLATE NOCASE,
    State TEXT COLLATE NOCASE,
    Phone TEXT COLLATE NOCASE,
    Email TEXT COLLATE NOCASE,
    CountryIsoCode TEXT COLLATE NOCASE,
    LanguageId INTEGER,
    ShopGroupId INTEGER,
    DefaultPriceListId INTEGER,
    MainCurrencyId INTEGER,
    AccountingCompanyId INTEGER,
    Latitude DECIMAL(14,4),
    Longitude DECIMAL(14,4),
    HeaderImage BLOB,
    FooterImage BLOB,
    HeaderImageInv BLOB,
    FooterImageInv BLOB
);

CREATE TABLE IF NOT EXISTS ShopAddressRequiredAttribute (ShopId INTEGER NOT NULL, IdAttribute INTEGER NOT NULL, PRIMARY KEY (ShopId, IdAttribute));

CREATE TABLE IF NOT EXISTS ShopCashBox (
    CashBoxId INTEGER,
    Name TEXT COLLATE NOCASE,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS ShopChargeDiscount (ShopId INTEGER NOT NULL, ChargeDiscountId INTEGER NOT NULL, PRIMARY KEY (ShopId, ChargeDiscountId));

CREATE TABLE IF NOT EXISTS ShopConfiguration (
    ConfigurationId INTEGER,
    StringValue TEXT COLLATE NOCASE,
    IntValue INTEGER,
    DecimalValue DECIMAL(14,4),
    DateValue TEXT COLLATE NOCASE,
    BooleanValue BOOLEAN,
    BlobValue BLOB,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS ShopDiscountReason (
    ShopId INTEGER,
    DiscountReasonId INTEGER
);

CREATE TABLE IF NOT EXISTS ShopKioskFamily (
    FamilyId INTEGER,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS ShopLanguage (
    LanguageId INTEGER,
    ShopId INTEGER,
    Position INTEGER
);

CREATE TABLE IF NOT EXISTS ShopPaymentMean (
    PaymentMeanId INTEGER,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS ShopWarehouse (
    Name TEXT COLLATE NOCASE,
    WarehouseId INTEGER
);

CREATE TABLE IF NOT EXISTS ShopZone (
    ZoneId INTEGER,
    ShopId INTEGER
);

CREATE TABLE IF NOT EXISTS SittingLiteralTranslation (
    Name TEXT COLLATE NOCASE,
    SittingLiteralId INTEGER,
    LanguageId INTEGER
);

CREATE TABLE IF NOT EXISTS SituationByTable (
    PosId INTEGER,
    Situation INTEGER,
    RoomId INTEGER,
    TableId INTEGER
);

CREATE TABLE IF NOT EXISTS SubTotal (
    SubTotalId TEXT COLLATE NOCASE,
    SaleId TEXT COLLATE NOCASE,
    DocumentTypeId INTEGER,
    PosId INTEGER,
    Serie TEXT COLLATE NOCASE,
    Number INTEGER,
    `Date` TEXT COLLATE NOCASE,
    NetAmount DECIMAL(14,4),
    TaxesAmount DECIMAL(14,4),
    ServiceNumber INTEGER,
    BlockToPrint TEXT COLLATE NOCASE,
    Status INTEGER,
    Data TEXT COLLATE NOCASE,
    IsSynchronized BOOLEAN,
    StatusDate TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Synchronization (
    Version INTEGER,
    SynchId INTEGER
);

CREATE TABLE IF NOT EXISTS Tax (
    TaxId INTEGER,
    Name TEXT COLLATE NOCASE,
    Percentage DECIMAL(14,4),
    Initial TEXT COLLATE NOCASE,
    LinkedTaxId INTEGER,
    TaxTypeId INTEGER,
    IsTaxByAmount BOOLEAN,
    FiscalId TEXT COLLATE NOCASE,
    IsoCode TEXT COLLATE NOCASE,
    ExemptReason TEXT COLLATE NOCASE,
    ExemptReasonLaw TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS TimeClock (
    IsSynchronized BOOLEAN,
    SellerId INTEGER,
    LogoutDate TEXT COLLATE NOCASE,
    TimeClockId TEXT COLLATE NOCASE,
    LoginDate TEXT COLLATE NOCASE,
    ShopId INTEGER,
    PosId INTEGER
);

CREATE TABLE IF NOT EXISTS UnavailableFamilies (
    IsUnavailable BOOLEAN,
    FamilyId INTEGER
);

CREATE TABLE IF NOT EXISTS UnavailableProducts (
    ShopId INTEGER,
    ProductId INTEGER,
    ProductSizeId INTEGER,
    IsUnavailable BOOLEAN,
    IsNotVisible BOOLEAN,
    IsMenu BOOLEAN
);

CREATE TABLE IF NOT EXISTS VehicleSeller (
    VehicleSellerGuid TEXT COLLATE NOCASE PRIMARY KEY,
    SellerId INTEGER,
    VehicleId INTEGER,
    StartDate TEXT COLLATE NOCASE,
    EndDate TEXT COLLATE NOCASE,
    UndeliveredSales TEXT COLLATE NOCASE
);

CREATE TABLE IF NOT EXISTS Zone (
    ZoneId INTEGER,
    Name TEXT COLLATE NOCASE,
    MinOrderAmount DECIMAL(14,4),
    MinOrderAmountFreeDelivery DECIMAL(14,4),
    ProductId INTEGER,
    ProductSizeId INTEGER
);

CREATE TABLE IF NOT EXISTS ZoneCoordinate (
    Latitude DECIMAL(14,4),
    Longitude DECIMAL(14,4),
    ZoneId INTEGER,
    Position INTEGER
);

-- The parts of a sale on hold go with it: DaoHub deletes the HubSale row (and the line details and
-- charge discounts itself) before it stores a sale again.
CREATE TRIGGER IF NOT EXISTS HubSaleParts AFTER DELETE ON HubSale BEGIN DELETE FROM HubSaleLine WHERE SaleId = OLD.SaleId; DELETE FROM HubSaleLineTax WHERE SaleId = OLD.SaleId; DELETE FROM HubSaleLineTag WHERE SaleId = OLD.SaleId; DELETE FROM HubSaleTax WHERE SaleId = OLD.SaleId; DELETE FROM HubSalePaymentMean WHERE SaleId = OLD.SaleId; DELETE FROM HubSaleLoyaltyCard WHERE SaleId = OLD.SaleId; DELETE FROM HubSaleLoyaltyCardPromoCode WHERE SaleId = OLD.SaleId; END;
