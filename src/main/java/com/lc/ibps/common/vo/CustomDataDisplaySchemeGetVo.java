/*
 * Adds type to the identity and account keys, narrowing the lookup to a single scheme.
 */
package com.lc.ibps.common.vo;

/**
 * <pre>
 * 描述：数据展示方案获取值对象：数据标识、数据类型及用户账号
 * </pre>
 */
public class CustomDataDisplaySchemeGetVo extends CustomDataDisplaySchemeFindVo {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
