package app.coroutine;

import app.ui.k_2;

import r1.d_2;
import r1.i_2;

public final class SuspendCallWithArgs extends t1.c_2 {
    public SuspendCallWithArgs(d_2 completion, i_2 context) {
        super(completion, context);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k_2.R(result);
        return result;
    }
}
