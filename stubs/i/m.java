// Stand-in for the obfuscated AppCompat MenuBuilder: w() stops and v() restarts dispatching item changes.
package i;

public class m {
    public boolean dispatchStopped;

    public void w() {
        dispatchStopped = true;
    }

    public void v() {
        dispatchStopped = false;
    }
}
