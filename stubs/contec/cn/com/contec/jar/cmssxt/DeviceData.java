/*
 * Stand-in for the blood glucose meter part of the vendor's Bluetooth device SDK, which no
 * registry serves. One reading of a state 1 frame (layout described in DevicePackManager).
 */
package cn.com.contec.jar.cmssxt;

public class DeviceData {

    /**
     * Blood glucose, mmol/L.
     */
    public float m_data;
}
