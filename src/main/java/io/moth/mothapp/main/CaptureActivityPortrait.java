/*
 * Subclass of the barcode scanner's CaptureActivity that adds no code of its own.
 */
package io.moth.mothapp.main;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
}
