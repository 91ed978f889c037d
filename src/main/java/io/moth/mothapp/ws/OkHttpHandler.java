package io.moth.mothapp.ws;

import android.os.AsyncTask;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One web-service call, run off the main thread in the order the screens issue them (serial executor).
 * Code: 0 GET (body ignored), 1 PUT, 2 POST, 3 DELETE. onCompletion gets the body text; onError an I/O
 * failure or a non-2xx answer. Both run on the main thread.
 */
public class OkHttpHandler extends AsyncTask<Void, Void, String> {

    private static final OkHttpClient client = new OkHttpClient();

    private final String url;
    private final int code;
    private final RequestBody body;
    private final OnReturnService onReturnService;

    public interface OnReturnService {
        void onCompletion(String response);

        void onError();
    }

    public OkHttpHandler(String url, int code, RequestBody body, OnReturnService onReturnService) {
        this.url = url;
        this.code = code;
        this.body = body;
        this.onReturnService = onReturnService;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            Request.Builder builder = new Request.Builder().url(url);
            switch (code) {
                case 1:
                    builder.put(body);
                    break;
                case 2:
                    builder.post(body);
                    break;
                case 3:
                    builder.delete(body);
                    break;
                default:
                    builder.get();
            }
            try (Response response = client.newCall(builder.build()).execute()) {
                return response.isSuccessful() ? response.body().string() : null;
            }
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (response == null) {
            onReturnService.onError();
        } else {
            onReturnService.onCompletion(response);
        }
    }
}
