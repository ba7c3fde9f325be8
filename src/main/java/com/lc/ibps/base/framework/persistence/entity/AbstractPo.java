/*
 * Serializable base for row objects, holding the string primary key that AbstractRepository reads
 * and writes as ID_.
 */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * <pre>
 * 描述：持久化对象基类，持有主键（列 ID_）
 * </pre>
 */
public abstract class AbstractPo implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
