package de.solrovik.pdea.store.model;

import java.io.Serializable;

/**
 * greenDAO entity for the reference point of a track, stored in table REFERENCE_POINT.
 */
public class ReferencePoint implements Serializable {
    /**
     * Keep this constant; tracks are serialized together with their reference point.
     */
    private static final long serialVersionUID = 37458346588L;

    private Long id;
    private Double latitude;
    private Double longitude;

    public ReferencePoint() {
    }

    public ReferencePoint(Long id, Double latitude, Double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

}
