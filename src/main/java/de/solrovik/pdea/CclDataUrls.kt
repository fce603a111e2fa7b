/*
 * Builds one DataObjectUrl for each CCL address string the app uses and publishes them as static
 * fields of a singleton, together with a list that holds a chosen subset. Every address passes
 * through UrlFactory.create, which calls the private buildUrl on the one shared factory. buildUrl
 * turns an InvalidUrlException from the DataObjectUrl constructor into a RuntimeException. All
 * fields are filled once, top to bottom, when the object is first touched. The upper-case names
 * near the end either reuse instances built earlier or build their own, and allUrls gathers its
 * entries in a fixed order, so a field may only refer to fields declared above it.
 */
package de.solrovik.pdea

import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.exception.InvalidUrlException
import de.daldazo.mobile.module.carconnectivitylayer.carconnectivitymanager.types.DataObjectUrl

object CclDataUrls {

    /**
     * Has no state of its own. It routes construction of every DataObjectUrl through buildUrl, so
     * the one failure path, InvalidUrlException, is translated in a single place. The class and
     * its no-argument constructor are public, so other code can make its own factory, but buildUrl
     * is reachable only through create.
     */
    class UrlFactory {
        /**
         * create lives in the companion because buildUrl is a private instance member. A companion
         * may call private members of its enclosing class, so taking the instance as a parameter
         * is what lets callers outside the class reach buildUrl.
         */
        companion object {
            /**
             * Returns whatever buildUrl returns and throws the same RuntimeException for a
             * rejected string. factory is a non-null parameter of a public function, so Kotlin
             * checks it on entry. If a url field is moved above the factory field, create is
             * called while factory is still null, and it fails with NullPointerException before
             * buildUrl runs.
             */
            fun create(factory: UrlFactory, url: String) = factory.buildUrl(url)
        }

        private fun buildUrl(url: String): DataObjectUrl {
            // try is used as an expression here. Its value is the new url on success, and the
            // catch branch yields no value because it always throws.
            return try {
                // Only InvalidUrlException is caught. Any other exception thrown by this
                // constructor propagates unchanged to create and from there into the object's
                // initialization.
                DataObjectUrl(url)
            } catch (e: InvalidUrlException) {
                // Converts the failure into an unchecked RuntimeException carrying the caught
                // exception's message text; a null message stays null. Example: a rejected string
                // in a field initializer throws InvalidUrlException, is rethrown here as
                // RuntimeException, and then reaches the first reader of CclDataUrls wrapped once
                // more in ExceptionInInitializerError.
                throw RuntimeException(e.message)
            }
        }
    }

    /**
     * This single factory serves every field below. It must stay the first property in the object,
     * because fields are initialized in order and any url declared above it would call create with
     * a null factory.
     */
    private val factory: UrlFactory = UrlFactory()

    // ccl://BrakingPressure
    @JvmField val BrakingPressure: DataObjectUrl = UrlFactory.create(factory, "CCL://BrakingPressure")

    // ccl://PedalForce
    @JvmField val PedalForce: DataObjectUrl = UrlFactory.create(factory, "CCL://PedalForce")

    // ccl://CurrentGear
    @JvmField val CurrentGear: DataObjectUrl = UrlFactory.create(factory, "CCL://CurrentGear")

    // ccl://GeoLocation
    @JvmField val GeoLocation: DataObjectUrl = UrlFactory.create(factory, "CCL://GeoLocation")

    // ccl://ExteriorTemperature
    @JvmField val ExteriorTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://ExteriorTemperature")

    // ccl://FuelConsumption
    @JvmField val FuelConsumption: DataObjectUrl = UrlFactory.create(factory, "CCL://FuelConsumption")

    // ccl://YawVelocity
    @JvmField val YawVelocity: DataObjectUrl = UrlFactory.create(factory, "CCL://YawVelocity")

    // ccl://TirePressure
    @JvmField val TirePressure: DataObjectUrl = UrlFactory.create(factory, "CCL://TirePressure")

    // ccl://WPO_Understeer/Understeer
    @JvmField val WpoUndersteer: DataObjectUrl = UrlFactory.create(factory, "CCL://WPO_Understeer/Understeer")

    // ccl://WPO_Oversteer/Oversteer
    @JvmField val WpoOversteer: DataObjectUrl = UrlFactory.create(factory, "CCL://WPO_Oversteer/Oversteer")

    // ccl://LongitudinalSlip
    @JvmField val LongitudinalSlip: DataObjectUrl = UrlFactory.create(factory, "CCL://LongitudinalSlip")

    // ccl://LongitudinalAcceleration
    @JvmField val LongitudinalAcceleration: DataObjectUrl = UrlFactory.create(factory, "CCL://LongitudinalAcceleration")

    // ccl://LateralAcceleration
    @JvmField val LateralAcceleration: DataObjectUrl = UrlFactory.create(factory, "CCL://LateralAcceleration")

    // ccl://DisplayedVehicleSpeed
    @JvmField val DisplayedVehicleSpeed: DataObjectUrl = UrlFactory.create(factory, "CCL://DisplayedVehicleSpeed")

    // ccl://GeoPosition
    @JvmField val GeoPosition: DataObjectUrl = UrlFactory.create(factory, "CCL://GeoPosition")

    // ccl://Course
    @JvmField val Course: DataObjectUrl = UrlFactory.create(factory, "CCL://Course")

    // ccl://ElectronicStabilityProgram
    @JvmField val ElectronicStabilityProgram: DataObjectUrl = UrlFactory.create(factory, "CCL://ElectronicStabilityProgram")

    // ccl://GearSelection
    @JvmField val GearSelection: DataObjectUrl = UrlFactory.create(factory, "CCL://GearSelection")

