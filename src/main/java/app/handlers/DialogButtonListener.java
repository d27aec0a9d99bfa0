package app.handlers;

import android.content.DialogInterface;

/**
 * Zajednički listener za gumbe dijalog prozora.
 */
public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogButtonListener(int kind) {
        this.kind = kind;
    }

    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface, int)
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // nema dodatne radnje; dijalog se zatvara sam
    }

    private final void onIgnoreClick(DialogInterface dialog, int which) {
    }

    private final void onCancelClick(DialogInterface dialog, int which) {
    }

    private final void onDismissClick(DialogInterface dialog, int which) {
    }

    private final void onOtherClick(DialogInterface dialog, int which) {
    }
}
