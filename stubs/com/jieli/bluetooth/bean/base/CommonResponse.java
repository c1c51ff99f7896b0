package com.jieli.bluetooth.bean.base;

/** Stands in for the Jieli RCSP SDK's CommonResponse: the reply part of a command. */
public class CommonResponse {
}
