package com.syvivan.police.callback;

import com.syvivan.police.GoodsListInfo;
import com.syvivan.police.OwnerListInfo;

/**
 * 查询货品和所有人返回的结果，该监听由业务调用
 */
public interface QueryDetailListener {
	/**
	 * 返回业务查询的结果
	 * 
	 * @param isQuerySuccess
	 *            查询是否成功
	 * @param goodsListInfo
	 *            货品信息结果
	 * @param ownerListInfo
	 *            所有人信息结果
	 * @param errorMsg
	 *            查询异常的错误信息
	 */
	void queryDetail(boolean isQuerySuccess, GoodsListInfo goodsListInfo,
			OwnerListInfo ownerListInfo, String errorMsg);
}
