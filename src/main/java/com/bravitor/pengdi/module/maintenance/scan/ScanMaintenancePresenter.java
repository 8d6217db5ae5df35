/*
 * Concrete presenter for the scan-result screen. It only passes the lifecycle provider and handler
 * upward, and destroy releases nothing because the fragment makes the ticket request itself.
 */
package com.bravitor.pengdi.module.maintenance.scan;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;

public class ScanMaintenancePresenter extends ScanMaintenanceContract.IScanMaintenancePresenter {

	public ScanMaintenancePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
		super(lifecycleProvider, handler);
	}

	@Override
	protected void destroy() {

	}
}
