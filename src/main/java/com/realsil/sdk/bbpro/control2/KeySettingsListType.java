/*
 * Gson TypeToken subclass that keeps List<DeviceInfo.KeySettings> for JSON parsing.
 */
package com.realsil.sdk.bbpro.control2;

import com.google.gson.reflect.TypeToken;
import com.evsaza.jlab.data.DeviceInfo;

import java.util.List;

public final class KeySettingsListType extends TypeToken<List<DeviceInfo.KeySettings>> {
}
