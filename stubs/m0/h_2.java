// Stand-in for the obfuscated DefaultItemAnimator.MoveInfo: the view holder a that moves.
package m0;

public class h_2 {
    public U_2 a;
}
