/*
 * Wraps a Long time value that VideoPlayerEvents posts on lapTypeEvents.
 */
package de.solrovik.pdea.ui.basic.notification

class Timestamp(val millis: Long)
