/*
 * Holds one car's data for persistence through CarDao, plus an active flag kept only in memory.
 * The instance getCarName passes the model to the static form, which returns it unchanged, so a
 * car's name is exactly its model string.
 */
package de.solrovik.pdea.store.model;

public class Car {

    public String getCarResource() {
        return null;
    }

    public static String getCarInstrumentResource(Car car) {
        return null;
    }
    public static String getCarMainResource(Car car) {
        return null;
    }

    public static String getCarSteeringWheelResource(Car car) {
        return null;
    }

    public static String getCarName(String name) {
        return name;
    }

    public String getCarName() {
        return getCarName(this.model);
    }




    /**
     * These defaults keep model, registration number and VIN non-null after the no-argument
     * constructor. The full constructor overwrites them with whatever is passed, null included.
     */
    private String model = "";
    private String tyres = "Unknown";
    private String registrationNumber = "";
    private String vin = "";
    private boolean basic = false;
    /**
     * active is not among the columns CarDao reads or writes, so a car built by CarDao.readEntity
     * starts with it false.
     */
    private boolean active = false;
    /**
     * Stays null until the car is inserted; CarDao treats a null id as having no key.
     */
    private Long id;

    @SuppressWarnings("unused")
    public boolean getBasic() { return basic; }

    public Long getId() {
        return id;
    }

    /** Not-null value. */
    public String getModel() {
        return model;
    }

    public String getRegistrationNumber() {
        return registrationNumber;
    }

    public String getTyres() {
        return tyres;
    }

    /** Not-null value. */
    public String getVin() {
        return vin;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    @SuppressWarnings("unused")
    public void setBasic(boolean basic) {
        this.basic = basic;
    }

    @SuppressWarnings("unused")
    public void setId(Long id) {
        this.id = id;
    }

    @SuppressWarnings("unused")
    public void setModel(String model) {
        this.model = model;
    }

    @SuppressWarnings("unused")
    public void setRegistrationNumber(String carRegistrationNumber) {
        this.registrationNumber = carRegistrationNumber;
    }

    public void setTyres(String tyres) {
        this.tyres = tyres;
    }

    @SuppressWarnings("unused")
    public void setVin(String vin) {
        this.vin = vin;
    }

    @Override
    public String toString() {
        return "Car{" +
                "id=" + id +
                ", model='" + model + '\'' +
                ", tyres='" + tyres + '\'' +
                ", registrationNumber='" + registrationNumber + '\'' +
                ", vin='" + vin + '\'' +
                '}';
    }

    public Car() {
    }

    /**
     * CarDao.readEntity uses this constructor to build a car from a cursor row; active keeps its
     * false default.
     */
    public Car(final Long id,
               final String model,
               final String tyres,
               final String registrationNumber,
               final String vin,
               final boolean basic) {
        this.id = id;
        this.model = model;
        this.tyres = tyres;
        this.registrationNumber = registrationNumber;
        this.vin = vin;
        this.basic = basic;
    }
    
}
