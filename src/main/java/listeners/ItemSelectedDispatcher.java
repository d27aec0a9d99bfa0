package listeners;

import android.view.View;
import android.widget.AdapterView;

import com.example.prodajatabletnova.Racun;

import app.handlers.CodedItem;

/**
 * Spinner selection listener; kind selects the screen. Kind 1 is Racun's payment spinner: the
 * selected payment method becomes the receipt's payment.
 */
public final class ItemSelectedDispatcher implements AdapterView.OnItemSelectedListener {
    public final int kind;
    public final Object target;

    public ItemSelectedDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (this.kind) {
            case 1:
                Racun racun = (Racun) this.target;
                // The spinner lists CodedItem rows of placanja; the code is placanje_id.
                racun.paymentId = ((CodedItem) parent.getItemAtPosition(position)).code;
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
        // Nothing selected keeps the payment that was set last.
    }
}
