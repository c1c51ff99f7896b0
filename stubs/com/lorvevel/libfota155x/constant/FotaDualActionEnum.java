// Stand-in for the Lorvevel SDK's com.lorvevel.libfota155x.constant.FotaDualActionEnum: only the members the SDK code and the app call, written from those calls.
package com.lorvevel.libfota155x.constant;

public enum FotaDualActionEnum {
    ;
}
