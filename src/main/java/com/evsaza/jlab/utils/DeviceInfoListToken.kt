/*
 * Carries the generic list type so Gson can deserialize saved DeviceInfo lists.
 */
package com.evsaza.jlab.utils

import com.google.gson.reflect.TypeToken
import com.evsaza.jlab.data.DeviceInfo

class DeviceInfoListToken : TypeToken<MutableList<DeviceInfo>>()
