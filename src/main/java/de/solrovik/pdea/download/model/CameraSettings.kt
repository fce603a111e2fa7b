/*
 * Declares the settings part of a camera status, with no fields.
 */
package de.solrovik.pdea.download.model

class CameraSettings
