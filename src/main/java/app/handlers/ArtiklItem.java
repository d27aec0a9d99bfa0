package app.handlers;

/**
 * One article of the article lists: its id (artikl), name and price.
 */
public final class ArtiklItem {
    public final int id;
    public final String name;
    public final Double price;

    public ArtiklItem(int id, String name, double price) {
        this.id = id;
        this.name = name;
        this.price = Double.valueOf(price);
    }
}
