/*
 * Entity for one set of external mail settings: the owner, the address, the login, and the receive
 * and send servers with their ports and SSL flags. MailConfigRepository.testConnection reads these
 * fields to build JavaMail protocol names and connect. MailConfigRepository's get and delete match
 * rows on the owner's user id.
 */
package com.lc.ibps.common.mail.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：外部邮件用户设置：用户的邮箱账号及其接收（POP3/IMAP）、发送（SMTP）服务器
 * </pre>
 */
public class MailConfigPo extends AbstractPo {
	private static final long serialVersionUID = 1L;
	/** 所属用户ID */
	private String userId;
	/** 邮箱地址 */
	private String mailAddress;
	/** 登录用户名 */
	private String userName;
	/** 密码 */
	private String password;
	/** 接收协议 POP3/IMAP */
	private String protocol;
	/** 接收服务器 */
	private String receiveHost;
	/** 接收端口 */
	private Integer receivePort;
	/** 接收是否 SSL Y/N */
	private String receiveSsl;
	/** 发送服务器 */
	private String smtpHost;
	/** 发送端口 */
	private Integer smtpPort;
	/** 发送是否 SSL Y/N */
	private String smtpSsl;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMailAddress() {
		return mailAddress;
	}

	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Passed unchanged, together with userName, to both servers in MailConfigRepository.connect.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Lowercased and used as a JavaMail store protocol, so it must be non-null and name a store
	 * protocol, for example IMAP.
	 */
	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getReceiveHost() {
		return receiveHost;
	}

	public void setReceiveHost(String receiveHost) {
		this.receiveHost = receiveHost;
	}

	/**
	 * A null port is passed to JavaMail as -1, which selects the protocol's default port.
	 */
	public Integer getReceivePort() {
		return receivePort;
	}

	public void setReceivePort(Integer receivePort) {
		this.receivePort = receivePort;
	}

	/**
	 * Only exactly "Y" turns SSL on; "y", null or any other value means a plain connection.
	 */
	public String getReceiveSsl() {
		return receiveSsl;
	}

	public void setReceiveSsl(String receiveSsl) {
		this.receiveSsl = receiveSsl;
	}

	public String getSmtpHost() {
		return smtpHost;
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
	}

	public Integer getSmtpPort() {
		return smtpPort;
	}

	public void setSmtpPort(Integer smtpPort) {
		this.smtpPort = smtpPort;
	}

	public String getSmtpSsl() {
		return smtpSsl;
	}

	public void setSmtpSsl(String smtpSsl) {
		this.smtpSsl = smtpSsl;
	}

	@Override
	public String toString() {
		// Leaves out userName, password, the ports and the SSL flags.
		return "MailConfigPo [id=" + id + ", userId=" + userId + ", mailAddress=" + mailAddress + ", protocol=" + protocol + ", receiveHost=" + receiveHost
				+ ", smtpHost=" + smtpHost + "]";
	}
}
