/*
 * Plain holder for one center's values, filled through its setters and read through its getters.
 */
package pk.gov.elsatix.nrclocator.android.data;

/**
 * One row of the centers table, filled by CenterManager.parseResult.
 */
public class Center {

    /**
     * The value getId returns. The tests pass it on as CENTER_ID_KEY and match result lists by it,
     * for example 1 to 15 in the bundled data.
     */
    private int id;
    /**
     * Kept apart from id and has no getter here, so nothing in these classes reads it back. The
     * same holds for openSaturday, status and region.
     */
    private int centerId;
    private String megaType;
    private String duration;
    private String shifts;
    private String openSaturday;
    /**
     * Rows marked Closed are left out of most CenterManager lists, as CenterManagerTest shows for
     * centers 4, 13 and 14.
     */
    private String status;
    /**
     * Values seen in the data are Executive, Normal and Executive + Normal. The detail screen
     * shows a different label for each.
     */
    private String centerType;
    private String city;
    private String name;
    /**
     * Only rows whose latitude parses as a number yield a Center, as the test with a non-numeric
     * latitude shows.
     */
    private double latitude;
    private double longitude;
    private String gender;
    private String region;
    private String timing;
    private String address;
    /**
     * Stored as shown, with its dash, for example 051-9201234. The detail screen dials it with the
     * digits only.
     */
    private String phoneNumber1;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCenterId(int centerId) {
        this.centerId = centerId;
    }

    public String getMegaType() {
        return megaType;
    }

    public void setMegaType(String megaType) {
        this.megaType = megaType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getShifts() {
        return shifts;
    }

    public void setShifts(String shifts) {
        this.shifts = shifts;
    }

    public void setOpenSaturday(String openSaturday) {
        this.openSaturday = openSaturday;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCenterType() {
        return centerType;
    }

    public void setCenterType(String centerType) {
        this.centerType = centerType;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getTiming() {
        return timing;
    }

    public void setTiming(String timing) {
        this.timing = timing;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }
}
