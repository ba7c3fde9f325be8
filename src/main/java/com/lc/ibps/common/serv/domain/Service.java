/*
 * Domain object for services that saves a list of service entities, each through its own domain
 * object.
 */
package com.lc.ibps.common.serv.domain;

import java.util.List;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.common.serv.persistence.entity.ServicePo;

/**
 * <pre>
 * 描述：服务 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class Service extends AbstractDomain<ServicePo> {

	/**
	 * Each entity gets a fresh domain object from the repository and saves itself; this object's
	 * own data is not used.
	 */
	public void save(List<ServicePo> services) {
		for (ServicePo po : services) {
			getRepository().newInstance(po).save();
		}
	}
}
