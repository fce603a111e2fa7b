package de.solrovik.pdea.ui.basic.notification

// Name under which callers address the dialog presenter of this package.
typealias DialogManager = VideoPlayerEvents.DialogManager
