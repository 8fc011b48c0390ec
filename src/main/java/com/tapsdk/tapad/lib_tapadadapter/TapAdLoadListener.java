package com.tapsdk.tapad.lib_tapadadapter;

import com.tapsdk.tapad.TapAdNative;
import com.tapsdk.tapad.group.adapter.AdapterLoadCallback;

import java.util.Collections;
import java.util.function.Function;

/**
 * Answers one load: the loaded ad becomes one session, an ADN error is passed on as given.
 */
final class TapAdLoadListener<A, S> implements TapAdNative.AdListener<A> {
    private final AdapterLoadCallback<S> callback;
    private final Function<A, S> sessionFactory;

    TapAdLoadListener(AdapterLoadCallback<S> callback, Function<A, S> sessionFactory) {
        this.callback = callback;
        this.sessionFactory = sessionFactory;
    }

    @Override
    public void onAdLoad(A ad) {
        callback.onSuccess(Collections.singletonList(sessionFactory.apply(ad)));
    }

    @Override
    public void onError(int code, String message) {
        callback.onFailure(code, message);
    }
}
