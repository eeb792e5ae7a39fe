/*
 * Base type for a loaded theme. The static factory builds a ResourceTheme for package and resource
 * keys, calls load, and returns null when load throws or the key type has no implementation.
 * Subclasses supply title, previews and validity; the version defaults to 1 and release does
 * nothing here.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

public abstract class Theme {

	private static final String TAG = "ht";

	private HashMap<String, Object> metadata = new HashMap<String, Object>();

	public ThemeKey key;
	private final ThemeManager manager;
	protected final Context context;

	protected Theme(ThemeKey key, Context context, ThemeManager manager) {
		this.key = key;
		this.context = context;
		this.manager = manager;
	}

	static Theme create(ThemeManager manager, Context context, ThemeKey key) {
		Theme theme = null;
		switch (key.type) {
		case ThemeKey.TYPE_PACKAGE:
		case ThemeKey.TYPE_RESOURCE:
			theme = new ResourceTheme(key, context, manager);
			break;


		}

		if (theme != null) {
			try {
				theme.load();
			} catch (ThemeException e) {
				// A theme whose load failed is never handed out.
				theme = null;
			}

		}

		return theme;
	}

	public int getVersion() {
		return 1;
	}

	public abstract CharSequence getTitle();

	public abstract List<Preview> getPreviews();

	/**
	 * 载入主题
	 */
	protected abstract void load() throws ThemeException;

	public abstract boolean isValid();

	public void release() {

	}


	@Override
	public String toString() {
		return super.toString();
	}

	/**
	 * A preview carries either a resource id or a ready drawable; subclasses decide which to use
	 * in getDrawable.
	 */
	public static abstract class Preview {
		int resourceId;
		Drawable drawable;

		public abstract Drawable getDrawable();
	}
}
