/*
 * Finds registration data by matching the argument against MOBILE_ in REG_DATA. It returns the
 * first matching row, or null data when there is none, always inside a result with no other fields
 * set.
 */
package com.lc.ibps.cloud.oauth.server.service;

import javax.annotation.Resource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.register.persistence.entity.RegDataPo;

/**
 * <pre>
 * 描述：替身（stub）。注册服务属于登录服务，本服务不重建它；此替身从自己的表 REG_DATA 中按手机号取注册数据，没有时 data 为空。
 * </pre>
 */
@Service
public class RegServiceStub implements IRegService {
	@Resource
	private JdbcTemplate jdbcTemplate;

	@Override
	public APIResult<RegDataPo> get(String account) {
		APIResult<RegDataPo> result = new APIResult<RegDataPo>();
		result.setData(jdbcTemplate.query("SELECT ID_ AS ID, MOBILE_ AS MOBILE, USER_ID_ AS USER_ID, ACCOUNT_ AS ACCOUNT, NAME_ AS NAME FROM REG_DATA WHERE MOBILE_ = ?",
				new BeanPropertyRowMapper<RegDataPo>(RegDataPo.class), account).stream().findFirst().orElse(null));
		return result;
	}
}
