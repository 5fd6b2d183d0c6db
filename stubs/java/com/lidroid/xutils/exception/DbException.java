/*
 * Stand-in for xUtils 2's DbException (com.lidroid.xutils.exception), a library no registry serves:
 * the checked exception DbUtils throws when SQLite or the entity mapping fails.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
