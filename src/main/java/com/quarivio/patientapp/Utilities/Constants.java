/*
 * Holds the string constants for vital labels and reading keys, plus two lookups that turn a vital
 * reference or service name into a localized vital name or an icon. Both lookups read string
 * resources through RunTimeConfig.currentContext, so that field must be set before either is
 * called, or a NullPointerException is thrown. Both test the vitals in the same fixed order, and
 * the first match wins.
 */
package com.quarivio.patientapp.Utilities;

import android.widget.ImageView;

import com.quarivio.patientapp.R;

public class Constants {

    /**
     * Senders and receivers of this action must use this exact string.
     */
    public static final String ACTION_CALL_ENDED = "com.quarivio.patientapp.action.CALL_ENDED";

    /**
     * GlucoMeter holds the same text as Measurements.GLUCOSE, and MEDICATION_TEXT the same as
     * Measurements.MEDICATION_TEXT, but they are separate constants, so editing one leaves the
     * other unchanged.
     */
    public static final String VITALS_TEXT = "Vital";
    public static final String MESSAGE_TEXT = "Message";
    public static final String PULSE_TEXT = "Pulse";
    public static final String BLOOD_PRESSURE_TEXT = "Blood Pressure";
    public static final String EKG_TEXT = "ECG";
    public static final String URINE_ANALYZER = "Urine Analyzer";
    public static final String MEDICATION_TEXT = "Medication";
    public static final String OXIMeter = "Oxygen Saturation";
    public static final String Ear_Thermometer = "Ear Thermometer";
    public static final String SpiroMeter = "Pulmonary Function";
    public static final String GlucoMeter = "Blood Glucose";
    public static final String Weight_Scale = "Weight";

    /**
     * The key text is the value, not the constant name, so SPO2 yields "SpO2" and EKG_Graph yields
     * "Graph".
     */
    public static class Measurements {

        public static final String SYSTOLIC = "Systolic";
        public static final String PULSE = "Pulse";
        public static final String DIASTOLIC = "Diastolic";
        public static final String WEIGHT = "Weight";
        public static final String TEMPERATURE = "Temperature";
        public static final String SPO2 = "SpO2";

        public static final String FVC = "FVC";
        public static final String FEVI = "FEVI";
        public static final String FEV05 = "FEV05";
        public static final String FEV1Per = "FEV1Per";
        public static final String FEF25 = "FEF25";
        public static final String FEF50 = "FEF50";
        public static final String FEF75 = "FEF75";
        public static final String FEF2575 = "FEF2575";
        public static final String PEF = "PEF";
        public static final String VC = "VC";

        public static final String GLU = "GLU";
        public static final String BIL = "BIL";
        public static final String KET = "KET";
        public static final String BLD = "BLD";
        public static final String PRO = "PRO";
        public static final String URO = "URO";
        public static final String NIT = "NIT";
        public static final String LEU = "LEU";
        public static final String SG = "SG";
        public static final String PH = "PH";

        public static final String MEDICATION_TEXT = "Medication";
        public static final String GLUCOSE = "Blood Glucose";

        public static String EKG_Graph = "Graph";
        public static String EKG_Disease = "Disease";

    }

    /**
     * Returns the resource text of the first vital whose text appears anywhere inside Reference,
     * testing BP, Temp, OS, PF, Pulse, W, BG, ECG and UA in that order, or an empty string if none
     * appears.
     */
    public static String getVitalName(String Reference){

        String VitalName = "";

        // Matching is by substring, so order matters: a reference containing both the BP and the
        // Pulse texts yields the BP text because BP is tested first. A null Reference throws here.
        if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.BP)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.BP);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.Temp)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.Temp);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.OS)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.OS);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.PF)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.PF);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.Pulse)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.Pulse);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.W)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.W);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.BG)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.BG);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.ECG)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.ECG);

        else if(Reference.contains(RunTimeConfig.currentContext.getResources().getString(R.string.UA)))
            VitalName = RunTimeConfig.currentContext.getResources().getString(R.string.UA);

        return VitalName;
    }

    /**
     * Compares serviceName whole and case-insensitively against the same resources getVitalName
     * returns, so a name from getVitalName maps directly to its icon.
     */
    public static void setServiceImage(ImageView imageView, String serviceName, String reference){

        // serviceName must not be null, because it is read first. reference is looked at only
        // after every vital comparison fails.
        if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.BP))){

            imageView.setImageResource(R.drawable.blood_pressure_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.Temp))){

            imageView.setImageResource(R.drawable.temperature_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.OS))){

            imageView.setImageResource(R.drawable.oxygen_saturation_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.PF))){

            imageView.setImageResource(R.drawable.pulmonary_function_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.Pulse))){

            imageView.setImageResource(R.drawable.pulse_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.W))){

            imageView.setImageResource(R.drawable.weight_scale_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.BG))){

            imageView.setImageResource(R.drawable.gluco_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.ECG))){

            imageView.setImageResource(R.drawable.ekg_icon);
        }

        else if(serviceName.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.UA))){

            imageView.setImageResource(R.drawable.urine);
        }

        else if(reference.equalsIgnoreCase(RunTimeConfig.currentContext.getResources().getString(R.string.Medication))){
            imageView.setImageResource(R.drawable.medication_icon);
        }

        else {

            // Any input that matches none of the tests above, including empty strings, gets the
            // lab test icon.
            imageView.setImageResource(R.drawable.ic_lab_test);
        }
    }

}
