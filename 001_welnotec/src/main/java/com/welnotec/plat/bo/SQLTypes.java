/*
 * Sorts java.sql.Types codes into value families through static boolean tests. Each test starts at
 * false and turns true only for its listed codes, so an unknown code fails every test. The
 * families overlap: isLong accepts every code isInt accepts, and BIGINT as well.
 */
package com.welnotec.plat.bo;

import java.sql.Types;

/**
 * Java.sql.Types 类中的常量
 */
public class SQLTypes {

	/**
	 * These codes belong to this class and are accepted alongside the java.sql.Types ones:
	 * ET_VARCHAR2 by isString and ET_DATETIME by isDBDateType.
	 */
	public static final int ET_DATETIME = 1001;
	public static final int ET_VARCHAR2 = 1002;
	public static final int ET_TEXT = 1003;

	public static boolean isInt(int sqlType) {
		boolean b = false;

		switch (sqlType) {
		case Types.INTEGER:
			b = true;
			break;
		case Types.SMALLINT:
			b = true;
			break;
		case Types.TINYINT:
			b = true;
			break;
		}

		return b;
	}
	public static boolean isLong(int sqlType) {
		boolean b = false;

		switch (sqlType) {
		case Types.BIGINT:
			b = true;
			break;
		case Types.INTEGER:
			b = true;
			break;
		case Types.SMALLINT:
			b = true;
			break;
		case Types.TINYINT:
			b = true;
			break;
		}

		return b;
	}

	public static boolean isTimestampType(int sqlType) {
		boolean b = false;

		switch (sqlType) {

		case Types.TIMESTAMP:
			b = true;
			break;
		}

		return b;
	}

	public static boolean isString(int sqlType) {
		boolean b = false;

		switch (sqlType) {

		case Types.CHAR:
			b = true;
			break;
		case Types.VARCHAR:
			b = true;
			break;
		case Types.LONGVARCHAR:
			b = true;
			break;
		case Types.CLOB:
			b = true;
			break;
		case ET_VARCHAR2:
			b = true;
			break;
		}

		return b;
	}

	/**
	 * Types.FLOAT matches neither this test nor isDecimal.
	 */
	public static boolean isDouble(int sqlType) {
		boolean b = false;

		switch (sqlType) {

		case Types.DOUBLE:
			b = true;
			break;
		case Types.REAL:
			b = true;
			break;
		}

		return b;

	}
	public static boolean isDecimal(int sqlType) {
		boolean b = false;

		switch (sqlType) {

		case Types.DECIMAL:
			b = true;
			break;
		case Types.NUMERIC:
			b = true;
			break;
		}

		return b;

	}

	/**
	 * TIMESTAMP is left to isTimestampType, so the two tests never both hold.
	 */
	public static boolean isDBDateType(int sqlType) {
		boolean b = false;

		switch (sqlType) {

		case Types.DATE:
			b = true;
			break;

		case Types.TIME:
			b = true;
			break;
		case ET_DATETIME:
			b = true;
			break;
		}

		return b;
	}
}
