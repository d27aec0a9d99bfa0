package app.handlers;

/**
 * One row of the receipt and takings lists: id of the receipt (or taking), its number or
 * title, date text, amount and JIR.
 */
public final class ReceiptRow {
    public final int receiptId;
    public final String number;
    public final String date;
    public final double amount;
    public final String jir;

    public ReceiptRow(int receiptId, String number, String date, double amount, String jir) {
        this.receiptId = receiptId;
        this.number = number;
        this.date = date;
        this.amount = amount;
        this.jir = jir;
    }
}
