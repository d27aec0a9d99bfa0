/*
 * Copies the date chosen in a DatePickerDialog into one of five screens, chosen by kind, and
 * refreshes that screen. host is cast to that screen's class, so kind must match the activity that
 * opened the dialog or the cast throws. The first two screens keep separate year, month and day
 * fields. The other three keep a pending Calendar and button, which this listener fills, shows on
 * the button and then clears.
 */
package app.handlers;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.dialog.BaseActivity;

import com.example.prodajatabletnova.EvidencijaUtrska;
import com.example.prodajatabletnova.PoslovniProstor;
import com.example.prodajatabletnova.PrijenosCServer;
import com.example.prodajatabletnova.RekapPorez;
import com.example.prodajatabletnova.RekapProdaja;

import java.util.Calendar;

/**
 * Listener za odabir datuma u DatePickerDialog-u.
 * Kod 0 — EvidencijaUtrska,
 * 1 — PoslovniProstor,
 * 2 — PrijenosCServer,
 * 3 — RekapPorez,
 * ostalo — RekapProdaja.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Chooses the target screen; every value other than 0 to 3 goes to RekapProdaja.
     */
    public final int kind;
    public final BaseActivity host;

    public DatePickerListener(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    /* (non-Javadoc)
     * @see android.app.DatePickerDialog.OnDateSetListener#onDateSet(android.widget.DatePicker, int, int, int)
     */
    @Override
    public final void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        // selectedMonth is zero-based, as is Calendar.MONTH, so it is stored unchanged in every
        // case; March arrives as 2.
        switch (kind) {
            case 0: { // odabir dana u evidenciji
                EvidencijaUtrska activity = (EvidencijaUtrska) host;
                activity.year = selectedYear;
                activity.month = selectedMonth;
                activity.day = selectedDay;
                // The fields are set first because updateDate and loadReceipts read them; the
                // receipts are reloaded for the newly chosen day.
                activity.updateDate();
                activity.loadReceipts();
                break;
            }
            case 1: { // odabir datuma na obrascu poslovnog prostora
                PoslovniProstor activity = (PoslovniProstor) host;
                activity.year = selectedYear;
                activity.month = selectedMonth;
                activity.day = selectedDay;
                // Only the label is refreshed; nothing is reloaded for this screen.
                activity.updateDateLabel();
                break;
            }
            case 2: { // odabir datuma prijenosa
                PrijenosCServer activity = (PrijenosCServer) host;
                // A null pickerDate means no date button is pending, so the callback changes
                // nothing.
                if (activity.pickerDate != null) {
                    activity.pickerDate.set(Calendar.YEAR, selectedYear);
                    activity.pickerDate.set(Calendar.MONTH, selectedMonth);
                    activity.pickerDate.set(Calendar.DAY_OF_MONTH, selectedDay);
                    PrijenosCServer.setButtonDate(activity.dateButton, activity.pickerDate);
                    // Clearing both after use means a later callback without a new pending button
                    // is ignored.
                    activity.dateButton = null;
                    activity.pickerDate = null;
                }
                break;
            }
            case 3: { // odabir datuma rekapa poreza
                RekapPorez activity = (RekapPorez) host;
                if (activity.pickerDate != null) {
                    activity.pickerDate.set(Calendar.YEAR, selectedYear);
                    activity.pickerDate.set(Calendar.MONTH, selectedMonth);
                    activity.pickerDate.set(Calendar.DAY_OF_MONTH, selectedDay);
                    // Same pending-button handling as the transfer screen, applied to the tax
                    // recap screen.
                    RekapPorez.setButtonDate(activity.dateButton, activity.pickerDate);
                    activity.dateButton = null;
                    activity.pickerDate = null;
                }
                break;
            }
            default: { // odabir datuma rekapa prodaje
                RekapProdaja activity = (RekapProdaja) host;
                if (activity.pickerDate != null) {
                    activity.pickerDate.set(Calendar.YEAR, selectedYear);
                    activity.pickerDate.set(Calendar.MONTH, selectedMonth);
                    activity.pickerDate.set(Calendar.DAY_OF_MONTH, selectedDay);
                    // Same pending-button handling, applied to the sales recap screen.
                    RekapProdaja.setButtonDate(activity.dateButton, activity.pickerDate);
                    activity.dateButton = null;
                    activity.pickerDate = null;
                }
                break;
            }
        }
    }
}
