// Stand-in for the obfuscated AppCompatDelegateImpl: the window callback c and the panel menu returned by s0().
package app.dialog;

import android.view.Menu;

public class J_2 {
    public w_2 c;
    public Menu menu;

    public Menu s0() {
        return menu;
    }
}
