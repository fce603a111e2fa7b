/*
 * Static helper that puts a CarRepository into a TelemetryChannels instance's public colorProvider
 * field.
 */
package de.solrovik.pdea.telemetry.graph;

import de.solrovik.pdea.export.CarRepository;

public final class ChannelsInjector {
  public static void injectColorProvider(TelemetryChannels target, CarRepository colorProvider) {
    target.colorProvider = colorProvider;
  }
}
