// Stand-in for the obfuscated AndroidX ViewDragHelper: n() sets the drag state; f() tells whether it is still settling (state 2).
package Q;

public class e_2 {
    public int state;

    public boolean f() {
        return state == 2;
    }

    public void n(int dragState) {
        state = dragState;
    }
}
