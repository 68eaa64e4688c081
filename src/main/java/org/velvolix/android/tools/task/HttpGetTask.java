/*
 * Fetches several URLs in the background and hands the bodies back to a Handler. doInBackground
 * treats each value of the first map as a URL and its key as a label, and fetches it with
 * RestfulClient.get in the task's encoding. onPostExecute then wraps the label-to-body map in a
 * Message, with the action code in Message.what.
 */
package org.velvolix.android.tools.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.velvolix.android.tools.client.RestfulClient;
import org.sybero.webwind.lang.Lang;

public class HttpGetTask extends AsyncTask<Map<String, String>, Void, Map<String, String>> {

    /**
     * Copied into Message.what so one Handler can tell apart replies from several tasks; it is 0
     * unless a constructor sets it.
     */
    private int mAction;
    private Handler mHandler;
    private String mEncoding;

    public HttpGetTask(Handler handler) {
        super();
        mAction = 0;
        mEncoding = "UTF-8";
        mHandler = handler;
    }

    public HttpGetTask(Handler handler, int action) {
        super();
        mAction = action;
        mEncoding = "UTF-8";
        mHandler = handler;
    }

    public HttpGetTask(Handler handler, int action, String encoding) {
        super();
        mAction = action;
        mEncoding = encoding;
        mHandler = handler;
    }

    @Override
    protected Map<String, String> doInBackground(Map<String, String>... params) {
        Map<String, String> bodies = Lang.factory.map();
        // Only params[0] is read, so execute must get at least one map; any further maps are
        // ignored.
        for (String key : params[0].keySet()) {
            // Starts as an empty string, so a request that throws still leaves an entry mapped to
            // "" instead of dropping the key.
            String response = "";
            try {

                response = RestfulClient.get(params[0].get(key), mEncoding);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bodies.put(key, response);
        }
        return bodies;
    }

    protected void onPostExecute(Map<String, String> result) {
        Message msg = new Message();
        msg.what = mAction;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }
}
