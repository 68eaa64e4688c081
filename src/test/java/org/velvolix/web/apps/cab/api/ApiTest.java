package org.velvolix.web.apps.cab.api;

import static org.junit.Assert.*;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.Test;
import org.velvolix.web.apps.cab.api.entity.ApiBase;
import org.velvolix.web.apps.cab.api.entity.ApiCommunity;
import org.velvolix.web.apps.cab.api.entity.ApiRequestMobileValidateCodeResult;
import org.velvolix.web.apps.cab.api.entity.ApiResult;
import org.velvolix.web.apps.cab.api.entity.ApiSeller;
import org.velvolix.web.apps.cab.api.entity.ApiSellerListItem;
import org.velvolix.web.apps.cab.api.entity.ApiSellerPhone;
import org.velvolix.web.apps.cab.api.entity.ApiStatus;
import org.velvolix.web.apps.cab.api.entity.baidu.PoiResult;
import org.velvolix.web.apps.cab.api.helper.ApiMobileHelper;
import org.velvolix.web.apps.cab.api.helper.ApiStarLevelHelper;

/** The API model's statuses, results and business rules, as server and app share them. */
public class ApiTest {

	@Test
	public void statusesAndResultsTravelAsJson() {
		ApiStatus status = ApiStatus.me(ApiStatus.SUCCESS, "ok");
		status.addExtraInfo("count", 3);
		ApiStatus read = ApiBase.parse(ApiBase.json(status), ApiStatus.class);
		assertTrue(read.isSuccess());
		assertEquals(3, read.getIntValue("count", 0));
		assertEquals("none", read.getStringValue("missing", "none"));
		assertFalse(ApiStatus.error().isSuccess());
		assertTrue(ApiStatus.Result.error(ApiStatus.Result.PARAMETER_ERROR));

		ApiResult<ApiCommunity> result = new ApiResult<ApiCommunity>();
		result.setApiStatus(ApiStatus.success());
		ApiCommunity c = new ApiCommunity();
		c.setName("文三新村");
		result.getApiEntityList().add(c);
		assertTrue(ApiBase.json(result).contains("文三新村"));
		assertNull(ApiBase.parse("[]", ApiStatus.class));
		assertEquals(0, ApiBase.parseArray("[{}]", ApiCommunity.class).size());
		assertTrue(ApiBase.json(new ApiRequestMobileValidateCodeResult()).contains("apiSendSmsResult"));
		assertTrue(ApiBase.json(new ApiSeller()).contains("\"callPrice\":0.1,"));
	}

	@Test
	public void starLevelsFollowAmountsAndScores() {
		assertEquals(Integer.valueOf(0), ApiStarLevelHelper.getSellerStarLevel(1, null));
		assertEquals(Integer.valueOf(1), ApiStarLevelHelper.getSellerStarLevel(0, new BigDecimal(500)));
		assertEquals(Integer.valueOf(8), ApiStarLevelHelper.getSellerStarLevel(1, new BigDecimal(2000000)));
		assertEquals(Integer.valueOf(0), ApiStarLevelHelper.getUserStarLevel(99));
		assertEquals(Integer.valueOf(2), ApiStarLevelHelper.getUserStarLevel(300));
		assertEquals(Integer.valueOf(8), ApiStarLevelHelper.getUserStarLevel(20000));
	}

	@Test
	public void mobilesAreMaskedInTheMiddle() {
		assertEquals("138****5678", ApiMobileHelper.getHideMobileNumber("13812345678"));
		assertEquals("12345", ApiMobileHelper.getHideMobileNumber("12345"));
	}

	@Test
	public void businessTimesCountMinutesAndShowTheWholeDay() throws Exception {
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		assertEquals(510, ApiSellerPhone.timeToMinutes("08:30"));
		assertEquals(0, ApiSellerPhone.timeToMinutes("0830"));
		assertEquals(0, ApiSellerPhone.timeToMinutes(hhmm.parse("23:59")));
		assertEquals("08:00 ~ 22:00", ApiSellerPhone.businessTimeString(hhmm.parse("08:00"), hhmm.parse("22:00")));
		assertTrue(ApiSellerPhone.isFullTimeBusinessDay(hhmm.parse("00:00"), hhmm.parse("23:59")));
		assertTrue(ApiSellerPhone.isFullTimeBusinessDay(null, null));
		assertFalse(ApiSellerPhone.isFullTimeBusinessDay(hhmm.parse("06:00"), hhmm.parse("23:59")));
	}

	@Test
	public void placesBecomeCommunitiesOrSellersWithTheirPhones() {
		PoiResult poi = PoiResult.parse(("{\"status\":0,\"results\":[{\"name\":\"外婆家\",\"address\":\"文三路100号\",\"telephone\":\"0571-1,139\","
				+ "\"detail_info\":{\"distance\":58}},{\"name\":\"文三新村\",\"address\":\"西湖区\"}]}").getBytes());
		assertEquals(2, PoiResult.toCommunityList(poi).size());
		List<ApiSellerListItem> sellers = PoiResult.toSellerList(poi);
		assertEquals(1, sellers.size());
		assertEquals(Long.valueOf(58), sellers.get(0).getDistance());
		assertEquals(ApiSellerListItem.SOURCE_FROM_BAIDU, sellers.get(0).getSource().intValue());
		assertEquals("139", sellers.get(0).getPhoneList().get(1).getPhoneNumber());
		assertNull(PoiResult.parse("[]".getBytes()));
	}
}
