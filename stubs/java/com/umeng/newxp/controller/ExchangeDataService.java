// Stand-in for UMeng's app-exchange data source (com.umeng.newxp.controller.ExchangeDataService); it has no data.
package com.umeng.newxp.controller;

public class ExchangeDataService {
}
