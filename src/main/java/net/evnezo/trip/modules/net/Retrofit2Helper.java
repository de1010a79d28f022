package net.evnezo.trip.modules.net;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds the one Retrofit client of the app. The host comes from the "trip.host" system property,
 * else Constants.HOST.
 */
public class Retrofit2Helper {

    private static ApiService apiService;

    public static String getHostUrl() {
        return System.getProperty("trip.host", Constants.HOST);
    }

    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            apiService = new Retrofit.Builder()
                    .baseUrl(getHostUrl())
                    // Scalars first, so Call<String> endpoints get the raw body.
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(handler::post)
                    .build()
                    .create(ApiService.class);
        }
        return apiService;
    }
}
