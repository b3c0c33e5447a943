// Stand-in for com.budiyev.android.codescanner.ScanMode (QR scanner library, not served).
package com.budiyev.android.codescanner;

public enum ScanMode {
    /** Stops the preview after the first decoded code; startPreview() scans again. */
    SINGLE,
    /** Keeps decoding and reports every code. */
    CONTINUOUS,
    /** Shows the preview without decoding. */
    PREVIEW
}
