package com.lc.ibps.common.system.domain;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.common.system.persistence.entity.CustomDataDisplaySchemePo;

/**
 * <pre>
 * 描述：数据展示方案 领域对象
 * </pre>
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class CustomDataDisplayScheme extends AbstractDomain<CustomDataDisplaySchemePo> {
}
