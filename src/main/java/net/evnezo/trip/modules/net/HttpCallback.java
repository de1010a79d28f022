/*
 * Adapts Retrofit's Callback to two abstract hooks. A 2xx reply with a non-null body goes to
 * onResponseSucceed, cast unchecked to T, and any other reply or transport error goes to onFailed.
 */
package net.evnezo.trip.modules.net;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class HttpCallback<T> implements Callback {


    @Override
    public void onResponse(Call call, Response response) {
        if (response.isSuccessful()) {
            if (response.body() != null)
                onResponseSucceed((T) response.body());
            else
                onFailed("no successful");
        } else {
            onFailed("no successful");
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        onFailed(t.getMessage());
    }


    public abstract void onResponseSucceed(T t);


    public abstract void onFailed(String msg);
}
