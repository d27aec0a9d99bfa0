// Stand-in for the obfuscated DefaultItemAnimator.ChangeInfo: the view holder a that changes.
package m0;

public class g {
    public U_2 a;
}
