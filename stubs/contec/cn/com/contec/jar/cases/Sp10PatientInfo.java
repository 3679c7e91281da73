/*
 * Stand-in for the shared result classes of the vendor's Bluetooth device SDK, which no registry
 * serves. The patient a spirometer test belongs to; the app only holds the reference and reads
 * nothing from it, so this stand-in carries no field and the frame no patient bytes.
 */
package cn.com.contec.jar.cases;

public class Sp10PatientInfo {
}
