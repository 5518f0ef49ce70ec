package sp.app.android.util;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple utility that parses Link header into URLs. Only (next, first and prev) is supported for now.
 */
public class LinkParser {
    public enum Relation {
        NEXT,
        FIRST,
        PREV,
    }
    /**
     * Missing relations give null from get().
     */
    private HashMap<Relation, String> mUrls;

    public LinkParser() {
        mUrls = new HashMap<>();
    }

    /**
     * Check if a relation exists.
     *
     * @param relation Relation.
     *
     * @return true if relation exists, false otherwise.
     */
    public boolean has(final Relation relation) {
        return mUrls.containsKey(relation);
    }

    /**
     * Get relation's URL.
     *
     * @param relation Relation.
     *
     * @return URL.
     */
    public String get(final Relation relation) {
        return mUrls.get(relation);
    }

    /**
     * Parse the header value into internal representation.
     *
     * @param value Link header.
     */
    public void parse(final @Nullable String value) {
        if (null == value) {
            return;
        }

        // The URL is the shortest text between '<' and '>;', and rel must be one quoted token
        // without spaces. A value such as rel="next last" does not match.
        Pattern p = Pattern.compile("<(.+?)>;[\\s]*rel=\"([\\S]+)\"");
        Matcher m = p.matcher(value);

        while (m.find()) {
            String url = m.group(1);

            // Relation names are matched case-insensitively.
            String rel = m.group(2).toLowerCase();
            switch (rel) {
            case "first":
                mUrls.put(Relation.FIRST, url);
                break;

            case "next":
                mUrls.put(Relation.NEXT, url);
                break;

            case "prev":
                mUrls.put(Relation.PREV, url);
                break;

            default:
                // other relation
                break;
            }

        }
    }
}
