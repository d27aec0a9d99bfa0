// Stand-in for the obfuscated coroutine settings holder: three optional values and their flags.
package config;

public final class Settings {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int flags;

    public Settings(Object first, Object second, Object third, int flags) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.flags = flags;
    }
}
