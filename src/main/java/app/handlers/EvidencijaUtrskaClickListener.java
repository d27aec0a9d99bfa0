/*
 * Handles the takings screen's buttons. For the close action it checks that the activity has at
 * least one receipt, then writes a new utrzak row numbered one past the year's highest. It then
 * assigns that row's id to the year's racuni rows that are dated up to the selected date and have
 * no takings yet, and closes the screen.
 */
package app.handlers;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.example.prodajatabletnova.EvidencijaUtrska;

import java.util.Date;

/**
 * EvidencijaUtrska buttons: mode 0 closes the takings for the selected date, and any other mode
 * opens the date picker (dialog 999).
 */
public final class EvidencijaUtrskaClickListener implements View.OnClickListener {
    public final int mode;
    public final EvidencijaUtrska owner;

    public EvidencijaUtrskaClickListener(EvidencijaUtrska activity, int which) {
        this.mode = which;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                EvidencijaUtrska activity = this.owner;
                if (activity.receiptCount > 0) {
                    DatabaseHelper dh = new DatabaseHelper(this.owner);
                    Date sekunde = new Date();
                    long vrij = sekunde.getTime();
                    double donos = 0.0D;
                    // An empty field counts as 0; text that isn't a number makes parseDouble throw
                    // NumberFormatException.
                    if (!TextUtils.isEmpty(this.owner.evProsli.getText().toString())) {
                        donos = Double.parseDouble(this.owner.evProsli.getText().toString());
                    }
                    double prijenos = 0.0D;
                    if (!TextUtils.isEmpty(this.owner.evIducu.getText().toString())) {
                        prijenos = Double.parseDouble(this.owner.evIducu.getText().toString());
                    }
                    EvidencijaUtrska utrzak = this.owner;
                    // When the year has no takings, MAX yields NULL and queryCount returns 0, so
                    // numbering starts at 1; a year whose highest is 4 gets 5.
                    int utrzakCount = dh.queryCount("SELECT MAX(utrzak) FROM utrzak WHERE godina=" + String.valueOf(utrzak.year));
                    utrzak.nextUtrzakNumber = utrzakCount + 1;
                    dh.insertRows("utrzak", new String[]{"utrzak", "datum", "vrijeme", "korisnik", "godina", "donos", "prijenos"},
                            new String[]{String.valueOf(utrzak.nextUtrzakNumber),
                                    String.valueOf(utrzak.selectedDate.getTime()),
                                    String.valueOf(vrij),
                                    String.valueOf(FiscalUtils.activeUser),
                                    String.valueOf(utrzak.year),
                                    String.valueOf(donos),
                                    String.valueOf(prijenos)});
                    // Assign all not yet closed receipts up to the selected date to the new takings record
                    dh.updateRows(new String[]{"utrzak"},
                            new String[]{String.valueOf(dh.queryCount("SELECT utrzak_id FROM utrzak WHERE godina=" + String.valueOf(utrzak.year) + " AND utrzak=" + String.valueOf(utrzak.nextUtrzakNumber)))},
                            new String[]{String.valueOf(utrzak.selectedDate.getTime()), String.valueOf(utrzak.year)},
                            "racuni", "datum <= ? AND godina=? AND (utrzak IS NULL OR utrzak = '')");
                    // Closes the helper's database before the screen finishes.
                    dh.close();
                    this.owner.finish();
                    return;
                }

                Toast.makeText(this.owner, "Nema niti jedan račun za utržak!", Toast.LENGTH_SHORT).show();
                return;
            default:
                this.owner.showDialog(999);
        }
    }
}
