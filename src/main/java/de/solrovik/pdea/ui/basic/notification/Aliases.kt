package de.solrovik.pdea.ui.basic.notification

// Names under which callers address the event types and the dialog presenter of this package.
typealias AnalysisEvent = PlayerEvent2
typealias UiEvent = PlayerEvent2
typealias OverlayEvent = PlayerEvent2
typealias PlayerEventType = PlayerEvent2
typealias UiEventProvider = VideoPlayerEvents
typealias DialogManager = VideoPlayerEvents.DialogManager
typealias OverlayLabel = OverlayData
typealias SeekEvent = PlayerEvent
typealias NotificationMessage = OverlayOptions
