// Stand-in for the Google consent SDK's DebugGeography (com.google.android.ads.consent:consent-library, not served).
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA,
    DEBUG_GEOGRAPHY_NOT_EEA
}