    // ccl://LapTimer
    @JvmField val LapTimer: DataObjectUrl = UrlFactory.create(factory, "CCL://LapTimer")

    // ccl://ReverseGear
    @JvmField val ReverseGear: DataObjectUrl = UrlFactory.create(factory, "CCL://ReverseGear")

    // ccl://TripDistance
    @JvmField val TripDistance: DataObjectUrl = UrlFactory.create(factory, "CCL://TripDistance")

    // ccl://WheelBase
    @JvmField val WheelBase: DataObjectUrl = UrlFactory.create(factory, "CCL://WheelBase")

    // ccl://WheelSpeed
    @JvmField val WheelSpeed: DataObjectUrl = UrlFactory.create(factory, "CCL://WheelSpeed")

    // ccl://WPO_Charisma
    @JvmField val WpoCharisma: DataObjectUrl = UrlFactory.create(factory, "CCL://WPO_Charisma")

    // ccl://suspensionProfile/profile
    @JvmField val SuspensionProfile: DataObjectUrl = UrlFactory.create(factory, "CCL://suspensionProfile/profile")

    // ccl://suspensionProfile/profile
    @JvmField val SuspensionProfileAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://suspensionProfile/profile")

    // ccl://LapTimerRunning
    @JvmField val LapTimerRunning: DataObjectUrl = UrlFactory.create(factory, "CCL://LapTimerRunning")

    // ccl://VehicleIdentificationNumber
    @JvmField val VehicleIdentificationNumber: DataObjectUrl = UrlFactory.create(factory, "CCL://VehicleIdentificationNumber")

    // ccl://PTPA_GeneralStatus
    @JvmField val PtpaGeneralStatus: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_GeneralStatus")

    // ccl://PTPA_HardwareVersion
    @JvmField val PtpaHardwareVersion: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_HardwareVersion")

    // ccl://PTPA_SerialNumber
    @JvmField val PtpaSerialNumber: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_SerialNumber")

    // ccl://PTPA_SoftwareVersion
    @JvmField val PtpaSoftwareVersion: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_SoftwareVersion")

    // ccl://EngineSpeed
    @JvmField val EngineSpeed: DataObjectUrl = UrlFactory.create(factory, "CCL://EngineSpeed")

    // ccl://GeoLocationStream
    private val GeoLocationStream: DataObjectUrl = UrlFactory.create(factory, "CCL://GeoLocationStream")

    // ccl://ModelPlatform
    private val ModelPlatform: DataObjectUrl = UrlFactory.create(factory, "CCL://ModelPlatform")

    // ccl://SteeringWheelAngle
    @JvmField val SteeringWheelAngle: DataObjectUrl = UrlFactory.create(factory, "CCL://SteeringWheelAngle")

    // ccl://Units
    private val Units: DataObjectUrl = UrlFactory.create(factory, "CCL://Units")

    // ccl://LapTimer/LapNumber
    @JvmField val LapTimerLapNumber: DataObjectUrl = UrlFactory.create(factory, "CCL://LapTimer/LapNumber")

    // ccl://LapTimer/RunningLap
    @JvmField val LapTimerRunningLap: DataObjectUrl = UrlFactory.create(factory, "CCL://LapTimer/RunningLap")

    // ccl://TirePressure/RearRight
    @JvmField val TirePressureRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://TirePressure/RearRight")

    // ccl://TirePressure/RearLeft
    @JvmField val TirePressureRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://TirePressure/RearLeft")

    // ccl://TirePressure/FrontRight
    @JvmField val TirePressureFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://TirePressure/FrontRight")

    // ccl://TirePressure/FrontLeft
    @JvmField val TirePressureFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://TirePressure/FrontLeft")

    // ccl://Units/Consumption
    @JvmField val UnitsConsumption: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/Consumption")

    // ccl://Units/TimeFormat
    @JvmField val UnitsTimeFormat: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/TimeFormat")

    // ccl://Units/DateFormat
    @JvmField val UnitsDateFormat: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/DateFormat")

    // ccl://Units/Temperature
    @JvmField val UnitsTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/Temperature")

    // ccl://Units/Distance
    @JvmField val UnitsDistance: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/Distance")

    // ccl://Units/Volume
    @JvmField val UnitsVolume: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/Volume")

    // ccl://Units/Pressure
    @JvmField val UnitsPressure: DataObjectUrl = UrlFactory.create(factory, "CCL://Units/Pressure")

    // ccl://PTPA_SoftwareVersion/SoftwareVersion
    @JvmField val PtpaSoftwareVersionValue: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_SoftwareVersion/SoftwareVersion")

    // ccl://PTPA_HardwareVersion/HardwareVersion
    @JvmField val PtpaHardwareVersionValue: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_HardwareVersion/HardwareVersion")

    // ccl://PTPA_SerialNumber/SerialNumber
    @JvmField val PtpaSerialNumberValue: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_SerialNumber/SerialNumber")

    // ccl://PTPA_GeneralStatus/GeneralStatus
    @JvmField val PtpaGeneralStatusValue: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_GeneralStatus/GeneralStatus")

    // ccl://PTPA_GeneralStatus/DTCodes
    @JvmField val PtpaDtCodes: DataObjectUrl = UrlFactory.create(factory, "CCL://PTPA_GeneralStatus/DTCodes")

    // ccl://FuelConsumption/TotalValue
    @JvmField val FuelConsumptionTotalValue: DataObjectUrl = UrlFactory.create(factory, "CCL://FuelConsumption/TotalValue")

    // ccl://brakePressure
    @JvmField val BrakePressure: DataObjectUrl = UrlFactory.create(factory, "CCL://brakePressure")

    // ccl://currentGear
    @JvmField val CurrentGearAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://currentGear")

