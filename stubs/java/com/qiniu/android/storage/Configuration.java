/*
 * Replacement for com.qiniu.android.storage.Configuration (no served qiniu SDK fits the app; see
 * common.Zone). UploadManager's settings, built with Configuration.Builder: the zone (where files go;
 * zone2 when none is given) and the recorder with its key generator (may be null).
 */
package com.qiniu.android.storage;

import com.qiniu.android.common.Zone;

public final class Configuration {

    final Zone zone;
    final Recorder recorder;
    final KeyGenerator keyGen;

    private Configuration(Builder builder) {
        // With no zone set this stub falls back to zone2, while the qiniu SDK picks its own
        // default.
        this.zone = builder.zone != null ? builder.zone : Zone.zone2;
        this.recorder = builder.recorder;
        this.keyGen = builder.keyGen;
    }

    public static class Builder {
        private Zone zone;
        private Recorder recorder;
        private KeyGenerator keyGen;

        public Builder zone(Zone zone) {
            this.zone = zone;
            return this;
        }

        public Builder recorder(Recorder recorder, KeyGenerator keyGen) {
            this.recorder = recorder;
            this.keyGen = keyGen;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
