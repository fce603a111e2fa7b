package de.solrovik.pdea.utils.graph.map.type;

/**
 * What the analysis map shows along the driven line.
 */
public enum MapType {
    GpsMap,
    DeltaTime,
    ThrottleLocation,
    DrivingChar,
    LateralG,
    DriveG,
    OverallG,
    PowerInfo
}
