/*
 * Sends one request to the shop server through DialogUtils.postToShopServer, chosen by job. It
 * stores the reply in the PrijenosCServer screen's reply field and then posts an empty message 0
 * to PrijenosCServer.syncTask. The reply is written before the message is sent, so the handler can
 * read it when the message arrives.
 */
package app.handlers;

import app.ui.DialogUtils;

import com.example.prodajatabletnova.PrijenosCServer;

/**
 * Slanje zahtjeva poslužitelju u pozadini; rezultat se sprema u zaslon
 * prijenosa i javlja njegovom handleru.
 * Kod 0 — zahtjev "#$",
 * 1 — zahtjev "#GR",
 * 2 — zahtjev "#PA",
 * 3 — zahtjev "#*" sa sadržajem iz zaslona,
 * ostalo — testni zahtjev "#01test".
 */
public final class ServerRequestRunnable implements Runnable {
    public final PrijenosCServer server;
    public final int job;

    public ServerRequestRunnable(PrijenosCServer server, int kind) {
        this.job = kind;
        this.server = server;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run() {
        switch (job) {
            case 0: {
                // Jobs 0 to 2 differ only in their prefix; each sends the prefix, the tax number,
                // a bar and the device from FiscalUtils.
                String message = "#$" + FiscalUtils.taxNumber + "|" + FiscalUtils.defaultDevice;
                server.reply = DialogUtils.postToShopServer(message);
                PrijenosCServer.syncTask.sendEmptyMessage(0);
                break;
            }
            case 1: {
                String message = "#GR" + FiscalUtils.taxNumber + "|" + FiscalUtils.defaultDevice;
                server.reply = DialogUtils.postToShopServer(message);
                PrijenosCServer.syncTask.sendEmptyMessage(0);
                break;
            }
            case 2: {
                String message = "#PA" + FiscalUtils.taxNumber + "|" + FiscalUtils.defaultDevice;
                server.reply = DialogUtils.postToShopServer(message);
                PrijenosCServer.syncTask.sendEmptyMessage(0);
                break;
            }
            case 3: {
                // sadržaj zahtjeva iz zaslona prijenosa
                server.reply = DialogUtils.postToShopServer("#*" + server.text);
                PrijenosCServer.syncTask.sendEmptyMessage(0);
                break;
            }
            default: {
                // Any job outside 0 to 3 sends this fixed request, which needs no tax number or
                // device.
                String message = "#01test";
                server.reply = DialogUtils.postToShopServer(message);
                PrijenosCServer.syncTask.sendEmptyMessage(0);
                break;
            }
        }
    }
}
