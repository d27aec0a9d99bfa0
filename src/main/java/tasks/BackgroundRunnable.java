package tasks;

import java.io.UnsupportedEncodingException;

import com.example.prodajatabletnova.BlueToothPrint;
import com.example.prodajatabletnova.PoslovniProstor;

import app.codec.ByteCipher;
import app.handlers.FiscalService;
import app.handlers.FiscalUtils;
import app.printing.PrintTask;

/**
 * Posao u pozadini prema vrsti (kind):
 * 7 — ispis teksta zaslona BlueToothPrint na Bluetooth pisač s adresom value,
 * 8 — slanje zahtjeva za poslovni prostor (value) fiskalnom poslužitelju; kod i tekst odgovora
 * ostaju u PoslovniProstor.replyCode / replyText, a zatim se javlja PoslovniProstor.syncTask.
 */
public final class BackgroundRunnable implements Runnable {
    public final Object target;
    public final String value;
    public final int kind;

    /** The last argument is passed as false by both callers and is not used. */
    public BackgroundRunnable(Object target, String value, int kind, boolean flag) {
        this.target = target;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7: {
                BlueToothPrint self = (BlueToothPrint) target;
                new PrintTask(self).print(self.mBluetoothAdapter.getRemoteDevice(value), self.printText);
                break;
            }
            case 8: {
                PoslovniProstor prostor = (PoslovniProstor) target;
                String reply = "";
                try {
                    // isto kodiranje zahtjeva kao FiscalService.handleFiscalReply
                    reply = FiscalService.postFiscalRequest(new String(ByteCipher.transform(
                            FiscalUtils.rc4Decrypt(value).getBytes("windows-1250")), "windows-1250"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // odgovor: kod|tekst
                String[] data = reply.split("\\|");
                prostor.replyCode = data[0];
                prostor.replyText = (data.length > 1) ? data[1] : "";
                PoslovniProstor.syncTask.sendEmptyMessage(0);
                break;
            }
        }
    }
}
