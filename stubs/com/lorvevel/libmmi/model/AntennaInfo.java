// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi.model.AntennaInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi.model;

public class AntennaInfo {
}
