/*
 * On a thread named "frankie-fetch", sends a GET to the patch list URL from the Frankie config
 * using a new OkHttp client. It gives the listener the raw body first and then the parsed
 * PatchFetchInfo list.
 */
package jaldalix.common.host;

import android.util.Log;

import com.bytedance.frankie.Frankie;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import osdk.okhttp3.OkHttpClient;
import osdk.okhttp3.Request;
import osdk.okhttp3.Response;

/**
 * Fetches the remote patch list (a JSON array of patch infos) from the configured address.
 */
public class PatchFetchThread extends Thread {
    public interface PatchFetchListener {
        void onPatchInfoResponse(String json);

        void onFetchInfos(List<PatchFetchInfo> fetchInfos);

        void onFetchDone();
    }

    private final PatchFetchListener listener;

    public PatchFetchThread(PatchFetchListener listener) {
        super("frankie-fetch");
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = Frankie.getInstance().getFrankieConfig().getPatchListUrl();
        Request request = new Request.Builder().url(url).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // A failed status or a missing body is logged and returns early, and the finally block
            // still calls onFetchDone.
            if (!response.isSuccessful() || response.body() == null) {
                Log.e("Frankie", "fetch patch list failed: " + response.code());
                return;
            }
            String json = response.body().string();
            // The raw text goes out before parsing, so the listener receives it even when parsing
            // then fails.
            listener.onPatchInfoResponse(json);
            JSONArray array = new JSONArray(json);
            List<PatchFetchInfo> infos = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                infos.add(new PatchFetchInfo(array.getJSONObject(i)));
            }
            listener.onFetchInfos(infos);
        } catch (Exception e) {
            Log.e("Frankie", "fetch patch list failed", e);
        } finally {
            // onFetchDone runs on every path (success, HTTP failure or exception), so a listener
            // can treat it as the end signal.
            listener.onFetchDone();
        }
    }
}
