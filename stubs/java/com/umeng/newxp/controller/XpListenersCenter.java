// Stand-in for UMeng's app-exchange listener holder (com.umeng.newxp.controller.XpListenersCenter).
package com.umeng.newxp.controller;

import android.view.View;

public class XpListenersCenter {
	public enum FitType {
		OPEN, DOWNLOAD, BROWSE, PHONE, NEW
	}

	public interface AdapterListener {
		void onFitType(View itemview, FitType fitType);
	}
}
