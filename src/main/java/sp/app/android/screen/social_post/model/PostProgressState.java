/*
 * Immutable view state for a profile's progress entry: profile id, name, avatar and avatar
 * background URLs and a progress value, filled through the Builder. Every field is a reference, so
 * each one left unset is null.
 */
package sp.app.android.screen.social_post.model;

public class PostProgressState {

    public final String profileId;
    public final String name;
    public final String avatarUrl;
    public final String avatarBackgroundUrl;
    /**
     * Boxed Integer, so progress can be null when no value was set, unlike the primitive int
     * fields used in PostFooterState.
     */
    public final Integer progress;

    private PostProgressState(Builder builder) {
        profileId = builder.profileId;
        name = builder.name;
        avatarUrl = builder.avatarUrl;
        avatarBackgroundUrl = builder.avatarBackgroundUrl;
        progress = builder.progress;
    }


    public static final class Builder {
        private String profileId;
        private String name;
        private String avatarUrl;
        private String avatarBackgroundUrl;
        private Integer progress;

        public Builder() {
        }

        public Builder profileId(String val) {
            profileId = val;
            return this;
        }

        public Builder name(String val) {
            name = val;
            return this;
        }

        public Builder avatarUrl(String val) {
            avatarUrl = val;
            return this;
        }

        public Builder avatarBackgroundUrl(String val) {
            avatarBackgroundUrl = val;
            return this;
        }

        public Builder progress(Integer val) {
            progress = val;
            return this;
        }

        public PostProgressState build() {
            return new PostProgressState(this);
        }
    }
}
