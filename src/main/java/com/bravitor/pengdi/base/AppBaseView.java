/*
 * Adds nothing to BaseView; app fragments and presenters bound their view types to it.
 */
package com.bravitor.pengdi.base;

import com.obvezo.lib.core.base.BaseView;

public interface AppBaseView<T> extends BaseView<T> {
}
