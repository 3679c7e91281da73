/*
 * Stand-in for the shared result classes of the vendor's Bluetooth device SDK, which no registry
 * serves. The values of one spirometer test, read from a record of the SP10W stand-in's frame.
 */
package cn.com.contec.jar.cases;

public class ParamInfo {

    /** Forced vital capacity, litres. */
    public double mFVC;
    /** Volume in the first second, litres. */
    public double mFEV1;
    /** Peak expiratory flow, litres per second. */
    public double mPEF;
    /** FEV1 as a share of FVC, in hundredths of a percent (8250 is 82.50 %). */
    public int mFEV1Per;
    /** Flow at 25 % of FVC, litres per second. */
    public double mFEF25;
    /** Flow at 50 % of FVC, litres per second. */
    public double mFEF50;
    /** Flow at 75 % of FVC, litres per second. */
    public double mFEF75;
    /** Mean flow between 25 % and 75 % of FVC, litres per second. */
    public double mFEF2575;
    /** Volume in the first half second, litres. */
    public double mFEV05;
}
