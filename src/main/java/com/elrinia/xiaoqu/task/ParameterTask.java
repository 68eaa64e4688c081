package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;

import java.util.List;

import org.velvolix.android.tools.helper.NetWorkHelper;
import org.velvolix.web.apps.cab.api.entity.ApiParameter;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

/**
 * Fetches parameters from the server; off Wi-Fi it returns an empty list.
 */
public class ParameterTask extends BaseTask<Request, Void, List<ApiParameter>>{

    public ParameterTask(Context context, Handler handler, int msg) {
	super(context, handler, msg);
    }
    
    @Override
    protected List<ApiParameter> doInBackground(Request... params) {
	List<ApiParameter> parameterList = Lang.factory.list();

	if (NetWorkHelper.isWifiConnected(getContext())) {
	    // Only the first request is used.
	    Response response = ApiClient.request(params[0]);
	    // Whatever parseArray returns replaces the empty list, so the result may differ from an
	    // empty list when parsing fails; a failed request keeps the empty list.
	    if (response.getBody() != null) {
		parameterList = ApiParameter.parseArray(new String(response.getBody()), ApiParameter.class);
	    }
	}
	return parameterList;
    }
}
