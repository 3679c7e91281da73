/*
 * Stand-in for the spirometer (SP10W) part of the vendor's Bluetooth device SDK, which no registry
 * serves. One test of a state 1 frame (record layout described in DevicePackManager).
 */
package cn.com.contec.jar.sp10w;

import cn.com.contec.jar.cases.ParamInfo;
import cn.com.contec.jar.cases.Sp10PatientInfo;

public class DeviceDataJar {

    /**
     * Bytes of one test in a state 1 frame.
     */
    public static final int RECORD_LENGTH = 18;

    public Sp10PatientInfo mPatientInfo = new Sp10PatientInfo();

    /**
     * The test's values; null until getBaseData() has read them.
     */
    public ParamInfo mParamInfo;

    private final byte[] mRecord;

    DeviceDataJar(byte[] record) {
        mRecord = record;
    }

    /**
     * Reads the record's values into mParamInfo and returns it.
     */
    public ParamInfo getBaseData() {
        ParamInfo info = new ParamInfo();
        info.mFVC = value(0) / 100.0;
        info.mFEV1 = value(1) / 100.0;
        info.mPEF = value(2) / 100.0;
        info.mFEV1Per = value(3);
        info.mFEF25 = value(4) / 100.0;
        info.mFEF50 = value(5) / 100.0;
        info.mFEF75 = value(6) / 100.0;
        info.mFEF2575 = value(7) / 100.0;
        info.mFEV05 = value(8) / 100.0;
        mParamInfo = info;
        return info;
    }

    private int value(int index) {
        return (mRecord[2 * index] & 0xff) << 8 | (mRecord[2 * index + 1] & 0xff);
    }
}
