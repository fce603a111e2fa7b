package de.solrovik.pdea.utils.settings

/**
 * A setting whose change AnalysisViewModel.onSettingsChanged is told of.
 */
interface SettingsOption
