/*
 * Writes a Recording as comma-separated text. It first writes a fixed header row of 34 column
 * names, then one row for each vehicle data sample, going through laps, then each lap's sectors,
 * then each sector's samples in list order. Every value goes through format, which turns null into
 * empty text, and every finished row has each "null" substring removed. serialize flushes and
 * closes the writer it is given, so it must be the last write on that writer.
 */
package de.solrovik.pdea.service.impl.export.format.csv

import de.solrovik.pdea.store.model.Lap
import de.solrovik.pdea.store.model.Recording
import de.solrovik.pdea.store.model.Sector
import de.solrovik.pdea.util.VehicleUnits
import java.io.BufferedWriter
import java.util.LinkedList

class CSVFormat {

    /**
     * Format the given object
     */
    fun format(`object`: Any?): String {
        // A null value gives an empty field, so a missing value leaves only the separators, as in
        // "3, , 5".
        if (`object` == null) return ""

        return try {
            // For Double and Float, any comma in the text becomes a point so the value cannot read
            // as two columns; every other type uses its plain toString text.
            when(`object`) {
                is Double -> `object`.toString().replace(",", ".")
                is Float -> `object`.toString().replace(",", ".")
                is String -> `object`.toString()
                is Int -> `object`.toString()
                else -> `object`.toString()
            }
        } catch (e: Exception) {
            // On an exception the stack trace is printed and the plain toString text is returned,
            // so format still yields a value.
            e.printStackTrace()
            `object`.toString()
        }
    }

    fun serialize(bw: BufferedWriter, record: Recording) {
        var line: String
        // Column names in the order the row values are written at 85; the two must stay aligned
        // position by position, or values land under the wrong header.
        val std = LinkedList<String?>()
        std.add("brakingPressure")
        std.add("currentGear")
        std.add("distanceCounter")
        std.add("electronicStabilityProgram")
        std.add("engineSpeed")
        std.add("fuelConsumption")
        std.add("gearSelection")
        std.add("lapDistance")
        std.add("laptime")
        std.add("lateralAcceleration")
        std.add("longitudinalAcceleration")
        std.add("longitudinalSlipRR")
        std.add("longitudinalSlipRL")
        std.add("longitudinalSlipFR")
        std.add("longitudinalSlipFL")
        std.add("pedalForce")
        std.add("sectorDistance")
        std.add("sectorTime")
        std.add("speed")
        std.add("steeringWheelAngle")
        std.add("timestamp")
        std.add("tirePressureFR")
        std.add("tirePressureFL")
        std.add("tirePressureRR")
        std.add("tirePressureRL")
        std.add("tripDistance")
        std.add("wpoCharismaDamper")
        std.add("wpoCharismaMotor")
        std.add("wpoCharismaTransmission")
        std.add("wpoOversteer")
        std.add("wpoUndersteer")
        std.add("latitude")
        std.add("longitude")
        std.add("yawVelocity")
        val size = std.size
        for (i in 0 until size) {
            line = std.get(i)!!
            // The last name gets no trailing separator, so 34 names give 33 ", " separators before
            // the newline written at 80.
            if (i == std.size - 1) bw.write(String.format("%s", line)) else bw.write(
                String.format(
                    "%s, ",
                    line
                )
            )
        }
        bw.write("\n")
        std.clear()
        // Rows are written lap by lap, sector by sector and sample by sample, with no marker row
        // between laps or sectors.
        for (lap in record.lapList) {
            for (sector in lap.sectorList) {
                for (vpd in sector.vehicleDataList) {
                    // When record.hideLapTime is 1, laptime and sectorTime are written as 0; any
                    // other value writes the sample's own times. tripDistance and yawVelocity are
                    // written as the constants 0 and 0.0, and both accelerations go through
                    // VehicleUnits.gToAcceleration before formatting.
                    line = String.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s\n",
                        format(vpd.brakingPressure),
                        format(vpd.currentGear),
                        format(vpd.distanceCounter),
                        format(vpd.esp),
                        format(vpd.engineSpeed),
                        format(vpd.fuelConsumption),
                        format(vpd.gearSelection),
                        format(vpd.lapDistance),
                        format(if(record.hideLapTime != 1) vpd.lapTime else 0L),
                        format(VehicleUnits.gToAcceleration(vpd.lateralAcceleration)),
                        format(VehicleUnits.gToAcceleration(vpd.longitudinalAcceleration)),
                        format(vpd.longitudinalSlipRearRight),
                        format(vpd.longitudinalSlipRearLeft),
                        format(vpd.longitudinalSlipFrontRight),
                        format(vpd.longitudinalSlipFrontLeft),
                        format(vpd.pedalForce),
                        format(vpd.sectorDistance),
                        format(if(record.hideLapTime != 1) vpd.sectorTime else 0L),
                        format(vpd.vehicleSpeed),
                        format(vpd.steeringWheelAngle),
                        format(vpd.cpuTimestamp),
                        format(vpd.tyrePressureFR),
                        format(vpd.tyrePressureFL),
                        format(vpd.tyrePressureRR),
                        format(vpd.tyrePressureRL),
                        format(0),
                        format(vpd.wpoCharismaDamper),
                        format(vpd.wpoCharismaMotor),
                        format(vpd.wpoCharismaTransmission),
                        format(vpd.wpoOversteer),
                        format(vpd.wpoUndersteer),
                        format(vpd.latitude),
                        format(vpd.longitude),
                        format(0f)
                    )
                    // drop every "null" text from the row
                    bw.write(Regex("null").replace(line, ""))
                }
            }
        }
        // After close the caller must not write to bw again, and a second serialize call on the
        // same writer cannot write.
        bw.flush()
        bw.close()
    }

}
