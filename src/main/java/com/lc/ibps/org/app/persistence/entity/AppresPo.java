/*
 * Mobile resource row with the same fields as ResourcesPo, stored in the APPRES table.
 */
package com.lc.ibps.org.app.persistence.entity;

import com.lc.ibps.org.auth.persistence.entity.ResourcesPo;

/**
 * <pre>
 * 描述：移动端资源，与系统资源同为资源树的节点，存于自己的表
 * </pre>
 */
public class AppresPo extends ResourcesPo {
	private static final long serialVersionUID = 1L;
}
