// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi.stage.MmiStageSetClassicDeviceName: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi.stage;

public class MmiStageSetClassicDeviceName {
}
