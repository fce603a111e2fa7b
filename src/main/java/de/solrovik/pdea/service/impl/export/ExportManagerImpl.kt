package de.solrovik.pdea.service.impl.export

/**
 * The ExportManager the DI component binds to export.ExportManager.
 */
class ExportManagerImpl : ExportManager()
