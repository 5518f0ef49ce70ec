/*
 * Declares the store for the signed-in user's data as getter and setter pairs: profile, tokens,
 * user and client ids, roles, current role and a ghost subordinates team.
 */
package sp.app.android.manager;

import sp.rest.android.const_list.ConstList;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.SubordinatesTeam;
import sp.rest.android.model.UserRole;

public interface UserDataStorage {
    BasicProfile getCurrentProfile();

    void setCurrentProfile(BasicProfile profile);

    String getFirebaseToken();

    void setFirebaseToken(String token);

    String getSessionToken();

    void setSessionToken(String sessionToken);

    void setCurrentUserId(String id);

    String getCurrentUserId();

    void setClientId(String id);

    String getClientId();

    void setRoles(ConstList<UserRole> roles);

    /**
     * PrefUserDataStorage returns an empty list here instead of null.
     */
    ConstList<UserRole> getUserRoles();

    void setCurrentRole(UserRole role);

    UserRole getCurrentRole();

    void setGhostSubordinatesTeam(SubordinatesTeam team);

    SubordinatesTeam getGhostSubordinatesTeam();
}
