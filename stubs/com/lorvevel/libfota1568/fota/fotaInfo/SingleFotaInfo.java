// Stand-in for the Lorvevel SDK's com.lorvevel.libfota1568.fota.fotaInfo.SingleFotaInfo: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota1568.fota.fotaInfo;

public class SingleFotaInfo {
}
