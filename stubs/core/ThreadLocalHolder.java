// Stand-in for AndroidX ColorUtils' per-thread scratch holder.
package core;

public final class ThreadLocalHolder {
    public static final ThreadLocal local = new ThreadLocal();
}
