// Stand-in for com.budiyev.android.codescanner.DecodeCallback (QR scanner library, not served).
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;
import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
