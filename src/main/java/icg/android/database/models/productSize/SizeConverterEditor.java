package icg.android.database.models.productSize;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnFormatsServiceListener;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringFormatFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The measuring formats of the account (box of 6, pack of 12, kilogram ...), which the sizes of
 * the products are converted with: the cloud gives them page by page, on its threads, and they
 * are kept here for the product formats screen.
 */
public class SizeConverterEditor implements OnFormatsServiceListener {

    private static final int PAGE_SIZE = 100;

    private final IConfiguration configuration;
    private final List<MeasuringFormat> formats = new ArrayList<>();
    private final MeasuringFormatFilter filter = new MeasuringFormatFilter();

    @Inject
    public SizeConverterEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Reads the formats again from the first page.
     */
    public void loadFormats() {
        synchronized (formats) {
            formats.clear();
        }
        loadPage(1);
    }

    /**
     * The formats loaded so far that may be purchased.
     */
    public List<MeasuringFormat> getAllPurchaseFormats() {
        List<MeasuringFormat> purchaseFormats = new ArrayList<>();
        synchronized (formats) {
            for (MeasuringFormat format : formats)
                if (format.isPurchaseFormat)
                    purchaseFormats.add(format);
        }
        return purchaseFormats;
    }

    @Override
    public void onFormatsLoaded(List<MeasuringFormat> loaded, int pageNumber, int totalNumPages, int totalNumRecords) {
        synchronized (formats) {
            if (loaded != null)
                formats.addAll(loaded);
        }
        if (pageNumber < totalNumPages)
            loadPage(pageNumber + 1);
    }

    private void loadPage(int page) {
        SizesService service = new SizesService(configuration.getLocalConfiguration());
        service.setOnFormatsServiceListener(this);
        service.loadFormats(page, PAGE_SIZE, filter);
    }
}
