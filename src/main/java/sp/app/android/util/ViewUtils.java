/*
 * Static helpers for Android view trees. Most of them walk the direct children of a ViewGroup by
 * index, optionally filtering by class or by a Where predicate, and pass each match to a callback.
 * Only immediate children are visited, never grandchildren. The rest cast a lookup result, move
 * focus when one of several views holds it, and read the default display's pixel size.
 */
package sp.app.android.util;

import android.content.Context;
import android.support.annotation.IdRes;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class ViewUtils
{
	public static final float ALPHA_VISIBLE = 1.0f;
	public static final float ALPHA_INVISIBLE = 0.0f;

	/**
	 * ViewAction is generic, so the typed helpers can pass a child that is already cast; Action
	 * always receives a plain view.
	 */
	public interface ViewAction<View> { void execute(View view); }
	public interface Action { void execute(android.view.View view); }

	public static void executeOnEachChild(ViewGroup parent, ViewAction<android.view.View> action)
	{
		// The child count is read once before the loop, so an action that adds or removes children
		// of this parent changes which views the later indices reach.
		final int childViewCount = parent.getChildCount();
		for(int i=0; i<childViewCount; i++)
		{
			action.execute(parent.getChildAt(i));
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends android.view.View> void executeOnEachChildOfType(final ViewGroup parent,
																			  Class<T> viewClass,
	                                                                          ViewAction<T> action)
	{
		final int childViewCount = parent.getChildCount();
		for(int i=0; i<childViewCount; i++)
		{
			final android.view.View child = parent.getChildAt(i);
			// isInstance also accepts subclasses and rejects null, which keeps the unchecked cast
			// below from failing.
			if(viewClass.isInstance(child))
			{
				action.execute((T)child);
			}
		}
	}

	public static android.view.View firstChildOf(final ViewGroup parent, Where<android.view.View> where)
	{
		final int childViewCount = parent.getChildCount();
		for(int i=0; i<childViewCount; i++)
		{
			final android.view.View child = parent.getChildAt(i);
			// Returns the lowest-index child the predicate accepts, or null when none matches or
			// the parent has no children.
			if( where.isMatching(child) ) return child;
		}

		return null;
	}

	public static void actionOnFirst(final ViewGroup parent, Where<android.view.View> where, Action action)
	{
		final android.view.View child = firstChildOf(parent, where);
		if(child != null) action.execute(child);
	}

	public static android.view.View[] getViews(ViewGroup parent)
	{
		final int count = parent.getChildCount();
		final android.view.View[] result = new android.view.View[count];
		for(int i=0; i<count; i++) result[i] = parent.getChildAt(i);

		return result;
	}

	@SuppressWarnings("unchecked")
	public static <T extends android.view.View> void executeIfInstance(android.view.View view,
	                                                                   Class<T> viewClass,
	                                                                   ViewAction<T> action)
	{
		if(viewClass.isInstance(view))
		{
			action.execute((T)view);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends android.view.View> T findById(ViewGroup parent,
														   @IdRes int id)
	{
		// The cast is unchecked under erasure, so a wrong T only fails with ClassCastException
		// where the caller assigns the result; a missing id yields null.
		return (T) parent.findViewById(id);
	}

	public static boolean checkIfEditTextHasFocusAndFocusView(final android.view.View viewToFocus, final android.view.View... views)
	{
		boolean viewFocused = false;

		// Only the first focused view matters: focus moves to viewToFocus once and the loop stops.
		// With no views, or none focused, nothing changes and false is returned.
		for(android.view.View view : views)
		{
			if(view.hasFocus())
			{
				viewToFocus.requestFocus();
				viewFocused = true;
				break;
			}
		}

		return viewFocused;
	}

	public static Size getScreenSize(Context context)
	{
		final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = wm.getDefaultDisplay();

		final DisplayMetrics metrics = new DisplayMetrics();
		// getMetrics fills the supplied object in place; the width and height are pixels of the
		// default display.
		display.getMetrics(metrics);

		return new Size(metrics.widthPixels, metrics.heightPixels);
	}
}
