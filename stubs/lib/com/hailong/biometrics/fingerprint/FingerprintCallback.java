// Stand-in for the fingerprint library's callback (the library is not served by any registry).
package com.hailong.biometrics.fingerprint;

public interface FingerprintCallback {
    void onSucceeded();

    void onFailed();

    void onUsepwd();

    void onCancel();

    void onHwUnavailable();

    void onNoneEnrolled();
}
