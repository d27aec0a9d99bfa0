package app.coroutine;

import app.ui.k_2;

import r1.d_2;

import app.coroutines.g;

public final class SuspendCall extends g {
    public SuspendCall(d_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        k_2.R(result);
        return result;
    }
}
