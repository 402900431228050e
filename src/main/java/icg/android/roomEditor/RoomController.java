/*
 * Coordinates a point-of-sale room view: it checks through the hub whether a table can be opened,
 * totalized, split, moved, merged or used for a walk-in, and reports each result to the registered
 * listeners. Table checks run on new background threads that make blocking hub calls and finish by
 * calling a listener callback or sendException. A per-room cache of sale headers (roomDocuments),
 * together with the owned and reserved table lists, feeds the reservation, overlap and
 * elapsed-time calculations that mark up room element states. Hub, sales-on-hold service and
 * kitchen callbacks arrive through the implemented listener methods and are forwarded to the UI
 * listeners, or written to the local room database.
 */
package icg.android.roomEditor;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.cashCountSummary.CashCountBuilder;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.kitchenPrint.KitchenPrintManager;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenOrderState;
import icg.android.database.models.kitchenScreen.KitchenScreenConnectionManager;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.loyalty.management.LoyaltyCardLoader;
import icg.android.database.models.roomEditor.OnRoomControllerEventListener;
import icg.android.database.models.roomEditor.OnRoomEditorListener;
import icg.android.database.models.roomEditor.RoomLoader;
import icg.android.database.models.roomEditor.TableAvailableListener;
import icg.android.database.models.saleOnHold.HubProxy;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.saleOnHold.MarchOrderCommand;
import icg.android.database.models.saleOnHold.MarchOrderModel;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.shift.ShiftCalculator;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.OrderDocumentService;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.hub.events.OnSalesOnHoldServiceListener;
import icg.android.database.services.hub.DaoHub;
import icg.android.database.services.hub.HubServiceType;
import icg.android.database.services.hub.SalesOnHoldService;
import icg.android.database.services.pos.DaoPos;
import icg.android.database.services.room.DaoRoom;
import icg.android.database.services.seller.DaoSeller;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.bookingPortalRestWS.LicenseSchedule;
import icg.tpv.entities.devices.KitchenTaskError;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.HeadersAndShift;
import icg.tpv.entities.document.SaleOnHoldState;
import icg.tpv.entities.lock.LockInfo;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.room.RoomElementState;
import icg.tpv.entities.room.RoomElementStateList;
import icg.tpv.entities.room.RoomItem;
import icg.tpv.entities.room.RoomItemType;
import icg.tpv.entities.room.TableState;
import icg.tpv.entities.salesOnHold.QrData;
import icg.tpv.entities.salesOnHold.SaleOnHoldInfo;
import icg.tpv.entities.schedule.ScheduleShift;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

/**
 * Implements the kitchen, hub and sales-on-hold listener interfaces, so asynchronous results from
 * those components come back to this object and are forwarded from here.
 */
public class RoomController implements OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, HubProxyListener, OnSalesOnHoldServiceListener, OnExceptionListener {

  /**
   * Operation keys read by checkTableForMoviment and isTableReserved; any other value makes those
   * methods do nothing or return false.
   */
  public static final int MERGE = 1;
  public static final int SWITCH = 2;
  private boolean isReservationMode = false;
  private boolean isSittingMode = false;

  private OnRoomControllerEventListener listener;
  private OnRoomEditorListener roomEditorListener;

  private TableAvailableListener tableAvailableListener;
  private Document selectedTableDocument;
  private Document orderKitchen;

  /**
   * Tables tagged as reserved by the current operator: addOrAssignReservedByCurrent gives their
   * states reservationTypeId 1, and isTableReserved checks them for MERGE.
   */
  private final List<RoomItem> ownedTables = new ArrayList<>();
  /**
   * Tables reserved by others: assignReservedByOthers gives their states reservationTypeId 2 when
   * their start time overlaps the room time, and isTableReserved checks them for SWITCH.
   */
  private final List<RoomItem> reservedTables = new ArrayList<>();
  /**
   * Cache of sale headers keyed by roomId. Having a key at all counts as loaded (see
   * mustLoadRoomDocuments), so a room is fetched again only after clearRoomDocuments or a forced
   * load.
   */
  private final HashMap<Integer, DocumentHeaderList> roomDocuments = new HashMap<>();
  /**
   * Set from the shift returned with room occupation, and also pushed into ShiftCalculator each
   * time it is assigned.
   */
  public ScheduleShift forcedShift = null;

  /**
   * License schedules that getServiceDuration checks before the booking configuration schedules;
   * an empty list makes it go straight to the booking ones.
   */
  private List<LicenseSchedule> schedules = new ArrayList<>();

  private final RoomLoader roomLoader;
  private final KitchenPrintManager kitchenPrintManager;
  private final KitchenScreenManager kitchenScreenManager;
  private final IConfiguration configuration;
  private final SaleEditor saleEditor;
  private final LoyaltyCardLoader loyaltyCardLoader;
  private final CashCountBuilder cashCountBuilder;
  private final DaoRoom daoRoom;
  private final DaoSeller daoSeller;
  private final HubProxy hubProxy;
  private final SalesOnHoldService salesOnHoldService;
  private final OrderDocumentService orderDocumentService;
  private final SalesService salesService;
  private final GlobalAuditManager globalAuditManager;
  private final DaoPos daoPos;
  private final DaoHub daoHub;
  private final User user;

  /**
   * The hub proxy and the cloud sales-on-hold service report back to this instance from the start,
   * but the kitchen managers do so only after registerKitchenListener is called.
   */
  @Inject
  public RoomController(RoomLoader roomLoader, KitchenPrintManager kitchenPrintManager, KitchenScreenManager kitchenScreenManager,
                        DaoRoom daoRoom, DaoPos daoPos, DaoSeller daoSeller, DaoHub daoHub,
                        HubProxy hubProxy, IConfiguration configuration,
                        User user, SaleEditor saleEditor, LoyaltyCardLoader loyaltyCardLoader,
                        GlobalAuditManager globalAuditManager, CashCountBuilder cashCountBuilder) {

    this.roomLoader = roomLoader;
    this.kitchenPrintManager = kitchenPrintManager;
    this.kitchenScreenManager = kitchenScreenManager;
    // Stores the kitchen screen manager in a static field, so the last RoomController built
    // decides which manager KitchenScreenConnectionManager uses.
    KitchenScreenConnectionManager.kitchenScreenManager = kitchenScreenManager;
    this.user = user;
    this.configuration = configuration;
    this.daoRoom = daoRoom;
    this.daoPos = daoPos;
    this.daoSeller = daoSeller;
    this.daoHub = daoHub;
    this.saleEditor = saleEditor;
    this.globalAuditManager = globalAuditManager;

    this.hubProxy = hubProxy;
    this.hubProxy.setListener(this);

    // All three cloud services are built from the local configuration at construction, so later
    // configuration changes do not reach them.
    this.salesOnHoldService = new SalesOnHoldService(configuration.getLocalConfiguration(), HubServiceType.cloud, null);
    this.orderDocumentService = new OrderDocumentService(configuration.getLocalConfiguration());
    this.salesOnHoldService.setOnSalesOnHoldServiceListener(this);
    this.salesService = new SalesService(configuration.getLocalConfiguration());
    this.loyaltyCardLoader = loyaltyCardLoader;
    this.cashCountBuilder = cashCountBuilder;
  }

  public HubProxy getHubProxy() {
    return hubProxy;
  }

  public void setSchedules(List<LicenseSchedule> schedules) {
    this.schedules = schedules;
  }

  /**
   * Gives the march-order model a command bound to this controller's kitchen screen and print
   * managers.
   */
  public void setMarchOrderCommand(MarchOrderModel marchOrderModel) {
    marchOrderModel.setMarchOrderCommand(new MarchOrderCommand(kitchenScreenManager, kitchenPrintManager));
  }

  /**
   * Returns null for a null or empty list, or when the documents do not all share the first one's
   * splitId; otherwise it returns the lines of every document, in list order.
   */
  public List<DocumentLine> getLines(List<Document> documentList) {

    if (documentList == null) {
      return null;
    }
    if (documentList.isEmpty()) {
      return null;
    }

    UUID splitId = documentList.get(0).getHeader().splitId;
    List<DocumentLine> documentLines = new ArrayList<>();
    // With a single document no splitId comparison is made, and that document's own line list is
    // returned as it is.
    if (documentList.size() == 1) {//only 1 document
      return documentList.get(0).getLines();
    } else {
      for (Document document : documentList) {
        //if not of the same split group,return null
        if (splitId.compareTo(document.getHeader().splitId) != 0) {
          return null;
        }
        documentLines.addAll(document.getLines());
      }
    }
    return documentLines;
  }

