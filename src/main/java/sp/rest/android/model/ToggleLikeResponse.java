package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

/**
 * Result of toggling like.
 */
public final class ToggleLikeResponse
        implements Serializable
{
    
    /**
     * Builder for {@link ToggleLikeResponse}.
     */
    public static final class Builder
    {
        
        /** Boolean like property. */
        private Boolean like;
        
        /** Sets like property. */
        public Builder like(Boolean like)
        {
            this.like = like;
            return this;
        }
        
        /** Builds a new {@link ToggleLikeResponse} instance. */
        public ToggleLikeResponse build()
        {
            return new ToggleLikeResponse(this);
        }
    }
    
    /**
     * Creates the response from the builder.
     */
    private ToggleLikeResponse(Builder builder)
    {
        this.like = builder.like;
    }
    
    /**
     * True if toggling is successful, false otherwise.
     */
    public Boolean isLiked()
    {
        // Returns null when the like key was absent or the builder never set it.
        return like;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Exact class match, so null and other types are never equal.
        if (obj == null || getClass() != obj.getClass())
            return false;
        
        ToggleLikeResponse response = (ToggleLikeResponse)obj;
        return ObjUtils.areEquals(like, response.like);
    }
    
    @Override
    public int hashCode()
    {
        // Seed 17 and factor 31; only like is hashed, matching the single field compared in
        // equals.
        int result = 17;
        result = 31 * result + ObjUtils.hash(like);
        return result;
    }
    
    /**
     * Declared last, but Gson still maps it from the like key.
     */
    @SerializedName("like")
    private Boolean like;
}