    // ccl://engineSpeed
    @JvmField val EngineSpeedAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://engineSpeed")

    // ccl://outsideTemperature
    @JvmField val OutsideTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://outsideTemperature")

    // ccl://gearTransmissionMode
    @JvmField val GearTransmissionModeAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://gearTransmissionMode")

    // ccl://gearTransmissionMode/mode
    @JvmField val GearTransmissionMode: DataObjectUrl = UrlFactory.create(factory, "CCL://gearTransmissionMode/mode")

    // ccl://navPosition_HP
    @JvmField val NavPositionHp: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP")

    // ccl://lateralAcceleration
    @JvmField val LateralAccelerationAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://lateralAcceleration")

    // ccl://longitudinalAcceleration
    @JvmField val LongitudinalAccelerationAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://longitudinalAcceleration")

    // ccl://acceleratorPosition
    @JvmField val AcceleratorPosition: DataObjectUrl = UrlFactory.create(factory, "CCL://acceleratorPosition")

    // ccl://reverseGear/engaged
    @JvmField val ReverseGearEngaged: DataObjectUrl = UrlFactory.create(factory, "CCL://reverseGear/engaged")

    // ccl://stopWatch_lapTime/lapNumber
    @JvmField val StopWatchLapNumber: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime/lapNumber")

    // ccl://stopWatch_lapTime/hour
    @JvmField val StopWatchHour: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime/hour")

    // ccl://stopWatch_lapTime/minute
    @JvmField val StopWatchMinute: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime/minute")

    // ccl://stopWatch_lapTime/second
    @JvmField val StopWatchSecond: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime/second")

    // ccl://stopWatch_lapTime/hundredthSeconds
    @JvmField val StopWatchHundredthSeconds: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime/hundredthSeconds")

    // ccl://stopWatch_lapTime/state
    @JvmField val StopWatchState: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime/state")

    // ccl://wheelAngle
    @JvmField val WheelAngle: DataObjectUrl = UrlFactory.create(factory, "CCL://wheelAngle")

    // ccl://tyrePressures
    @JvmField val TyrePressures: DataObjectUrl = UrlFactory.create(factory, "CCL://tyrePressures")

    // ccl://dayMilage_HP
    @JvmField val DayMileage: DataObjectUrl = UrlFactory.create(factory, "CCL://dayMilage_HP")

    // ccl://vehicleIdenticationNumber
    @JvmField val VehicleIdentificationNumberAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleIdenticationNumber")

    // ccl://navPosition_HP
    @JvmField val NavPositionHpAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP")

    // ccl://driveMode
    @JvmField val DriveMode: DataObjectUrl = UrlFactory.create(factory, "CCL://driveMode")

    // ccl://YawRate
    @JvmField val YawRate: DataObjectUrl = UrlFactory.create(factory, "CCL://YawRate")

    // ccl://stopWatch_lapTime
    @JvmField val StopWatchLapTime: DataObjectUrl = UrlFactory.create(factory, "CCL://stopWatch_lapTime")

    // ccl://vehicleDate
    @JvmField val VehicleDate: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleDate")

    // ccl://vehicleDate/year
    @JvmField val VehicleYear: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleDate/year")

    // ccl://vehicleDate/month
    @JvmField val VehicleMonth: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleDate/month")

    // ccl://vehicleDate/day
    @JvmField val VehicleDay: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleDate/day")

    // ccl://navPosition_HP/velocity
    @JvmField val NavVelocity: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/velocity")

    // ccl://navPosition_HP/state
    private val NavState: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/state")

    // ccl://vehicleSpeed/unit
    @JvmField val VehicleSpeedUnit: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleSpeed/unit")

    // ccl://tyrePressures/pressureRearRight
    @JvmField val TyrePressureRearRightValue: DataObjectUrl = UrlFactory.create(factory, "CCL://tyrePressures/pressureRearRight")

    // ccl://tyrePressures/pressureRearLeft
    @JvmField val TyrePressureRearLeftValue: DataObjectUrl = UrlFactory.create(factory, "CCL://tyrePressures/pressureRearLeft")

    // ccl://tyrePressures/pressureFrontRight
    @JvmField val TyrePressureFrontRightValue: DataObjectUrl = UrlFactory.create(factory, "CCL://tyrePressures/pressureFrontRight")

    // ccl://tyrePressures/pressureFrontLeft
    @JvmField val TyrePressureFrontLeftValue: DataObjectUrl = UrlFactory.create(factory, "CCL://tyrePressures/pressureFrontLeft")

    // ccl://tyrePressures/pressureUnit
    @JvmField val TyrePressureUnit: DataObjectUrl = UrlFactory.create(factory, "CCL://tyrePressures/pressureUnit")

    // ccl://vehicleIdenticationNumber/VIN
    @JvmField val VinNumber: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleIdenticationNumber/VIN")

    // ccl://outsideTemperature/temperature
    @JvmField val OutsideTemperatureValue: DataObjectUrl = UrlFactory.create(factory, "CCL://outsideTemperature/temperature")

    // ccl://espTyreVelocities/frontLeft
    @JvmField val EspTyreVelocityFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/frontLeft")

    // ccl://espTyreVelocities/frontRight
    @JvmField val EspTyreVelocityFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/frontRight")

    // ccl://espTyreVelocities/rearLeft
    @JvmField val EspTyreVelocityRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/rearLeft")

    // ccl://espTyreVelocities/rearRight
    @JvmField val EspTyreVelocityRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/rearRight")

    // ccl://offroadTiltAngle/currentRollAngle
    @JvmField val OffroadRollAngle: DataObjectUrl = UrlFactory.create(factory, "CCL://offroadTiltAngle/currentRollAngle")

