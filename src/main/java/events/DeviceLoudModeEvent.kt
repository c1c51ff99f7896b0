package events

/** The device changed its loud mode on its own. */
class DeviceLoudModeEvent
