package com.zhy.http.okhttp;

public final class R {
	public static final class string {
		public static final int app_name = 2131296322;
	}

	public static final class layout {
		public static final int custom_toast = 2130903138;
	}

	public static final class id {
		public static final int textView1 = 2131427371;

	}

	public static final class drawable {
		public static final int ic_stub = 2130837665;
		public static final int ic_empty = 2130837660;
		public static final int ic_error = 2130837661;
		public static final int listitem_nomal_bg = 2130837808;
	}

	public R() {
	}

}