    // ccl://offroadTiltAngle/currentPitchAngle
    @JvmField val OffroadPitchAngle: DataObjectUrl = UrlFactory.create(factory, "CCL://offroadTiltAngle/currentPitchAngle")

    // ccl://tyreTemperatures_HP/temperatureFrontLeft
    @JvmField val TyreTemperatureFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureFrontLeft")

    // ccl://tyreTemperatures_HP/temperatureFrontRight
    @JvmField val TyreTemperatureFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureFrontRight")

    // ccl://tyreTemperatures_HP/temperatureRearLeft
    @JvmField val TyreTemperatureRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureRearLeft")

    // ccl://tyreTemperatures_HP/temperatureRearRight
    @JvmField val TyreTemperatureRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureRearRight")

    // ccl://tyreTemperatures_HP/temperatureUnitFL
    @JvmField val TyreTemperatureUnitFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureUnitFL")

    // ccl://tyreTemperatures_HP/temperatureUnitFR
    @JvmField val TyreTemperatureUnitFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureUnitFR")

    // ccl://tyreTemperatures_HP/temperatureUnitRL
    @JvmField val TyreTemperatureUnitRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureUnitRL")

    // ccl://tyreTemperatures_HP/temperatureUnitRR
    @JvmField val TyreTemperatureUnitRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://tyreTemperatures_HP/temperatureUnitRR")

    // ccl://torqueDistribution/frontLeft
    @JvmField val TorqueDistributionFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://torqueDistribution/frontLeft")

    // ccl://torqueDistribution/frontRight
    @JvmField val TorqueDistributionFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://torqueDistribution/frontRight")

    // ccl://torqueDistribution/rearLeft
    @JvmField val TorqueDistributionRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://torqueDistribution/rearLeft")

    // ccl://torqueDistribution/rearRight
    @JvmField val TorqueDistributionRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://torqueDistribution/rearRight")

    // ccl://currentTorque
    @JvmField val CurrentTorque: DataObjectUrl = UrlFactory.create(factory, "CCL://currentTorque")

    // ccl://currentOutputPower
    @JvmField val CurrentOutputPower: DataObjectUrl = UrlFactory.create(factory, "CCL://currentOutputPower")

    // ccl://suspensionStates/height_frontLeft
    @JvmField val SuspensionHeightFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://suspensionStates/height_frontLeft")

    // ccl://suspensionStates/height_frontRight
    @JvmField val SuspensionHeightFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://suspensionStates/height_frontRight")

    // ccl://suspensionStates/height_rearLeft
    @JvmField val SuspensionHeightRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://suspensionStates/height_rearLeft")

    // ccl://suspensionStates/height_rearRight
    @JvmField val SuspensionHeightRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://suspensionStates/height_rearRight")

    // ccl://gearboxOilTemperature/gearboxOilTemp
    @JvmField val GearboxOilTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://gearboxOilTemperature/gearboxOilTemp")

    // ccl://coolantTemperature/temperature
    @JvmField val CoolantTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://coolantTemperature/temperature")

    // ccl://coolantTemperature/unit
    @JvmField val CoolantTemperatureUnit: DataObjectUrl = UrlFactory.create(factory, "CCL://coolantTemperature/unit")

    // ccl://coolantTemperature/state
    @JvmField val CoolantTemperatureState: DataObjectUrl = UrlFactory.create(factory, "CCL://coolantTemperature/state")

    // ccl://oilTemperature/temperature
    @JvmField val OilTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://oilTemperature/temperature")

    // ccl://oilTemperature/unit
    @JvmField val OilTemperatureUnit: DataObjectUrl = UrlFactory.create(factory, "CCL://oilTemperature/unit")

    // ccl://oilTemperature/state
    @JvmField val OilTemperatureState: DataObjectUrl = UrlFactory.create(factory, "CCL://oilTemperature/state")

    // ccl://espPassiveSensing/isPassiveSensing
    @JvmField val EspPassiveSensingFlag: DataObjectUrl = UrlFactory.create(factory, "CCL://espPassiveSensing/isPassiveSensing")

    // ccl://driveMode/activeProfile
    @JvmField val DriveModeActiveProfile: DataObjectUrl = UrlFactory.create(factory, "CCL://driveMode/activeProfile")

    // ccl://absChargingAirPressure
    @JvmField val AbsChargingAirPressure: DataObjectUrl = UrlFactory.create(factory, "CCL://absChargingAirPressure")

    // ccl://relChargingAirPressure
    @JvmField val RelChargingAirPressure: DataObjectUrl = UrlFactory.create(factory, "CCL://relChargingAirPressure")

    // ccl://unitDateFormat
    @JvmField val UnitDateFormat: DataObjectUrl = UrlFactory.create(factory, "CCL://unitDateFormat")

    // ccl://unitVolume/volumeUnit
    @JvmField val UnitVolume: DataObjectUrl = UrlFactory.create(factory, "CCL://unitVolume/volumeUnit")

    // ccl://unitPressure/pressureUnit
    @JvmField val UnitPressure: DataObjectUrl = UrlFactory.create(factory, "CCL://unitPressure/pressureUnit")

    // ccl://unitTemperature/temperatureUnit
    @JvmField val UnitTemperature: DataObjectUrl = UrlFactory.create(factory, "CCL://unitTemperature/temperatureUnit")

    // ccl://unitTimeFormat
    @JvmField val UnitTimeFormat: DataObjectUrl = UrlFactory.create(factory, "CCL://unitTimeFormat")

    // ccl://System_UnitDistance/Unit
    @JvmField val SystemUnitDistance: DataObjectUrl = UrlFactory.create(factory, "CCL://System_UnitDistance/Unit")

    // ccl://vehicleTime
    @JvmField val VehicleTime: DataObjectUrl = UrlFactory.create(factory, "CCL://vehicleTime")

