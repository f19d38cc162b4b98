// Stand-in for the Scout host app's service com.pridanex.scout/.service.CommonService, a host
// program: its binder, a ServiceConnector, registered for bindService by the host (Robolectric).
package com.pridanex.scout.service;

import android.content.Context;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Serves the requests {"data":[{"pkg", "data", "action"}]}: action FilePath downloads the file
 * at the fileURL of the JSON in data into this device's storage and answers {"data":"<path>"};
 * action report keeps the report it was sent.
 */
public class CommonService extends ServiceConnector.Stub {

    private final Context mContext;
    private String mLastReport;

    public CommonService(Context context) {
        mContext = context;
    }

    @Override
    public void getServiceResponse(String request, ServiceResponse response) throws RemoteException {
        try {
            JSONObject item = new JSONObject(request).getJSONArray("data").getJSONObject(0);
            String action = item.getString("action");
            if ("FilePath".equals(action)) {
                URL url = new URL(new JSONObject(item.getString("data")).getString("fileURL"));
                File file = new File(mContext.getExternalFilesDir(null), new File(url.getPath()).getName());
                try (InputStream inputStream = url.openStream()) {
                    Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                response.onSuccess(new JSONObject().put("data", file.getAbsolutePath()).toString());
            } else if ("report".equals(action)) {
                mLastReport = item.getString("data");
            } else {
                response.onFailure("Unknown action " + action);
            }
        } catch (JSONException | IOException e) {
            response.onFailure(e.getMessage());
        }
    }

    /**
     * The last report sent, {"dateTime", "status"}, or null.
     */
    public String getLastReport() {
        return mLastReport;
    }
}
