package icg.android.statistics;

import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.statistics.reports.ReportContainer;

/**
 * A statistics screen that shows a report: StatisticsActivity hands it its filters and the data
 * the report factory loads with them.
 */
public interface IFragmentReport {

	void setFilters(ReportFilters filters);

	ReportFilters getFilters();

	void setDataSource(ReportContainer dataSource);

	/**
	 * Forgets the data shown when the screen is left. Dashboards keep theirs until the next load
	 * replaces it, so by default nothing is forgotten.
	 */
	default void clear() {
	}
}
