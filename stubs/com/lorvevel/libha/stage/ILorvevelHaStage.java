// Stand-in for the Lorvevel SDK's com.lorvevel.libha.stage.ILorvevelHaStage: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libha.stage;

public interface ILorvevelHaStage {
}
