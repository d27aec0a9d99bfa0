package app.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.example.prodajatabletnova.LicencaPrava;
import com.example.prodajatabletnova.PoslovniProstor;
import com.example.prodajatabletnova.Registracija;

import app.dialog.DialogController;
import app.task.BackgroundTask;

/**
 * Listener klika na gumbe više zaslona; kind određuje vrstu cilja i radnju.
 * Kod 1 — gumb dijaloga (DialogController): zatvara dijalog,
 * 4 — LicencaPrava: zatvara zaslon licence,
 * 5 — PoslovniProstor: otvara odabir datuma (dijalog 999),
 * 8 — Registracija: šalje zahtjev registracije u pozadini.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 1: {
                // Dismissed through the dialog's handler (ActionHandler action 0, what 1), after
                // the click has been handled.
                DialogController controller = (DialogController) target;
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                break;
            }
            case 4: {
                ((LicencaPrava) target).finish();
                break;
            }
            case 5: {
                ((PoslovniProstor) target).showDialog(999);
                break;
            }
            case 8: {
                // The request runs on its own thread; BackgroundTask 15 reports through
                // Registracija.syncTask, whose handler dismisses the progress dialog.
                Registracija registracija = (Registracija) target;
                BackgroundTask task = new BackgroundTask(registracija, 15);
                Registracija.progressDialog = ProgressDialog.show(registracija, "Registracija", "Registracija programa je u tijeku ...");
                Registracija.progressDialog.setCanceledOnTouchOutside(false);
                new Thread(task).start();
                break;
            }
        }
    }
}
