package org.cynoria.itergratia.Webservice;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseURL {

    /**
     * The WordPress site's address, ending in '/'. It points at this machine until it is set.
     */
    public static String url = "http://localhost:8080/";

    /**
     * Replies reach the callbacks on the main thread, where the screens touch their views.
     */
    public static NewsAPI getNewsAPI() {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(NewsAPI.class);
    }
}
