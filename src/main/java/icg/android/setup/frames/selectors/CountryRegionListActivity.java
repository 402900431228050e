/*
 * Builds a white screen with a title menu and a centred single-choice list, filled either with
 * countries or with the regions of one country, and returns the item touched to the caller. The
 * mode read from the extras decides the title, the list source and the "isCountryMode" flag echoed
 * in both results, so the caller can tell which picker answered.
 */
package icg.android.setup.frames.selectors;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RelativeLayout;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.listBox.ScrollListBox;
import icg.android.setup.frames.TextItemTemplate;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.CountryList;
import icg.tpv.entities.country.CountryRegion;

import java.util.List;

/**
 * The list a country or a region is picked from in the register step of the setup. Extras:
 * "countryMode" (countries, else regions), "countries" (CountryList; all the known countries when
 * absent or empty), "countryId" (the country whose regions are listed). The result carries
 * "isCountryMode", the id of the picked item as "code" and its name as "name"; closing the list
 * gives RESULT_CANCELED with "isCountryMode" alone.
 */
public class CountryRegionListActivity extends GuiceActivity implements OnItemSelectedListener, OnMenuSelectedListener {

    /**
     * Row size of the list; the width is also scaled to size the list column, so the rows and the
     * column line up.
     */
    private static final int ITEM_WIDTH = 500;
    private static final int ITEM_HEIGHT = 60;

    private boolean isCountryMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // Without extras the screen runs in region mode.
        isCountryMode = extras != null && extras.getBoolean("countryMode", false);

        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(Color.WHITE);

        MainMenuBase mainMenu = new MainMenuBase(this, null);
        mainMenu.setTitle(MsgCloud.getMessage(isCountryMode ? "Country" : "Region"));
        mainMenu.setOnMenuSelectedListener(this);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));

        ScrollListBox listBox = new ScrollListBox(this, null);
        listBox.isMultiSelection = false;
        // The template draws each row with getName, so a country shows its translated name and a
        // region its regionName.
        listBox.setItemTemplate(new TextItemTemplate(ITEM_WIDTH, ITEM_HEIGHT, 24, false, CountryRegionListActivity::getName));
        listBox.setOnItemSelectedListener(this);
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(ITEM_WIDTH), RelativeLayout.LayoutParams.MATCH_PARENT);
        listParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The list starts under the menu, whose height depends on the screen orientation.
        listParams.topMargin = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
        layout.addView(listBox, listParams);

        if (isCountryMode) {
            CountryList countryList = extras == null ? null : (CountryList) extras.getSerializable("countries");
            // A missing list, a null list or an empty list all fall back to
            // Country.getCountries().
            List<Country> countries = countryList == null || countryList.list == null || countryList.list.isEmpty() ? Country.getCountries() : countryList.list;
            listBox.setItemsSource(countries);
        } else {
            // Without a countryId the regions of country id 0 are asked for.
            int countryId = extras == null ? 0 : extras.getInt("countryId", 0);
            listBox.setItemsSource(CountryRegion.getCountryRegions(countryId));
        }

        setContentView(layout);
    }

    private static String getName(Object item) {
        if (item instanceof Country)
            return ((Country) item).getCountryNameTranslated();
        // Any other kind of item gives an empty name.
        return item instanceof CountryRegion ? ((CountryRegion) item).regionName : "";
    }

    @Override
    public void onItemSelected(Object sender, int position, Object value) {
        Intent result = new Intent();
        result.putExtra("isCountryMode", isCountryMode);
        // Only a country or a region answers; any other value returns early and leaves the screen
        // open with no result set.
        if (value instanceof Country) {
            // "code" holds the country id in country mode and the region id otherwise, and "name"
            // is the same text the row shows.
            result.putExtra("code", ((Country) value).getCountryId());
        } else if (value instanceof CountryRegion) {
            result.putExtra("code", ((CountryRegion) value).regionId);
        } else {
            return;
        }
        result.putExtra("name", getName(value));
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        // Other menu options are ignored.
        if (option == MainMenu.CLOSE) {
            Intent result = new Intent();
            result.putExtra("isCountryMode", isCountryMode);
            setResult(RESULT_CANCELED, result);
            finish();
        }
    }
}
