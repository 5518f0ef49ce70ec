/*
 * Persists the signed-in user's data in a private SharedPreferences file. Plain strings such as
 * the session token and ids are stored as they are. The profile, the role list and the current
 * role pass through ObjectSerializer to become strings, and the ghost team is split into an id key
 * and a name key. Every setter commits at once and every getter reads the preferences again, so a
 * value written by one call is visible to the next with no copy held in this class.
 */
package sp.app.android.manager;

import android.content.Context;
import android.content.SharedPreferences;

import sp.app.android.util.ObjectSerializer;
import sp.log.android.SpLog;
import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UserRole;

public class PrefUserDataStorage implements UserDataStorage {
    private static final String TAG = PrefUserDataStorage.class.getSimpleName();

    private static final String PREFS_NAME = "PREF_USER_MANAGER";
    private static final String KEY_USER_PROFILE = "KEY_USER_PROFILE";
    private static final String KEY_ROLES = "KEY_ROLES";
    private static final String KEY_CURRENT_ROLE = "KEY_CURRENT_ROLE";
    private static final String KEY_SESSION_TOKEN = "KEY_SESSION_TOKEN";
    private static final String KEY_FIREBASE_TOKEN = "KEY_FIREBASE_TOKEN";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_CLIENT_ID = "KEY_CLIENT_ID";
    private static final String KEY_GHOST_TEAM_ID = "KEY_GHOST_TEAM_ID";
    private static final String KEY_GHOST_TEAM_NAME = "KEY_GHOST_TEAM_NAME";

    private Context mAppContext;

    /**
     * Keeps the application context so the storage does not hold an Activity or other short-lived
     * context alive.
     */
    public PrefUserDataStorage(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override
    public BasicProfile getCurrentProfile() {
        return (BasicProfile) getObjectSerializer().strToObj(getPreferences().getString(KEY_USER_PROFILE, null));
    }

    @Override
    public void setCurrentProfile(BasicProfile profile) {
        SpLog.v(TAG, "setCurrentProfile(): has profile[%b]", profile != null);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_USER_PROFILE, getObjectSerializer().objToStr(profile));
        // commit writes synchronously, so the value is on disk when the setter returns, at the
        // cost of blocking the calling thread. The other setters do the same.
        editor.commit();
    }

    @Override
    public void setFirebaseToken(String firebaseToken) {
        SpLog.v(TAG, "setFirebaseToken(): has token[%b]", firebaseToken != null);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_FIREBASE_TOKEN, firebaseToken);
        editor.commit();
    }

    @Override
    public String getFirebaseToken() {
        return getPreferences().getString(KEY_FIREBASE_TOKEN, null);
    }

    @Override
    public void setSessionToken(String sessionToken) {
        // Logs only whether a token is present, never its value.
        SpLog.v(TAG, String.format("setSessionToken(): has sessionToken[%b]", sessionToken != null));

        SharedPreferences.Editor editor = getEditor();
        // A null token makes putString act as a remove, so getSessionToken returns null
        // afterwards.
        editor.putString(KEY_SESSION_TOKEN, sessionToken);
        editor.commit();
    }

    @Override
    public String getSessionToken() {
        return getPreferences().getString(KEY_SESSION_TOKEN, null);
    }

    @Override
    public void setCurrentUserId(String id) {
        SpLog.v(TAG, "setCurrentUserId(): id[%s]", id);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_USER_ID, id);
        editor.commit();
    }

    @Override
    public String getCurrentUserId() {
        return getPreferences().getString(KEY_USER_ID, null);
    }

    @Override
    public void setClientId(String clientId) {
        SpLog.v(TAG, "setClientId(): id[%s]", clientId);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_CLIENT_ID, clientId);
        editor.commit();
    }

    @Override
    public String getClientId() {
        return getPreferences().getString(KEY_CLIENT_ID, null);
    }

    @Override
    public void setRoles(ConstList<UserRole> roles) {
        SpLog.v(TAG, String.format("setRoles(): role[%s]", roles));

        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_ROLES, getObjectSerializer().objToStr(roles));
        editor.commit();
    }

    @Override
    public ConstList<UserRole> getUserRoles() {
        @SuppressWarnings("unchecked")
        ConstList<UserRole> result = (ConstList<UserRole>) getObjectSerializer().strToObj(getPreferences().getString(KEY_ROLES, null));
        // A null deserialized value is replaced by an empty list, so callers of getUserRoles never
        // receive null.
        if (result == null) {
            result = ConstList.empty();
        }
        return result;
    }

    @Override
    public UserRole getCurrentRole() {
        return (UserRole) getObjectSerializer().strToObj(getPreferences().getString(KEY_CURRENT_ROLE, null));
    }

    @Override
    public void setCurrentRole(UserRole role) {
        SpLog.v(TAG, "setCurrentRole(): role[%s]", role);

        SharedPreferences.Editor editor = getEditor();
        editor.putString(KEY_CURRENT_ROLE, getObjectSerializer().objToStr(role));
        editor.commit();
    }

    @Override
    public void setGhostSubordinatesTeam(SubordinatesTeam team) {
        SpLog.v(TAG, String.format("setGhostTeamId(): team[%s]", team));

        SharedPreferences.Editor editor = getEditor();
        // team must not be null, or getId throws NullPointerException before anything is written.
        // A null id removes the id key, and getGhostSubordinatesTeam then returns null.
        editor.putString(KEY_GHOST_TEAM_ID, team.getId());
        editor.putString(KEY_GHOST_TEAM_NAME, team.getName());
        editor.commit();
    }

    @Override
    public SubordinatesTeam getGhostSubordinatesTeam() {
        SubordinatesTeam team = null;
        String teamId = getPreferences().getString(KEY_GHOST_TEAM_ID, null);
        // The id key decides whether a team exists. The name is read only then and may still be
        // null.
        if (teamId != null) {
            String teamName = getPreferences().getString(KEY_GHOST_TEAM_NAME, null);
            team = new SubordinatesTeam.Builder()
                .id(teamId)
                .name(teamName)
                .build();
        }

        return team;
    }

    private ObjectSerializer getObjectSerializer() {
        // A new serializer is made for each read or write.
        return new ObjectSerializer();
    }

    private SharedPreferences getPreferences() {
        // Android caches SharedPreferences per name, so looking it up on every call returns the
        // same instance. MODE_PRIVATE limits the file to this app.
        return mAppContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
