package icg.android.database.services.document;

import icg.android.database.DatabaseConnection;
import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.shop.Serie;
import icg.tpv.mappers.SerieMapper;

import javax.inject.Inject;

/**
 * Document types, the series each terminal numbers them with (Serie) and the number counters of
 * each serie (SerieCounters: the last number given and the control code of that document).
 */
public class DaoDocumentType extends DaoBase {

    /**
     * Purchase orders and purchase delivery notes, as numbered by the purchase screens.
     */
    private static final int PURCHASE_ORDER_TYPE = 12;
    private static final int PURCHASE_TYPE = 11;

    @Inject
    public DaoDocumentType() {
    }

    /**
     * The document type with the serie this terminal numbers it with, or null when the terminal
     * has no serie for it.
     */
    public DocumentType getDocumentType(int documentTypeId, int posId) throws ConnectionException {
        return getConnection().getEntity("SELECT DT.DocumentTypeId, DT.Name, DT.Kind, S.Serie, S.SerieId, S.MinNumber, S.MaxNumber, \n" +
                " S.ResolutionNumber, S.ResolutionDate, S.ExpirationDate, S.UseResolutionNumber, S.NotifyBeforeDays, S.NotifyBeforeLastNumber \n" +
                " FROM DocumentType DT \n" +
                " INNER JOIN Serie S ON (S.DocumentTypeId = DT.DocumentTypeId AND S.PosId = ?) \n" +
                " WHERE DT.DocumentTypeId = ?", rs -> {
            DocumentType documentType = new DocumentType();
            documentType.documentTypeId = rs.getInt("DocumentTypeId");
            documentType.name = rs.getString("Name");
            documentType.kind = rs.getInt("Kind");
            documentType.serie = rs.getString("Serie");
            documentType.serieId = rs.getInt("SerieId");
            documentType.minNumber = rs.getInt("MinNumber");
            documentType.maxNumber = rs.getInt("MaxNumber");
            documentType.resolutionNumber = rs.getString("ResolutionNumber");
            documentType.resolutionDate = rs.getTimestamp("ResolutionDate");
            documentType.expirationDate = rs.getTimestamp("ExpirationDate");
            documentType.useResolutionNumber = rs.getBoolean("UseResolutionNumber");
            documentType.notifyBeforeDays = rs.getInt("NotifyBeforeDays");
            documentType.notifyBeforeLastNumber = rs.getInt("NotifyBeforeLastNumber");
            return documentType;
        }).withParameters(posId, documentTypeId).go();
    }

    public Serie getSerie(int posId, int documentTypeId, String serie) throws ConnectionException {
        return getConnection().getEntity("SELECT *, '' AS DocumentTypeName FROM Serie WHERE PosId = ? AND DocumentTypeId = ? AND Serie = ?", SerieMapper.INSTANCE)
                .withParameters(posId, documentTypeId, serie).go();
    }

    public String getOrderSerie(int posId) throws ConnectionException {
        return getSerieName(posId, PURCHASE_ORDER_TYPE);
    }

    public String getPurchaseSerie(int posId) throws ConnectionException {
        return getSerieName(posId, PURCHASE_TYPE);
    }

    public void deleteSerieOfPos(int posId, int documentTypeId) throws ConnectionException {
        getConnection().execute("DELETE FROM Serie WHERE PosId = ? AND DocumentTypeId = ?").withParameters(posId, documentTypeId).go();
    }

    //------------------------------------------------------------------
    // Counters
    //------------------------------------------------------------------

    /**
     * The last number given in the serie; 0 when none was or it cannot be read.
     */
    public int getNumber(String serie) {
        try {
            return readNumber(serie);
        } catch (ConnectionException e) {
            return 0;
        }
    }

    /**
     * The last number given in the serie; 0 when there is none.
     */
    private int readNumber(String serie) throws ConnectionException {
        Number number = getConnection().getNumber("SELECT Number FROM SerieCounters WHERE Serie = ?", 0).withParameters(serie).go();
        return number == null ? 0 : number.intValue();
    }

    /**
     * The number the next document of the serie takes: the last one plus one, and never less than
     * firstNumber.
     */
    public int getNextNumber(String serie, int firstNumber) throws ConnectionException {
        return Math.max(readNumber(serie) + 1, firstNumber);
    }

    public int getNextNumber(String serie) throws ConnectionException {
        return getNextNumber(serie, 1);
    }

    /**
     * The last number given in the serie of this document type.
     */
    public int getNumberOfCounters(int documentTypeId, String serie) throws ConnectionException {
        Number number = getConnection().getNumber("SELECT Number FROM SerieCounters WHERE DocumentTypeId = ? AND Serie = ?", 0)
                .withParameters(documentTypeId, serie).go();
        return number == null ? 0 : number.intValue();
    }

    /**
     * How many numbers the serie has left before maxNumber, when they are notificationLimit or
     * fewer; -1 when more are left or the serie has no maximum.
     */
    public int getNumbersLeft(int documentTypeId, String serie, int maxNumber, int notificationLimit) throws ConnectionException {
        if (maxNumber <= 0)
            return -1;
        int numbersLeft = Math.max(0, maxNumber - getNumberOfCounters(documentTypeId, serie));
        return numbersLeft <= notificationLimit ? numbersLeft : -1;
    }

