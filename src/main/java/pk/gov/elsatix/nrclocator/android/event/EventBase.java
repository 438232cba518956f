package pk.gov.elsatix.nrclocator.android.event;

/**
 * Base class of the app's events.
 */
public class EventBase {
}
