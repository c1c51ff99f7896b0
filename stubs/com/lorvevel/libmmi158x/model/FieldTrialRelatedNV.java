// Stand-in for the Lorvevel SDK's com.lorvevel.libmmi158x.model.FieldTrialRelatedNV: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libmmi158x.model;

public class FieldTrialRelatedNV {
}
