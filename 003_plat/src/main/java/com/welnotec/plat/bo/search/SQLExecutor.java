/*
 * Declares no fields or methods, so it carries no behavior.
 */
package com.welnotec.plat.bo.search;

public class SQLExecutor {

}
