/*
 * Replacement for com.mylhyl.acp.AcpOptions (the acp permission library is not served by any
 * registry). The permissions to ask for, built with AcpOptions.Builder; the rationale button text is
 * kept, though no rationale dialog is shown here.
 */
package com.mylhyl.acp;

public class AcpOptions {

    private final String[] permissions;
    private final String rationalBtnText;

    private AcpOptions(Builder builder) {
        this.permissions = builder.permissions;
        this.rationalBtnText = builder.rationalBtnText;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getRationalBtnText() {
        return rationalBtnText;
    }

    public static class Builder {
        private String[] permissions = new String[0];
        private String rationalBtnText;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions != null ? permissions : new String[0];
            return this;
        }

        public Builder setRationalBtn(String text) {
            this.rationalBtnText = text;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}
