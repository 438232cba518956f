/*
 * Opens one read-only SQLCipher database of centers, copied from the app's assets, and returns its
 * SiteAddressTable rows as Center objects or raw cursors. getInstance hands out one shared
 * manager. init must run before any query, because every query reads mDatabase and only init
 * assigns it. List methods pass their cursors to parseResult, which closes them; methods returning
 * a Cursor leave closing to the caller.
 */
package pk.gov.elsatix.nrclocator.android.data;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.util.Constants;

public final class CenterManager {

    private static final String TAG = "CenterManager";

    private static CenterManager sSharedInstance;

    /**
     * Also acts as the initialized flag: init does its work only while this is null, so later
     * calls do nothing, even with another Context.
     */
    private Context mContext = null;
    /**
     * Filled on the first allCenters call and never refreshed afterwards.
     */
    private List<Center> allCenters;
    private List<String> allCities;
    private SQLiteDatabase mDatabase;

    private CenterManager() {
    }

    public static CenterManager getInstance() {
        if (sSharedInstance == null) {
            sSharedInstance = new CenterManager();
        }

        return sSharedInstance;
    }

    /**
     * Opens the encrypted centers database. The database is copied from assets when it does not exist yet
     * or when the app version changed. An old unencrypted database file is deleted if present.
     *
     * @param context
     */
    public void init(Context context) {

        if (mContext == null) {

            mContext = context;

            File databaseFile = context.getDatabasePath(Constants.SECURE_DATABASE_FILE_NAME);

            // This is the version stored at the last successful copy, compared with the installed
            // version code so that an app update replaces the bundled database.
            int currentVersionCode = AppPreferences.getSharedInstance().getVersionCode();
            // Stays 0 if the package lookup fails, so a copy then happens whenever the stored
            // version is not 0.
            int nextVersionCode = 0;

            try {
                nextVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (!databaseFile.exists() || currentVersionCode != nextVersionCode) {
                // Copy the database from assets
                try {
                    InputStream inputStream = mContext.getAssets().open(Constants.SECURE_DATABASE_FILE_NAME);
                    FileUtils.copyInputStreamToFile(inputStream, databaseFile);
                    // Stored only after the copy succeeds, so a failed copy keeps the old version
                    // and is tried again on a later start.
                    AppPreferences.getSharedInstance().setVersionCode(nextVersionCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            SQLiteDatabase.loadLibs(context);

            // Must follow loadLibs, since SQLCipher needs its native libraries before any database
            // is opened.
            mDatabase = SQLiteDatabase.openDatabase(databaseFile.getPath(), "DATABASE_PASSWORD", null,
                    SQLiteDatabase.OPEN_READONLY);

            // A plain database file left in the app's databases folder is removed, so only the
            // encrypted copy remains. A failed delete is only logged.
            String unencryptedDatabasePath = mContext.getApplicationInfo().dataDir + "/databases/";
            String unencryptedDatabaseFileName = unencryptedDatabasePath + Constants.DATABASE_FILE_NAME;
            File unencryptedDatabaseFile = new File(unencryptedDatabaseFileName);

            if (unencryptedDatabaseFile.exists()) {
                if (!unencryptedDatabaseFile.delete()) {
                    Log.d(TAG, "");
                }
            }
        }
    }

    /**
     * Returns centers whose status is not 'Closed'. The parsed list is cached on the first call,
     * and each call returns a new ArrayList, so callers can sort or filter it without changing the
     * cache.
     */
    public List<Center> allCenters() {

        if (allCenters == null) {

            String query = "SELECT * from SiteAddressTable WHERE status != 'Closed' ";

            allCenters = parseResult(mDatabase.rawQuery(query, null));
        }

        return new ArrayList<>(allCenters);
    }

    /**
     * Returns cursor of city search suggestions.
     *
     * @param selectionArgs argument for cities fragment with query text
     * @return Cursor
     */
    @Nullable
    public Cursor getCenters(String[] selectionArgs) {

        Cursor cursor = null;

        // With no argument this returns null. Otherwise the first argument becomes a prefix, e.g.
        // "Lah" turns into "Lah%". Columns are aliased to the names that Android search
        // suggestions read (_id, suggest_text_1, suggest_intent_data_id), and GROUP BY city gives
        // one row per city.
        if (selectionArgs != null && selectionArgs.length > 0) {

            String sql = "SELECT id as _id, city as suggest_text_1, id as suggest_intent_data_id " +
                    "FROM SiteAddressTable " +
                    "WHERE city LIKE ? " +
                    "AND status != 'Closed' " +
                    " GROUP BY city";

            cursor = mDatabase.rawQuery(sql, new String[]{selectionArgs[0] + "%"});
        }

        return cursor;
    }

    /**
     * Prefix match as in getCenters, one Center per city. Unlike the other list queries, it keeps
     * closed centers.
     */
    public List<Center> allCitiesMatchingName(String city) {

        String query = "SELECT * from SiteAddressTable WHERE city LIKE ? GROUP BY city";

        return parseResult(mDatabase.rawQuery(query, new String[]{city + "%"}));
    }

    /**
     * Returns list of all centers in given city.
     *
     * @param city returns centers from given city
     * @return list of all centers in given city.
     */
    public List<Center> allCentersInCity(String city) {

        // LIKE with no wildcard matches the whole city name, and SQLite's LIKE ignores ASCII case,
        // so "lahore" also finds "Lahore".
        String query = "SELECT * FROM SiteAddressTable " +
                "WHERE status != 'Closed' " + " AND " +
                "city LIKE ?";

        return parseResult(mDatabase.rawQuery(query, new String[]{String.valueOf(city)}));
    }

    /**
     * This and the following category queries keep open centers whose column equals one fixed
     * word, compared by LIKE without wildcards.
     */
    public List<Center> allMegaCenters() {

        String query = "SELECT * FROM SiteAddressTable " +
                "WHERE status != 'Closed' " + " AND " +
                "mega_type LIKE 'True'";

        return parseResult(mDatabase.rawQuery(query, null));
    }

    public List<Center> allFemaleCenters() {

        String query = "SELECT * FROM SiteAddressTable " +
                "WHERE status != 'Closed' " + " AND " +
                "gender LIKE 'Female'";

        return parseResult(mDatabase.rawQuery(query, null));
    }

    public List<Center> allExecutiveCenters() {

        String query = "SELECT * FROM SiteAddressTable " +
                "WHERE status != 'Closed' " + " AND " +
                "center_type LIKE 'Executive'";

        return parseResult(mDatabase.rawQuery(query, null));
    }

    public List<Center> allDoubleShiftCenters() {

        String query = "SELECT * FROM SiteAddressTable " +
                "WHERE status != 'Closed' " + " AND " +
                "shifts LIKE 'Double'";

        return parseResult(mDatabase.rawQuery(query, null));
    }


    /**
     * Returns the list of all available cities.
     *
     * @return list of all available cities.
     */
    public List<String> allCities() {

        // Built once, after which the same list instance is returned rather than a copy. Null
        // cities are skipped, and the list is sorted ascending with one entry per city.
        if (allCities == null) {
            allCities = new ArrayList<>();

            String query = "SELECT city FROM SiteAddressTable WHERE status != 'Closed' " + " GROUP BY city ORDER BY city ASC";

            Cursor cursor = mDatabase.rawQuery(query, null);

            while (cursor.moveToNext()) {
                String city = cursor.getString(0);

                if (city != null) {
                    allCities.add(city);
                }
            }

            cursor.close();
        }

        return allCities;
    }

    /**
     * Matches the city as allCentersInCity does; returns 0 if the cursor has no row.
     */
    public int centersCountInCity(String city) {

        String query = "SELECT COUNT(*) from SiteAddressTable WHERE status != 'Closed' " + " AND city LIKE ?";
        int count = 0;

        Cursor cursor = mDatabase.rawQuery(query, new String[]{String.valueOf(city)});

        if (cursor.moveToNext()) {
            count = cursor.getInt(0);
        }

        cursor.close();

        return count;
    }

    /**
     * Returns cursor on center with the given id.
     *
     * @param id Center index.
     * @return cursor on center with the given id.
     */
    public Cursor getCenter(String id) {

        // Only id and center_name are selected, with limit "1", so the cursor holds at most one
        // row.
        String[] columns = new String[]{
                "id",
                "center_name"
        };

        return mDatabase.query(Constants.TABLE_NAME,
                columns,
                "id = ?",
                new String[]{id},
                null,
                null,
                null,
                "1");
    }

    /**
     * Returns center with the given id.
     *
     * @param id Center index.
     * @return center with the given id.
     */
    @Nullable
    public Center getCenterWithId(int id) {

        Center center = null;

        // A row that parseResult drops, for example one with an unparseable latitude, makes this
        // return null, just as a missing id does.
        String query = "SELECT * FROM SiteAddressTable where id=" + id;
        List<Center> centers = parseResult(mDatabase.rawQuery(query, null));

        if (!centers.isEmpty()) {
            center = centers.get(0);
        }

        return center;
    }

    /**
     * Builds one Center per row by matching column names, so unknown columns are ignored. Rows
     * whose center_id, latitude or longitude fail to parse are left out of the result, while a
     * non-numeric id throws NumberFormatException out of this method.
     */
    private List<Center> parseResult(Cursor cursor) {

        List<Center> centers = new ArrayList<>();

        while (cursor.moveToNext()) {

            int columnCount = cursor.getColumnCount();
            // Set by any failed numeric field and checked after all columns, so one bad value
            // drops the whole row.
            boolean errorOccurred = false;

            Center center = new Center();

            for (int i = 0; i < columnCount; i++) {

                String columnName = cursor.getColumnName(i);
                String columnValue = cursor.getString(i);

                switch (columnName) {

                    case "id":
                        // All whitespace is removed before parsing, so " 1 2 " becomes 12.
                        center.setId(Integer.parseInt(columnValue.replaceAll("\\s", "")));
                        break;

                    case "center_id":
                        // The cleanup runs before the try, so a null center_id throws out of
                        // parseResult instead of dropping the row.
                        String centerIdText = columnValue.trim().replaceAll("\\s", "");
                        try {
                            center.setCenterId(Integer.parseInt(centerIdText));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            errorOccurred = true;
                        }
                        break;

                    case "mega_type":
                        center.setMegaType(columnValue);
                        break;

                    case "duration":
                        center.setDuration(columnValue);
                        break;

                    case "shifts":
                        center.setShifts(columnValue);
                        break;

                    case "open_staturday":
                        center.setOpenSaturday(columnValue);
                        break;
                    case "status":
                        center.setStatus(columnValue);
                        break;

                    case "center_type":
                        // Every whitespace character is removed, so "A B" is stored as "AB"; the
                        // second replace finds nothing left.
                        center.setCenterType(columnValue.trim().replaceAll("\\s", "").replaceAll("\\s+", ""));
                        break;

                    case "city":
                        center.setCity(columnValue);
                        break;

                    case "center_name":
                        center.setName(columnValue);
                        break;

                    case "latitude":
                        try {
                            // The cleanup is inside the try, so a null or malformed latitude drops
                            // the row, while " 31. 52 " parses as 31.52.
                            center.setLatitude(Double.parseDouble(columnValue.trim().replaceAll("\\s", "").replaceAll("\\s+", "")));
                        } catch (NullPointerException | NumberFormatException e) {
                            e.printStackTrace();
                            errorOccurred = true;
                        }
                        break;

                    case "longitude":
                        // Here the cleanup runs before the try, so a null longitude throws out of
                        // parseResult, while a malformed one drops the row.
                        String longitudeText = columnValue.trim().replaceAll("\\s", "").replaceAll("\\s+", "");
                        try {
                            center.setLongitude(Double.parseDouble(longitudeText));
                        } catch (NullPointerException | NumberFormatException e) {
                            e.printStackTrace();
                            errorOccurred = true;
                        }
                        break;

                    case "gender":
                        center.setGender(columnValue);
                        break;

                    case "region":
                        center.setRegion(columnValue);
                        break;
                    case "timing":
                        center.setTiming(columnValue);
                        break;
                    case "address":
                        center.setAddress(columnValue);
                        break;

                    case "phone_number":
                        center.setPhoneNumber1(columnValue);
                        break;
                }
            }

            if (!errorOccurred) {
                centers.add(center);
            }
        }

        // Closed here so that callers of the list methods never have to close the cursor.
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return centers;
    }

    public interface FetchCallback {

    }

    public interface SearchCallback {

    }
}
