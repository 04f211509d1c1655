// Stand-in for UMeng's app-exchange view (com.umeng.newxp.view.ExchangeViewManager): a plain stand-in that adds
// nothing, so the list stays empty.
package com.umeng.newxp.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.newxp.controller.ExchangeDataService;
import com.umeng.newxp.controller.XpListenersCenter;

public class ExchangeViewManager {
	public ExchangeViewManager(Context context, ExchangeDataService service) {
	}

	public void addView(ViewGroup parent, ListView list, XpListenersCenter.AdapterListener listener) {
	}
}
