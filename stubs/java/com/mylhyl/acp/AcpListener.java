/*
 * Replacement for com.mylhyl.acp.AcpListener (the acp permission library is not served by any
 * registry). Acp.request answers onGranted when every asked permission is held, else onDenied with the
 * ones that are not.
 */
package com.mylhyl.acp;

import java.util.List;

public interface AcpListener {

    void onGranted();

    void onDenied(List<String> permissions);
}
