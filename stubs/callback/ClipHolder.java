// Stand-in for Material ShapeAppearancePathProvider.PathListener: the owner that collects shadow data.
package callback;

public class ClipHolder {
    public Object owner;
}
