package com.solbedor.activity;

import java.util.ArrayList;

/** 全局数据: 调试模式下记录访问过的网址 */
public class DataManager {
	private static DataManager dataManager;
	private ArrayList<String> debugList = new ArrayList<String>();

	public static synchronized DataManager getDataManager() {
		if (dataManager == null) {
			dataManager = new DataManager();
		}
		return dataManager;
	}

	public void createDebugList() {
		debugList = new ArrayList<String>();
	}

	public ArrayList<String> getDebugList() {
		return debugList;
	}
}
