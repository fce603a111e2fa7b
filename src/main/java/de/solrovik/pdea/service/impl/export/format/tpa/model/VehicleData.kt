/*
 * Converts one Gson-deserialized telemetry sample into the store's DeprecatedVehicleData record.
 * The JSON keys map straight onto constructor properties. Most measurements are narrowed from
 * Double to Float during conversion. Nullable inputs stay null through safe calls, and the caller
 * supplies the Sector that the result is tagged with. toVehicleData has no side effects on this
 * object and returns a fresh record on every call.
 */
package de.solrovik.pdea.service.impl.export.format.tpa.model

import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Sector
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/**
 * Nullable properties may be missing from the JSON, and the GPS block is read from the upper-case
 * "GPS" key. Only the two acceleration properties are mutable.
 */
data class VehicleData(
  @SerializedName("distanceCounter") val distanceCounter: Double,
  @SerializedName("gearSelection") val gearSelection: String,
  @SerializedName("timestamp") val timestamp: BigDecimal,
  @SerializedName("engineSpeed") val engineSpeed: Int,
  @SerializedName("longitudinalAcceleration") var longitudinalAcceleration: Double,
  @SerializedName("perfIndexMax") val perfIndexMax: Double,
  @SerializedName("chargingAirPressure") val chargingAirPressure: Double?,
  @SerializedName("tirePressureRL") val tirePressureRL: Double,
  @SerializedName("tirePressureFL") val tirePressureFL: Double,
  @SerializedName("brakingPressure") val brakingPressure: Double,
  @SerializedName("pedalForce") val pedalForce: Double,
  @SerializedName("electronicStabilityProgram") val electronicStabilityProgram: String,
  @SerializedName("currentGear") val currentGear: String,
  @SerializedName("longitudinalSlipRL") val longitudinalSlipRL: Double,
  @SerializedName("longitudinalSlipRR") val longitudinalSlipRR: Double,
  @SerializedName("heartRate") val heartRate: Int?,
  @SerializedName("wpoOversteer") val wpoOversteer: Float?,
  @SerializedName("tripDistance") val tripDistance: Double,
  @SerializedName("lateralAcceleration") var lateralAcceleration: Double,
  @SerializedName("wpoUndersteer") val wpoUndersteer: Float,
  @SerializedName("GPS") val gps: Gps,
  @SerializedName("longitudinalSlipFL") val longitudinalSlipFL: Double,
  @SerializedName("longitudinalSlipFR") val longitudinalSlipFR: Double,
  @SerializedName("wpoCharismaDamper") val wpoCharismaDamper: String?,
  @SerializedName("fuelConsumption") val fuelConsumption: Double?,
  @SerializedName("perfIndex") val perfIndex: Float?,
  @SerializedName("wpoCharismaMotor") val wpoCharismaMotor: String?,
  @SerializedName("steeringWheelAngle") val steeringWheelAngle: Double?,
  @SerializedName("tirePressureRR") val tirePressureRR: Double,
  @SerializedName("tirePressureFR") val tirePressureFR: Double,
  @SerializedName("yawVelocity") val yawVelocity: Double,
  @SerializedName("speed") val speed: Double,
  @SerializedName("wpoCharismaTransmission") val wpoCharismaTransmission: String?,
  @SerializedName("coolantTemperature") val coolantTemperature: Double?,
  @SerializedName("gearboxOilTemperature") val gearboxOilTemperature: Double?,
  @SerializedName("oilTemperature") val oilTemperature: Double?,
  @SerializedName("currentOutputPower") val currentOutputPower: Double?,
  @SerializedName("currentTorque") val currentTorque: Double?
) {

  fun toVehicleData(sector: Sector) = DeprecatedVehicleData().also {
    it.brakingPressure = brakingPressure.toFloat()
    // A gear string that is not an integer, such as "N", does not throw. runCatching turns the
    // parse failure into 0, while "3" becomes 3.
    it.currentGear = runCatching { currentGear.toInt() }.getOrDefault(0)
    it.distanceCounter = distanceCounter.toFloat()
    it.engineSpeed = engineSpeed.toFloat()
    it.fuelConsumption = fuelConsumption?.toFloat()
    it.gearSelection = gearSelection
    it.latitude = gps.gpsCoordinate.latitude
    it.longitude = gps.gpsCoordinate.longitude
    it.altitude = gps.altitude?.toDouble()
    it.bearing = gps.course
    // Accuracy is the product of horizontal and vertical accuracy, halved, so 4 and 3 give 6.0. A
    // null horizontal value yields null. When horizontal is present, vertical must be non-null or
    // the !! throws.
    it.accuracy = gps.horizontalAccuracy?.times(gps.verticalAccuracy!!.toFloat()!!)?.div(2.0f)
    it.gpsSpeed = gps.speed
    it.boostPressure = chargingAirPressure?.toFloat()
    // Both accelerations are divided by 9.81, so 19.62 becomes 2.0. The stored fields on this
    // object are left unchanged.
    it.lateralAcceleration = lateralAcceleration.toFloat() / 9.81f
    it.longitudinalAcceleration = longitudinalAcceleration.toFloat() / 9.81f
    it.pedalForce = pedalForce.toFloat()
    it.steeringWheelAngle = steeringWheelAngle?.toFloat()
    // The BigDecimal timestamp is scaled by 1000 and then truncated by toLong, so 1.2345 gives
    // 1234.5 and then 1234.
    it.cpuTimestamp = (timestamp * BigDecimal(1000.0)).toLong()
    it.longitudinalSlipFrontLeft = longitudinalSlipFL.toFloat()
    it.longitudinalSlipFrontRight = longitudinalSlipFR.toFloat()
    it.longitudinalSlipRearLeft = longitudinalSlipRL.toFloat()
    it.longitudinalSlipRearRight = longitudinalSlipRR.toFloat()
    it.tyrePressureFL = tirePressureFL.toFloat()
    it.tyrePressureFR = tirePressureFR.toFloat()
    it.tyrePressureRL = tirePressureRL.toFloat()
    it.tyrePressureRR = tirePressureRR.toFloat()
    it.vehicleSpeed = speed.toFloat()
    it.wpoCharismaDamper = wpoCharismaDamper
    it.wpoCharismaMotor = wpoCharismaMotor
    it.wpoCharismaTransmission = wpoCharismaTransmission
    it.wpoUndersteer = wpoUndersteer
    it.wpoOversteer = wpoOversteer
    it.esp = electronicStabilityProgram
    it.coolantTemperature = coolantTemperature?.toFloat()
    it.gearboxOilTemperature = gearboxOilTemperature?.toFloat()
    it.oilTemperature = oilTemperature?.toFloat()
    it.currentOutputPower = currentOutputPower?.toFloat()
    it.currentTorque = currentTorque?.toFloat()
    // gpsSource and invalid are cleared explicitly, and the sector passed in is attached last. The
    // record therefore carries only what this sample and the caller provide.
    it.gpsSource = null
    it.invalid = null
    it.sector = sector
  }
}
