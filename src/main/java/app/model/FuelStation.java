/*
 * Mutable record with no logic; services and states start as empty lists rather than null, so new
 * instances can be iterated without a check.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A fuel station as the backend sends it and the database stores it. type is its category
 * (SUBSIDY, TRANSPORT, INTERNATIONAL or INTEGRAL), lastBiopOperation the time of its last sale in
 * milliseconds (0 when unknown), distanceShow the distance as shown to the user and createAt the
 * time it was stored, in seconds.
 */
public final class FuelStation {
    public int id;
    public String name;
    public String address;
    public String type;
    public double lat;
    public double lng;
    public boolean acceptPetro;
    public boolean acceptLiter;
    public long lastBiopOperation;
    public double distance;
    public String distanceShow;
    /**
     * Seconds, unlike lastBiopOperation, which is in milliseconds, so convert one before comparing
     * them.
     */
    public long createAt;
    public List<StationService> services = new ArrayList<>();
    public List<StationState> states = new ArrayList<>();
}
