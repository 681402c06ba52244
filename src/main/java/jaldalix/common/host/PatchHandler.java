/*
 * A Handler bound to the given looper that passes every message it receives to a single callback,
 * so the callback runs on that looper's thread.
 */
package jaldalix.common.host;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PatchHandler extends Handler {
    public interface PatchHandlerCallback {
        void handleMsg(Message msg);
    }

    private final PatchHandlerCallback callback;

    public PatchHandler(Looper looper, PatchHandlerCallback callback) {
        super(looper);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        callback.handleMsg(msg);
    }
}
