package de.solrovik.pdea.service.impl.export.format.tpa.model

import de.solrovik.pdea.store.model.DeprecatedVehicleData
import de.solrovik.pdea.store.model.Sector
import g.b.c.x.c
import java.math.BigDecimal

data class VehicleData(
  @c("distanceCounter") val distanceCounter: Double,
  @c("gearSelection") val gearSelection: String,
  @c("timestamp") val timestamp: BigDecimal,
  @c("engineSpeed") val engineSpeed: Int,
  @c("longitudinalAcceleration") var longitudinalAcceleration: Double,
  @c("perfIndexMax") val perfIndexMax: Double,
  @c("chargingAirPressure") val chargingAirPressure: Double?,
  @c("tirePressureRL") val tirePressureRL: Double,
  @c("tirePressureFL") val tirePressureFL: Double,
  @c("brakingPressure") val brakingPressure: Double,
  @c("pedalForce") val pedalForce: Double,
  @c("electronicStabilityProgram") val electronicStabilityProgram: String,
  @c("currentGear") val currentGear: String,
  @c("longitudinalSlipRL") val longitudinalSlipRL: Double,
  @c("longitudinalSlipRR") val longitudinalSlipRR: Double,
  @c("heartRate") val heartRate: Int?,
  @c("wpoOversteer") val wpoOversteer: Float?,
  @c("tripDistance") val tripDistance: Double,
  @c("lateralAcceleration") var lateralAcceleration: Double,
  @c("wpoUndersteer") val wpoUndersteer: Float,
  @c("GPS") val gps: Gps,
  @c("longitudinalSlipFL") val longitudinalSlipFL: Double,
  @c("longitudinalSlipFR") val longitudinalSlipFR: Double,
  @c("wpoCharismaDamper") val wpoCharismaDamper: String?,
  @c("fuelConsumption") val fuelConsumption: Double?,
  @c("perfIndex") val perfIndex: Float?,
  @c("wpoCharismaMotor") val wpoCharismaMotor: String?,
  @c("steeringWheelAngle") val steeringWheelAngle: Double?,
  @c("tirePressureRR") val tirePressureRR: Double,
  @c("tirePressureFR") val tirePressureFR: Double,
  @c("yawVelocity") val yawVelocity: Double,
  @c("speed") val speed: Double,
  @c("wpoCharismaTransmission") val wpoCharismaTransmission: String?,
  @c("coolantTemperature") val coolantTemperature: Double?,
  @c("gearboxOilTemperature") val gearboxOilTemperature: Double?,
  @c("oilTemperature") val oilTemperature: Double?,
  @c("currentOutputPower") val currentOutputPower: Double?,
  @c("currentTorque") val currentTorque: Double?
) {

  // Returns a new DeprecatedVehicleData on each call. Doubles are narrowed to Float, and nullable
  // inputs stay null rather than defaulting.
  fun toVehicleData(sector: Sector) = DeprecatedVehicleData().also {
    it.brakingPressure = brakingPressure.toFloat()
    // Any gear text that does not parse as an Int becomes 0.
    it.currentGear = runCatching { currentGear.toInt() }.getOrDefault(0)
    it.distanceCounter = distanceCounter.toFloat()
    it.engineSpeed = engineSpeed.toFloat()
    it.fuelConsumption = fuelConsumption?.toFloat()
    it.gearSelection = gearSelection
    it.latitude = gps.gpsCoordinate.latitude
    it.longitude = gps.gpsCoordinate.longitude
    it.altitude = gps.altitude?.toDouble()
    it.bearing = gps.course
    // Whenever horizontalAccuracy is present, verticalAccuracy must be too. The result is half
    // their product, e.g. 4.0 and 3.0 give 6.0. A missing horizontalAccuracy gives null.
    it.accuracy = gps.horizontalAccuracy?.times(gps.verticalAccuracy!!.toFloat()!!)?.div(2.0f)
    it.gpsSpeed = gps.speed
    it.boostPressure = chargingAirPressure?.toFloat()
    // Dividing by standard gravity expresses acceleration in g, e.g. 19.62 becomes 2.0.
    it.lateralAcceleration = lateralAcceleration.toFloat() / 9.81f
    it.longitudinalAcceleration = longitudinalAcceleration.toFloat() / 9.81f
    it.pedalForce = pedalForce.toFloat()
    it.steeringWheelAngle = steeringWheelAngle?.toFloat()
    // Scales by 1000 and drops the fraction, e.g. 12.3456 becomes 12345.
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
    // These two fields are always cleared here, whatever the target held before.
    it.gpsSource = null
    it.invalid = null
    it.sector = sector
  }
}
