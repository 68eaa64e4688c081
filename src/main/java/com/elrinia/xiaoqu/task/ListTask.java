/*
 * Abstract base for tasks that take Request parameters and produce a list of ApiSeller. It only
 * forwards the constructor and leaves the work to subclasses.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import java.util.List;

import org.velvolix.web.apps.cab.api.entity.ApiSeller;
import org.sybero.webwind.lang.Request;

public abstract class ListTask extends BaseTask<Request, Void, List<ApiSeller>> {

    public ListTask(Context context, Handler handler, int msg) {
        super(context, handler, msg);
    }
}
