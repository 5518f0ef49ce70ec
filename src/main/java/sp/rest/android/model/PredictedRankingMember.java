package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

/**
 * A slightly enhanced {@link Member} class to hold also the predicted player's delta XP
 * as well as his rank change.
 */
public final class PredictedRankingMember extends Member
{
    @SerializedName("deltaXp")
    private Integer deltaXp;
    /**
     * On the wire the values are up, none or down. With Gson, any other string deserializes to
     * null.
     */
    @SerializedName("change")
    private PredictedRankingMember.Change change;

    /**
     * Delta XP to be added to his current XP value. May be null.
     *
     * @return delta XP to be added to his current XP value
     */
    public Integer getDeltaXp()
    {
        return deltaXp;
    }

    /**
     * Predicted rank change.
     *
     * @return the predicted rank change
     */
    public PredictedRankingMember.Change getChange()
    {
        return change;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
            return true;
        // Member's fields must match first. Then deltaXp is compared null-safely and change by
        // identity, which is enough for enum constants.
        if(!(o instanceof PredictedRankingMember) || !super.equals(o))
            return false;

        PredictedRankingMember that = (PredictedRankingMember) o;

        if(deltaXp != null ? !deltaXp.equals(that.deltaXp) : that.deltaXp != null)
            return false;
        return change == that.change;
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (deltaXp != null ? deltaXp.hashCode() : 0);
        // Enum hashCode is identity-based, so this value can differ between runs; do not store it
        // or compare it across processes.
        result = 31 * result + (change != null ? change.hashCode() : 0);
        return result;
    }

    /** Rank change enumeration */
    public enum Change
    {
        @SerializedName("up") UP,
        @SerializedName("none") NONE,
        @SerializedName("down") DOWN,
    }

    /**
     * Reached only through Builder. deltaXp and change stay null unless set.
     */
    private PredictedRankingMember(PredictedRankingMember.Builder builder)
    {
        super(builder);
        deltaXp = builder.deltaXp;
        change = builder.change;
    }


    /**
     * The Builder.
     */
    public static class Builder extends Member.Builder<PredictedRankingMember.Builder>
    {

        private Integer deltaXp;
        private Change change;

        /**
         * The base builder copies Member's fields, then the two prediction fields are copied here.
         */
        public Builder(PredictedRankingMember source)
        {
            super(source);
            deltaXp = source.deltaXp;
            change = source.change;
        }

        public Builder()
        {
        }

        /**
         * Sets delta xp.
         *
         * @param deltaXp the delta xp
         * @return the builder
         */
        public PredictedRankingMember.Builder deltaXp(Integer deltaXp)
        {
            this.deltaXp = deltaXp;
            return this;
        }

        /**
         * Set the rank change.
         *
         * @param change the change
         * @return the builder
         */
        public PredictedRankingMember.Builder change(Change change)
        {
            this.change = change;
            return this;
        }

        @Override
        public PredictedRankingMember build()
        {
            return new PredictedRankingMember(this);
        }
    }
}
