/*
 * Holds an immutable countdown value built through its Builder. Each setter stores one part and
 * returns the builder for chaining, and build copies the four parts into final public fields.
 * Nothing checks ranges: any int is accepted, including negative values or minutes above 59.
 */
package sp.app.android.screen.ranking.model;

/**
 * Time left until the season ends, split into whole days, hours, minutes and seconds.
 */
public final class SeasonEndTime {

    public final int days;
    public final int hours;
    public final int minutes;
    public final int seconds;

    /**
     * The values are copied when build runs, so later changes to the same builder do not affect a
     * SeasonEndTime already built.
     */
    private SeasonEndTime(final Builder builder) {
        days = builder.days;
        hours = builder.hours;
        minutes = builder.minutes;
        seconds = builder.seconds;
    }

    /**
     * Fields left unset stay 0.
     */
    public static final class Builder {

        private int days;
        private int hours;
        private int minutes;
        private int seconds;

        public Builder() {
        }

        public Builder days(final int val) {
            days = val;
            return this;
        }

        public Builder hours(final int val) {
            hours = val;
            return this;
        }

        public Builder minutes(final int val) {
            minutes = val;
            return this;
        }

        public Builder seconds(final int val) {
            seconds = val;
            return this;
        }

        /**
         * The same builder can be called again, giving a new instance each time.
         */
        public SeasonEndTime build() {
            return new SeasonEndTime(this);
        }
    }
}
