/*
 * Keeps one persistent integer change counter per DataType in a private SharedPreferences file.
 * raiseChange increments a type's counter and writes it back. getChangeId reads one counter, or
 * the sum over several types. Cached entries such as ChangeIdRelData compare these sums to detect
 * that any of their types changed. Types never raised read as Integer.MIN_VALUE, so the first
 * raise stores MIN_VALUE + 1.
 */
package sp.app.android.util.relative_data;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class DataChangeRegister {

    /**
     * Returned for types never raised, for a null type, and for a null or empty type array.
     */
    private static final int DEFAULT_CHANGE = Integer.MIN_VALUE;

    private static final String PREFS_NAME = "DATA_CHANGE_REGISTER";

    private Context mAppContext;


    ///////////////////////////////////////////////////////////////////////////
    // Constructor and Factory Methods
    ///////////////////////////////////////////////////////////////////////////

    public DataChangeRegister(Context context) {
        // Holding the application context ties the register's lifetime to the app rather than to
        // the passed component.
        mAppContext = context.getApplicationContext();
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public Methods
    ///////////////////////////////////////////////////////////////////////////

    public int raiseChange(@NonNull DataType dataType) {
        // Reads the current counter, then adds one; an unset type goes from MIN_VALUE to MIN_VALUE
        // + 1.
        int changeId = getChangeId(dataType) + 1;

        SharedPreferences.Editor editor = getEditor();
        editor.putInt(getDataTypeKey(dataType), changeId);
        // commit blocks until the new value is written, unlike apply.
        editor.commit();

        return changeId;
    }

    public int getChangeId(@Nullable DataType dataType) {
        if (dataType == null) {
            return DEFAULT_CHANGE;
        }
        return getPreferences().getInt(getDataTypeKey(dataType), DEFAULT_CHANGE);
    }

    public int getChangeId(@Nullable DataType... types) {
        // A null or empty array returns DEFAULT_CHANGE rather than a sum of 0.
        if (types == null || types.length == 0) {
            return DEFAULT_CHANGE;
        }
        // The int sum wraps on overflow. Example: FOLLOWED at MIN_VALUE + 2 plus an unset QUIZ at
        // MIN_VALUE gives 2. Since raising any one type still shifts the sum by one, the equality
        // checks keep working.
        int sum = 0;
        for (DataType type : types) {
            sum += getChangeId(type);
        }
        return sum;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Shared Prefs
    ///////////////////////////////////////////////////////////////////////////

    private SharedPreferences getPreferences() {
        return mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }

    private static String getDataTypeKey(DataType dataType) {
        // Each DataType maps to a fixed key. A constant without a case here throws
        // IllegalArgumentException, and renaming a key leaves the old counter stored under the
        // previous key.
        switch (dataType) {
            case FOLLOWED:    return "followed";
            case PROFILE:     return "profile";
            case QUIZ:        return "quiz";
            case POST_PROFILE:  return "post_profile";
            case POST_SOCIAL: return "post_social";
            case MAP_STATE:   return "map_state";
            default: break;
        }
        throw new IllegalArgumentException("not supported");
    }


    ///////////////////////////////////////////////////////////////////////////
    // Data Types
    ///////////////////////////////////////////////////////////////////////////

    public enum DataType {
        FOLLOWED,
        PROFILE,
        QUIZ,
        POST_PROFILE,
        POST_SOCIAL,
        MAP_STATE,
    }
}
