/*
 * Holds a fixed default settings object, plus a static slot that any code can assign an override
 * to.
 */
package app.coroutines;

public abstract class CoroutineDefaults {
	public static final config.Settings defaults = new config.Settings(null, null,  null, 9);
	public static config.Settings overrideDefaults;
}
