/*
 * A Handler callback that claims only messages whose what is 0 and takes the dispatcher's lock for
 * them. For any other what it returns false, so the Handler's own handling runs.
 */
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
        // Returning false lets the Handler itself process messages whose what is not 0.
        if (msg.what != 0) {
            return false;
        }
        Dispatcher dispatcher = this.dispatcher;
        if (msg.obj != null) {
            throw new ClassCastException();
        }
        synchronized (dispatcher.lock) {
            throw null;
        }
    }
}
