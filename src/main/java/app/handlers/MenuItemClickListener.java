/*
 * Routes taps in two list menus: kind 0 treats the owner as the DatabaseDemo main menu and any
 * other kind as the Izvjestaji reports menu. The cast throws ClassCastException if the owner is
 * the other activity. Main-menu positions 0 to 6 open receipt entry, receipt search, takings,
 * reports and parameters, log out, or back up the database. Report positions 0 and 1 open the tax
 * and sales recaps. A position with no case leaves the intent null and does nothing.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.dialog.BaseActivity;
import app.ui.DialogUtils;
import com.example.prodajatabletnova.DatabaseDemo;
import com.example.prodajatabletnova.Izvjestaji;
import com.example.prodajatabletnova.Parametri;
import com.example.prodajatabletnova.RacunArtikli;
import com.example.prodajatabletnova.RacunPretrazivanje;
import com.example.prodajatabletnova.RekapPorez;
import com.example.prodajatabletnova.RekapProdaja;
import com.example.prodajatabletnova.Utrsci;

public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final BaseActivity owner;

    public MenuItemClickListener(BaseActivity activity, int which) {
        this.kind = which;
        this.owner = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (kind) {
            case 0:
                DatabaseDemo activity = (DatabaseDemo) owner;
                Intent intent = null;
                switch (position) {
                    case 0:
                        // Receipt entry is checked in order: tax number, business space, device,
                        // then certificate. The first gap shows its message and breaks with the
                        // intent still null, so nothing opens. Every branch breaks, so case 0
                        // never falls into case 1.
                        if (FiscalUtils.taxNumber.equals("")) {
                            Toast.makeText(activity, "Morate unijeti OIB pravne/fizičke osobe.", Toast.LENGTH_LONG).show();
                            break;
                        } else if (FiscalUtils.defaultSpace.equals("")) {
                            Toast.makeText(activity, "Morate prijaviti poslovni prostor.", Toast.LENGTH_LONG).show();
                            break;
                        } else if (FiscalUtils.defaultDevice.equals("")) {
                            Toast.makeText(activity, "Morate prijaviti naplatni uređaj.", Toast.LENGTH_LONG).show();
                            break;
                        } else if (!FiscalUtils.fiscalEnabled && !FiscalUtils.isVerified) {
                            DialogUtils.showMessage(activity, "Certifikat", "Prije izrade računa morate učitati certifikat!");
                            break;
                        } else {
                            // Warn while the seeded demo company data is still in use
                            if (!FiscalUtils.isVerified && 0 == FiscalUtils.taxNumber.compareTo("25565188385")) {
                                // The warning does not block entry; the intent below is still
                                // built.
                                DialogUtils.showMessage(activity, "Poduzeće", "Trenutno su važeći demo podaci o poduzeću. Morate upisati osnovne podatke o poduzeću (naziv, OIB)!");
                            }
                            intent = new Intent(activity, RacunArtikli.class);
                            // REORDER_TO_FRONT brings a running instance of the screen forward
                            // instead of starting a second one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            break;
                        }
                    case 1:
                        intent = new Intent(activity, RacunPretrazivanje.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                    case 2:
                        intent = new Intent(activity, Utrsci.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                    case 3:
                        intent = new Intent(activity, Izvjestaji.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                    case 4:
                        // Parametri gets no flag, so each tap starts a new instance.
                        intent = new Intent(activity, Parametri.class);
                        break;
                    case 5:
                        // Logout clears the user both in memory and in the ActivKor preference
                        // that login writes, then closes the main menu.
                        FiscalUtils.activeUser = 0;
                        SharedPreferences.Editor editor = activity.getSharedPreferences("NetPlusReg", Context.MODE_PRIVATE).edit();
                        editor.putInt("ActivKor", 0);
                        editor.commit();
                        activity.finish();
                        break;
                    case 6:
                        activity.backupDatabase();
                        break;
                }
                // Cases 5 and 6 and failed receipt checks reach here with the intent null, having
                // already done their work.
                if (intent != null) {
                    activity.startActivity(intent);
                    return;
                }
                return;
            default:
                Izvjestaji activity2 = (Izvjestaji) owner;
                Intent intent2 = null;
                switch (position) {
                    case 0:
                        intent2 = new Intent(activity2, RekapPorez.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                    case 1:
                        intent2 = new Intent(activity2, RekapProdaja.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        break;
                }
                if (intent2 != null) {
                    activity2.startActivity(intent2);
                    return;
                }
                return;
        }
    }
}
