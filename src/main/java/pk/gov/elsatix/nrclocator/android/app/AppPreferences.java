/*
 * Stores a few app settings in a private SharedPreferences file named after the package: searched
 * center ids, the selected tab and city indexes, and a version code. One shared instance comes
 * from getSharedInstance. init must be called with a Context before any getter or setter, because
 * all of them read mPreferences. String arrays are kept as a string set on Honeycomb and later,
 * and as a count plus numbered keys on older releases.
 */
package pk.gov.elsatix.nrclocator.android.app;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pk.gov.elsatix.nrclocator.android.util.Constants;

/**
 * Application preferences.
 */
public class AppPreferences {

    private static AppPreferences sharedInstance;
    private final String ARRAY_LENGTH_KEY = "pk.gov.elsatix.nrclocator.android.app.AppPreferences.ARRAY_LENGTH_KEY";
    private final String ARRAY_ITEM_KEY = "pk.gov.elsatix.nrclocator.android.app.AppPreferences.ARRAY_ITEM_KEY";
    private final String SELECTED_TAB_INDEX_KEY = "pk.gov.elsatix.nrclocator.android.app.AppPreferences.SELECTED_TAB_INDEX_KEY";
    private final String SELECTED_CITY_INDEX_KEY = "pk.gov.elsatix.nrclocator.android.app.AppPreferences.SELECTED_CITY_INDEX_KEY";
    private final String VERSION_CODE_KEY = "pk.gov.elsatix.nrclocator.android.app.AppPreferences.VERSION_CODE_KEY";
    private SharedPreferences mPreferences;

    public static AppPreferences getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new AppPreferences();
        }
        return sharedInstance;
    }

    public void init(Context context) {
        // Once preferences are loaded, later calls do nothing, so the first Context given decides
        // the file.
        if (mPreferences == null) {
            final String prefsFilePrivateName = context.getPackageName();
            this.mPreferences = context.getSharedPreferences(prefsFilePrivateName, Context.MODE_PRIVATE);
        }
    }

    public void setSearchedCentersIds(String[] centerIds) {
        String key = Constants.CENTER_IDS_KEY;
        // Reading and writing use the same SDK test, so on any one device an array is read back by
        // the scheme that stored it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            storeStringArrayHoneycomb(key, centerIds);
        } else {
            storeStringArray(key, centerIds);
        }
    }

    public String[] getSearchedCenterIds() {
        String key = Constants.CENTER_IDS_KEY;
        String[] values;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            values = getStringArrayHoneycomb(key);
        } else {
            values = getStringArray(key);
        }
        return values;
    }

    public void setSelectedTabIndex(int selectedTabIndex) {
        setInt(SELECTED_TAB_INDEX_KEY, selectedTabIndex);
    }

    public int getSelectedTabIndex() {
        return getInt(SELECTED_TAB_INDEX_KEY);
    }

    public void setSelectedCityIndex(int selectedCityIndex) {
        setInt(SELECTED_CITY_INDEX_KEY, selectedCityIndex);
    }

    public int getSelectedCityIndex() {
        return getInt(SELECTED_CITY_INDEX_KEY);
    }

    public void setVersionCode(int versionCode) {
        setInt(VERSION_CODE_KEY, versionCode);
    }

    public int getVersionCode() {
        return getInt(VERSION_CODE_KEY);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String[] getStringArrayHoneycomb(String key) {
        // A missing key gives an empty set and so an empty array. Order is not kept, since the
        // values come back from a set.
        Set<String> set = this.mPreferences.getStringSet(key, new HashSet<String>());
        return set.toArray(new String[set.size()]);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void storeStringArrayHoneycomb(String key, String values[]) {
        // Duplicate ids collapse to one entry here, and apply() writes to disk in the background.
        Set<String> mSet = new HashSet<>(Arrays.asList(values));
        mPreferences.edit().putStringSet(key, mSet).apply();
    }

    private String[] getStringArray(String key) {
        // Example: for key K holding {"a","b"}, the count 2 sits under ARRAY_LENGTH_KEY+K and the
        // items under ARRAY_ITEM_KEY+K+"0" and ARRAY_ITEM_KEY+K+"1". A missing count gives 0 and
        // an empty array.
        int size = this.mPreferences.getInt(this.ARRAY_LENGTH_KEY + key, 0);
        String[] values = new String[size];
        for (int i = 0; i < size; i++) {
            values[i] = this.mPreferences.getString(this.ARRAY_ITEM_KEY + key + String.valueOf(i), "");
        }

        return values;
    }

    private void storeStringArray(String key, String values[]) {
        SharedPreferences.Editor editor = mPreferences.edit();

        int size = values.length;
        // The count and all items go through one editor and a single apply, so they are saved
        // together.
        editor.putInt(this.ARRAY_LENGTH_KEY + key, size);
        for (int i = 0; i < size; i++) {
            editor.putString(this.ARRAY_ITEM_KEY + key + String.valueOf(i), values[i]);
        }

        editor.apply();
    }

    private void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    private int getInt(String key) {
        // An unset key reads as 0, so callers cannot tell a stored 0 from no value.
        return mPreferences.getInt(key, 0);
    }

    /**
     * The private constructor makes getSharedInstance the only way to get an instance.
     */
    private AppPreferences() {
    }
}
