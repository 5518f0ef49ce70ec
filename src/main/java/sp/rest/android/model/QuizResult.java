/*
 * Holds the outcome shown after a quiz attempt: a title, a coach response text and avatar path, a
 * retry flag and four Progress values for xp, currency, stars and progress. Gson fills it from
 * JSON through the field annotations, and Builder offers an empty or a copying constructor whose
 * values the private constructor copies field by field. equals, hashCode and toString all cover
 * the same eight fields in the same order, so each must change together when a field is added.
 */
package sp.rest.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import sp.rest.android.utils.ObjUtils;

public final class QuizResult implements Serializable {

    @SerializedName("title")
    private String title;

    @SerializedName("coachResponse")
    private String coachResponse;

    /**
     * Boxed and nullable; isCanRetry returns null when the JSON had no canRetry key, so
     * Boolean.TRUE.equals(result.isCanRetry()) avoids a NullPointerException on unboxing.
     */
    @SerializedName("canRetry")
    private Boolean canRetry;

    /**
     * Kept as the raw string from the JSON; nothing here resolves it against a base URL or checks
     * its form.
     */
    @SerializedName("coachAvatarPath")
    private String coachAvatarPath;

    @SerializedName("xp")
    private Progress xp;

    @SerializedName("currency")
    private Progress currency;

    @SerializedName("stars")
    private Progress stars;

    @SerializedName("progress")
    private Progress progress;


    public String getTitle() {
        return title;
    }

    public String getCoachResponse() {
        return coachResponse;
    }

    public Boolean isCanRetry() {
        return canRetry;
    }

    public String getCoachAvatarPath() {
        return coachAvatarPath;
    }

    public Progress getXp() {
        return xp;
    }

    public Progress getCurrency() {
        return currency;
    }

    public Progress getStars() {
        return stars;
    }

    public Progress getProgress() {
        return progress;
    }

    private QuizResult(Builder builder) {
        title = builder.title;
        coachResponse = builder.coachResponse;
        canRetry = builder.canRetry;
        coachAvatarPath = builder.coachAvatarPath;
        xp = builder.xp;
        currency = builder.currency;
        stars = builder.stars;
        progress = builder.progress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Rejects null and any other class; the class is final, so this matches instanceof. The &&
        // chain then compares fields in declaration order and stops at the first difference.
        if (o == null || getClass() != o.getClass()) return false;
        final QuizResult quizResult = (QuizResult) o;
        return ObjUtils.areEquals(title, quizResult.title) &&
                ObjUtils.areEquals(coachResponse, quizResult.coachResponse) &&
                ObjUtils.areEquals(canRetry, quizResult.canRetry) &&
                ObjUtils.areEquals(coachAvatarPath, quizResult.coachAvatarPath) &&
                ObjUtils.areEquals(xp, quizResult.xp) &&
                ObjUtils.areEquals(currency, quizResult.currency) &&
                ObjUtils.areEquals(stars, quizResult.stars) &&
                ObjUtils.areEquals(progress, quizResult.progress);
    }

    @Override
    public int hashCode() {
        // Seeded with 17 and folded with 31 per field in equals order; after the eight
        // multiplications the seed contributes 17 * 31^8, which overflows and wraps as int
        // arithmetic does.
        int hash = 17;
        hash = 31 * hash + ObjUtils.hash(title);
        hash = 31 * hash + ObjUtils.hash(coachResponse);
        hash = 31 * hash + ObjUtils.hash(canRetry);
        hash = 31 * hash + ObjUtils.hash(coachAvatarPath);
        hash = 31 * hash + ObjUtils.hash(xp);
        hash = 31 * hash + ObjUtils.hash(currency);
        hash = 31 * hash + ObjUtils.hash(stars);
        hash = 31 * hash + ObjUtils.hash(progress);
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        // Each field becomes a "  name: value" line, with Progress fields expanded by their own
        // multi-line toString and nulls printed as null.
        sb.append("class QuizResult {\n");

        sb.append("  title: ").append(title).append("\n");
        sb.append("  coachResponse: ").append(coachResponse).append("\n");
        sb.append("  canRetry: ").append(canRetry).append("\n");
        sb.append("  coachAvatarPath: ").append(coachAvatarPath).append("\n");
        sb.append("  xp: ").append(xp).append("\n");
        sb.append("  currency: ").append(currency).append("\n");
        sb.append("  stars: ").append(stars).append("\n");
        sb.append("  progress: ").append(progress).append("\n");
        sb.append("}\n");
        return sb.toString();
    }

    public static class Builder {
        private String title;
        private String coachResponse;
        private Boolean canRetry;
        private String coachAvatarPath;
        private Progress xp;
        private Progress currency;
        private Progress stars;
        private Progress progress;

        /**
         * Copies references, so Progress instances are shared with source; changing one value and
         * building gives a new QuizResult without touching source.
         */
        public Builder(QuizResult source) {
            title = source.title;
            coachResponse = source.coachResponse;
            canRetry = source.canRetry;
            coachAvatarPath = source.coachAvatarPath;
            xp = source.xp;
            currency = source.currency;
            stars = source.stars;
            progress = source.progress;
        }

        public Builder() {
        }

        public Builder title(String value) {
            title = value;
            return this;
        }

        public Builder coachResponse(String value) {
            coachResponse = value;
            return this;
        }

        public Builder canRetry(Boolean value) {
            canRetry = value;
            return this;
        }

        public Builder coachAvatarPath(String value) {
            coachAvatarPath = value;
            return this;
        }

        public Builder xp(Progress value) {
            xp = value;
            return this;
        }

        public Builder currency(Progress value) {
            currency = value;
            return this;
        }

        public Builder stars(Progress value) {
            stars = value;
            return this;
        }

        public Builder progress(Progress value) {
            progress = value;
            return this;
        }

        /**
         * No field is required; unset values stay null in the built instance.
         */
        public QuizResult build() {
            return new QuizResult(this);
        }
    }

}
