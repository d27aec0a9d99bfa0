package app.handlers;

import android.view.View;

import com.example.prodajatabletnova.UtrzakPregled;

/** UtrzakPregled buttons: mode 0 chooses how the takings document is delivered, any other mode makes it. */
public final class UtrzakClickListener implements View.OnClickListener
{
    public final int mode;
    public final UtrzakPregled owner;
    public UtrzakClickListener(UtrzakPregled owner, int mode)
    { this.mode = mode; this.owner = owner; }

    @Override
    public final void onClick(@SuppressWarnings("unused") View view)
    {
        UtrzakPregled owner = this.owner;
        switch(this.mode) {
        case 0:
            owner.showSelection(owner.currentSelection);
            break;
        default:
            owner.startLoading();
            break;
        }
    }
}
