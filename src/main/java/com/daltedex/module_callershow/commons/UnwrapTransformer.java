/*
 * Applied with compose on a backend call: each envelope is flat-mapped either to its result or to
 * an error, so subscribers see only payloads.
 */
package com.daltedex.module_callershow.commons;

import com.daltedex.module_callershow.net.BaseResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Unwraps a backend answer to its result; an answer other than success (2000) becomes an error.
 */
public class UnwrapTransformer<T> implements Observable.Transformer<BaseResponse<T>, T> {

    @Override
    public Observable<T> call(Observable<BaseResponse<T>> responses) {
        return responses.flatMap(new Func1<BaseResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> call(BaseResponse<T> response) {
                // A 2000 with a null result also fails, with the message result code 2000.
                if (response.resultCode != 2000 || response.result == null) {
                    return Observable.error(new IllegalStateException("result code " + response.resultCode));
                }
                return Observable.just(response.result);
            }
        });
    }
}
