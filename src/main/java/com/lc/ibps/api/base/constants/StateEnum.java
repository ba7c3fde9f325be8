/*
 * Maps each API result state to a numeric code and a display text. 200 marks success, and the
 * other constants name error categories for roles, system resources, authorization, services,
 * events and mail settings.
 */
package com.lc.ibps.api.base.constants;

/**
 * <pre>
 * 描述：接口返回状态码
 * </pre>
 */
public enum StateEnum {
	SUCCESS(200, "成功"),
	ERROR_ROLE(6040001, "角色异常"),
	ERROR_SYSTEM_RESOURCES(6050001, "系统资源异常"),
	ERROR_SYSTEM_APPRES(6050002, "移动端资源异常"),
	ERROR_SYSTEM_AUTH(6050003, "接口授权异常"),
	ERROR_SYSTEM_CUSTOM_DATA_DISPLAY_SCHEME(6050004, "数据展示方案异常"),
	ERROR_SERVICE(6060001, "服务管理异常"),
	ERROR_EVENT(6060002, "服务事件异常"),
	ERROR_MAIL_CONFIG(6070001, "外部邮件用户设置异常");

	private final int code;
	private final String text;

	StateEnum(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public String getText() {
		return text;
	}
}
