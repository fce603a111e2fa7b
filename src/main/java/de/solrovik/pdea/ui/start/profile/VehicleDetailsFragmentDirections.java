/*
 * Provides two NavDirections types, one per action id, and each can carry an optional vin string.
 * A factory method returns an empty action. setVin stores a non-null vin in the action's private
 * map and returns the same object for chaining. getArguments turns that map into the Bundle handed
 * to navigation. equals, hashCode and toString read the same map, so an action with no vin set
 * differs from any action that has one.
 */
package de.solrovik.pdea.ui.start.profile;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.garnorex.track.precision.R;

import java.util.HashMap;

public class VehicleDetailsFragmentDirections {
  public static ToShareDataConnectionAction actionVehicleDetailsFragmentToShareDataConnectionFragment() {
    return new ToShareDataConnectionAction();
  }

  public static ToNewVehicleAction actionVehicleDetailsFragmentToNewVehicleFragment() {
    return new ToNewVehicleAction();
  }

  public static class ToShareDataConnectionAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ToShareDataConnectionAction() {
    }

    
    /**
     * Rejects null up front, so the map never holds a null vin. getVin therefore returns null only
     * when setVin was never called.
     */
    public ToShareDataConnectionAction setVin(String vin) {
      if (vin == null) {
          throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("vin", vin);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // With no vin set the Bundle is empty; the key is never written with a null value.
      if (arguments.containsKey("vin")) {
        String vin = (String) arguments.get("vin");
        __result.putString("vin", vin);
      }
      return __result;
    }

    @Override
    
    public int getActionId() {
      return R.id.action_vehicleDetailsFragment_to_shareDataConnectionFragment;
    }

    @SuppressWarnings("unchecked")
    
    public String getVin() {
      return (String) arguments.get("vin");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToShareDataConnectionAction that = (ToShareDataConnectionAction) object;
      // Presence must match before values are compared. The value check that follows is null-safe
      // because getVin returns null for an unset vin.
      if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
        return false;
      }
      if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // An unset vin adds 0. With vin "A" (hash 65) the result is 31*(31*1+65) = 2976, plus the
      // action id.
      result = 31 * result + (getVin() != null ? getVin().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionVehicleDetailsFragmentToShareDataConnectionFragment(actionId=" + getActionId() + "){"
          + "vin=" + getVin()
          + "}";
    }
  }

  /**
   * Has the same shape as ToShareDataConnectionAction but its own action id. Because equals
   * compares getClass first, the two types never equal each other, even with the same vin.
   */
  public static class ToNewVehicleAction implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ToNewVehicleAction() {
    }

    
    /**
     * Returns this so calls chain, as in
     * actionVehicleDetailsFragmentToNewVehicleFragment().setVin(vin). A null vin throws
     * IllegalArgumentException before the map is touched.
     */
    public ToNewVehicleAction setVin(String vin) {
      if (vin == null) {
          throw new IllegalArgumentException("Argument \"vin\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("vin", vin);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("vin")) {
        String vin = (String) arguments.get("vin");
        __result.putString("vin", vin);
      }
      return __result;
    }

    @Override
    
    public int getActionId() {
      return R.id.action_vehicleDetailsFragment_to_newVehicleFragment;
    }

    @SuppressWarnings("unchecked")
    
    public String getVin() {
      return (String) arguments.get("vin");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ToNewVehicleAction that = (ToNewVehicleAction) object;
      if (arguments.containsKey("vin") != that.arguments.containsKey("vin")) {
        return false;
      }
      if (getVin() != null ? !getVin().equals(that.getVin()) : that.getVin() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + (getVin() != null ? getVin().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // getVin yields null for an unset vin, so this prints vin=null rather than throwing.
      return "ActionVehicleDetailsFragmentToNewVehicleFragment(actionId=" + getActionId() + "){"
          + "vin=" + getVin()
          + "}";
    }
  }
}