    // ccl://navPosition_HP/altitude
    @JvmField val NavAltitude: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/altitude")

    // ccl://navPosition_HP/heading
    @JvmField val NavHeading: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/heading")

    // ccl://navPosition_HP/longitude
    @JvmField val NavLongitude: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/longitude")

    // ccl://navPosition_HP/timeStamp
    @JvmField val NavTimeStamp: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/timeStamp")

    // ccl://navPosition_HP/latitude
    @JvmField val NavLatitude: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/latitude")

    // ccl://navPosition_HP/horizStdDeviation
    @JvmField val NavHorizStdDeviation: DataObjectUrl = UrlFactory.create(factory, "CCL://navPosition_HP/horizStdDeviation")

    // ccl://GeoPosition/NorthSouthHemisphere
    @JvmField val GeoNorthSouthHemisphere: DataObjectUrl = UrlFactory.create(factory, "CCL://GeoPosition/NorthSouthHemisphere")

    // ccl://GeoPosition/Longitude
    @JvmField val GeoLongitude: DataObjectUrl = UrlFactory.create(factory, "CCL://GeoPosition/Longitude")

    // ccl://GeoPosition/Latitude
    @JvmField val GeoLatitude: DataObjectUrl = UrlFactory.create(factory, "CCL://GeoPosition/Latitude")

    // ccl://Course/CourseOverGround
    @JvmField val CourseOverGround: DataObjectUrl = UrlFactory.create(factory, "CCL://Course/CourseOverGround")

    // ccl://Course/DataProvidingSystem
    @JvmField val CourseDataProvidingSystem: DataObjectUrl = UrlFactory.create(factory, "CCL://Course/DataProvidingSystem")

    // ccl://outsideTemperature/unit
    @JvmField val OutsideTemperatureUnit: DataObjectUrl = UrlFactory.create(factory, "CCL://outsideTemperature/unit")

    // ccl://chassisOversteering/oversteering
    @JvmField val ChassisOversteering: DataObjectUrl = UrlFactory.create(factory, "CCL://chassisOversteering/oversteering")

    // ccl://chassisUndersteering/understeering
    @JvmField val ChassisUndersteering: DataObjectUrl = UrlFactory.create(factory, "CCL://chassisUndersteering/understeering")

    // ccl://espPassiveSensing
    @JvmField val EspPassiveSensing: DataObjectUrl = UrlFactory.create(factory, "CCL://espPassiveSensing")

    // ccl://espLamp/isFlashing
    @JvmField val EspLampFlashing: DataObjectUrl = UrlFactory.create(factory, "CCL://espLamp/isFlashing")

    // ccl://espTyreVelocities/frontLeft
    @JvmField val EspTyreVelocityFrontLeftAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/frontLeft")

    // ccl://espTyreVelocities/frontRight
    @JvmField val EspTyreVelocityFrontRightAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/frontRight")

    // ccl://espTyreVelocities/rearLeft
    @JvmField val EspTyreVelocityRearLeftAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/rearLeft")

    // ccl://espTyreVelocities/rearRight
    @JvmField val EspTyreVelocityRearRightAlias: DataObjectUrl = UrlFactory.create(factory, "CCL://espTyreVelocities/rearRight")

    // ccl://localTimeDiff
    @JvmField val LocalTimeDiff: DataObjectUrl = UrlFactory.create(factory, "CCL://localTimeDiff")

    // ccl://LongitudinalSlip/FrontLeft
    @JvmField val LongitudinalSlipFrontLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://LongitudinalSlip/FrontLeft")

    // ccl://LongitudinalSlip/FrontRight
    @JvmField val LongitudinalSlipFrontRight: DataObjectUrl = UrlFactory.create(factory, "CCL://LongitudinalSlip/FrontRight")

    // ccl://LongitudinalSlip/RearLeft
    @JvmField val LongitudinalSlipRearLeft: DataObjectUrl = UrlFactory.create(factory, "CCL://LongitudinalSlip/RearLeft")

    // ccl://LongitudinalSlip/RearRight
    @JvmField val LongitudinalSlipRearRight: DataObjectUrl = UrlFactory.create(factory, "CCL://LongitudinalSlip/RearRight")

