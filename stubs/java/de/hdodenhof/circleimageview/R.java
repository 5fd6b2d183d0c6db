/*
 * The R class of the CircleImageView library (de.hdodenhof:circleimageview .aar): its classes.jar has none.
 * It points at the app's R, whose attr ids aapt packages from the library's res/.
 */
package de.hdodenhof.circleimageview;

public final class R {
	public static final class styleable {
		public static final int[] CircleImageView = com.solbedor.activity.R.styleable.CircleImageView;
		public static final int CircleImageView_border_color = com.solbedor.activity.R.styleable.CircleImageView_border_color;
		public static final int CircleImageView_border_overlay = com.solbedor.activity.R.styleable.CircleImageView_border_overlay;
		public static final int CircleImageView_border_width = com.solbedor.activity.R.styleable.CircleImageView_border_width;
	}
}
