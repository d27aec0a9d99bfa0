package codes;

/**
 * Maps a printer command code to its case in EscPosText.controlSequence. The commands are
 * numbered 0 to 22 (0-2 line spacing 50/60/80 dots, 3-5 line spacing 1/8, 7/72 and 1/6 inch,
 * 6 line feed, 7 font B, 8 initialise, 9 none, 10 paper cut, 11/12 double-strike on/off,
 * 13 drawer pulse, 14 beep, 15/16 underline on/off, 17 double height, 18/19 character size
 * on/off, 20 font B print mode, 21/22 second colour on/off); any other code has no command.
 */
public final class CodeMapper {

    private CodeMapper() {
    }

    /** The case of the command with this code, or -1 when there is none. */
    public static int ordinal(int code) {
        return (code >= 0 && code <= 22) ? code : -1;
    }
}
