/*
 * Button handler for RacunPretrazivanje: modes 0 and 1 set bPrikaziSveRacune to true or false and
 * pass that same value to prikaziracune, and any other mode calls fiskaliziraj.
 */
package app.handlers;

import android.view.View;

import com.example.prodajatabletnova.RacunPretrazivanje;

public final class SearchClickListener implements View.OnClickListener {
    private final int mode;
    private final RacunPretrazivanje search;

    public SearchClickListener(RacunPretrazivanje racunPretrazivanje, int mode) {
        this.mode = mode;
        this.search = racunPretrazivanje;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                this.search.bPrikaziSveRacune = true;
                this.search.prikaziracune(true);
                return;
            case 1:
                this.search.bPrikaziSveRacune = false;
                this.search.prikaziracune(false);
                return;
            default:
                // As the last branch it needs no return.
                this.search.fiskaliziraj();
        }
    }
}
