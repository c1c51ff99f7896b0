// Stand-in for the BES SDK's BTService facade: link state and disconnect over the SPP connector.
package com.evsaza.jlab.platform.bes.sdk.bessdk.connect;

import android.content.Context;

import com.evsaza.jlab.platform.bes.sdk.bessdk.BesSdkConstants;
import com.evsaza.jlab.platform.bes.sdk.bessdk.service.base.BesServiceConfig;
import com.evsaza.jlab.platform.bes.sdk.sdk.device.HmDevice;

public class BTService {
    public static void disconnect(HmDevice device) {
        SppConnector.getsConnector(null, null).disconnect(device);
    }

    public static BesSdkConstants.BesConnectState getDeviceConnectState(Context context, BesServiceConfig config) {
        return SppConnector.getsConnector(context, config).getDeviceConnectState(config);
    }
}
