/*
 * Declares the view and presenter pair for the scan-result maintenance screen. The view interface
 * adds nothing to AppBaseView, and the abstract presenter only forwards its lifecycle provider and
 * paused handler to AppBaseFragmentPresenter.
 */
package com.bravitor.pengdi.module.maintenance.scan;

import com.obvezo.PausedHandler;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.bravitor.pengdi.base.AppBaseFragmentPresenter;
import com.bravitor.pengdi.base.AppBaseView;

public interface ScanMaintenanceContract {

	interface IScanMaintenanceView extends AppBaseView<IScanMaintenancePresenter> {

	}

	abstract class IScanMaintenancePresenter extends AppBaseFragmentPresenter<IScanMaintenanceView> {

		public IScanMaintenancePresenter(LifecycleProvider<FragmentEvent> lifecycleProvider, PausedHandler handler) {
			super(lifecycleProvider, handler);
		}
	}

}