  public void contabilizePendingDocuments() {
    cashCountBuilder.execute();
  }

  /**
   * A whole number is looked up as a table number within roomId. A number with a fraction is read
   * as "element.child": for 12.3 the text is "12.3", so getRoomElementByTableNumber(12, 3) is
   * called, and roomId is not used.
   */
  public RoomElement getRoomElementByNumber(int roomId, double number) {
    RoomElement roomElement = null;
    // Only positive fractions take this branch: -2.5 % 1 is -0.5, so -2.5 falls to the else branch
    // and is cast to -2.
    if (number % 1 > 0) {
      // Locale.ROOT makes '.' the decimal separator, so the split below works in every locale. The
      // pattern keeps at most four decimals and drops trailing zeros, so 12.10 becomes "12.1" and
      // gives child number 1.
      String formattedNumber = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(number);
      String[] numArr = formattedNumber.split("\\.");
      if (numArr.length == 2) {
        int elementId = Integer.parseInt(numArr[0]);
        int childNumber = Integer.parseInt(numArr[1]);
        roomElement = daoRoom.getRoomElementByTableNumber(elementId, childNumber);
      }
    } else {
      roomElement = daoRoom.getRoomElementByTableNumber(roomId, (int) number);
    }
    return roomElement;
  }

  /**
   * True as soon as any header carries a splitId; null or empty input gives false.
   */
  public boolean isSplitted(List<Document> documentList) {
    if (documentList == null) {
      return false;
    }
    for (Document document : documentList) {
      if (document.getHeader().splitId != null) {
        return true;
      }
    }
    return false;
  }

  public void setOnRoomEditorListener(OnRoomEditorListener listener) {
    this.roomEditorListener = listener;
  }

  public void setOnRoomControllerEventListener(OnRoomControllerEventListener listener) {
    this.listener = listener;
  }

  public void setTableAvailableListener(TableAvailableListener tableAvailableListener) {
    this.tableAvailableListener = tableAvailableListener;
  }

  /**
   * Must be called before kitchen print or screen failures can reach
   * onSendDataToKitchenPrinterFails or onSendDataToKitchenScreenFails.
   */
  public void registerKitchenListener() {
    this.kitchenPrintManager.setOnKitchenPrintManagerListener(this);
    this.kitchenScreenManager.setOnKitchenScreenManagerListener(this);
  }

  public void setReservationMode(boolean mode) {
    this.isReservationMode = mode;
  }

  public boolean isReservationMode() {
    return this.isReservationMode;
  }

  public void setSittingMode(boolean mode) {
    isSittingMode = mode;
  }

  public boolean isSittingMode() {
    return isSittingMode;
  }


  /**
   * Duplicates are skipped according to RoomItem.equals, so adding the same table twice keeps one
   * entry.
   */
  public void addReservedTable(RoomItem roomItem) {
    if (!reservedTables.contains(roomItem)) {
      reservedTables.add(roomItem);
    }
  }

  public void clearReservedTable() {
    this.reservedTables.clear();
  }

  public void clearRoomDocuments() {
    this.roomDocuments.clear();
  }

  public void addOwnedTables(RoomItem roomItem) {
    if (!ownedTables.contains(roomItem)) {
      ownedTables.add(roomItem);
    }
  }

  public void clearOwnedTables() {
    this.ownedTables.clear();
  }

  /**
   * Empties all three caches, so the next getRoomOccupation call for any room fetches from the
   * service again.
   */
  public void clearInformationOnTables() {
    clearOwnedTables();
    clearReservedTable();
    clearRoomDocuments();
  }

  /**
   * Records a new reservation in the local cache without a service call: a header holding only the
   * start time, room and table is appended to the room's list, which is created if the room has no
   * entry yet.
   */
  public void addNewTableReservation(RoomElementState tableReserved, String roomName, String tableName, Timestamp reservationTime) {
    DocumentHeader header = new DocumentHeader();
    header.setStartDate(reservationTime);
    header.roomId = tableReserved.roomId;
    header.tableId = tableReserved.elementId;

    // A cached room may hold a null list, so one is created before appending.
    if (roomDocuments.containsKey(tableReserved.roomId)) {
      if (roomDocuments.get(tableReserved.roomId).list == null) {
        roomDocuments.get(tableReserved.roomId).list = new ArrayList<>();
      }
      roomDocuments.get(tableReserved.roomId).list.add(header);
    } else {
      DocumentHeaderList headerList = new DocumentHeaderList();
      headerList.list = new ArrayList<>();
      headerList.list.add(header);
      roomDocuments.put(tableReserved.roomId, headerList);
    }

    RoomItem ownedTable = new RoomItem();
    ownedTable.roomId = tableReserved.roomId;
    ownedTable.elementId = tableReserved.elementId;
    ownedTable.roomName = roomName;
    ownedTable.elementName = tableName;

    // Unlike addOwnedTables, this does not check for duplicates, so reserving the same table twice
    // gives two owned entries.
    this.ownedTables.add(ownedTable);
  }

  public List<RoomItem> getOwnedTables() {
    return this.ownedTables;
  }

  /**
   * Removes the first owned table matching the room and element, then the last cached header for
   * that table scanning from the end; at most one of each is removed.
   */
  public void removeOwnedTable(int roomId, int elementId) {
    DocumentHeader documentHeaderToDelete = null;

    for (RoomItem RoomItem : this.ownedTables) {
      if (RoomItem.roomId == roomId && RoomItem.elementId == elementId) {
        // The break right after remove is needed, because going on with the for-each after
        // changing the list would throw ConcurrentModificationException.
        this.ownedTables.remove(RoomItem);
        break;
      }
    }
    if (roomDocuments.containsKey(roomId) && roomDocuments.get(roomId) != null) {
      for (int i = roomDocuments.get(roomId).list.size() - 1; i >= 0; i--) {
        if (roomDocuments.get(roomId).list.get(i).roomId == roomId && roomDocuments.get(roomId).list.get(i).tableId == elementId) {
          documentHeaderToDelete = roomDocuments.get(roomId).list.get(i);
          break;
        }
      }
      if (documentHeaderToDelete != null) {
        roomDocuments.get(roomId).list.remove(documentHeaderToDelete);
      }
    }
  }

  /**
   * Runs on a new thread. It reads the table lock, works out whether the current seller is
   * blocked, loads the sale on hold to fill selectedTableDocument and orderKitchen, and reports
   * the result through onTableOptionsAreChecked. When the hub call is not OK, nothing is reported.
   */
  public void checkTableOptions(final int roomId, final int tableId, final int covers, final int guests, final boolean allowEdit, final boolean allowSplit, final boolean allowMerge, final boolean allowMove, final boolean allowCancel, final boolean allowPrint) {
    new Thread(() -> {
        CommandResult commandResult = hubProxy.getTableLockInfoSync(roomId, tableId);
        if (commandResult.executionResult == ExecutionResult.OK) {
          LockInfo lockInfo = (LockInfo) commandResult.resultData;
          if (lockInfo != null) {
            boolean isLocked = lockInfo.isLocked;
            boolean hasMinAmount = false;

            // Seller locking only ever turns an unlocked table into a locked one: without
            // permission 37, the table counts as locked when it belongs to a seller other than the
            // current one, where sellerId 0 means it has no seller.
            if (!isLocked && configuration.getPosTypeConfiguration().lockSalesBySeller) {
              if (!user.hasPermission(37)) {

                if (lockInfo.sellerId == 0 || lockInfo.sellerId == user.getSellerId()) {
                  isLocked = false;
                } else {
                  isLocked = true;
                }
              }
            }
            try {
              // Only the first document of the returned sale list is kept as the selected table
              // document.
              HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHold(configuration.getPos().posId, user.getSellerId(), roomId, tableId, null, null, true);
              if (result.saleList != null && !result.saleList.isEmpty()) {
                selectedTableDocument = result.saleList.get(0);

                // A minimum amount greater than zero is reported as hasMinAmount; for example 0.00
                // gives false and 15.00 gives true.
                hasMinAmount = selectedTableDocument.getHeader().getMinAmount().compareTo(BigDecimal.ZERO) > 0;
                // Gives null unless the kitchen screen manager is active and the cloud server is
                // online; see loadOrderDocument.
                orderKitchen = loadOrderDocument(selectedTableDocument.getHeader().getDocumentId());

                String loyaltyCardNumber = selectedTableDocument.getHeader().loyaltyCardNumber;
                // The card balance is written into the header only when a card number is present
                // and the card loads.
                if (loyaltyCardNumber != null && !loyaltyCardNumber.isEmpty()) {
                  LoyaltyCard loyaltyCard = loyaltyCardLoader.loadLoyaltyCardSync(loyaltyCardNumber);
                  if (loyaltyCard != null) {
                    selectedTableDocument.getHeader().setLoyaltyCardBalance(loyaltyCard.getBalance());
                  }
                }
              } else {
                selectedTableDocument = null;
              }
            } catch (Exception ex) {
              selectedTableDocument = null;
            }

            sendTableOptionsAreChecked(isLocked, covers, guests, allowEdit, allowSplit, allowMerge, allowMove, hasMinAmount, allowCancel, allowPrint, lockInfo.KDSStateId);
          } else {
            // A missing LockInfo on an OK result is reported with the result's error message.
            sendException(commandResult.errorMessage);
          }
        }
    }).start();
  }