    /**
     * Stores number as the last one given in the serie.
     */
    public void setNextNumber(int documentTypeId, String serie, int number) throws ConnectionException {
        updateInsertSerieCounters(getConnection(), documentTypeId, serie, number, 0, 0);
    }

    public void updateInsertSerieCounters(int documentTypeId, String serie, int number) throws ConnectionException {
        updateInsertSerieCounters(getConnection(), documentTypeId, serie, number, 0, 0);
    }

    /**
     * Stores the serie id and the range of numbers of a serie, keeping its last number.
     */
    public void updateInsertSerieCounters(int documentTypeId, String serie, int serieId, int minNumber, int maxNumber) throws ConnectionException {
        if (serie == null)
            return;
        if (existsCounter(getConnection(), serie))
            getConnection().execute("UPDATE SerieCounters SET DocumentTypeId = ?, SerieId = ?, MinNumber = ?, MaxNumber = ? WHERE Serie = ?")
                    .withParameters(documentTypeId, serieId, minNumber, maxNumber, serie).go();
        else
            getConnection().execute("INSERT INTO SerieCounters (DocumentTypeId, Serie, Number, SerieId, MinNumber, MaxNumber) VALUES (?,?,?,?,?,?)")
                    .withParameters(documentTypeId, serie, Math.max(0, minNumber - 1), serieId, minNumber, maxNumber).go();
    }

    /**
     * Stores number as the last one given in the serie, on the given connection; a range, when
     * given (maxNumber above 0), is stored too.
     */
    public void updateInsertSerieCounters(DatabaseConnection connection, int documentTypeId, String serie, int number, int minNumber, int maxNumber) throws ConnectionException {
        if (existsCounter(connection, serie)) {
            if (maxNumber > 0)
                connection.execute("UPDATE SerieCounters SET DocumentTypeId = ?, Number = ?, MinNumber = ?, MaxNumber = ? WHERE Serie = ?")
                        .withParameters(documentTypeId, number, minNumber, maxNumber, serie).go();
            else
                connection.execute("UPDATE SerieCounters SET DocumentTypeId = ?, Number = ? WHERE Serie = ?")
                        .withParameters(documentTypeId, number, serie).go();
        } else {
            connection.execute("INSERT INTO SerieCounters (DocumentTypeId, Serie, Number, MinNumber, MaxNumber) VALUES (?,?,?,?,?)")
                    .withParameters(documentTypeId, serie, number, minNumber, maxNumber).go();
        }
    }

    /**
     * Gives back the number of a deleted document: when it was the last one of the serie, the
     * counter steps back to the one before it.
     */
    public void recoverNumber(DatabaseConnection connection, int documentTypeId, String serie, int number) throws ConnectionException {
        connection.execute("UPDATE SerieCounters SET Number = ? WHERE DocumentTypeId = ? AND Serie = ? AND Number = ?")
                .withParameters(number - 1, documentTypeId, serie, number).go();
    }

    /**
     * Steps the counter of the serie back by one.
     */
    public void substractNumberFromSerie(String serie) throws ConnectionException {
        getConnection().execute("UPDATE SerieCounters SET Number = Number - 1 WHERE Serie = ? AND Number > 0").withParameters(serie).go();
    }

    //------------------------------------------------------------------
    // Control codes
    //------------------------------------------------------------------

    public String getControlCodeOfCounters(String serie) throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM SerieCounters WHERE Serie = ?", "").withParameters(serie).go();
    }

    public void updateControlCodeOfCounters(DatabaseConnection connection, String serie, String controlCode) throws ConnectionException {
        connection.execute("UPDATE SerieCounters SET ControlCode = ? WHERE Serie = ?").withParameters(controlCode, serie).go();
    }

    /**
     * The control code of the last sale of the serie; null when there is none.
     */
    public String getLastControlCode(String serie) throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM Sale WHERE Serie = ? AND ControlCode IS NOT NULL ORDER BY Number DESC LIMIT 1")
                .withParameters(serie).go();
    }

    /**
     * The control code of the sale of the serie numbered just before number; null when there is
     * none.
     */
    public String getLastControlCode(String serie, int number) throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM Sale WHERE Serie = ? AND Number = ?")
                .withParameters(serie, number - 1).go();
    }

    /**
     * The control code of the last sale of any serie, for the countries that chain every
     * document; "" when there is none.
     */
    public String getLastControlCodeForGlobalChaining() throws ConnectionException {
        return getConnection().getString("SELECT ControlCode FROM Sale WHERE ControlCode IS NOT NULL AND ControlCode <> '' \n" +
                " ORDER BY Date DESC, Time DESC LIMIT 1", "").go();
    }

    private String getSerieName(int posId, int documentTypeId) throws ConnectionException {
        return getConnection().getString("SELECT Serie FROM Serie WHERE PosId = ? AND DocumentTypeId = ?", "")
                .withParameters(posId, documentTypeId).go();
    }

    private boolean existsCounter(DatabaseConnection connection, String serie) throws ConnectionException {
        Number count = connection.getNumber("SELECT COUNT(*) FROM SerieCounters WHERE Serie = ?", 0).withParameters(serie).go();
        return count != null && count.intValue() > 0;
    }
}
