// Stand-in for com.budiyev.android.codescanner.ErrorCallback (QR scanner library, not served).
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

public interface ErrorCallback {
    void onError(@NonNull Throwable error);
}
