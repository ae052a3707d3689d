/*
 * Replacement for com.mylhyl.acp.AcpOptions (the acp permission library is not served by any
 * registry). The permissions to ask for, built with AcpOptions.Builder; no rationale dialog is shown
 * here, so the rationale button text is not kept.
 */
package com.mylhyl.acp;

public class AcpOptions {

    private final String[] permissions;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public static class Builder {
        private String[] permissions = new String[0];

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions != null ? permissions : new String[0];
            return this;
        }

        /**
         * The acp library shows this text on its rationale dialog; this stub drops it.
         */
        public Builder setRationalBtn(String text) {
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
