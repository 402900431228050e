package icg.android.database.services.translation;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;

import javax.inject.Inject;

/**
 * Writes the names of products, modifier groups, menu orders ... in each language. The names of
 * the rows of a table T are kept in TTranslation, keyed by TId and LanguageId.
 */
public class DaoTranslation extends DaoBase {

    @Inject
    public DaoTranslation() {
    }

    /**
     * Stores the name of a row of tableName (a local table name from TableInfo) in a language.
     */
    public void updateInsertTranslationRecord(String tableName, int id, int languageId, String name) throws ConnectionException {
        String translationTable = tableName + "Translation";
        String keyColumn = tableName + "Id";

        Number count = getConnection().getNumber("SELECT COUNT(*) FROM " + translationTable + " WHERE " + keyColumn + " = ? AND LanguageId = ?", 0)
                .withParameters(id, languageId).go();
        if (count != null && count.intValue() > 0)
            getConnection().execute("UPDATE " + translationTable + " SET Name = ? WHERE " + keyColumn + " = ? AND LanguageId = ?")
                    .withParameters(name, id, languageId).go();
        else
            getConnection().execute("INSERT INTO " + translationTable + " (" + keyColumn + ", LanguageId, Name) VALUES (?,?,?)")
                    .withParameters(id, languageId, name).go();
    }
}