    // The same urls under the names the units listener, the GPS connection and the tracker read.
    @JvmField val UNITS_DISTANCE_URL: DataObjectUrl = UnitsDistance
    /**
     * Like every alias in this block, this copies the reference to an instance built above.
     * UNITS_TEMPERATURE_URL and UnitsTemperature are therefore the same object and match even by
     * identity (===), and changing the source field's string changes both names at once.
     */
    @JvmField val UNITS_TEMPERATURE_URL: DataObjectUrl = UnitsTemperature
    /**
     * UnitsConsumption is not added to allUrls, so code that walks that list never meets this url;
     * only code that reads the field by name does.
     */
    @JvmField val UNITS_CONSUMPTION_URL: DataObjectUrl = UnitsConsumption
    /**
     * UnitsVolume, like the distance, pressure, date-format and temperature children of the Units
     * node, is also an entry of allUrls.
     */
    @JvmField val UNITS_VOLUME_URL: DataObjectUrl = UnitsVolume
    /**
     * Points at Units/Pressure, a different address from MIB2_UNITS_PRESSURE_URL below, which uses
     * unitPressure/pressureUnit.
     */
    @JvmField val UNITS_PRESSURE_URL: DataObjectUrl = UnitsPressure
    /**
     * Points at the Units/DateFormat child, while MIB2_UNITS_DATE_FORMAT_URL below uses the
     * top-level unitDateFormat node with no child path.
     */
    @JvmField val UNITS_DATE_FORMAT_URL: DataObjectUrl = UnitsDateFormat
    /**
     * UnitsTimeFormat, like UnitsConsumption, is missing from allUrls, although its MIB2
     * counterpart UnitTimeFormat is in the list.
     */
    @JvmField val UNITS_TIME_FORMAT_URL: DataObjectUrl = UnitsTimeFormat
    /**
     * The MIB2_ names point at a second family of unit addresses with different paths; for
     * distance it is System_UnitDistance/Unit rather than Units/Distance. All six MIB2_ sources
     * are entries of allUrls.
     */
    @JvmField val MIB2_UNITS_DISTANCE_URL: DataObjectUrl = SystemUnitDistance
    /**
     * UnitTemperature ends in the child path /temperatureUnit under the unitTemperature node.
     */
    @JvmField val MIB2_UNITS_TEMPERATURE_URL: DataObjectUrl = UnitTemperature
    /**
     * UnitVolume is the volumeUnit child of the unitVolume node.
     */
    @JvmField val MIB2_UNITS_VOLUME_URL: DataObjectUrl = UnitVolume
    /**
     * UnitPressure is the pressureUnit child of the unitPressure node.
     */
    @JvmField val MIB2_UNITS_PRESSURE_URL: DataObjectUrl = UnitPressure
    /**
     * Unlike the three aliases above, this and the next one point at top-level nodes with no child
     * path.
     */
    @JvmField val MIB2_UNITS_DATE_FORMAT_URL: DataObjectUrl = UnitDateFormat
    @JvmField val MIB2_UNITS_TIME_FORMAT_URL: DataObjectUrl = UnitTimeFormat
    /**
     * VehicleSpeedUnit is a child of a vehicleSpeed node that has no field of its own here, and it
     * is not in allUrls.
     */
    @JvmField val SPEED_UNIT_URL: DataObjectUrl = VehicleSpeedUnit
    @JvmField val TEMPERATURE_UNIT_URL: DataObjectUrl = OutsideTemperatureUnit
    // Any change below the units node, a change of the model platform, or an explicit refresh
    // makes the units listener read every unit again.
    @JvmField val SETTINGS_CHANGE_URL: DataObjectUrl = Units
    /**
     * ModelPlatform is a private field, so this is the only public field that holds it, and it is
     * not in allUrls.
     */
    @JvmField val CONFIGURATION_CHANGE_URL: DataObjectUrl = ModelPlatform
    /**
     * Unlike its neighbours, this is not an alias. It builds its own instance here, and no other
     * field and no entry of allUrls holds that address.
     */
    @JvmField val REFRESH_TRIGGER_URL: DataObjectUrl = UrlFactory.create(factory, "CCL://RefreshTrigger")
    /**
     * Refers to the top-level GeoLocation node, not to GeoLocationStream or GeoPosition, which are
     * separate addresses.
     */
    @JvmField val GEO_LOCATION: DataObjectUrl = GeoLocation
    @JvmField val LAP_TIMER: DataObjectUrl = LapTimer
    /**
     * LapTimerRunning is its own top-level node, distinct from LapTimerRunningLap, which lives at
     * LapTimer/RunningLap.
     */
    @JvmField val LAP_TIMER_RUNNING: DataObjectUrl = LapTimerRunning
    /**
     * LapTimerLapNumber is a child of LapTimer and is not in allUrls, which lists only the parent.
     */
    @JvmField val LAP_NUMBER: DataObjectUrl = LapTimerLapNumber
    /**
     * StopWatchLapTime is the parent of the stopWatch_lapTime children (lapNumber, hour, minute,
     * second, hundredthSeconds, state). It and all six children are entries of allUrls.
     */
    @JvmField val NEW_VEHICLE_LAP_TIMER: DataObjectUrl = StopWatchLapTime
    /**
     * FuelConsumption is the parent node. Its child FuelConsumption/TotalValue has a field of its
     * own but is not in allUrls.
     */
    @JvmField val FUEL_CONSUMPTION: DataObjectUrl = FuelConsumption
    @JvmField val OUTSIDE_TEMPERATURE: DataObjectUrl = ExteriorTemperature
    @JvmField val NEW_VEHICLE_OUTSIDE_TEMPERATURE: DataObjectUrl = OutsideTemperatureValue

