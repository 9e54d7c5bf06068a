/*
 * Plain stand-in for the licensed OCR camera SDK's bank card screen; it does what the ID card
 * stand-in does: says recognition is unavailable and finishes without answering the page.
 */
package com.jt.health.dalbelia.bank_Card_Sdk.camera;

import com.jt.health.dalbelia.passportreader.sdk.OCRCameraActivity;

public class ScanCamera extends OCRCameraActivity {
}
