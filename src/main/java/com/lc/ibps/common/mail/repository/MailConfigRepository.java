/*
 * Repository for external mail settings that limits get and delete to rows owned by the current
 * user, and checks settings by connecting to both mail servers. Each query binds the current user
 * id as a second parameter, so with no current user the condition compares USER_ID_ to null and
 * matches no rows. testConnection builds one JavaMail session for the receive and send protocols.
 * It connects to the receive store first and the SMTP transport second, closing each right after a
 * successful connect.
 */
package com.lc.ibps.common.mail.repository;

import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Service;
import javax.mail.Session;

import org.springframework.stereotype.Repository;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.common.mail.domain.MailConfig;
import com.lc.ibps.common.mail.persistence.entity.MailConfigPo;

/**
 * <pre>
 * 描述：外部邮件用户设置 仓库
 * </pre>
 */
@Repository
public class MailConfigRepository extends AbstractRepository<MailConfigPo, MailConfig> {

	public MailConfigRepository() {
		// Binds this repository to the MAIL_CONFIG table and to the entity and domain classes.
		super("MAIL_CONFIG", MailConfigPo.class, MailConfig.class);
	}

	/** 只读当前用户的设置，其他用户的设置视为不存在 */
	@Override
	public MailConfigPo get(String id) {
		return getOne("SELECT * FROM " + table + " WHERE ID_ = ? AND USER_ID_ = ?", id, ContextUtil.getCurrentUserId());
	}

	/** 只删除当前用户的设置 */
	@Override
	public void delete(String... ids) {
		// Runs one DELETE per id. An id that is missing or owned by another user deletes nothing
		// and raises no error, and an empty array runs no statement.
		for (String id : ids) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE ID_ = ? AND USER_ID_ = ?", id, ContextUtil.getCurrentUserId());
		}
	}

	/** 登录接收服务器，再在发送服务器上认证；失败时抛出，带服务器给出的原因 */
	public void testConnection(MailConfigPo po) {
		// Builds the store protocol name: for example, IMAP with receiveSsl Y gives imaps, and
		// POP3 with N gives pop3. The send side is smtps or smtp.
		String receive = po.getProtocol().toLowerCase() + ("Y".equals(po.getReceiveSsl()) ? "s" : "");
		String send = "Y".equals(po.getSmtpSsl()) ? "smtps" : "smtp";
		Properties props = new Properties();
		for (String protocol : new String[] { receive, send }) {
			// Sets 10000 ms connect and read timeouts and turns on auth for both protocols, for
			// example mail.imaps.timeout and mail.smtp.timeout.
			props.put("mail." + protocol + ".connectiontimeout", "10000");
			props.put("mail." + protocol + ".timeout", "10000");
			props.put("mail." + protocol + ".auth", "true");
		}
		Session session = Session.getInstance(props);
		// The receive server is tried first; if it fails, the send server is not tried, and the
		// message names which side failed.
		try {
			connect(session.getStore(receive), po.getReceiveHost(), po.getReceivePort(), po);
		} catch (MessagingException e) {
			throw new BaseException("接收服务器连接失败：" + e.getMessage(), e);
		}
		try {
			connect(session.getTransport(send), po.getSmtpHost(), po.getSmtpPort(), po);
		} catch (MessagingException e) {
			throw new BaseException("发送服务器连接失败：" + e.getMessage(), e);
		}
	}

	private void connect(Service service, String host, Integer port, MailConfigPo po) throws MessagingException {
		// A null port becomes -1 so that JavaMail uses the protocol's default port; close runs
		// only after a successful connect.
		service.connect(host, port == null ? -1 : port, po.getUserName(), po.getPassword());
		service.close();
	}
}
