package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.cloud.CashdroDevice;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.SystemParameterRecord;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Terminal de una tienda. The modules text holds the licence code of the terminal in its first
 * character, then one '1' or '0' per module: position n tells whether module n is active. The
 * series give the serie each document type is numbered with on this terminal. Number 0 is the
 * shop's online terminal (web orders or eCommerce).
 */
@Root(strict = false)
public class Pos extends BaseEntity {
    private static final long serialVersionUID = 3877045316404575186L;

    /** The terminals of the shop, as the last list load left them, to find a terminal by number. */
    private static final List<Pos> shopPos = new ArrayList<>();

    @Element(required = false)
    public int posId;
    @Element(required = false)
    public int shopId;
    @Element(required = false)
    public int posNumber;
    @Element(required = false)
    public int posTypeId;
    @Element(required = false)
    public String alias;
    @Element(required = false)
    public String modules;
    @Element(required = false)
    public String ip;
    @Element(required = false)
    public String posSerialNumber;
    @Element(required = false)
    public int cashCountPosId;
    public String cashCountPosName;
    @Element(required = false)
    public int cashBoxId;
    @Element(required = false)
    public int saleWarehouseId;
    public String saleWarehouseName;
    @Element(required = false)
    public int purchaseWarehouseId;
    public String purchaseWarehouseName;
    @Element(required = false)
    public int wasteWarehouseId;
    public String wasteWarehouseName;
    @Element(required = false)
    public int defaultPriceListId;
    @Element(required = false)
    public int defaultRoomId;
    @Element(required = false)
    public boolean isHorizontalMode;
    @Element(required = false)
    public boolean isKioskMode;
    @Element(required = false)
    public boolean isOmnichannelAllowed;
    public boolean isCurrentPos;

    @Element(required = false)
    private String lockPassword;
    private String posTypeName;
    private String cashBoxName;
    private String defaultPriceListName;
    private String defaultRoomName;

    @ElementList(required = false)
    private List<Serie> series = new ArrayList<>();
    @ElementList(required = false)
    private List<SystemParameterRecord> parameters = new ArrayList<>();
    @ElementList(required = false)
    private List<Integer> rooms = new ArrayList<>();
    private List<Integer> deletedRooms = new ArrayList<>();
    @ElementList(required = false)
    private List<CashdroDevice> cashdroDevices = new ArrayList<>();

    private PosConfiguration posConfiguration = new PosConfiguration();

    /**
     * Keeps the terminals of the shop to find them later by number.
     */
    public static void setShopPos(List<Pos> posList) {
        synchronized (shopPos) {
            shopPos.clear();
            if (posList != null)
                shopPos.addAll(posList);
        }
    }

    /**
     * The terminal of the shop with that number, null when the list has none.
     */
    public static Pos getShopPosByNumber(int posNumber) {
        synchronized (shopPos) {
            for (Pos pos : shopPos)
                if (pos.posNumber == posNumber)
                    return pos;
        }
        return null;
    }

    public void assign(Pos pos) {
        setNew(pos.isNew());
        setModified(pos.isModified());
        posId = pos.posId;
        shopId = pos.shopId;
        posNumber = pos.posNumber;
        posTypeId = pos.posTypeId;
        alias = pos.alias;
        modules = pos.modules;
        ip = pos.ip;
        posSerialNumber = pos.posSerialNumber;
        cashCountPosId = pos.cashCountPosId;
        cashCountPosName = pos.cashCountPosName;
        cashBoxId = pos.cashBoxId;
        saleWarehouseId = pos.saleWarehouseId;
        saleWarehouseName = pos.saleWarehouseName;
        purchaseWarehouseId = pos.purchaseWarehouseId;
        purchaseWarehouseName = pos.purchaseWarehouseName;
        wasteWarehouseId = pos.wasteWarehouseId;
        wasteWarehouseName = pos.wasteWarehouseName;
        defaultPriceListId = pos.defaultPriceListId;
        defaultRoomId = pos.defaultRoomId;
        isHorizontalMode = pos.isHorizontalMode;
        isKioskMode = pos.isKioskMode;
        isOmnichannelAllowed = pos.isOmnichannelAllowed;
        isCurrentPos = pos.isCurrentPos;
        lockPassword = pos.lockPassword;
        posTypeName = pos.posTypeName;
        cashBoxName = pos.cashBoxName;
        defaultPriceListName = pos.defaultPriceListName;
        defaultRoomName = pos.defaultRoomName;
        series = new ArrayList<>();
        for (Serie serie : pos.getSeries()) {
            Serie copy = new Serie();
            copy.assign(serie);
            series.add(copy);
        }
        parameters = new ArrayList<>(pos.getParameters());
        rooms = new ArrayList<>(pos.getRooms());
        deletedRooms = new ArrayList<>(pos.getDeletedRooms());
        cashdroDevices = new ArrayList<>(pos.getCashdroDevices());
    }

    /**
     * A terminal holding only the id, shop, number and alias of the given one.
     */
    public Pos cloneIdAndName(Pos pos) {
        Pos clone = new Pos();
        clone.posId = pos.posId;
        clone.shopId = pos.shopId;
        clone.posNumber = pos.posNumber;
        clone.alias = pos.alias;
        clone.modules = pos.modules;
        return clone;
    }

