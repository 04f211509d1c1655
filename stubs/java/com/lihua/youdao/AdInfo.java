// Stand-in for the lihua Youdao-ad helper's native ad (com.lihua.youdao.AdInfo): Gson target for the ad JSON.
package com.lihua.youdao;

import java.util.List;

public class AdInfo {
	private String title;
	private String text;
	private String iconimage;
	private String clk;
	private String clktracker;
	private List<String> imptracker;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getIconimage() {
		return iconimage;
	}

	public String getClk() {
		return clk;
	}

	public String getClktracker() {
		return clktracker;
	}

	public List<String> getImptracker() {
		return imptracker;
	}
}
