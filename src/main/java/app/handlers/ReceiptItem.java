/*
 * Mutable receipt line shared by the editing screens; toString puts the name above the article id.
 */
package app.handlers;

public final class ReceiptItem {
    public int articleId;
    public String name;
    public Double quantity;
    public Double discount;
    public Double price;
    public Double basePrice;
    public Double total;

    @Override
    public final String toString() {
        return this.name + "\n" + this.articleId;
    }
}
