// Stand-in for Google UMP's ConsentDebugSettings: no consent service here.
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    ConsentDebugSettings() {}

    public static class Builder {
        public Builder(Context context) {}

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
