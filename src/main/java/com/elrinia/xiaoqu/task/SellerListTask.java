/*
 * Background task that fetches a seller list and returns it parsed as ApiSellerListItem objects,
 * falling back to local data when offline. Online, a response counts only when it is HTTP 200 with
 * a body longer than 4 bytes; any non-empty result is saved through write_file. For the
 * favorite-seller URL it also rebuilds the user's favorite rows and upserts each seller's cached
 * item. Offline, the favorite URL is served page by page from those database rows, and every other
 * URL goes through read_file. The result is an empty list, never null, unless a fallback parse
 * returns null.
 */
package com.elrinia.xiaoqu.task;

import android.content.Context;
import android.os.Handler;

import com.elrinia.xiaoqu.api.ApiClient;
import com.elrinia.xiaoqu.cache.CommunitySellerListCache;
import com.elrinia.xiaoqu.cache.FavoriteSellerListCache;
import com.elrinia.xiaoqu.cache.HotSellerListCache;
import com.elrinia.xiaoqu.cache.SellerCache;
import com.elrinia.xiaoqu.config.ApiConfig;
import com.elrinia.xiaoqu.helper.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;
import java.util.Map;

import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.sybero.webwind.lang.Lang;
import org.sybero.webwind.lang.Request;
import org.sybero.webwind.lang.Response;

/**
 * 商家列表任务。
 */
public class SellerListTask extends BaseTask<Request, Void, List<ApiSellerListItem>>{

	private DatabaseHelper helper = null;
	private RuntimeExceptionDao<SellerCache, Integer> sellerDao = null;
	private RuntimeExceptionDao<CommunitySellerListCache, Integer> communitySellerDao = null;
	private RuntimeExceptionDao<HotSellerListCache, Integer> hotSellerDao = null;
	private RuntimeExceptionDao<FavoriteSellerListCache, Integer> favoriteSellerDao = null;
	
	/**
	 * Stays 0 for a guest; it is read once in the constructor, so a login after construction is
	 * not picked up.
	 */
	private Integer userId = 0;
	
	public SellerListTask(Context context, Handler handler, int what_msg) {
		super(context, handler, what_msg);
		this.setAllowCache(true);
		
		helper = DatabaseHelper.me(context);
		sellerDao = helper.getRuntimeExceptionDao(SellerCache.class);
		communitySellerDao = helper.getRuntimeExceptionDao(CommunitySellerListCache.class);
		hotSellerDao = helper.getRuntimeExceptionDao(HotSellerListCache.class);
		favoriteSellerDao = helper.getRuntimeExceptionDao(FavoriteSellerListCache.class);
		
		if(isLogin()){
			userId = getCurrentUser().getId();
		}
	}

	@Override
	protected List<ApiSellerListItem> doInBackground(Request... requests) {
		addExtraParameters(requests);
		
		Request req = requests[0];
		List<ApiSellerListItem> sellerList = Lang.factory.list();
		Response resp = new Response();
		if(isNetworkConnected()){
			resp = ApiClient.request(req);
			// A failed or short response leaves sellerList empty and skips every write below.
			if(null != resp && 200 == resp.getHttpStatusCode() && null != resp.getBody() && resp.getBody().length > 4){
				sellerList = ApiSellerListItem.parseArray(resp.getBody(), ApiSellerListItem.class);
				// A null from parseArray is replaced by an empty list so the size check and the
				// return never see null.
				if(null == sellerList){
					sellerList = Lang.factory.list();
				}
				
				if(sellerList.size() > 0){
					write_file(req, resp.getBody());
					
					if(ApiConfig.SELLER_FAVORITE_SELLER_LIST.equalsIgnoreCase(req.getUrl())){
						// Deletes all of this user's favorite rows before re-adding them, so
						// sellers that are no longer favorites drop out of the offline list.
						favoriteSellerDao.delete(favoriteSellerDao.queryForEq("user_id", userId));
						for(ApiSellerListItem s : sellerList){
							SellerCache sc = sellerDao.queryForId(s.getId());
							FavoriteSellerListCache fslc = new FavoriteSellerListCache();
							fslc.setSellerId(s.getId());
							fslc.setUserId(userId);
							fslc.setCreateTime(System.currentTimeMillis());
							favoriteSellerDao.createIfNotExists(fslc);
							// A new SellerCache gets "{}" as its detail; an existing one keeps its
							// detail and only has its item JSON and time refreshed.
							if(null == sc){
								sc = new SellerCache();
								sc.setSellerId(s.getId());
								sc.setSellerItem(ApiSellerListItem.json(s));
								sc.setSellerDetail("{}");
								sc.setCreateTime(Lang.date.now());
								sellerDao.create(sc);
							}
							else{
								sc.setSellerItem(ApiSellerListItem.json(s));
								sc.setCreateTime(Lang.date.now());
								sellerDao.update(sc);
							}
						}
					}
				}
			}
		}
		else{
			//取得缓存
			if(ApiConfig.SELLER_FAVORITE_SELLER_LIST.equalsIgnoreCase(req.getUrl())){
				List<FavoriteSellerListCache> userFavorites = favoriteSellerDao.queryForEq("user_id", userId);
				if(null != userFavorites && userFavorites.size() > 0){
					int page = 1;
					int pageSize = 20;
					Map<String, String> params = req.getParams();
					String page_ = params.get("page");
					String page_size = params.get("page_size");
					if(null != page_){
						page = Lang.string.asInt(page_, 1);
					}
					if(null != page_size){
						pageSize = Lang.string.asInt(page_size, 20);
					}
					
					// s counts skipped rows, c counts added sellers; e.g. page=3, pageSize=20
					// gives offset 40, so the first 40 favorite rows are skipped.
					int c = 0, s = 0, offset = (page - 1) * pageSize;
					for(FavoriteSellerListCache fslc : userFavorites){
						if(s < offset){
							s ++;
							continue;
						}
						SellerCache sc = sellerDao.queryForId(fslc.getSellerId());
						// Rows whose seller has no cached item, or an item of 3 characters or
						// fewer, are passed over without counting toward the page size.
						if(null != sc && null != sc.getSellerItem() && sc.getSellerItem().length() > 3 && c < pageSize){
							ApiSellerListItem seller = ApiSellerListItem.parse(sc.getSellerItem().getBytes(), ApiSellerListItem.class);
							sellerList.add(seller);
							c ++;
						}
					}
				}
			}
			else{
				// read_file fills resp in place; if it leaves the body null, the empty list is
				// returned.
				read_file(req, resp, 600000L);
				if(null != resp && null != resp.getBody()){
					sellerList = ApiSellerListItem.parseArray(resp.getBody(), ApiSellerListItem.class);
				}
			}
		}
		
		return sellerList;
	}

}
