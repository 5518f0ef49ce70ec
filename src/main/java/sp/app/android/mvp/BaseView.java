/*
 * Marker interface that view types implement so presenters can be bound to them.
 */
package sp.app.android.mvp;

public interface BaseView {
}
