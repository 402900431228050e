package icg.android.database.models.sync.api;

/**
 * The steps of an import that the SynchLogger follows.
 */
public enum ImportAction {
    /** The records of one table of a group are brought. */
    IMPORT_TABLE
}
