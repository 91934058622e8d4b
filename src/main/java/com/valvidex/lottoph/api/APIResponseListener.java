/*
 * Turns each RxJava emission into a success or failure callback based on a shared status code.
 * onNext reads the code from the response's data object. Code 0 sends the original typed value to
 * onSuccess, and any other code sends the server message to processFailure. Any stream error
 * reaches processFailure as code 1000 with a fixed message.
 */
package com.valvidex.lottoph.api;

import com.valvidex.lottoph.data.BaseResponse;
import com.google.gson.Gson;

import io.reactivex.observers.DisposableObserver;

public abstract class APIResponseListener<T> extends DisposableObserver<T> {
    private static final String TAG = APIResponseListener.class.getCanonicalName();
    private static final int SUCCESS = 0;
    private static final int ERROR = 1000;

    @Override
    public void onNext(T value) {
        // re-parse the typed response as a BaseResponse to read the common status code
        Gson gson = new Gson();
        String json = gson.toJson(value);

        BaseResponse response = gson.fromJson(json, BaseResponse.class);
        int code = response.getData().getCode();
        // For example, code 0 calls onSuccess with the unchanged value, while code 5 passes 5 and
        // the server's message to processFailure.
        if(code != SUCCESS) {
            processFailure(code, response.getData().getMessage());
        } else {
            onSuccess(value);
        }
    }

    @Override
    public void onError(Throwable e) {
        processFailure(ERROR, "Service unavailable at this moment. Please try again.");
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T data);
    public abstract void processFailure(int errorCode, String errorMessage);
}
