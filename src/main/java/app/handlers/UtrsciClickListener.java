/*
 * Handles two buttons of the Utrsci activity: mode 0 opens EvidencijaUtrska and any other mode
 * closes Utrsci.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.example.prodajatabletnova.EvidencijaUtrska;
import com.example.prodajatabletnova.Utrsci;

public final class UtrsciClickListener implements View.OnClickListener
{
    public final int mode;
    public final Utrsci owner;

    public UtrsciClickListener(Utrsci owner, int mode)
    {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(@SuppressWarnings("unused") View v)
    {
        switch(this.mode)
        {
        case 0:
        {
            Intent intent = new Intent(owner, EvidencijaUtrska.class);
            // REORDER_TO_FRONT brings an EvidencijaUtrska already in the task forward instead of
            // stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            owner.startActivity(intent);
        }
            break;

        default:
            owner.finish();
        }
    }
}
