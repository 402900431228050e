/*
 * Fetches help slides from the central server for a version, start date, vertical and language,
 * loads single slides, and marks slides as read. Each call runs on a new thread that reports to
 * one listener. The LocalConfiguration passed in serves both as the access parameters for the base
 * class and as the source of the isSample flag used to filter the loaded list.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnSlideServiceListener;
import icg.tpv.entities.cloud.LocalConfiguration;
import icg.tpv.entities.slide.Slide;
import icg.tpv.entities.slide.SlideFilter;
import icg.tpv.entities.slide.SlideList;
import icg.webservice.central.client.facades.SlideRemote;

import java.util.Objects;

import java.util.Date;
import java.util.List;

public class SlideService extends CentralService {
    private final SlideRemote slideRemote;
    private OnSlideServiceListener slideListener;
    private final LocalConfiguration localConfiguration;

    public SlideService(LocalConfiguration localConfiguration) {
        super(localConfiguration);
        this.localConfiguration = localConfiguration;

        this.slideListener = new OnSlideServiceListener() {
        };
        slideRemote = new SlideRemote(uri, params.getLocalConfigurationId().toString());
    }

    public void setOnSlideServiceListener(OnSlideServiceListener listener) {
        this.slideListener = Objects.requireNonNullElse(listener, new OnSlideServiceListener() {
        });
    }

    public void loadAvailableSlides(String version, Date fromDate, int verticalId, int languageId) {
        new Thread(() -> {
            try {
                SlideFilter slideFilter = new SlideFilter();
                slideFilter.setVersion(version);
                slideFilter.setDate(fromDate);
                slideFilter.setLanguageId(languageId);
                slideFilter.setVerticalId(verticalId);

                SlideList slideList = slideRemote.loadAvailableSlides(slideFilter);

                // Outside a sample configuration, slides flagged as only-sample are dropped before
                // the listener sees the list; in a sample configuration the list passes through
                // whole.
                if (!localConfiguration.isSample)
                    removeAllSampleSlides(slideList);

                slideListener.onSlidesLoaded(slideList);
            } catch (Exception e) {
                handleCommonException(e, slideListener);
            }
        }).start();
    }

    private void removeAllSampleSlides(SlideList slideList) {
        List<Slide> list = slideList.getList();
        // Walks from the end so removing index i never shifts an element not yet checked; e.g. for
        // [sample, normal, sample] it removes index 2, keeps index 1 and removes index 0, leaving
        // [normal]. It edits the list that getList returns in place.
        for (int i = list.size() - 1; i >= 0; i--)
            if (list.get(i).isOnlySample())
                list.remove(i);
    }

    public void getSlideById(int slideId, int languageId) {
        new Thread(() -> {
            try {
                Slide slide = slideRemote.getSlideById(slideId, languageId);

                slideListener.onSlideLoaded(slide);
            } catch (Exception e) {
                handleCommonException(e, slideListener);
            }
        }).start();
    }

    public void checkSlideAsReaded(int slideId, int languageId, int userId) {
        new Thread(() -> {
            try {
                // This call has no success callback; only failures reach the listener.
                slideRemote.checkSlideAsReaded(slideId, languageId, userId);
            } catch (Exception e) {
                handleCommonException(e, slideListener);
            }
        }).start();
    }
}