    @JvmField
    var allUrls: ArrayList<DataObjectUrl> = object : ArrayList<DataObjectUrl>() {
        // Runs after the ArrayList constructor and before the list is stored in allUrls. It sees
        // only fields declared above allUrls. A field declared below, such as the signal fields at
        // the end, would still be null here, and the list would hold null even though its element
        // type is non-null.
        init {
            // The first block is mostly top-level nodes, added in their declaration order.
            add(BrakingPressure)
            add(PedalForce)
            add(CurrentGear)
            // Adds the top-level GeoLocation node; GeoLocationStream is never added.
            add(GeoLocation)
            add(ExteriorTemperature)
            add(FuelConsumption)
            add(YawVelocity)
            // Adds only the TirePressure parent; its four wheel children (RearRight, RearLeft,
            // FrontRight, FrontLeft) are not in the list.
            add(TirePressure)
            add(WpoUndersteer)
            add(WpoOversteer)
            // DriveModeActiveProfile is a child (driveMode/activeProfile) placed among the
            // top-level nodes; its parent, DriveMode, is added further down.
            add(DriveModeActiveProfile)
            // Adds the LongitudinalSlip parent; its four wheel children are added at the very end,
            // so both levels end up in the list.
            add(LongitudinalSlip)
            add(LongitudinalAcceleration)
            add(LateralAcceleration)
            add(DisplayedVehicleSpeed)
            add(GeoPosition)
            add(Course)
            add(ElectronicStabilityProgram)
            add(GearSelection)
            // Adds the LapTimer parent, but neither LapTimer/LapNumber nor LapTimer/RunningLap.
            add(LapTimer)
            add(ReverseGear)
            add(TripDistance)
            add(WheelBase)
            add(WheelSpeed)
            add(WpoCharisma)
            add(SuspensionProfileAlias)
            add(SuspensionProfile)
            add(LapTimerRunning)
            add(VehicleIdentificationNumber)
            // The four PTPA parent nodes are added, but none of their children, such as
            // GeneralStatus, DTCodes or SoftwareVersion, is.
            add(PtpaGeneralStatus)
            add(PtpaHardwareVersion)
            add(PtpaSerialNumber)
            add(PtpaSoftwareVersion)
            add(BrakePressure)
            add(CurrentGearAlias)
            add(OutsideTemperature)
            // GearTransmissionModeAlias is the parent node gearTransmissionMode; its child
            // gearTransmissionMode/mode is not in the list.
            add(GearTransmissionModeAlias)
            // Adds the navPosition_HP parent. None of its children (latitude, longitude, altitude,
            // heading, velocity, timeStamp and the rest) is in the list.
            add(NavPositionHp)
            add(LateralAccelerationAlias)
            add(LongitudinalAccelerationAlias)
            add(AcceleratorPosition)
            add(ReverseGearEngaged)
            // TyrePressures is the parent whose four pressure values and unit child are also added
            // further down.
            add(TyrePressures)
            add(DayMileage)
            add(VehicleIdentificationNumberAlias)
            add(NavPositionHpAlias)
            // DriveMode is the parent of DriveModeActiveProfile, which was added near the top.
            add(DriveMode)
            add(YawRate)
            // The stopWatch_lapTime parent is added before its six children, which follow after
            // the unit and pressure entries.
            add(StopWatchLapTime)
            // These six are the same instances the MIB2_ alias fields refer to, so each of those
            // aliases matches an entry here by identity.
            add(UnitDateFormat)
            add(UnitVolume)
            add(UnitPressure)
            add(UnitTemperature)
            add(UnitTimeFormat)
            add(SystemUnitDistance)
            // TyrePressureUnit is the pressureUnit child of tyrePressures, listed separately from
            // the four pressure values below.
            add(TyrePressureUnit)
            // The two charging-air pressures are separate top-level nodes, one with an abs and one
            // with a rel prefix.
            add(AbsChargingAirPressure)
            add(RelChargingAirPressure)
            add(VehicleTime)
            // The six stopWatch_lapTime children, listed together with their parent from above.
            add(StopWatchLapNumber)
            add(StopWatchHour)
            add(StopWatchMinute)
            add(StopWatchSecond)
            add(StopWatchHundredthSeconds)
            add(StopWatchState)
            // The four tyrePressures values; together with the parent and the unit child, this
            // node has all its declared fields in the list.
            add(TyrePressureRearRightValue)
            add(TyrePressureRearLeftValue)
            add(TyrePressureFrontRightValue)
            add(TyrePressureFrontLeftValue)
            // These four entries and the four Alias entries near the end share the same strings,
            // so each espTyreVelocities address appears twice in the list.
            add(EspTyreVelocityFrontLeft)
            add(EspTyreVelocityFrontRight)
            add(EspTyreVelocityRearLeft)
            add(EspTyreVelocityRearRight)
            // Only the roll and pitch children of offroadTiltAngle are added; the parent node has
            // no field here.
            add(OffroadRollAngle)
            add(OffroadPitchAngle)
            // The four tyreTemperatures_HP values, followed by their four per-wheel unit children.
            add(TyreTemperatureFrontLeft)
            add(TyreTemperatureFrontRight)
            add(TyreTemperatureRearLeft)
            add(TyreTemperatureRearRight)
            // Each wheel has its own temperature unit address, FL, FR, RL and RR, rather than a
            // single shared unit.
            add(TyreTemperatureUnitFrontLeft)
            add(TyreTemperatureUnitFrontRight)
            add(TyreTemperatureUnitRearLeft)
            add(TyreTemperatureUnitRearRight)
            // The four torqueDistribution children; the parent node has no field here.
            add(TorqueDistributionFrontLeft)
            add(TorqueDistributionFrontRight)
            add(TorqueDistributionRearLeft)
            add(TorqueDistributionRearRight)
            add(CurrentTorque)
            add(CurrentOutputPower)
            // The four suspensionStates height children; the parent node has no field here.
            add(SuspensionHeightFrontLeft)
            add(SuspensionHeightFrontRight)
            add(SuspensionHeightRearLeft)
            add(SuspensionHeightRearRight)
            // GearboxOilTemperature is the gearboxOilTemp child, not the gearboxOilTemperature
            // node itself.
            add(GearboxOilTemperature)
            // Coolant and oil temperature each add three children: temperature, unit and state.
            add(CoolantTemperature)
            add(CoolantTemperatureUnit)
            add(CoolantTemperatureState)
            add(OilTemperature)
            add(OilTemperatureUnit)
            add(OilTemperatureState)
            // The isPassiveSensing child is added here, and its parent EspPassiveSensing a few
            // entries below.
            add(EspPassiveSensingFlag)
            // Five of the seven Units children are listed; Units/Consumption and Units/TimeFormat
            // are not, even though both have public aliases above.
            add(UnitsDistance)
            add(UnitsPressure)
            add(UnitsDateFormat)
            add(UnitsTemperature)
            add(UnitsVolume)
            // The oversteering and understeering children, each under its own chassis node.
            add(ChassisOversteering)
            add(ChassisUndersteering)
            add(EspLampFlashing)
            // EspPassiveSensing is the parent of EspPassiveSensingFlag, which was added a few
            // entries above.
            add(EspPassiveSensing)
            // The same four espTyreVelocities strings as above, added again as separate objects.
            add(EspTyreVelocityFrontLeftAlias)
            add(EspTyreVelocityFrontRightAlias)
            add(EspTyreVelocityRearLeftAlias)
            add(EspTyreVelocityRearRightAlias)
            // The four LongitudinalSlip wheel children; their parent was added near the top.
            add(LongitudinalSlipFrontLeft)
            add(LongitudinalSlipFrontRight)
            add(LongitudinalSlipRearLeft)
            // This is the last entry. Of the 118 references in the list, six repeat a string
            // already present: one suspensionProfile entry, one navPosition_HP entry and four
            // espTyreVelocities entries.
            add(LongitudinalSlipRearRight)
        }
    }

