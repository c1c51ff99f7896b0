/*
 * Static helpers for the Bluetooth code. Mappers turn numeric class, bond, connection, profile,
 * scan-mode and adapter-state codes into readable names for logging, and a filter picks bonded
 * audio headsets and headphones for the bonded-device path in AutoConnect. isConnected tests those
 * names for connected states, and is_gps_enabled checks that the GPS provider is on before a BLE
 * scan.
 */
package com.jalbetix.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.LocationManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@SuppressLint("MissingPermission")
public class BtUtils {
  static String TAG = "JALBETIX_RD";

  /**
   * Returns the name for a known code and otherwise the decimal value, e.g. 0x0400 gives
   * AUDIO_VIDEO while 0x0A00 gives "2560".
   */
  public static String getBluetoothClassMajor(int id) {

    if (id == 0x0400) {
      return "AUDIO_VIDEO";
    }

    if (id == 0x0100) {
      return "COMPUTER";
    }

    if (id == 0x0900) {
      return "HEALTH";
    }

    if (id == 0x0600) {
      return "IMAGING";
    }

    if (id == 0x0000) {
      return "MISC";
    }

    if (id == 0x0300) {
      return "NETWORKING";
    }

    if (id == 0x0500) {
      return "PERIPHERAL";
    }

    if (id == 0x0200) {
      return "PHONE";
    }

    if (id == 0x0800) {
      return "TOY =";
    }

    if (id == 0x1F00) {
      return "UNCATEGORIZED";
    }

    if (id == 0x0700) {
      return "WEARABLE";
    }

    return String.valueOf(id);

  }

  /**
   * Takes the full device class rather than only its minor bits, so 0x0418 maps to
   * AUDIO_VIDEO_HEADPHONES; values not listed come back as decimal strings.
   */
  public static String getBluetoothClassMinor(int id) {
    if (id == 0x0434) {
      return "AUDIO_VIDEO_CAMCORDER";
    }

    if (id == 0x0420) {
      return "AUDIO_VIDEO_CAR_AUDIO";
    }

    if (id == 0x0408) {
      return "AUDIO_VIDEO_HANDSFREE";
    }

    if (id == 0x0418) {
      return "AUDIO_VIDEO_HEADPHONES";
    }

    if (id == 0x0428) {
      return "AUDIO_VIDEO_HIFI_AUDIO";
    }

    if (id == 0x0414) {
      return "AUDIO_VIDEO_LOUDSPEAKER";
    }

    if (id == 0x0410) {
      return "AUDIO_VIDEO_MICROPHONE";
    }

    if (id == 0x041C) {
      return "AUDIO_VIDEO_PORTABLE_AUDIO";
    }

    if (id == 0x0404) {
      return "AUDIO_VIDEO_WEARABLE_HEADSET";
    }

    return String.valueOf(id);

  }

  /**
   * Returns a new list, which is empty when nothing is bonded or nothing passes both filters;
   * entries follow the iteration order of the bonded set.
   */
  public static List<DeviceInfo> getBoundDevice(Activity act, BluetoothAdapter bluetoothAdapter) {
    Set<BluetoothDevice> bondedDeviceSet = bluetoothAdapter.getBondedDevices();
    List<DeviceInfo> working_bt_list = new ArrayList<DeviceInfo>();

    for (BluetoothDevice bt : bondedDeviceSet) {

      int MajorDeviceClass = bt.getBluetoothClass().getMajorDeviceClass();
      int DeviceClass = bt.getBluetoothClass().getDeviceClass();

      Log.d(TAG, "bt_device=" + bt.getName() + "," + bt.getAddress() + "," + getBluetoothClassMajor(MajorDeviceClass) + "," + getBluetoothClassMinor(DeviceClass));

      // Only devices of the audio/video major class pass, though every bonded device is logged
      // above.
      boolean is_audio = (MajorDeviceClass == 0x0400);
      if (!is_audio) {
        continue;
      }

      // Of those, only device classes 0x0404 and 0x0418 are kept, which getBluetoothClassMinor
      // names wearable headset and headphones.
      boolean is_hands_free = (DeviceClass == 0x0404) || (DeviceClass == 0x0418);
      if (is_hands_free == false) {
        continue;
      }

      working_bt_list.add(new DeviceInfo(bt));
      Log.d(TAG, "get=" + bt.getName());

    }

    return working_bt_list;
  }

  /**
   * Unlike the class mappers, an unmatched code yields a labelled string, e.g. 13 gives
   * "Unknown_BOUND_STATE=13"; the mappers below follow the same pattern.
   */
  public static String get_BOND_STATE(int type) {
    if (type == 12) {
      return "BOND_BONDED";
    }

    if (type == 11) {
      return "BOND_BONDING";
    }

    if (type == 10) {
      return "BOND_NONE";
    }

    return "Unknown_BOUND_STATE=" + type;

  }

