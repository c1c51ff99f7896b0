// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi.model.A2dpInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi.model;

public class A2dpInfo {
}
