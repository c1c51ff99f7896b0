// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi1562.model.AntennaInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi1562.model;

public class AntennaInfo {
}
