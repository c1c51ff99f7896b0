// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi1562.stage.MmiStageSetClassicDeviceNameRelay: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi1562.stage;

public class MmiStageSetClassicDeviceNameRelay {
}
