package com.jieli.bluetooth.interfaces;

/** Stands in for the Jieli RCSP SDK's IDataOp: a bean that parses itself from and writes itself to bytes. */
public interface IDataOp {
    int parseData(byte[] data);

    byte[] toData();
}
