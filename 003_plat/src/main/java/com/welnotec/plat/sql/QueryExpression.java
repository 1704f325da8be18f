/*
 * Builds a query string from parts set through setters: a distinct flag, a projected property, a
 * type name, and where and order clauses. getCastorSql joins the select, from, where and order
 * pieces, and each piece except order ends in a space. The select column is the bare type name
 * when selectUseTime is set, and typeName.property otherwise. processTime works on its own: it
 * wraps digit literals that follow "Time" in date'...' or timestamp'...' literals.
 */
package com.welnotec.plat.sql;

/**
 * EJB QL 语法辅助类
 */
public class QueryExpression {
	private boolean distinct;
	private boolean selectUseTime;
	private String selectPropertyName;

	private String typeName;
	private String whereClause;
	private String orderClause;

	/**
	 * Package-private: only classes in com.welnotec.plat.sql create instances.
	 */
	QueryExpression() {

	}

	/***************************************************************************
	 * 设置部份
	 **************************************************************************/

	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}

	/**
	 * 只投影日期字段
	 * 
	 * @param selectUseTime
	 */
	public void setSelectUseTime(boolean selectUseTime) {
		this.selectUseTime = selectUseTime;
	}

	public boolean getSelectUseTime() {
		return this.selectUseTime;
	}

	public void setSelectPropertyName(String selectClause) {
		this.selectPropertyName = selectClause;
	}

	public String getSelectPropertyName() {
		return this.selectPropertyName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getTypeName() {
		return this.typeName;
	}

	public String getFullPropertyName(String propertyName) {
		return this.typeName + "." + propertyName;
	}

	public void setClassName(String className) {

	}

	public void setWhereClause(String whereClause) {
		this.whereClause = whereClause;
	}

	public void setOrderClause(String orderClause) {
		this.orderClause = orderClause;
	}

	/***************************************************************************
	 * 取值部份
	 **************************************************************************/

	public String getCastorSql() {
		// Example: with typeName Order, property id, where x=1, no order clause and distinct off,
		// the result is "select Order.id from Order where x=1 ".
		StringBuffer s = new StringBuffer();
		s.append(this.getSelectClause());
		s.append(this.getFromClause());
		s.append(this.getWhereClause());
		s.append(this.getOrderClause());
		return s.toString();
	}

	public String getSelectClause() {

		StringBuffer s = new StringBuffer("select ");
		s.append(this.getDistinctClause());
		s.append(this.getSelectColumn());
		s.append(" ");
		return s.toString();
	}

	public String getFromClause() {
		StringBuffer s = new StringBuffer("from ");
		s.append(this.typeName);
		s.append(" ");
		return s.toString();
	}

	public String getWhereClause() {
		// A null or blank clause gives an empty piece, so no bare "where" keyword is written.
		if (this.whereClause == null || this.whereClause.trim().length() == 0) {
			return "";
		} else {
			return "where " + this.whereClause + " ";
		}
	}

	public String getOrderClause() {
		if (this.orderClause == null || this.orderClause.trim().length() == 0) {
			return "";
		} else {
			return "order by " + this.orderClause;
		}
	}

	private String getDistinctClause() {
		String clause = "";
		if (this.distinct) {
			clause = "distinct ";
		}
		return clause;
	}

	private String getSelectColumn() {
		String column;
		if (getSelectUseTime()) {
			column = getTypeName();
		} else {
			column = getFullPropertyName(getSelectPropertyName());
		}
		return column;
	}

	public String processTime(String str) {
		String castorSql = str;
		// The loop only handles a match after index 0, so "Time" at the very start of the string
		// is not processed.
		int beginIndex = castorSql.indexOf("Time");
		while (beginIndex >0) {
			int dateIndex = -1;
			// Looks five and six characters past the start of "Time". A '$' stops the look, and a
			// digit marks where the literal begins; if neither is found, the string is returned as
			// rewritten so far.
			for (int j = 5; j < 7; j++) {
				char temp = castorSql.charAt(beginIndex + j);

				if (temp == '$') { // there is no date value origin
					break;
				} else if (temp >= '0' && temp <= '9') {
					dateIndex = beginIndex + j;
					break;
				}
			}

			if (dateIndex == -1) // no sql date in SQL;
				return castorSql;

			String dateStr = "date'";
			int endTimeIndex = -1;
			// A colon within 15 characters of the literal's start makes it a timestamp that ends
			// at the space after the colon; otherwise it is a date that ends at the next space.
			// Example: "startTime=2009-1-1 and" becomes "startTime=date'2009-1-1' and", and
			// "2009-1-1 10:00 " becomes "timestamp'2009-1-1 10:00' ".
			int timeIndex = castorSql.indexOf(':', dateIndex);
			if (timeIndex != -1 && timeIndex < dateIndex + 15) {
				dateStr = "timestamp'";
				endTimeIndex = castorSql.indexOf(' ', timeIndex);
			} else {
				endTimeIndex = castorSql.indexOf(' ', dateIndex);
			}

			StringBuffer buffer = new StringBuffer();
			buffer.append(castorSql.substring(0, dateIndex));
			buffer.append(dateStr);
			buffer.append(castorSql.substring(dateIndex, endTimeIndex));
			buffer.append('\'');
			buffer.append(castorSql.substring(endTimeIndex));
			castorSql = buffer.toString();
			// Searching resumes past the old end index plus the inserted prefix and the closing
			// quote, so the rewritten occurrence is not matched again.
			beginIndex = castorSql.indexOf("Time", endTimeIndex + dateStr.length() + 1);
			buffer = null;
		}
		return castorSql;
	}

}
