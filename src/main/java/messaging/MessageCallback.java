package messaging;

import android.os.Handler;
import android.os.Message;

import dispatch.Dispatcher;

public final class MessageCallback implements Handler.Callback {

    public final Dispatcher dispatcher;

    public MessageCallback(Dispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        // Returning false lets the Handler process messages other than what 0 itself.
        if (msg.what != 0) {
            return false;
        }
        Dispatcher key = this.dispatcher;
        if (msg.obj != null) {
            throw new ClassCastException();
        }
        synchronized (key.lock) {
            throw null;
        }
    }
}
