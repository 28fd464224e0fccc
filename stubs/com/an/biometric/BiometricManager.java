// Stand-in for the biometric-auth library (not served here): this device has no fingerprint sensor, so authenticate() answers "hardware not supported".
package com.an.biometric;

import android.content.Context;

public class BiometricManager {

    protected final Context context;
    protected final String title;
    protected final String subtitle;
    protected final String description;
    protected final String negativeButtonText;

    protected BiometricManager(BiometricBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    public void authenticate(BiometricCallback biometricCallback) {
        // No fingerprint hardware: the prompt is never shown.
        biometricCallback.onBiometricAuthenticationNotSupported();
    }

    public static class BiometricBuilder {

        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