  /**
   * Loads the kitchen order document from the cloud; turns every failure, and the case where
   * kitchen screens are inactive or the cloud is offline, into null.
   */
  private Document loadOrderDocument(UUID documentId) {
    if (kitchenScreenManager.isActive() && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
      try {
        return orderDocumentService.loadOrderDocument(documentId);
      } catch (Exception e) {
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Runs on a new thread. If the table passes isTableAvailable, it builds the RoomElement, adds
   * the current sale and split ids from the hub, and calls OnTableAvailableForOpen with an isBlind
   * flag.
   */
  public void openTable(final int roomId, final int tableId) {
    new Thread(() -> {
      CommandResult commandResult = hubProxy.getTableLockInfoSync(roomId, tableId);

      if (isTableAvailable(commandResult)) {
        LockInfo lockInfo = (LockInfo) commandResult.resultData;
        if (lockInfo != null) {
          // Repeats the seller check that isTableAvailable already makes for OK results, and
          // reports LockedSaleBySeller with the owning seller's name.
          if (configuration.getPosTypeConfiguration().lockSalesBySeller && !user.hasPermission(37)) {
            if (lockInfo.sellerId != 0 && lockInfo.sellerId != user.getSellerId()) {
              String sellerName = daoSeller.getSellerName(lockInfo.sellerId, "");
              sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
              return;
            }
          }

          // getTableInfo never returns null, because a missing element or a load failure gives an
          // empty RoomElement, so the fields below can be set.
          RoomElement roomElement = getTableInfo(roomId, tableId);

          SaleOnHoldInfo info = hubProxy.getSaleInfoByTableSync(roomId, tableId);
          if (info != null) {
            roomElement.documentId = info.saleId;
            roomElement.splitId = info.splitId;
          }

          // isBlind is false when covers are asked at most once and there is no minimum amount, or
          // when the table is already occupied. Otherwise it is true, except for BAR elements. For
          // example, askForCovers 2 on an unoccupied non-bar table gives true.
          if ((configuration.getPosTypeConfiguration().askForCovers <= 1 && !roomElement.hasMinAmount()) || lockInfo.isOccupied) {
            sendTableAvailableForOpen(roomId, tableId, false, roomElement);
          } else {
            sendTableAvailableForOpen(roomId, tableId, (roomElement.type == RoomItemType.BAR)==false, roomElement);
          }
        } else {
          sendException(commandResult.errorMessage);
        }
      }
    }).start();
  }

  /**
   * Runs on a new thread. A table holding more than one document is reported as split and has no
   * document id; otherwise the hub state code of its sale on hold decides whether a document id is
   * passed on or an error is sent.
   */
  public void totalizeTable(final int roomId, final int tableId) {
    new Thread(() -> {
      CommandResult commandTableState = hubProxy.getTableStateSync(roomId, tableId);
      CommandResult commandLockInfo = hubProxy.getTableLockInfoSync(roomId, tableId);

      if (isTableAvailable(commandLockInfo)) {
        TableState tableState = (TableState) commandTableState.resultData;
        // A missing table state counts as zero documents, so the single-sale path below is taken.
        int numberOfDocuments = tableState != null ? tableState.state.numberOfDocuments : 0;
        //we must avoid totalizing if it's splitted
        if (numberOfDocuments > 1) {
          sendTableAvailableForTotalize(roomId, tableId, null, true);
        } else {
          HubProxy.SaleOnHoldResult result = hubProxy.getSaleOnHoldSync(roomId, tableId);
          // State codes not listed here give no callback at all. Only the NoDocumentsToTotalize
          // paths unlock the table before reporting.
          switch (result.state.state) {
            case 140:
              if (!result.saleList.isEmpty()) {
                UUID documentId = result.saleList.get(0).getHeader().getDocumentId();
                if (documentId != null) {
                  sendTableAvailableForTotalize(roomId, tableId, documentId, false);
                } else {
                  hubProxy.unLockTableSync(roomId, tableId);
                  sendException(MsgCloud.getMessage("NoDocumentsToTotalize"));
                }
              } else {
                hubProxy.unLockTableSync(roomId, tableId);
                sendException(MsgCloud.getMessage("NoDocumentsToTotalize"));
              }
              break;
            // This state unlocks the table and reports NoDocumentsToTotalize, the same as an empty
            // sale list under 140.
            case 145:
              hubProxy.unLockTableSync(roomId, tableId);
              sendException(MsgCloud.getMessage("NoDocumentsToTotalize"));
              break;
            // Reports LockedDocument followed by the posId held in the result's lockInfo.
            case 150:
              sendException(MsgCloud.getMessage("LockedDocument") + " " + result.lockInfo.posId);
              break;
            // Passes on the hub's error message as it is.
            case 200:
              sendException(result.errorMessage);
              break;
          }
        }
      }
    }).start();
  }

  /**
   * Always releases the table lock, and also releases the seller lock for this shop when sales are
   * locked by seller.
   */
  public void unlockTable(int roomId, int tableId) {
    hubProxy.unLockTable(roomId, tableId);
    if (configuration.getPosTypeConfiguration().lockSalesBySeller)
      hubProxy.unLockTableSeller(roomId, tableId, configuration.getShop().shopId);
  }

  /**
   * Ids of zero or below are ignored, so a call with no table chosen sends nothing to the hub.
   */
  public void lockTable(int roomId, int tableId) {
    if (roomId > 0 && tableId > 0) {
      hubProxy.lockTable(configuration.getPos().posId, configuration.getShop().shopId, roomId, tableId);
    }
  }

  /**
   * Runs on a new thread and calls onTableAvailableForSplit only when isTableAvailable accepts the
   * lock info; a refusal is reported through sendException instead.
   */
  public void splitTable(final int roomId, final int tableId) {
    new Thread(() -> {

    CommandResult commandResult = hubProxy.getTableLockInfoSync(roomId, tableId);

    if (isTableAvailable(commandResult)) {
      sendTableAvailableForSplit(roomId, tableId);
    }
    }).start();
  }

  /**
   * Blocking call. It throws with the hub's error message when the room state request fails, and
   * returns false when no element of the room has this tableId.
   */
  public boolean checkIfDocumentIsSubtotalized(int roomId, int tableId) throws Exception {
    CommandResult result = hubProxy.getRoomState(roomId, false);

    if (result.executionResult == ExecutionResult.OK) {
      // Matches on elementId alone, because the list returned for roomId holds only that room's
      // elements.
      for (RoomElementState roomElementState : ((RoomElementStateList) result.resultData).list) {
        if (roomElementState.elementId == tableId) {
          return roomElementState.isSubtotalized();
        }
      }
    } else {
      throw new Exception(result.errorMessage);
    }
    return false;
  }

  public void checkTableForMoviment(int roomId, int elementId, boolean isFromTable, int operationKey) {
    checkTableForMoviment(roomId, elementId, isFromTable, false, operationKey);
  }

  /**
   * Runs on a new thread. When verifyIsOccupied is true, an occupied table is refused with
   * TableOccupied; the overload above passes false.
   */
  public void checkTableForMoviment(final int roomId, final int elementId, final boolean isFromTable, final boolean verifyIsOccupied, final int operationKey) {
    new Thread(() -> {

    CommandResult commandResult = hubProxy.getTableLockInfoSync(roomId, elementId);
    LockInfo lockInfo = (LockInfo) commandResult.resultData; // could be null

    if (isTableAvailable(commandResult, verifyIsOccupied)) {
      switch (operationKey) {
        case MERGE:
          sendTableAvailableForMerge(roomId, elementId, isFromTable, 0);
          break;
        case SWITCH:
          // Only SWITCH passes the lock's minimum amount; MERGE always passes 0.
          sendTableAvailableForShift(roomId, elementId, isFromTable, lockInfo != null?lockInfo.minAmount:0);
          break;
      }
    }
    }).start();
  }

  private boolean isTableAvailable(CommandResult commandResult) {
    return isTableAvailable(commandResult, false);
  }

  /**
   * Decides availability from a lock-info result and sends the reason for every refusal except
   * one. OK is refused when another POS holds the lock, when the table is occupied and
   * verifyIsOccupied is set, or when another seller owns it under seller locking. CONNECTION_LOST
   * is accepted only when hubModel is 0.
   */
  private boolean isTableAvailable(CommandResult commandResult, boolean verifyIsOccupied) {
    switch (commandResult.executionResult) {
      case OK:
        LockInfo lockInfo = (LockInfo) commandResult.resultData;
        // A lock held by this same POS does not block, so this terminal can reopen its own locked
        // table.
        if (lockInfo.isLocked && lockInfo.posId != configuration.getPos().posId) {
          sendException(MsgCloud.getMessage("TableLockedAtPos") + " " + daoPos.getPosAlias(lockInfo.posId));
          return false;
        } else if (verifyIsOccupied && lockInfo.isOccupied) {
          sendException(MsgCloud.getMessage("TableOccupied"));
          return false;
        } else if (configuration.getPosTypeConfiguration().lockSalesBySeller && !user.hasPermission(37)) {
          if (lockInfo.sellerId != 0 && lockInfo.sellerId != user.getSellerId()) {
            String sellerName = daoSeller.getSellerName(lockInfo.sellerId, "");
            sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
            return false;
          }
        }
        return true;
      // With hubModel 0 a lost connection counts as available, so the caller goes on offline;
      // other models report the error and refuse.
      case CONNECTION_LOST:
        if (configuration.getHubConfig().hubModel == 0) {
          return true;
        } else {
          sendException(commandResult.errorMessage);
        }
        break;
      // Any other result is refused; the error is shown only when ResourceClient.closeApp()
      // returns false.
      default:
        if (!ResourceClient.closeApp()) {
          sendException(commandResult.errorMessage);
        }
        break;
    }
    return false;
  }

  /**
   * Never returns null: a missing element gives an empty RoomElement, and a loader exception is
   * reported through sendException and also gives an empty one.
   */
  public RoomElement getTableInfo(int roomId, int tableId) {
    try {

      RoomElement roomElement = roomLoader.getTableInfo(roomId, tableId);
      if (roomElement == null) {
        roomElement = new RoomElement();
      }
      return roomElement;

    } catch (Exception ex) {
      sendException(ex.getMessage());
      return new RoomElement();
    }
  }

  public void changeRoomAndTable(int sourceRoomId, int sourceElementId, int targetRoomId, int targetElementId, String posName) {
    hubProxy.changeRoomAndTable(sourceRoomId, sourceElementId, targetRoomId, targetElementId, posName);
  }

  @Override
  public void onSendDataToKitchenPrinterFails(Map<Integer, KitchenTaskError> exceptions) {
    if (listener != null) {
      listener.onKitchenPrinterException(exceptions);
    }
  }

  /**
   * Each printer whose entry is true is disabled first, and only then are print jobs built again,
   * so those printers are left out of the retry.
   */
  public void retryKitchenPrint(Map<Integer, Boolean> exceptions) {
    for (Map.Entry<Integer, Boolean> exception : exceptions.entrySet()) {
      if (exception.getValue()) {
        kitchenPrintManager.disablePrinter(exception.getKey());
      }
    }
    kitchenPrintManager.generatePrintJobs();
  }

  public void deleteAllKitchenPrintDocuments() {
    kitchenPrintManager.deleteAllKitchenDocuments();
  }

  public void retryShipToKitchenScreens() {
    kitchenScreenManager.shipToScreens();
  }

  public void deleteAllKitchenScreenDocuments() {
    kitchenScreenManager.deleteAllKitchenDocuments();
  }

  public void changeKDSState(String orderId, KitchenOrderState state) {
    kitchenScreenManager.setOrderState(orderId, state);
  }

  @Override
  public void onException(Exception ex) {
    if (listener != null) listener.onException(ex);
  }

  @Override
  public void onToastMessage(String message) {
    if (listener != null) listener.onToastMessage(message);
  }

  @Override
  public void onSendDataToKitchenScreenFails(Map<Integer, KitchenTaskError> exceptions) {
    if (listener != null) {
      listener.onKitchenScreenException(exceptions);
    }
  }

  /**
   * Any lookup failure or missing element gives false.
   */
  public boolean isRoomElementABar(int roomId, int roomElementId) {
    boolean isRoomElementABar = false;
    try {
      RoomElement roomElement = daoRoom.getRoomElement(roomId, roomElementId);
      if (roomElement != null) {
        isRoomElementABar = RoomItemType.isBar(roomElement.type);
      }
    } catch (Exception e) {
      //The process should not be interrupted.
    }

    return isRoomElementABar;
  }

  /**
   * Changes roomElementStates in place: it matches cached reservation headers against the states,
   * drops or adds states by time overlap with roomTime and the two permission flags, then applies
   * owned and reserved-by-others tables. The last two steps run even when the room has no cached
   * headers.
   */
  public void setTableReservationState(int roomId, List<RoomElementState> roomElementStates, Timestamp roomTime, boolean canReserveTablesOccupiedBySales, boolean canReserveTablesAlreadyReserved) {
    if (roomDocuments.containsKey(roomId)) {
      List<RoomElementState> reservationsAssigned = new ArrayList<>();
      boolean hasReservationScheduled;

      // Each header claims at most one state, and a state already in reservationsAssigned cannot
      // be claimed by a second header for the same table.
      for (DocumentHeader documentHeader : roomDocuments.get(roomId).list) {
        hasReservationScheduled = false;
        RoomElementState roomElementState = null;

        // Only locked or reserved states are candidates; a free table's state is never claimed
        // here.
        for (RoomElementState element : roomElementStates) {
          if ((element.isLocked || element.isReserved) && documentHeader.tableId == element.elementId && !reservationsAssigned.contains(element)) {
            hasReservationScheduled = true;
            roomElementState = element;
            break;
          }
        }

        if (hasReservationScheduled) {

          // Either permission flag keeps the state even when its reservation does not overlap
          // roomTime.
          if (currentReservationIntersectsTableByTime(roomTime.getTime(), documentHeader.getStartDate().getTime()) || canReserveTablesOccupiedBySales || canReserveTablesAlreadyReserved) {
            reservationsAssigned.add(roomElementState);
            assignEstimateEndTimeToTable(documentHeader.getStartDate(), roomElementState);

          } else {
            // A claimed state whose reservation falls outside roomTime is dropped from the
            // caller's list when neither flag is set.
            roomElementStates.remove(roomElementState);
          }
        } else if (currentReservationIntersectsTableByTime(roomTime.getTime(), documentHeader.getStartDate().getTime())) {
          // No state exists for this reserved table yet, so a reserved state is made up and added
          // to both lists.
          RoomElementState waitingReservation = new RoomElementState();
          waitingReservation.roomId = roomId;
          waitingReservation.elementId = documentHeader.tableId;
          waitingReservation.isReserved = true;
          long millisSinceReserve = assignEstimateEndTimeToTable(documentHeader.getStartDate(), waitingReservation);

          // state becomes 1 only while roomTime lies in [start, start + duration). For example, a
          // start of 20:00 with 90 minutes marks 20:45 but not 21:30.
          if ((documentHeader.getStartDate().getTime() <= roomTime.getTime())
                  && (documentHeader.getStartDate().getTime() + millisSinceReserve > roomTime.getTime())) {
            waitingReservation.state = 1;
          }

          reservationsAssigned.add(waitingReservation);
          roomElementStates.add(waitingReservation);
        }
      }

      // With neither flag set, only the states matched to a reservation remain. The copy lets the
      // original list be changed while iterating.
      if (!canReserveTablesOccupiedBySales && !canReserveTablesAlreadyReserved) {
        List<RoomElementState> copyList = new ArrayList<>(roomElementStates);
        for (RoomElementState element : copyList) {
          if (!reservationsAssigned.contains(element)) {
            roomElementStates.remove(element);
          }
        }
      }
    }

    // Runs after the header matching, and reserved-by-others runs last, so a table that is both
    // owned and reserved by others ends with reservationTypeId 2 when its reservation overlaps.
    addOrAssignReservedByCurrent(roomElementStates, roomTime, roomId);
    assignReservedByOthers(roomElementStates, roomTime);
  }

  /**
   * Sets estimatedEndTime to "start/end" in HH:mm: a 20:00 start with a 90-minute service gives
   * "20:00/21:30". A zero duration leaves the field unchanged. Returns the duration in
   * milliseconds.
   */
  private long assignEstimateEndTimeToTable(Date startDate, RoomElementState waitingReservation) {
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    long millisSinceReserve;
    Time startTime = DateUtils.getTimeWithoutDate(startDate);
    millisSinceReserve = getServiceDuration(startTime);

    // getServiceDuration gives 0 when no schedule covers the start time, and that case writes no
    // estimate.
    if (millisSinceReserve > 0) {
      waitingReservation.estimatedEndTime = format.format(startDate) + '/' + format.format(new Date(startDate.getTime() + millisSinceReserve));
    }
    return millisSinceReserve;
  }

  /**
   * Marks states of tables reserved by others whose stored start time overlaps roomTime. Tables
   * without a start time, or with no state in the list, are skipped.
   */
  private void assignReservedByOthers(List<RoomElementState> roomElementStates, Timestamp roomTime) {
    for (RoomItem reservedTable : reservedTables) {
      RoomElementState element = findTableByAlias(reservedTable.getAlias(), roomElementStates);
      if (element != null) {
        // hasReservationStartTime is checked first, so reservationStartTime is only used when the
        // item has one.
        if (reservedTable.hasReservationStartTime() && currentReservationIntersectsTableByTime(roomTime.getTime(), reservedTable.reservationStartTime)) {
          element.reservationTypeId = 2;
          element.state = 1;
          assignEstimateEndTimeToTable(new Date(reservedTable.reservationStartTime), element);
        }
      }
    }
  }

  /**
   * Each owned table that has a state gets reservationTypeId 1 and isReserved. An owned table in
   * this room without a state gets a new state added. Both measure the service window from
   * roomTime, not from a stored start.
   */
  private void addOrAssignReservedByCurrent(List<RoomElementState> roomElementStates, Timestamp roomTime, int roomId) {
    for (RoomItem ownedTable : ownedTables) {
      RoomElementState element = findTableByAlias(ownedTable.getAlias(), roomElementStates);
      if (element != null) {
        element.reservationTypeId = 1;
        element.isReserved = true;
        // The window here starts at roomTime, so state 1 is set only when the real clock lies
        // inside it, not when roomTime does.
        long millisSinceReserve = assignEstimateEndTimeToTable(roomTime, element);

        long millis = System.currentTimeMillis();
        if (millis >= roomTime.getTime() && millis < (roomTime.getTime() + millisSinceReserve)) {
          element.state = 1;
        }

      } else if (roomId == ownedTable.roomId) {
        // The missing state is created only for tables of the room being shown; owned tables of
        // other rooms are skipped.
        RoomElementState roomElementState = new RoomElementState();
        roomElementState.roomId = ownedTable.roomId;
        roomElementState.elementId = ownedTable.elementId;
        roomElementState.isReserved = true;
        long millisSinceReserve = assignEstimateEndTimeToTable(roomTime, roomElementState);

        long millis = System.currentTimeMillis();
        if (millis >= roomTime.getTime() && millis < (roomTime.getTime() + millisSinceReserve)) {
          roomElementState.state = 1;
        }
        roomElementState.reservationTypeId = 1;
        roomElementStates.add(roomElementState);
      }
    }
  }

  /**
   * Treats each time as the interval [t, t + service duration) and checks whether the two overlap.
   * With 90-minute services, 20:00 against 21:00 gives true, while 20:00 against 21:30 gives false
   * because ends that only touch do not count.
   */
  private boolean currentReservationIntersectsTableByTime(long roomTime, long startTime) {
    roomTime = DateUtils.setToZeroLastDigits(roomTime, 3);
    startTime = DateUtils.setToZeroLastDigits(startTime, 3);

    Date reservationFrom = new Date(roomTime);
    Time timeReserv1 = DateUtils.getTimeWithoutDate(reservationFrom);
    Date reservationTo = new Date(roomTime + getServiceDuration(timeReserv1));

    Date reservation2from = new Date(startTime);
    Time timeReserv2 = DateUtils.getTimeWithoutDate(reservation2from);
    Date reservation2to = new Date(startTime + getServiceDuration(timeReserv2));

    // The second clause covers two zero-length intervals: when no schedule matches, both durations
    // are 0, so the first test always fails and only identical instants count as intersecting.
    return (reservationFrom.before(reservation2to) && reservation2from.before(reservationTo)) || (reservationFrom.equals(reservation2to) && reservation2from.equals(reservationTo));
  }

  /**
   * The first schedule whose window covers the time decides the duration. License schedules come
   * first, then booking schedules in the map's key order; 0 means no schedule matched.
   */
  private long getServiceDuration(Time time) {
    long millisSinceReserve = 0;
    for (LicenseSchedule schedule : schedules) {
      millisSinceReserve = getDuration(schedule, time);
      if (millisSinceReserve != 0) {
        return millisSinceReserve;
      }
    }

    // A null booking configuration leaves the result at 0 once the license schedules have no
    // match.
    if (configuration.getBookingConfiguration() != null) {
      for (int key : configuration.getBookingConfiguration().getSchedules().keySet()) {
        millisSinceReserve = getDuration(configuration.getBookingConfiguration().getSchedules().get(key), time);

        if (millisSinceReserve != 0) {
          break;
        }
      }
    }
    return millisSinceReserve;
  }

  /**
   * Compares only the time of day, with both bounds inclusive, so for a 12:00:00 to 16:00:00
   * window, 16:00:00 still matches. A window whose from time is later than its to time matches no
   * time.
   */
  private long getDuration(LicenseSchedule schedule, Time time) {
    long result = 0;
    Time fromTime = DateUtils.getTimeWithoutDate(DateUtils.getTimeFromString(schedule.getFromDayTimeString(), "HH:mm:ss"));
    Time toTime = DateUtils.getTimeWithoutDate(DateUtils.getTimeFromString(schedule.getToDayTimeString(), "HH:mm:ss"));

    if (time.getTime() >= fromTime.getTime() && time.getTime() <= toTime.getTime()) {
      result = schedule.getServiceDuration().getTimeInMillis();
    }
    return result;
  }

  /**
   * Matches on the "roomId-elementId" string built here, so it finds a state only when the
   * RoomItem alias uses the same form. Returns the first match, or null.
   */
  private RoomElementState findTableByAlias(String alias, List<RoomElementState> roomElementStates) {
    for (RoomElementState element : roomElementStates) {
      String candidate = element.roomId + "-" + element.elementId;
      if (alias.equals(candidate)) {
        return element;
      }
    }
    return null;
  }

  /**
   * MERGE asks only whether the table is owned and does not use roomTime. SWITCH asks whether the
   * table is reserved by others with a cached header overlapping roomTime. Other keys give false.
   */
  public boolean isTableReserved(RoomElementState reservationCandidate, Timestamp roomTime, int operationKey) {
    String alias = reservationCandidate.roomId + "-" + reservationCandidate.elementId;
    if (operationKey == MERGE) {
      for (RoomItem ownedTable : ownedTables) {
        if (alias.equals(ownedTable.getAlias())) {
          return true;
        }
      }
    } else if (operationKey == SWITCH) {
      for (RoomItem reservedTable : reservedTables) {
        if (alias.equals(reservedTable.getAlias()) && !roomDocuments.isEmpty()) {
          if (roomDocuments.containsKey(reservedTable.roomId)) {
            for (DocumentHeader documentHeader : roomDocuments.get(reservedTable.roomId).list) {
              if (documentHeader.roomId == reservedTable.roomId && documentHeader.tableId == reservedTable.elementId
                      && currentReservationIntersectsTableByTime(roomTime.getTime(), documentHeader.getStartDate().getTime())) {
                return true;
              }
            }
          }
        }
      }
    }

    return false;
  }

  /**
   * True when at least one element has an overlapping reservation, because getNonReservedTables
   * then returns a shorter list. A null roomTime gives false.
   */
  public boolean isAnyTableAlreadyReserved(List<RoomElement> roomElements, Timestamp roomTime) {
    return getNonReservedTables(roomElements, roomTime).size() < roomElements.size();
  }

  /**
   * A null roomTime returns the caller's own list unchanged; otherwise a copy is filtered.
   * Removing the same element twice does nothing the second time, so several overlapping headers
   * do no harm.
   */
  public List<RoomElement> getNonReservedTables(List<RoomElement> roomElements, Timestamp roomTime) {
    if (roomTime == null) {
      return roomElements;
    }
    List<RoomElement> roomElementsList = new ArrayList<>(roomElements);

    for (RoomElement element : roomElements) {

      if (roomDocuments.get(element.roomId) != null && roomDocuments.get(element.roomId).list != null) {
        for (DocumentHeader documentHeader : roomDocuments.get(element.roomId).list) {
          if (documentHeader.roomId == element.roomId && documentHeader.tableId == element.elementId &&
                  currentReservationIntersectsTableByTime(roomTime.getTime(), documentHeader.getStartDate().getTime())) {
            roomElementsList.remove(element);
          }
        }
      }
    }
    return roomElementsList;

  }

  /**
   * Fills noteElapsedTime only for states whose state is -101 and that match a header with a
   * document id. The first matching state per header is used.
   */
  public void setNoteElapsedTime(int roomId, List<RoomElementState> roomElementStates) {
    if (roomDocuments.containsKey(roomId)) {
      long diff;
      for (DocumentHeader documentHeader : roomDocuments.get(roomId).list) {
        for (RoomElementState element : roomElementStates) {
          if (documentHeader.tableId == element.elementId && documentHeader.getDocumentId() != null && element.state == -101) {

            diff = System.currentTimeMillis() - documentHeader.getStartDate().getTime();
            if (diff > 0) {
              // Minutes are not wrapped into hours: 6,125,000 ms gives 102 minutes and 5 seconds,
              // shown as "102:05".
              int minutes = (int) diff / 60000;
              int seconds = (int) (diff - minutes * 60000) / 1000;
              element.noteElapsedTime = String.format("%02d:%02d", minutes, seconds);
            } else {
              element.noteElapsedTime = "00:00";
            }
            break;
          }
        }
      }
    }
  }

  /**
   * Fills totalElapsedTime as HH:mm:ss from each header's start date to now, skipping headers
   * whose documentTypeId is -1. Uses the first matching state per header.
   */
  public void setTotalElapsedTime(int roomId, List<RoomElementState> roomElementStates) {
    if (roomDocuments.containsKey(roomId)) {
      for (DocumentHeader documentHeader : roomDocuments.get(roomId).list) {
        for (RoomElementState element : roomElementStates) {
          if (documentHeader.tableId == element.elementId && documentHeader.documentTypeId != -1) {

            // abs makes a start date in the future count as time elapsed; for example 3725 seconds
            // gives "01:02:05".
            long diff = Math.abs(new Date().getTime() - documentHeader.getStartDate().getTime())/1000;
            long hours = diff / 3600;
            long mins = (diff % 3600) / 60;
            long secs = diff % 60;

            element.totalElapsedTime = String.format("%02d:%02d:%02d", hours, mins, secs);
            break;
          }
        }
      }
    }
  }

  /**
   * Lists the table's later reservations on the same calendar day as roomTime, as "HH:mm/HH:mm". A
   * reservation starting exactly at roomTime is left out.
   */
  public List<String> getReservationsEstimatedTimeForTable(int roomId, int element, Timestamp roomTime) {
    SimpleDateFormat format = new SimpleDateFormat("HH:mm");
    List<String> time = new ArrayList<>();
    if (!roomDocuments.isEmpty()) {
      if (roomDocuments.get(roomId) != null) {
        for (DocumentHeader documentHeader : roomDocuments.get(roomId).list) {
          if (documentHeader.roomId == roomId && documentHeader.tableId == element &&
                  new Date(documentHeader.getStartDate().getTime()).after(new Date(roomTime.getTime())) &&
                  DateUtils.isSameDay(new Date(documentHeader.getStartDate().getTime()), new Date(roomTime.getTime()))) {
            time.add(format.format(documentHeader.getStartDate()) + '/' +
                    format.format(new Date(documentHeader.getStartDate().getTime() + getServiceDuration(DateUtils.getTimeWithoutDate(documentHeader.getStartDate())))));
          }
        }
        // Sorting the zero-padded "HH:mm" strings as text gives chronological order, since all of
        // them fall on the same day.
        Collections.sort(time);
      }
    }

    return time;
  }

  public void assignTableQR(int roomId, int tableId, UUID qrId) {
    hubProxy.assignTableQR(roomId, tableId, qrId);
  }

  /**
   * On success only the UI listener gets the QR data; on failure sendException informs both
   * listeners.
   */
  @Override
  public void onTableQRAssigned(boolean success, QrData qrData, String errorMessage) {
    if (success) {
      if (this.listener != null) {
        listener.onQRIdAssigned(qrData);
      }
    } else {
      sendException(errorMessage);
    }
  }

  public void assignCashier(int roomId, int tableId, int sellerId) {
    hubProxy.assignCashier(roomId, tableId, sellerId);
  }


  /**
   * Runs on a new thread. It first needs the hub server for the configured model to be reachable,
   * then the usual availability and seller checks. It reports onTableAvailableForWalkIn to both
   * listeners.
   */
  public void makeWalkIn(final int roomId, final int tableId) {
    new Thread(() -> {
        // hubModel 0 needs the cloud server online and hubModel 1 needs the net server online; any
        // other model skips this check.
        if ((configuration.getHubConfig().hubModel == 0 && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) ||
                (configuration.getHubConfig().hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())) {

          sendException(MsgCloud.getMessage("HubServerUnreachable"));
          return;
        }
        CommandResult commandResult = hubProxy.getTableLockInfoSync(roomId, tableId);
        if (isTableAvailable(commandResult)) {
          LockInfo lockInfo = (LockInfo) commandResult.resultData;
          if (lockInfo != null) {
            if (configuration.getPosTypeConfiguration().lockSalesBySeller && !user.hasPermission(37)) {
              if (lockInfo.sellerId != 0 && lockInfo.sellerId != user.getSellerId()) {
                String sellerName = daoSeller.getSellerName(lockInfo.sellerId, "");
                sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
                return;
              }
            }
            RoomElement roomElement = getTableInfo(roomId, tableId);

            // isBlind is true only when covers are asked more than once, the table is not
            // occupied, and it is not a BAR.
            if (configuration.getPosTypeConfiguration().askForCovers > 1 && !lockInfo.isOccupied)
              sendTableAvailableForWalkIn(roomId, tableId, roomElement.type == RoomItemType.BAR? false:true, roomElement);
            else
              sendTableAvailableForWalkIn(roomId, tableId, false, roomElement);
          }
        }
    }).start();
  }

  /**
   * Runs on a new thread. A table passes only if the hub is reachable, the lock and seller checks
   * pass, and its table state code is -101; any other state, or a missing one, reports
   * CannotBeReleased.
   */
  public void releaseWalkIn(final int roomId, final int tableId) {
    new Thread(() -> {
        if ((configuration.getHubConfig().hubModel == 0 && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) ||
                (configuration.getHubConfig().hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())) {

          sendException(MsgCloud.getMessage("HubServerUnreachable"));
          return;
        }

        CommandResult commandResultTable = hubProxy.getTableStateSync(roomId, tableId);
        CommandResult commandSalesOnHold = hubProxy.getTableLockInfoSync(roomId, tableId);

        if (isTableAvailable(commandSalesOnHold)) {
          LockInfo lockInfo = (LockInfo) commandSalesOnHold.resultData;

          if (lockInfo != null) {
            if (configuration.getPosTypeConfiguration().lockSalesBySeller && !user.hasPermission(37)) {
              if (lockInfo.sellerId != 0 && lockInfo.sellerId != user.getSellerId()) {
                String sellerName = daoSeller.getSellerName(lockInfo.sellerId, "");
                sendException(MsgCloud.getMessage("LockedSaleBySeller") + ". " + sellerName);
                return;
              }
            }

            TableState tableState = (TableState) commandResultTable.resultData;

            // A null lockInfo on an accepted result ends the thread with no callback.
            if (tableState != null && tableState.state.state == -101) {
              sendTableAvailableForUnlockWalkIn(roomId, tableId);

            } else {
              sendException(MsgCloud.getMessage("CannotBeReleased"));
            }
          }
        }
    }).start();
  }

  /**
   * Creates one sale on hold with a new random id, sends it to the hub as a list of one, and does
   * not wait for a result.
   */
  public void createDocument(int roomId, int tableId, int covers, BigDecimal minAmount, BigDecimal cashOnHand, int sellerId) {

    UUID uuid = UUID.randomUUID();
    List<Document> documentList = new ArrayList<>();
    Document document = saleEditor.createSaleOnHoldForTable(uuid, roomId, tableId, covers, minAmount, cashOnHand, null, sellerId);
    documentList.add(document);
    hubProxy.setSaleOnHold(documentList, null, false);
  }

  /**
   * Only requests the sale; the release is carried out in onSaleOnHoldLoaded, and
   * onSaleOnHoldRemoved then reports the table as released.
   */
  public void unlockWalkIn(final int roomId, final int tableId) {
    hubProxy.getSaleOnHold(roomId, tableId);
  }

  /**
   * Only state 140 releases the loaded documents, working on a copy of the list; any other state
   * reports the error text given with it.
   */
  @Override
  public void onSaleOnHoldLoaded(SaleOnHoldState state, LockInfo lockInfo, List<Document> documentList, String error) {
    if (state.state == 140) {
      ArrayList<Document> saleList = new ArrayList<>(documentList);
      hubProxy.releaseSaleOnHold(saleList, true);
    } else {
      sendException(error);

    }
  }

  /**
   * Informs both listeners when set, so code that listens only through TableAvailableListener
   * still receives refusals.
   */
  private void sendException(String message) {
    if (this.listener != null)
      listener.onException(new Exception(message));

    if (this.tableAvailableListener != null)
      tableAvailableListener.onException(message);
  }

  private void sendTableOptionsAreChecked(boolean isLocked, int covers, int guests, boolean allowEdit, boolean allowSplit, boolean allowMerge, boolean allowMove, boolean hasMinAmount, boolean allowCancel, boolean allowPrint, int KDSStateId) {
    if (this.listener != null) {
      listener.onTableOptionsAreChecked(isLocked, covers, guests, allowEdit, allowSplit, allowMerge, allowMove, hasMinAmount, allowCancel, allowPrint, KDSStateId);
    }
  }

  private void sendTableAvailableForOpen(int roomId, int elementId, boolean isBlind, RoomElement roomElement) {
    if (this.listener != null) {
      listener.OnTableAvailableForOpen(roomId, elementId, isBlind, roomElement);
    }
  }

  private void sendTableAvailableForTotalize(int roomId, int elementId, UUID documentId, boolean isSplitted) {
    if (this.listener != null) {
      listener.onTableAvailableForTotalize(roomId, elementId, documentId, isSplitted);
    }
  }

  private void sendTableAvailableForSplit(int roomId, int elementId) {
    if (this.listener != null) {
      listener.onTableAvailableForSplit(roomId, elementId);
    }
  }

  private void sendTableAvailableForShift(int roomId, int elementId, boolean isFromTable, double minAmount) {
    if (this.listener != null) {
      listener.onTableAvailableForShift(roomId, elementId, isFromTable, minAmount);
    }
  }

  private void sendTableAvailableForMerge(int roomId, int elementId, boolean isFromTable, double minAmount) {
    if (this.listener != null) {
      listener.sendTableAvailableForMerge(roomId, elementId, isFromTable, minAmount);
    }
  }

  private void sendTableAvailableForWalkIn(int roomId, int elementId, boolean isBlind, RoomElement roomElement) {
    if (this.listener != null) {
      listener.onTableAvailableForWalkIn(roomId, elementId, isBlind, roomElement);
    }
    if (this.tableAvailableListener != null) {
      tableAvailableListener.onTableAvailableForWalkIn(roomId, elementId, isBlind, roomElement);
    }
  }

  private void sendTableAvailableForUnlockWalkIn(int roomId, int elementId) {
    if (this.listener != null) {
      listener.onTableAvailableForUnlockWalkIn(roomId, elementId);
    }
    if (this.tableAvailableListener != null) {
      tableAvailableListener.onTableAvailableForUnlockWalkIn(roomId, elementId);
    }
  }

  public boolean tableHasLocalDocuments(int tableId, int roomId) {
    return daoHub.tableHasLocalDocuments(tableId, roomId);
  }

  /**
   * Gives null for any result other than OK, so callers cannot tell a failed request from a
   * missing subtotal.
   */
  public RoomElement getRoomAndTableFromSubtotal(UUID subtotalId) {
    CommandResult result = hubProxy.getRoomAndTableFromSubtotal(subtotalId);
    if (result.executionResult == ExecutionResult.OK) {
      return (RoomElement) result.resultData;
    }
    return null;
  }

  public boolean documentExistInCloud(UUID documentId) {
    return salesService.documentExistInCloud(documentId);
  }

  public ArrayList<Integer> getOwnedTablesRoomIds() {
    ArrayList<Integer> rooms = new ArrayList<>();
    for (RoomItem roomItem : ownedTables) {
      rooms.add(roomItem.roomId);
    }
    return rooms;
  }

  public ArrayList<Integer> getOwnedTablesIds() {
    ArrayList<Integer> ownedTablesIds = new ArrayList<>();
    for (RoomItem roomItem : ownedTables) {
      ownedTablesIds.add(roomItem.elementId);
    }
    return ownedTablesIds;
  }

  /**
   * Asynchronous: a room not yet cached is requested from the service, and the result comes back
   * through onRoomOcupationLoaded. A cached room notifies the editor listener at once without a
   * fetch.
   */
  public void getRoomOccupation(int roomId, UUID localPosId) {
    if (mustLoadRoomDocuments(roomId)) {
      salesOnHoldService.getRoomOccupation(roomId, localPosId);
    } else {
      if (roomEditorListener != null) {
        roomEditorListener.onRoomOcupationLoaded();
      }
    }
  }

  //NO ASYNC TASK
  public void getRoomOccupationSync(int roomId, UUID localPosId) {
    // Blocking call that also skips the cache check, so it always fetches and replaces the room's
    // headers when the service returns any.
    DocumentHeaderList roomOcupation = salesOnHoldService.getRoomOccupationSync(roomId, localPosId);
    if (roomOcupation != null) {
      roomDocuments.put(roomId, roomOcupation);
    }
  }

  /**
   * Same caching rule as getRoomOccupation, but the service result carries a shift and is handled
   * in onRoomOcupationAndShiftsLoaded.
   */
  public void getRoomOccupationAndShift(int roomId, UUID localPosId) {
    if (mustLoadRoomDocuments(roomId)) {
      salesOnHoldService.getRoomOcupationAndShift(roomId, localPosId);
    } else {
      if (roomEditorListener != null) {
        roomEditorListener.onRoomOcupationLoaded();
      }
    }
  }

  public String getRoomName(int roomId) {
    String roomName;
    try {
      roomName = daoRoom.getRoomName(roomId);
    } catch (Exception ex) {
      roomName = String.valueOf(roomId);
    }
    return roomName;
  }

  //NO ASYNC TASK
  public void getRoomsOccupationSync(List<Integer> roomRemaining, UUID uuid) {
      // Blocking call that uses up the caller's list: each pass takes the first id and removes it,
      // so the list is empty afterwards. Rooms already cached are skipped.
      DocumentHeaderList roomOcupation;
      // i only counts the passes; ids are always read from index 0 because each one is removed
      // right after it is read.
      for (int i = roomRemaining.size(); i > 0; i--) {
        Integer roomId = roomRemaining.get(0);
        // remove with an Integer object removes by value, not by index; a duplicate id removes its
        // first copy, which is the one just read from index 0.
        roomRemaining.remove(roomId);
        if (roomId != null && mustLoadRoomDocuments(roomId)) {
          roomOcupation = salesOnHoldService.getRoomOccupationSync(roomId, uuid);
        } else {
          roomOcupation = null;
        }

        if (roomOcupation != null) {
          roomDocuments.put(roomId, roomOcupation);
        }
      }
  }

  /**
   * Skips the cache check, so the room and shift are fetched even when already cached.
   */
  public void getRoomOccupationForced(int roomId, UUID localPosId) {
    salesOnHoldService.getRoomOcupationAndShift(roomId, localPosId);
  }

  /**
   * Blocking call that refreshes the room's headers and the forced shift without the cache check.
   * A null response changes nothing, and null headers keep the previously cached list.
   */
  public void getRoomOccupationForcedSync(int roomId, UUID localPosId) {
    HeadersAndShift roomOcupation = salesOnHoldService.getRoomOcupationAndShiftSync(roomId, localPosId);

    if (roomOcupation != null) {
      if (roomOcupation.getHeaders() != null) {
        roomDocuments.put(roomId, roomOcupation.getHeaders());
      }
      if (roomOcupation.getShift() != null) {
        this.forcedShift = roomOcupation.getShift();
      } else {
        this.forcedShift = null;
      }
      // The shift is pushed to ShiftCalculator even when it is null, which clears any forced shift
      // set before.
      ShiftCalculator.setForcedShift(forcedShift);
    }
  }

  /**
   * Any entry counts as loaded, even one whose header list is null or empty.
   */
  private boolean mustLoadRoomDocuments(int roomId) {
    return !this.roomDocuments.containsKey(roomId);
  }

  // OnSalesOnHoldServiceListener
  @Override
  public void onRoomOcupationLoaded(int roomId, DocumentHeaderList documents) {
    // Stores the result even when it is null, which still marks the room as loaded.
    roomDocuments.put(roomId, documents);
    roomEditorListener.onRoomOcupationLoaded();
  }

  @Override
  public void onRoomOcupationAndShiftsLoaded(int roomId, HeadersAndShift roomOcupation) {
    // Unlike getRoomOccupationForcedSync, this stores the headers even when they are null, and
    // always replaces the forced shift.
    roomDocuments.put(roomId, roomOcupation.getHeaders());
    if (roomOcupation.getShift() != null) {
      this.forcedShift = roomOcupation.getShift();
    } else {
      this.forcedShift = null;
    }
    ShiftCalculator.setForcedShift(forcedShift);
    roomEditorListener.onRoomOcupationLoaded();
  }

  public void setHioPayLockRoomElement(int roomId, int tableId, boolean isHioPayLocked) {
    salesOnHoldService.setHioPayLockRoomElement(roomId, tableId, isHioPayLocked);
  }

  @Override
  public void onHioPayLockUpdated(int roomId, int roomElementId) {
    if (listener != null) {
      listener.onHioPayLockUpdated(roomId, roomElementId);
    }
  }

  public void setWaiterRequestedRoomElement(int roomId, int tableId, boolean isWaiterRequested) {
    salesOnHoldService.setWaiterRequestedRoomElement(roomId, tableId, isWaiterRequested);
  }

  @Override
  public void onWaiterRequestedUpdated(int roomId, int roomElementId) {
    if (listener != null) {
      listener.onWaiterRequestedUpdated(roomId, roomElementId);
    }
  }

  public Document getSelectedTableDocument() {
    return selectedTableDocument;
  }

  public Document getOrderKitchen() {
    return orderKitchen;
  }

  @Override
  public void onSaleOnHoldRemoved(SaleOnHoldState state, SaleOnHoldInfo info, String errorMessage) {
    if (listener != null) {
      listener.onTableReleased();
    }
    if (tableAvailableListener != null) {
      tableAvailableListener.onTableReleased();
    }
  }

  /**
   * Checks hub reachability by hub model before asking the service to separate the table; the
   * local room database changes only when onTableSeparated arrives.
   */
  public void separateTable(final int roomId, final int tableId) {
    if ((configuration.getHubConfig().hubModel == 0 && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) ||
            (configuration.getHubConfig().hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())) {

      sendException(MsgCloud.getMessage("HubServerUnreachable"));
      return;
    }

    // Service exceptions go through onException, so only the UI listener sees them, not the
    // table-available listener.
    try {
      salesOnHoldService.separateTable(roomId, tableId);
    } catch (Exception e) {
      onException(e);
    }
  }

  @Override
  public void onTableSeparated(int roomId, int tableId) {
    try {
      // The local separation and the version bump run in this order; a failure in either is
      // audited, and the listener is then not notified.
      daoRoom.separateTable(roomId, tableId);
      daoHub.incrementVersion(200);
      listener.onTableAddedOrSeparated();
    } catch (Exception e) {
      globalAuditManager.audit("SEPARATE TABLE - ERROR", e.getMessage());
    }
  }

  @Override
  public void onTableUnlocked(SaleOnHoldState info, String errorMessage) {
      //not used
  }

  @Override
  public void onTablesMerged(int rootRoomId, int rootTableId, IntegerList tableIds) {
    try {
      // Records the merge locally, bumps the hub version, and notifies the listener; any failure
      // is audited and the listener is not notified.
      daoRoom.mergeTables(rootRoomId, rootTableId, tableIds.getList());
      daoHub.incrementVersion(200);
      listener.onTableAddedOrSeparated();
    } catch (Exception e) {
      globalAuditManager.audit("SEPARATE TABLE - ERROR", e.getMessage());
    }
  }

  /**
   * Failures are only audited, so the caller cannot tell whether the merged tables were saved.
   */
  public void updateMergedTables(int roomId, List<RoomElementState> mergedTables) {
    try {
      daoRoom.updateMergedTables(roomId, mergedTables);
    } catch (Exception e) {
      globalAuditManager.audit("UPDATE MERGED TABLES - ERROR", e.getMessage());
    }
  }


  /**
   * Each child id is a "room-table" string, and only the part after the first '-' is sent, so
   * "3-12" becomes table 12. All children are sent under rootRoomId.
   */
  public void mergeTables(int rootRoomId, int rootTableId, List<String> childTableIds) {
    if ((configuration.getHubConfig().hubModel == 0 && !ConnectionStatus.INSTANCE.isCloudServerOnLine()) ||
            (configuration.getHubConfig().hubModel == 1 && !ConnectionStatus.INSTANCE.isNetServerOnLine())) {

      sendException(MsgCloud.getMessage("HubServerUnreachable"));
      return;
    }

    try {
      List<Integer> tables = new ArrayList<>();
      for (String childId: childTableIds) {
        // A value without '-' or with a non-numeric table part throws, and the whole merge is then
        // passed to onException without calling the service.
        int tableId = Integer.parseInt(childId.split("-", 2)[1]);
        tables.add(tableId);
      }

      IntegerList integerList = new IntegerList();
      integerList.setList(new ArrayList<Integer>(tables));
      // The local merge happens later, when the service answers through onTablesMerged.
      salesOnHoldService.mergeTables(rootRoomId, rootTableId, integerList);
    } catch (Exception e) {
      onException(e);
    }
  }
}
