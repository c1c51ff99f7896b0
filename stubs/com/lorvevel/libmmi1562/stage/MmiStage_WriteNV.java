// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi1562.stage.MmiStage_WriteNV: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi1562.stage;

public class MmiStage_WriteNV {
}
