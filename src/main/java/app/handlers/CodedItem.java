/*
 * Pairs an int code with a label; toString yields the label, a newline, then the code.
 */
package app.handlers;

public final class CodedItem
{
    public final int code;
    public final String label;

    public CodedItem(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    @Override
    public String toString()
    {
        return this.label + '\n' + this.code;
    }
}
