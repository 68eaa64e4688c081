/*
 * Single-method callback that hands an ApiCommunity to its implementer.
 */
package com.elrinia.xiaoqu.event;

import org.velvolix.web.apps.cab.api.entity.ApiCommunity;

public interface OnGetCurrentCommunityFromServer {
	public void onGetCurrentCommunityFromServer(ApiCommunity community);
}
