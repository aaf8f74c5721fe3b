// Stand-in for the vendor BLE parking-lock SDK com.ixrovel.ddtcblesdk (a device SDK, not served):
// the lock operations DdtcBleService asks for.
package com.ixrovel.ddtcblesdk.model;

public enum Operation {
    delete, writeCigaretteLighter, readSoftRevision
}
