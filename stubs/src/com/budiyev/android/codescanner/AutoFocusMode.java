// Stand-in for com.budiyev.android.codescanner.AutoFocusMode (QR scanner library, not served).
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    /** One focus run each time the preview starts. */
    SAFE,
    /** The camera's continuous focus mode. */
    CONTINUOUS
}
