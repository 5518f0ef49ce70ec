/*
 * The two package kinds, each with its own stored directory and tag.
 */
package sp.app.android.manager.package_manager;

public enum PackageType {
	PLOT, MAP
}
