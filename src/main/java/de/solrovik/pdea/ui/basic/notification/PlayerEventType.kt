/*
 * Lists the player event kinds that VideoPlayerEvents posts on playerEvents and compares in
 * postPlayerEventIfChanged.
 */
package de.solrovik.pdea.ui.basic.notification

enum class PlayerEventType {
    SHOW_TOUCH_OVERLAY,
    SCALE_VALUE_CHANGED,
    SHOW_INFO_BOX,
    SWITCH_SELECTED_LAP,
    AFTER_PERMISSION_INIT,
    COMPARE_MODE_START,
    COMPARE_MODE_FINISHED,
    EXTERNAL_CAMERA_CONNECTED,
    SIGNAL_VISIBILITY_CHANGED,
    EXTERNAL_CAMERA_DISCONNECTED,
    NONE
}
