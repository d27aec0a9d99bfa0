/*
 * Button handler for the RekapPorez tax report that works like the sales report handler. Modes 0
 * and 1 point the shared dateButton and pickerDate at the from or to pair before opening dialog 0.
 * Mode 2 loads the report with showAll set, and any other mode loads it with showAll cleared.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import com.example.prodajatabletnova.RekapPorez;

import java.util.Calendar;

public final class TaxDatePickerListener implements View.OnClickListener {
    private final int mode;
    private final RekapPorez taxReport;

    public TaxDatePickerListener(RekapPorez rekapPorez, int mode) {
        this.mode = mode;
        this.taxReport = rekapPorez;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                RekapPorez fromReport = this.taxReport;
                Button fromButton = fromReport.fromButton;
                Calendar fromCalendar = fromReport.fromCalendar;
                // Set before showDialog(0) so the shared fields name the from pair when the dialog
                // opens.
                fromReport.dateButton = fromButton;
                fromReport.pickerDate = fromCalendar;
                fromReport.showDialog(0);
                return;
            case 1:
                RekapPorez toReport = this.taxReport;
                Button toButton = toReport.toButton;
                Calendar toCalendar = toReport.toCalendar;
                // Same steps as mode 0, but for the to pair.
                toReport.dateButton = toButton;
                toReport.pickerDate = toCalendar;
                toReport.showDialog(0);
                return;
            case 2:
                RekapPorez allReport = this.taxReport;
                // showAll is set before loadReport is called, so the load sees the new value.
                allReport.showAll = true;
                allReport.loadReport();
                return;
            default:
                RekapPorez filteredReport = this.taxReport;
                filteredReport.showAll = false;
                filteredReport.loadReport();
                return;
        }
    }
}
