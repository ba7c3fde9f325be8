/*
 * Builds a PartyUserPo from registration data, copying only the user id, the account and the name.
 */
package com.lc.ibps.cloud.oauth.helper;

import com.lc.ibps.org.party.persistence.entity.PartyUserPo;
import com.lc.ibps.register.persistence.entity.RegDataPo;

/**
 * <pre>
 * 描述：注册数据转为用户
 * </pre>
 */
public class RegDataToUser {

	public static PartyUserPo toUser(RegDataPo regDataPo) {
		PartyUserPo user = new PartyUserPo();
		// The registration record's userId becomes the user's id; all other user fields stay
		// unset.
		user.setId(regDataPo.getUserId());
		user.setAccount(regDataPo.getAccount());
		user.setName(regDataPo.getName());
		return user;
	}
}
