/*
 * Button handler for the RekapProdaja sales report, with the mode picking the action. Modes 0 and
 * 1 point the shared dateButton and pickerDate at the from or to pair and then open dialog 0, so
 * one dialog id serves both dates. Mode 2 loads the report with showAll set, and any other mode
 * loads it with showAll cleared.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;

import com.example.prodajatabletnova.RekapProdaja;

import java.util.Calendar;

public final class SalesDatePickerListener implements View.OnClickListener {
    private final int mode;
    private final RekapProdaja salesReport;

    public SalesDatePickerListener(RekapProdaja rekapProdaja, int mode) {
        this.mode = mode;
        this.salesReport = rekapProdaja;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                RekapProdaja fromReport = this.salesReport;
                Button fromButton = fromReport.fromButton;
                Calendar fromCalendar = fromReport.fromCalendar;
                // Set before showDialog(0) so the shared fields name the from pair when the dialog
                // opens.
                fromReport.dateButton = fromButton;
                fromReport.pickerDate = fromCalendar;
                fromReport.showDialog(0);
                return;
            case 1:
                RekapProdaja toReport = this.salesReport;
                Button toButton = toReport.toButton;
                Calendar toCalendar = toReport.toCalendar;
                // Same steps as mode 0, but for the to pair.
                toReport.dateButton = toButton;
                toReport.pickerDate = toCalendar;
                toReport.showDialog(0);
                return;
            case 2:
                RekapProdaja allReport = this.salesReport;
                // showAll is set before loadReport is called, so the load sees the new value.
                allReport.showAll = true;
                allReport.loadReport();
                return;
            default:
                RekapProdaja filteredReport = this.salesReport;
                filteredReport.showAll = false;
                filteredReport.loadReport();
                return;
        }
    }
}
