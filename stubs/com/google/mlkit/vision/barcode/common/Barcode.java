// Stand-in for ML Kit barcode scanning (com.google.mlkit; its native barhopper cannot load on the JVM): one barcode found.
package com.google.mlkit.vision.barcode.common;

public class Barcode {
    private final String rawValue;
    private final String format;

    public Barcode(String rawValue, String format) {
        this.rawValue = rawValue;
        this.format = format;
    }

    public String getRawValue() { return rawValue; }
    public String getDisplayValue() { return rawValue; }
    public String getFormatName() { return format; }
}
