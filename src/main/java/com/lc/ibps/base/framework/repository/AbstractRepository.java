/*
 * Generic table access over JdbcTemplate. Each subclass names a table, a row class and a domain
 * class, and inherits reads, filtered and paged queries, inserts, updates and deletes. Columns
 * meet properties through a normalized key, so SYSTEM_ID_ and systemId both become systemid. The
 * table's column list is read once from an empty SELECT and then cached. Domain objects are taken
 * from the Spring context and bound to this repository.
 */
package com.lc.ibps.base.framework.repository;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;

import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.Page;
import com.lc.ibps.api.base.query.PageList;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * <pre>
 * 描述：仓库基类，基于 JdbcTemplate 读写一张表。
 * 字段 systemId 对应列 SYSTEM_ID_；所有值都以参数传入 SQL，列名只来自代码或表自身的列。
 * </pre>
 */
public abstract class AbstractRepository<P extends AbstractPo, D extends AbstractDomain<P>> {
	@Resource
	protected JdbcTemplate jdbcTemplate;
	protected final String table;
	private final Class<P> poClass;
	private final Class<D> domainClass;
	/** 规范化列名（小写、去下划线） -> 属性名 */
	private final Map<String, String> properties = new HashMap<String, String>();
	private List<String> columns;

	protected AbstractRepository(String table, Class<P> poClass, Class<D> domainClass) {
		this.table = table;
		this.poClass = poClass;
		this.domainClass = domainClass;
		// Indexes only writable properties, keyed by lower-case name. getProperty later strips
		// underscores from column labels to reach these keys.
		for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(poClass)) {
			if (pd.getWriteMethod() != null) {
				properties.put(pd.getName().toLowerCase(), pd.getName());
			}
		}
	}

	public P get(String id) {
		// Returns null when no row has that id.
		return getOne("SELECT * FROM " + table + " WHERE ID_ = ?", id);
	}

	public List<P> findAll() {
		return find("SELECT * FROM " + table);
	}

	public List<P> query(QueryFilter queryFilter) {
		// WHERE 1=1 lets every condition be appended uniformly with AND.
		return query("SELECT * FROM " + table + " WHERE 1=1", "", queryFilter);
	}

	public D newInstance() {
		return newInstance(newPo());
	}

	public D newInstance(P po) {
		// For a prototype-scoped domain class such as AuthApiGrant, each call gets a new bean, so
		// domain objects never share their row.
		D domain = AppUtil.getBean(domainClass);
		domain.init(this, po);
		return domain;
	}

	public D load(String id) {
		// If the id is not found, the domain object wraps a null row.
		return newInstance(get(id));
	}

	public String newId() {
		// A random UUID with hyphens removed: 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}

	protected P newPo() {
		return BeanUtils.instantiateClass(poClass);
	}

	protected List<P> find(String sql, Object... args) {
		return jdbcTemplate.query(sql, this::mapRow, args);
	}

	protected P getOne(String sql, Object... args) {
		List<P> list = find(sql, args);
		// Returns the first row or null; any extra rows are ignored.
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * select（以 WHERE 条件结尾，args 为其参数）之后加上条件、排序与分页；alias 为请求参数条件列的表别名前缀，如 "AR."。
	 * 请求参数只有 key 为本表列名时才成为条件。
	 */
	protected List<P> query(String select, String alias, QueryFilter queryFilter, Object... selectArgs) {
		StringBuilder sql = new StringBuilder(select);
		List<Object> args = new ArrayList<Object>(Arrays.asList(selectArgs));
		for (Object[] filter : queryFilter.getFilters()) {
			// The column text is appended as given while the value is bound, so ('STATUS_', 'Y',
			// EQUAL) adds AND STATUS_ = ? with 'Y' as its argument.
			sql.append(" AND ").append(filter[0]).append(' ').append(((QueryOP) filter[2]).op()).append(" ?");
			args.add(filter[1]);
		}
		for (Map.Entry<String, String> logic : queryFilter.getFieldLogic().entrySet()) {
			// Keys are upper-cased and must name a column of this table, and blank values are
			// skipped. For example, {grant_type_: 'role'} with alias "AR." adds AND AR.GRANT_TYPE_
			// = ?.
			String column = logic.getKey() == null ? "" : logic.getKey().toUpperCase();
			if (getColumns().contains(column) && StringUtil.isNotBlank(logic.getValue())) {
				sql.append(" AND ").append(alias).append(column).append(" = ?");
				args.add(logic.getValue());
			}
		}
		List<String> sorts = new ArrayList<String>();
		for (FieldSort sort : queryFilter.getFieldSortList()) {
			sorts.add(sort.getField());
		}
		if (!sorts.isEmpty()) {
			// Sort fields are joined in list order and written into ORDER BY exactly as given,
			// including any direction text.
			sql.append(" ORDER BY ").append(String.join(", ", sorts));
		}
		Page page = queryFilter.getPage();
		if (page == null) {
			// Without a page, all rows come back in a plain list.
			return find(sql.toString(), args.toArray());
		}
		// The count wraps the filtered, sorted SQL as derived table T before LIMIT is added, so
		// the total covers every page; a null count would fail when PageList unboxes it.
		Integer total = jdbcTemplate.queryForObject("SELECT COUNT(*) FROM (" + sql + ") T", Integer.class, args.toArray());
		sql.append(" LIMIT ? OFFSET ?");
		args.add(page.getLimit());
		// The offset skips earlier pages: page 3 with limit 20 skips 40 rows and returns rows 41
		// to 60.
		args.add((page.getPageNo() - 1) * page.getLimit());
		return new PageList<P>(find(sql.toString(), args.toArray()), page, total);
	}

	/**
	 * Columns with no matching property are ignored. Each value is read as the property's Java
	 * type through JdbcUtils, so a numeric LIMIT_ column fills a Long field.
	 */
	protected P mapRow(ResultSet rs, int rowNum) throws SQLException {
		P po = newPo();
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		ResultSetMetaData meta = rs.getMetaData();
		for (int i = 1; i <= meta.getColumnCount(); i++) {
			String property = getProperty(meta.getColumnLabel(i));
			if (property != null) {
				bean.setPropertyValue(property, JdbcUtils.getResultSetValue(rs, i, bean.getPropertyType(property)));
			}
		}
		return po;
	}

	/** 列 SYSTEM_ID_ 对应的属性名 systemId，无对应属性时为 null */
	protected String getProperty(String column) {
		// SYSTEM_ID_ becomes systemid, which yields systemId, so the match ignores both case and
		// underscores; a column with no property yields null.
		return properties.get(column.replace("_", "").toLowerCase());
	}

	protected List<String> getColumns() {
		// Column labels are read once from a query that returns no rows, upper-cased, and reused
		// by query, insert and update.
		if (columns == null) {
			columns = jdbcTemplate.query("SELECT * FROM " + table + " WHERE 1=0", rs -> {
				List<String> names = new ArrayList<String>();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					names.add(rs.getMetaData().getColumnLabel(i).toUpperCase());
				}
				return names;
			});
		}
		return columns;
	}

	/**
	 * Writes only columns whose property value is non-null, so all other columns take the table's
	 * defaults.
	 */
	public void insert(P po) {
		List<String> names = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		values(po, names, args, true);
		jdbcTemplate.update("INSERT INTO " + table + " (" + String.join(", ", names) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(names.size(), "?")) + ")", args.toArray());
	}

	public void update(P po) {
		List<String> names = new ArrayList<String>();
		List<Object> args = new ArrayList<Object>();
		values(po, names, args, false);
		// The id goes last to bind the WHERE ID_ placeholder after all the SET values.
		args.add(po.getId());
		// Writes every mapped column, nulls and ID_ included. Columns [ID_, API_KEY_] give SET ID_
		// = ?, API_KEY_ = ? WHERE ID_ = ?.
		jdbcTemplate.update("UPDATE " + table + " SET " + String.join(" = ?, ", names) + " = ? WHERE ID_ = ?", args.toArray());
	}

	public void delete(String... ids) {
		// Runs one DELETE per id; an id with no row changes nothing.
		for (String id : ids) {
			jdbcTemplate.update("DELETE FROM " + table + " WHERE ID_ = ?", id);
		}
	}

	/** 表中有对应属性的列及其值；skipNull 时略去空值，新建记录的这些列取表的默认值 */
	private void values(P po, List<String> names, List<Object> args, boolean skipNull) {
		BeanWrapper bean = PropertyAccessorFactory.forBeanPropertyAccess(po);
		for (String column : getColumns()) {
			String property = getProperty(column);
			// Columns with no property get no value and are always left out.
			Object value = property == null ? null : bean.getPropertyValue(property);
			if (property != null && (value != null || !skipNull)) {
				names.add(column);
				args.add(value);
			}
		}
	}
}
