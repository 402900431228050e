/*
 * Built by dependency injection with the configuration, a PosEditor and the terminal data access
 * object; the constructor stores each in a final field, so an instance keeps the same three
 * collaborators for its whole life.
 */
package icg.android.database.models.programLock;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.pos.PosEditor;
import icg.android.database.services.pos.DaoPos;

import javax.inject.Inject;

/**
 * Edits the program lock of the terminals.
 */
public class ProgramLockEditor {

    private final IConfiguration configuration;
    private final PosEditor posEditor;
    private final DaoPos daoPos;

    @Inject
    public ProgramLockEditor(IConfiguration configuration, PosEditor posEditor, DaoPos daoPos) {
        this.configuration = configuration;
        this.posEditor = posEditor;
        this.daoPos = daoPos;
    }
}
