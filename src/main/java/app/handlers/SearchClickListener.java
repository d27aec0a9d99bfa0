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
                this.search.showAllReceipts = true;
                this.search.loadReceipts(true);
                return;
            case 1:
                this.search.showAllReceipts = false;
                this.search.loadReceipts(false);
                return;
            default:
                this.search.fiscalizeReceipts();
        }
    }
}
