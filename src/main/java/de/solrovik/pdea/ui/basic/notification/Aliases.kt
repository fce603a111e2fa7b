package de.solrovik.pdea.ui.basic.notification

// Names under which callers address the event types and the dialog presenter of this package.
typealias UiEventProvider = VideoPlayerEvents
typealias DialogManager = VideoPlayerEvents.DialogManager
typealias OverlayLabel = OverlayData
typealias SeekEvent = PlayerEvent
typealias NotificationMessage = OverlayOptions