    // The recorder names these signals only by placeholder; their addresses are not given in the
    // code, so each stands for an address under its own name, which no car serves (the recorder
    // logs a failed read and goes on).
    @JvmField val BASE_SIGNAL_1: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_1")
    /**
     * These fields are declared after allUrls, so none of them is in the list, and they could only
     * be added there by declaring them above it. Each is still built through buildUrl during
     * initialization, so a string rejected here also stops the whole object.
     */
    @JvmField val BASE_SIGNAL_2: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_2")
    @JvmField val BASE_SIGNAL_3: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_3")
    @JvmField val BASE_SIGNAL_4: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_4")
    @JvmField val BASE_SIGNAL_5: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_5")
    @JvmField val BASE_SIGNAL_6: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_6")
    @JvmField val BASE_SIGNAL_7: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_7")
    @JvmField val BASE_SIGNAL_8: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_8")
    @JvmField val BASE_SIGNAL_9: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_9")
    @JvmField val BASE_SIGNAL_10: DataObjectUrl = UrlFactory.create(factory, "CCL://BASE_SIGNAL_10")
    @JvmField val LEGACY_SIGNAL_1: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_1")
    @JvmField val LEGACY_SIGNAL_2: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_2")
    @JvmField val LEGACY_SIGNAL_3: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_3")
    @JvmField val LEGACY_SIGNAL_4: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_4")
    @JvmField val LEGACY_SIGNAL_5: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_5")
    @JvmField val LEGACY_SIGNAL_6: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_6")
    @JvmField val LEGACY_SIGNAL_7: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_7")
    @JvmField val LEGACY_SIGNAL_8: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_8")
    @JvmField val LEGACY_SIGNAL_9: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_9")
    @JvmField val LEGACY_SIGNAL_10: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_10")
    @JvmField val LEGACY_SIGNAL_11: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_11")
    @JvmField val LEGACY_SIGNAL_12: DataObjectUrl = UrlFactory.create(factory, "CCL://LEGACY_SIGNAL_12")
    /**
     * NEW_VEHICLE_SIGNAL_1 to NEW_VEHICLE_SIGNAL_24 follow the same pattern, with a new instance
     * for each field.
     */
    @JvmField val NEW_VEHICLE_SIGNAL_1: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_1")
    @JvmField val NEW_VEHICLE_SIGNAL_2: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_2")
    @JvmField val NEW_VEHICLE_SIGNAL_3: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_3")
    @JvmField val NEW_VEHICLE_SIGNAL_4: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_4")
    @JvmField val NEW_VEHICLE_SIGNAL_5: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_5")
    @JvmField val NEW_VEHICLE_SIGNAL_6: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_6")
    @JvmField val NEW_VEHICLE_SIGNAL_7: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_7")
    @JvmField val NEW_VEHICLE_SIGNAL_8: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_8")
    @JvmField val NEW_VEHICLE_SIGNAL_9: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_9")
    @JvmField val NEW_VEHICLE_SIGNAL_10: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_10")
    @JvmField val NEW_VEHICLE_SIGNAL_11: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_11")
    @JvmField val NEW_VEHICLE_SIGNAL_12: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_12")
    @JvmField val NEW_VEHICLE_SIGNAL_13: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_13")
    @JvmField val NEW_VEHICLE_SIGNAL_14: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_14")
    @JvmField val NEW_VEHICLE_SIGNAL_15: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_15")
    @JvmField val NEW_VEHICLE_SIGNAL_16: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_16")
    @JvmField val NEW_VEHICLE_SIGNAL_17: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_17")
    @JvmField val NEW_VEHICLE_SIGNAL_18: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_18")
    @JvmField val NEW_VEHICLE_SIGNAL_19: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_19")
    @JvmField val NEW_VEHICLE_SIGNAL_20: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_20")
    @JvmField val NEW_VEHICLE_SIGNAL_21: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_21")
    @JvmField val NEW_VEHICLE_SIGNAL_22: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_22")
    @JvmField val NEW_VEHICLE_SIGNAL_23: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_23")
    @JvmField val NEW_VEHICLE_SIGNAL_24: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_SIGNAL_24")
    /**
     * The two time-difference trigger fields are separate addresses with separate instances.
     * Unlike the aliases above allUrls, neither refers to an earlier field.
     */
    @JvmField val NEW_VEHICLE_TIME_DIFF_TRIGGER: DataObjectUrl = UrlFactory.create(factory, "CCL://NEW_VEHICLE_TIME_DIFF_TRIGGER")
    /**
     * This is one instance, so every reader of SHARED_SIGNAL gets the same object.
     */
    @JvmField val SHARED_SIGNAL: DataObjectUrl = UrlFactory.create(factory, "CCL://SHARED_SIGNAL")
    /**
     * This is the last initializer of the object. Only after it returns does the first access to
     * CclDataUrls complete, so every field above, the list included, is fully built before any
     * caller can see one.
     */
    @JvmField val TIME_DIFF_TRIGGER: DataObjectUrl = UrlFactory.create(factory, "CCL://TIME_DIFF_TRIGGER")
}
