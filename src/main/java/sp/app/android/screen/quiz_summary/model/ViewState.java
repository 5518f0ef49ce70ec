/*
 * Immutable set of values that the summary activity renders, built by the presenter through the
 * fluent Builder. Each setter stores one field and returns the builder for chaining, and build
 * copies every field into a new ViewState. Unset fields keep Java defaults: false for flags, zero
 * for star counts and null for strings. The loading state relies on these defaults, since it sets
 * only isLoading and hasData.
 */
package sp.app.android.screen.quiz_summary.model;

public final class ViewState {

    /**
     * When true, the activity shows the loader and ignores hasData and every other field.
     */
    public final boolean isLoading;
    public final boolean hasData;
    /**
     * Ready-to-show text such as "75%" rather than a number; the presenter does the formatting.
     */
    public final String progress;
    public final String experience;
    public final String currency;
    public final String title;
    /**
     * Total stars available, while starsActive is how many of them were gained, for example 2 of
     * 3.
     */
    public final int starsCount;
    public final int starsActive;
    public final String coachNote;
    public final String coachPicturePath;
    /**
     * Controls whether the retry button is shown; isBonus likewise controls the bonus view.
     */
    public final boolean canRetry;
    public final boolean isBonus;

    private ViewState(Builder builder) {
        isLoading = builder.isLoading;
        hasData = builder.hasData;
        progress = builder.progress;
        experience = builder.experience;
        currency = builder.currency;
        title = builder.title;
        starsCount = builder.starsCount;
        starsActive = builder.starsActive;
        coachNote = builder.coachNote;
        coachPicturePath = builder.coachPicturePath;
        canRetry = builder.canRetry;
        isBonus = builder.isBonus;
    }

    public static final class Builder {
        private boolean isLoading;
        private boolean hasData;
        private String progress;
        private String experience;
        private String currency;
        private String title;
        private int starsCount;
        private int starsActive;
        private String coachNote;
        private String coachPicturePath;
        private boolean canRetry;
        private boolean isBonus;

        public Builder isLoading(boolean isLoading) {
            this.isLoading = isLoading;
            return this;
        }

        public Builder hasData(boolean hasData) {
            this.hasData = hasData;
            return this;
        }

        public Builder progress(String progress) {
            this.progress = progress;
            return this;
        }

        public Builder experience(String experience) {
            this.experience = experience;
            return this;
        }

        public Builder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder starsCount(int starsCount) {
            this.starsCount = starsCount;
            return this;
        }

        public Builder starsActive(int starsActive) {
            this.starsActive = starsActive;
            return this;
        }

        public Builder coachNote(String coachNote) {
            this.coachNote = coachNote;
            return this;
        }

        public Builder coachPicturePath(String coachPicturePath) {
            this.coachPicturePath = coachPicturePath;
            return this;
        }

        public Builder canRetry(boolean canRetry) {
            this.canRetry = canRetry;
            return this;
        }

        public Builder isBonus(boolean isBonus) {
            this.isBonus = isBonus;
            return this;
        }

        /**
         * Each call returns a new instance holding the builder's current values, so later setter
         * calls do not change instances already built.
         */
        public ViewState build() {
            return new ViewState(this);
        }
    }
}
