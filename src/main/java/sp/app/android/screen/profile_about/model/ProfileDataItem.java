/*
 * One row of the profile list, made of a type and its text; SEPARATOR rows carry null data, and
 * the private constructor leaves the two factories as the only way to create rows.
 */
package sp.app.android.screen.profile_about.model;

public class ProfileDataItem {

    public enum Type {
        PHONE, EMAIL, REGION, GROUP, POSITION, WORK_TIME, DESCRIPTION,
        SEPARATOR
    }

    public static ProfileDataItem createForSeparator() {
        return new ProfileDataItem(Type.SEPARATOR, null);
    }

    public static ProfileDataItem createData(Type type, String data) {
        return new ProfileDataItem(type, data);
    }

    public final Type type;

    public final String data;

    private ProfileDataItem (Type type, String data) {
        this.type = type;
        this.data = data;
    }
}
