/*
 * Empty abstract base that several request body classes extend, adding no fields.
 */
package com.bravitor.pengdi.network.body;

public abstract class BaseBody {
}
