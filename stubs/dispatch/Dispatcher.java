// Stand-in for the obfuscated message dispatcher whose lock the message callback takes.
package dispatch;

public class Dispatcher {
    public final Object lock = new Object();
}
