package util;

public final class Interval {
    public final long end;
    public final long start;
    /**
     * The middle int argument is ignored; only start and end are stored.
     */
    public Interval(long start, int unused, long end) {
        this.start = start;
        this.end = end;
    }
}
