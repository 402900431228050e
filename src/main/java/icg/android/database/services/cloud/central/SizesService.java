/*
 * Provides remote create, read, update and delete for two catalogues, size tables and measuring
 * formats, plus lookups of measuring families and units, all through one client built from the
 * inherited uri and the local configuration id. Each public operation spawns a new thread, calls
 * the client once and reports to one of two listeners. Size-table calls use listener, while
 * format, family and unit calls use formatListener, for both success and the exception handler.
 * The two listeners are set independently and neither is ever null, so registering one leaves the
 * other's empty default in place.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnFormatsServiceListener;
import icg.android.database.services.cloud.central.events.OnSizesServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringFormatFilter;
import icg.tpv.entities.measuringFormat.MeasuringFormatList;
import icg.tpv.entities.product.SizeTable;
import icg.tpv.entities.product.SizeTableFilter;
import icg.tpv.entities.product.SizeTableList;
import icg.webservice.central.client.facades.SizesRemote;

import java.util.Objects;

public class SizesService extends CentralService {
    private final SizesRemote sizesRemote;
    private OnSizesServiceListener listener;
    /**
     * Receives the results and errors of the format, measuring-family and measuring-unit calls. It
     * is set by its own setter and is unaffected by setOnSizesServiceListener.
     */
    private OnFormatsServiceListener formatListener;

    public SizesService(ICloudAccessParams params) {
        super(params);

        this.listener = new OnSizesServiceListener() {};
        this.formatListener = new OnFormatsServiceListener() {};

        sizesRemote = new SizesRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnSizesServiceListener(OnSizesServiceListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnSizesServiceListener() {});
    }

    public void loadSizeTable(int id) {
        new Thread(() -> {
            try {
                SizeTable sizeTable = sizesRemote.loadSizeTable(id);

                listener.onSizeTableLoaded(sizeTable);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void loadSizeTables(int page, int numRecordsPerPage, SizeTableFilter sizeTableFilter) {
        new Thread(() -> {
            try {
                SizeTableList sizeTableList = sizesRemote.loadSizeTables(page, numRecordsPerPage, sizeTableFilter);

                // Reads the page fields directly off the response and forwards them, with the
                // list, unchanged.
                listener.onSizeTablesLoaded(sizeTableList.list, sizeTableList.pageNumber, sizeTableList.totalNumPages, sizeTableList.totalNumRecords);
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void saveSizeTable(SizeTable sizeTable) {
        new Thread(() -> {
            try {
                // Whatever setSizeTable returns is forwarded as the saved result; nothing is
                // checked locally first.
                listener.onSizeTableSaved(sizesRemote.setSizeTable(sizeTable));
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void deleteSizeTable(int id) {
        new Thread(() -> {
            try {
                sizesRemote.deleteSizeTable(id);

                // Carries no data; reaching this call only means deleteSizeTable returned without
                // throwing.
                listener.onSizeTableDeleted();
            } catch (Exception e) {
                handleCommonException(e, listener);
            }
        }).start();
    }

    public void setOnFormatsServiceListener(OnFormatsServiceListener listener) {
        this.formatListener = Objects.requireNonNullElse(listener, new OnFormatsServiceListener() {});
    }

    public void loadFormats(int page, int numRecordsPerPage, MeasuringFormatFilter measuringFormatFilter) {
        new Thread(() -> {
            try {
                MeasuringFormatList list = sizesRemote.loadFormats(page, numRecordsPerPage, measuringFormatFilter);

                formatListener.onFormatsLoaded(list.list, list.pageNumber, list.totalNumPages, list.totalNumRecords);
            } catch (Exception e) {
                // Errors here go to formatListener, not listener, so a screen that only registered
                // the size-table listener does not see them.
                handleCommonException(e, formatListener);
            }
        }).start();
    }

    public void loadFormat(int idCustomer, int id) {
        new Thread(() -> {
            try {
                MeasuringFormat format = sizesRemote.loadFormat(idCustomer, id);

                formatListener.onFormatLoaded(format);
            } catch (Exception e) {
                handleCommonException(e, formatListener);
            }
        }).start();
    }

    public void saveFormat(MeasuringFormat format) {
        new Thread(() -> {
            try {
                formatListener.onFormatSaved(sizesRemote.saveFormat(format));
            } catch (Exception e) {
                handleCommonException(e, formatListener);
            }
        }).start();
    }

    public void deleteFormat(MeasuringFormat format) {
        new Thread(() -> {
            try {
                // Only the id is sent. A null format fails here with a NullPointerException, which
                // is caught and passed to the handler.
                sizesRemote.deleteFormat(format.measuringFormatId);
                formatListener.onFormatDeleted();
            } catch (Exception e) {
                handleCommonException(e, formatListener);
            }
        }).start();
    }

    public void loadMeasuringFamilies(int idCustomer) {
        new Thread(() -> {
            try {
                // getList unwraps the response so the listener receives the bare list of families;
                // units below are unwrapped the same way.
                formatListener.onMeasuringFamiliesLoaded(sizesRemote.loadMeasuringFamilies(idCustomer).getList());
            } catch (Exception e) {
                handleCommonException(e, formatListener);
            }
        }).start();
    }

    public void loadMeasuringUnits(int idCustomer) {
        new Thread(() -> {
            try {
                formatListener.onMeasuringUnitsLoaded(sizesRemote.loadMeasuringUnits(idCustomer).getList());
            } catch (Exception e) {
                handleCommonException(e, formatListener);
            }
        }).start();
    }
}
