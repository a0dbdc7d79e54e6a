// Stand-in for ML Kit barcode scanning (com.google.mlkit; its native barhopper cannot load on the JVM): gives a scanner.
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {}

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
