/*
 * Replacement for top.zibin.luban.OnCompressListener (the Luban library is not served by any
 * registry). Luban.launch calls onStart, then onSuccess with the compressed file or onError, all on
 * the main thread.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
