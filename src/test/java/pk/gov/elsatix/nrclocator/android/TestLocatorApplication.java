package pk.gov.elsatix.nrclocator.android;

import java.lang.reflect.Field;

import pk.gov.elsatix.nrclocator.android.app.AppPreferences;
import pk.gov.elsatix.nrclocator.android.app.LocatorApplication;
import pk.gov.elsatix.nrclocator.android.data.CenterManager;
import pk.gov.elsatix.nrclocator.android.data.InternetConnectionManager;
import pk.gov.elsatix.nrclocator.android.location.LocationService;

/**
 * Robolectric keeps static fields across tests: this drops the app's singletons before the app
 * starts, so each test's app initialises them with its own context.
 */
public class TestLocatorApplication extends LocatorApplication {

    @Override
    public void onCreate() {
        // Must run before super.onCreate(), so the app's startup builds fresh singletons with this
        // test's context.
        resetSingletons();
        super.onCreate();
    }

    public static void resetSingletons() {
        clear(AppPreferences.class, "sharedInstance");
        clear(CenterManager.class, "sSharedInstance");
        clear(LocationService.class, "sLocationService");
        clear(InternetConnectionManager.class, "sSharedInstance");
    }

    /**
     * A misspelled or renamed field throws AssertionError, so every test fails at app start
     * instead of sharing state.
     */
    private static void clear(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
