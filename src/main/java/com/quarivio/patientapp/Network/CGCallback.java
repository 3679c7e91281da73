/*
 * Adapts Retrofit's Callback to two hooks, onSuccess and onError. A response counts as success
 * only when its HTTP code is exactly 200, its body is present, and isSuccess() is true. Every
 * other result, and any transport failure Retrofit reports to onFailure, ends in onError with a
 * Throwable whose message says why.
 */
package com.quarivio.patientapp.Network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CGCallback<T extends Responses.GenericResponse> implements Callback<T> {

    public abstract void onSuccess(T response);
    public abstract void onError(Throwable t);

    @Override
    public void onResponse(Call<T> call, Response<T> response) {

        // Any other code, 201 or 204 included, fails with the HTTP reason phrase as the message.
        if(response.code() != 200)
        {
            Throwable t = new Throwable(response.message());
            onFailure(call,t);
        }

        else
        {
            final T resp = response.body();
            if(resp == null)
            {
                Throwable t = new Throwable("Unknown error, no body?");
                onFailure(call,t);
            }
            else
            {
                if(!resp.isSuccess())
                {
                    // The message is the server's ErrorMessage and may be null.
                    Throwable t = new Throwable(resp.ErrorMessage);
                    onFailure(call,t);
                }
                else {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {

                            onSuccess(resp);

                        }
                    };

                    // run() is called directly, so onSuccess runs on the thread that delivered the
                    // response, with no hop.
                    runnable.run();

                }
            }
        }
    }

    @Override
    public void onFailure(Call<T> call, final Throwable t) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                onError(t);
            }
        };

        runnable.run();

    }
}
