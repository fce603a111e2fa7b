package de.solrovik.pdea.ui.analysis.export;

import de.solrovik.pdea.util.PreferenceStore;

/**
 * Static setter that stores the PreferenceStore in the dialog's sharedPreferencesHelper field.
 */
public final class ChartInjector implements dagger.MembersInjector<VideoExportDialog> {
  public static void injectField(VideoExportDialog instance, PreferenceStore object) {
    instance.sharedPreferencesHelper = object;
  }
}
