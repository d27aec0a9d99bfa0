package com.example.prodajatabletnova;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServers;

/**
 * Starts the app: the launcher activity DatabaseDemo under Robolectric (the app's host here), with the
 * stand-in servers running, and prints what the main screen shows. Run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(AppTestRunner.class)
public class Start {

    @Test
    public void start() {
        int[] ports = StandInServers.start();
        DatabaseDemo main = Robolectric.buildActivity(DatabaseDemo.class).setup().get();
        StringBuilder out = new StringBuilder("== ").append(main.getTitle()).append('\n');
        for (int id : new int[] {R.id.textView1, R.id.textView2, R.id.textView3})
            out.append(((TextView) main.findViewById(id)).getText()).append('\n');
        ListView menu = main.findViewById(R.id.android_list);
        for (int i = 0; i < menu.getCount(); i++)
            out.append("  ").append(i + 1).append(". ").append(menu.getItemAtPosition(i)).append('\n');
        Dialog login = ShadowDialog.getLatestDialog();
        if (login != null && login.isShowing())
            out.append("[prijava: ").append(((TextView) login.findViewById(R.id.btnPrijava)).getText()).append("]\n");
        out.append("fiscal stand-in on port ").append(ports[0]).append(", shop server stand-in on port ").append(ports[1]);
        System.out.println(out);
    }
}