    /**
     * The alias, or "POS nn" when the terminal has none.
     */
    public String getPosName() {
        if (alias != null && !alias.isEmpty())
            return alias;
        return "POS " + getPosNumberAsString();
    }

    /**
     * The number with at least two digits.
     */
    public String getPosNumberAsString() {
        String number = String.valueOf(posNumber);
        return number.length() == 1 ? "0" + number : number;
    }

    /**
     * The licence of the terminal, from the first character of its modules (BASIC when it has
     * none or an unknown one).
     */
    public LicenseType getLicenseType() {
        if (modules != null && !modules.isEmpty()) {
            String code = modules.substring(0, 1);
            for (LicenseType licenseType : LicenseType.values())
                if (LicenseType.getCodeFromLicenseType(licenseType).equals(code))
                    return licenseType;
        }
        return LicenseType.BASIC;
    }

    public boolean isModuleActive(int position) {
        return modules != null && position < modules.length() && modules.charAt(position) == '1';
    }

    /**
     * Sets the module at that position, filling with '0' when the modules text is shorter.
     */
    public void setModuleValue(int position, char value) {
        StringBuilder text = new StringBuilder(modules == null ? "" : modules);
        while (text.length() <= position)
            text.append('0');
        text.setCharAt(position, value);
        modules = text.toString();
    }

    public String getLockPassword() {
        return lockPassword == null ? "" : lockPassword;
    }

    public void setLockPassword(String value) {
        lockPassword = value;
    }

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    /**
     * The terminal whose cash count this one belongs to: cashCountPosId when it has one, its own
     * id otherwise.
     */
    public int getCashCountPosId() {
        return cashCountPosId != 0 ? cashCountPosId : posId;
    }

    public String getPosTypeName() {
        return posTypeName == null ? "" : posTypeName;
    }

    public void setPosTypeName(String value) {
        posTypeName = value;
    }

    public String getCashBoxName() {
        return cashBoxName == null ? "" : cashBoxName;
    }

    public void setCashBoxName(String value) {
        cashBoxName = value;
    }

    public String getCashCountPosName() {
        return cashCountPosName == null ? "" : cashCountPosName;
    }

    public String getDefaultPriceListName() {
        return defaultPriceListName == null ? "" : defaultPriceListName;
    }

    public void setDefaultPriceListName(String value) {
        defaultPriceListName = value;
    }

    public void setDefaultRoomName(String value) {
        defaultRoomName = value;
    }

    public PosConfiguration getPosConfiguration() {
        if (posConfiguration == null)
            posConfiguration = new PosConfiguration();
        return posConfiguration;
    }

    public List<SystemParameterRecord> getParameters() {
        if (parameters == null)
            parameters = new ArrayList<>();
        return parameters;
    }

    public void setParameters(List<SystemParameterRecord> value) {
        parameters = value;
    }

    public List<Serie> getSeries() {
        if (series == null)
            series = new ArrayList<>();
        return series;
    }

    public void setSeries(List<Serie> value) {
        series = value;
    }

    /**
     * The serie the document type is numbered with. When the terminal has none for it, an empty
     * serie of the document type (no name, numbers 0), which is not among the terminal's series.
     */
    public Serie getSerieByDocumentType(int documentTypeId) {
        for (Serie serie : getSeries())
            if (serie.documentTypeId == documentTypeId)
                return serie;
        Serie none = new Serie();
        none.posId = posId;
        none.documentTypeId = documentTypeId;
        none.serie = "";
        return none;
    }

    public String getSerieNameByDocumentType(int documentTypeId) {
        Serie serie = getSerieByDocumentType(documentTypeId);
        return serie.serie == null ? "" : serie.serie;
    }

    public int getSerieMinNumberByDocumentType(int documentTypeId) {
        return getSerieByDocumentType(documentTypeId).minNumber;
    }

    public int getSerieMaxNumberByDocumentType(int documentTypeId) {
        return getSerieByDocumentType(documentTypeId).maxNumber;
    }

    public String getResolutionNumberByDocumentType(int documentTypeId) {
        Serie serie = getSerieByDocumentType(documentTypeId);
        return serie.resolutionNumber == null ? "" : serie.resolutionNumber;
    }

    /**
     * Gives the document type a new serie name, adding the serie when the terminal had none.
     */
    public void updateSerie(int documentTypeId, String serieName) {
        Serie serie = getSerieByDocumentType(documentTypeId);
        if (!getSeries().contains(serie))
            getSeries().add(serie);
        serie.serie = serieName;
    }

    public List<Integer> getRooms() {
        if (rooms == null)
            rooms = new ArrayList<>();
        return rooms;
    }

    public List<Integer> getDeletedRooms() {
        if (deletedRooms == null)
            deletedRooms = new ArrayList<>();
        return deletedRooms;
    }

    public List<CashdroDevice> getCashdroDevices() {
        if (cashdroDevices == null)
            cashdroDevices = new ArrayList<>();
        return cashdroDevices;
    }
}
