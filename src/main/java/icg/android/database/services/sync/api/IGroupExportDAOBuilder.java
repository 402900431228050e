package icg.android.database.services.sync.api;

import java.util.List;

/**
 * Gives the exports of the terminal's records, in the order they are sent.
 */
public interface IGroupExportDAOBuilder {

    List<IGroupExportDAO> getGroupExportDAOs();
}