  public static String get_CONNECTION_STATE(int type) {
    if (type == 0) {
      return "STATE_DISCONNECTED";
    }

    if (type == 1) {
      return "STATE_CONNECTING";
    }

    if (type == 2) {
      return "STATE_CONNECTED";
    }

    if (type == 3) {
      return "STATE_DISCONNECTING";
    }

    return "Unknown_CONNECTION_STATE=" + type;

  }

  public static String get_PROFILE_STATE(int type) {
    if (type == 0) {
      return "STATE_DISCONNECTED";
    }

    if (type == 1) {
      return "STATE_CONNECTING";
    }

    if (type == 2) {
      return "STATE_CONNECTED";
    }

    if (type == 3) {
      return "STATE_DISCONNECTING";
    }

    return "Unknown_PROFILE_STATE=" + type;

  }

  /**
   * Its STATE_PLAYING result is one of the names that isConnected accepts.
   */
  public static String get_PROFILE_STATE_A2DP(int type) {

    if (type == 10) {
      return "STATE_PLAYING";
    }

    if (type == 11) {
      return "STATE_NOT_PLAYING";
    }

    return "Unknown_PROFILE_STATE_A2DP=" + type;

  }

  public static String get_SCAN_MODE(int type) {
    if (type == 21) {
      return "SCAN_MODE_CONNECTABLE";
    }

    if (type == 23) {
      return "SCAN_MODE_CONNECTABLE_DISCOVERABLE";
    }

    if (type == 20) {
      return "SCAN_MODE_NONE";
    }

    return "Unknown_SCAN_MODE=" + type;

  }

  public static String get_SCO_AUDIO_STATE(int type) {
    if (type == 1) {
      return "SCO_AUDIO_STATE_CONNECTED";
    }

    if (type == 2) {
      return "SCO_AUDIO_STATE_CONNECTING";
    }

    if (type == 0) {
      return "SCO_AUDIO_STATE_DISCONNECTED";
    }

    if (type == -1) {
      return "SCO_AUDIO_STATE_ERROR";
    }

    return "Unknown_SCO_AUDIO_STATE=" + type;

  }

  public static String get_STATE(int type) {
    if (type == 10) {
      return "STATE_OFF";
    }

    if (type == 12) {
      return "STATE_ON";
    }

    if (type == 13) {
      return "STATE_TURNING_OFF";
    }

    if (type == 11) {
      return "STATE_TURNING_ON";
    }

    return "Unknown_STATE=" + type;

  }

  public static String get_STATE_AUDIO(int type) {
    if (type == 12) {
      return "STATE_AUDIO_CONNECTED";
    }

    if (type == 11) {
      return "STATE_AUDIO_CONNECTING";
    }

    if (type == 10) {
      return "STATE_AUDIO_DISCONNECTED";
    }

    return "Unknown_STATE_AUDIO=" + type;

  }

  /**
   * Compares only public static int fields, reading each as a static int. Returns
   * "Unknown_<type>" when none match.
   */
  public static String get_Text(Class t, int type) throws Exception {

    // Only fields declared by t itself are searched, not inherited ones; if several constants
    // share the value, the name returned depends on the order in which getDeclaredFields yields
    // them.
    Field[] fields = t.getDeclaredFields();
    for (Field fr : fields) {
      int mod = fr.getModifiers();
      boolean si = Modifier.isPublic(mod) && Modifier.isStatic(mod) && fr.getType() == int.class;
      if (si && fr.getInt(null) == type) {
        return fr.getName();
      }
    }

    return "Unknown_" + type;
  }

  /**
   * Works on names made by the mappers above: STATE_ON, STATE_PLAYING and any name ending in
   * "_CONNECTED" are true. STATE_DISCONNECTED is false because the character before CONNECTED is
   * S, not an underscore, and a null txt throws NullPointerException.
   */
  public static boolean isConnected(String txt) {
    return txt.equals("STATE_ON") ||

        txt.endsWith("_CONNECTED") ||

        txt.equals("STATE_PLAYING");
  }

  public static boolean is_gps_enabled(Activity act) {

    // Without an activity the location service cannot be reached, so the check reports the
    // provider as disabled.
    if (act == null) {
      return false;
    }

    boolean is_gps_enabled = false;
    try {
      LocationManager locationManager = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);

      is_gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      Log.d(TAG, "gps_enabled=" + is_gps_enabled);

    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return is_gps_enabled;
  }

}
