/*
 * Sends one Request through ApiClient off the main thread and delivers the filled Response to a
 * Handler as Message.obj, with the task's action code in Message.what. Failures are stored in the
 * Response, so the Handler gets a message whether or not the call succeeded.
 */
package org.velvolix.android.tools.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import org.velvolix.android.tools.client.ApiClient;
import org.velvolix.android.tools.helper.LogHelper;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

public class HttpRequestTask extends AsyncTask<Request, Void, Response> {

    private String TAG = HttpRequestTask.class.getSimpleName();

    private int mAction;
    private Handler mHandler;

    public HttpRequestTask(Handler handler) {
        super();
        mAction = 0;
        mHandler = handler;
    }

    public HttpRequestTask(Handler handler, int action) {
        super();
        mAction = action;
        mHandler = handler;
    }

    @Override
    protected Response doInBackground(Request... requests) {

        Response result = new Response();
        Request req = requests[0];
        try {

            // The comparison is made on the literal and ignores case, so a null method or any
            // method other than POST falls through to GET.
            if ("POST".equalsIgnoreCase(req.getMethod())) {
                ApiClient.post(req, result);
            }
            else {
                ApiClient.get(req, result);
            }
        }
        catch (Exception e) {
            result.setException(e);
        }
        return result;
    }

    protected void onPostExecute(Response result) {
        Message msg = new Message();
        msg.what = mAction;
        msg.obj = result;
        mHandler.sendMessage(msg);

        // Logging runs only after the message has been sent.
        if (LogHelper.isLogEnabled() && result != null) {
            LogHelper.d(TAG,
                    String.format("response=[%s],size=%s", result.getBody(), result.getBody().length));
        }
    }
}
