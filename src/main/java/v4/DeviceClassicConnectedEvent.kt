package v4

/** Tells the add-device screens that the new device's classic link is up. */
class DeviceClassicConnectedEvent
