/*
 * Base for prototype domain objects that wrap one persistent row and the repository that loaded or
 * created it. init must run before save, update or deleteByIds, since all three delegate to that
 * repository.
 */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.repository.AbstractRepository;

/**
 * <pre>
 * 描述：领域对象基类（原型 bean，由仓库的 newInstance 创建），持有其持久化对象
 * </pre>
 */
public abstract class AbstractDomain<P extends AbstractPo> {
	private AbstractRepository<P, ?> repository;
	private P data;

	public void init(AbstractRepository<P, ?> repository, P data) {
		this.repository = repository;
		this.data = data;
	}

	protected AbstractRepository<P, ?> getRepository() {
		return repository;
	}

	public P getData() {
		return data;
	}

	public void setData(P data) {
		this.data = data;
	}

	/** 主键为空时新建记录并把新主键设回该对象，否则更新 */
	public void save() {
		// A null or blank id, as on a fresh row, inserts with a new 32-character id written back
		// into the row; any other id updates that row.
		if (StringUtil.isBlank(data.getId())) {
			data.setId(repository.newId());
			repository.insert(data);
		} else {
			repository.update(data);
		}
	}

	public void update() {
		repository.update(data);
	}

	public void deleteByIds(String... ids) {
		// Deletes the given ids and ignores the held row.
		repository.delete(ids);
	}
}
