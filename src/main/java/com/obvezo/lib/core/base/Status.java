/*
 * Four plain constants; ordinal 0 is STATUS_LOADING, 3 is STATUS_EMPTY.
 */
package com.obvezo.lib.core.base;

public enum Status { STATUS_LOADING, STATUS_NORMAL, STATUS_ERROR, STATUS_EMPTY }
