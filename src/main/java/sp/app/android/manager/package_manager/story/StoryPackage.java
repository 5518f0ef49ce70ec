/*
 * Names the image assets inside the plot package, grouped by screen, each as one constant string.
 * Each string joins a fixed package prefix, a dotted asset name and a state suffix, mostly
 * ".Normal.png". TextCreator passes CURRENCY to PackageImageLoader.load, which finds the image
 * from this string.
 */
package sp.app.android.manager.package_manager.story;

public final class StoryPackage {

    /**
     * Every constant starts with this prefix, so a change here moves all assets together.
     */
    private static final String PACKAGE_PREFIX = "jar:plot.zip!";
    /**
     * Shared by the Empty.* constants, so EMPTY_FEED becomes "jar:plot.zip!Empty.Feed.Normal.png".
     */
    private static final String EMPTY_STATE_SUFFIX = ".Normal.png";

    /* "Feed" */
    public static final String EMPTY_FEED = PACKAGE_PREFIX + "Empty.Feed" +
            EMPTY_STATE_SUFFIX;
    /**
     * Naming follows Empty.<screen>[.<section>], one constant per empty list or tab.
     */
    public static final String EMPTY_FEED_SEARCH = PACKAGE_PREFIX +
            "Empty.FeedSearch" + EMPTY_STATE_SUFFIX;

    /* "Map" */
    public static final String EMPTY_MAP = PACKAGE_PREFIX + "Empty.Map" +
            EMPTY_STATE_SUFFIX;

    /* "Notifications" */
    public static final String EMPTY_NOTIFICATIONS =
            PACKAGE_PREFIX + "Empty.Notifications" + EMPTY_STATE_SUFFIX;

    /* "Profile" */
    public static final String EMPTY_PROFILE_STATUSES =
            PACKAGE_PREFIX + "Empty.Profile.Statuses" + EMPTY_STATE_SUFFIX;
    /**
     * The Profile constants differ only in their last name segment, for example
     * "Empty.Profile.Badges".
     */
    public static final String EMPTY_PROFILE_BADGES =
            PACKAGE_PREFIX + "Empty.Profile.Badges" + EMPTY_STATE_SUFFIX;
    public static final String EMPTY_PROFILE_HISTORY =
            PACKAGE_PREFIX + "Empty.Profile.History" + EMPTY_STATE_SUFFIX;
    public static final String EMPTY_PROFILE_STATISTICS =
            PACKAGE_PREFIX + "Empty.Profile.Statistics" + EMPTY_STATE_SUFFIX;
    public static final String EMPTY_PROFILE_FOLLOWERS =
            PACKAGE_PREFIX + "Empty.Profile.Followers" + EMPTY_STATE_SUFFIX;
    public static final String EMPTY_PROFILE_FOLLOWING =
            PACKAGE_PREFIX + "Empty.Profile.Following" + EMPTY_STATE_SUFFIX;

    /* "Ranking" */
    public static final String EMPTY_RANKING = PACKAGE_PREFIX + "Empty.Ranking"
            + EMPTY_STATE_SUFFIX;

    /* "Shop" */
    public static final String EMPTY_SHOP_PRIZE_LIST =
            PACKAGE_PREFIX + "Empty.Shop.PrizeList" + EMPTY_STATE_SUFFIX;
    public static final String EMPTY_SHOP_MY_PRIZES =
            PACKAGE_PREFIX + "Empty.Shop.MyPrizes" + EMPTY_STATE_SUFFIX;

    /* "Tasks" */
    public static final String EMPTY_TASKS = PACKAGE_PREFIX + "Empty.Tasks" +
            EMPTY_STATE_SUFFIX;
    public static final String EMPTY_TASKS_PLANNED =
            PACKAGE_PREFIX + "Empty.Tasks.Planned" + EMPTY_STATE_SUFFIX;
    public static final String EMPTY_TASKS_HISTORY =
            PACKAGE_PREFIX + "Empty.Tasks.History" + EMPTY_STATE_SUFFIX;

    /**
     * This constant spells out its own suffix rather than using EMPTY_STATE_SUFFIX, and it joins
     * to "jar:plot.zip!Badges.EmptyState.Normal.png".
     */
    public static final String BADGE_NOT_SCORED = PACKAGE_PREFIX + "Badges" +
            ".EmptyState.Normal.png";
    /**
     * The split literals join to "jar:plot.zip!Coach.TasksBg.Normal.png"; the break in the string
     * changes nothing in the value.
     */
    public static final String COACH_TASKS_BACKGROUND = PACKAGE_PREFIX +
            "Coach.TasksBg.Normal" +
            ".png";
    public static final String COACH_AVATAR = PACKAGE_PREFIX +
            "Coach.Avatar.Normal.png";
    public static final String COACH_DIALOG_SEASON_SUMMARY = PACKAGE_PREFIX +
            "Coach.Dialog.SeasonSummary" + ".Normal.png";
    /**
     * Joins to "jar:plot.zip!Season.Dialog.Ends.Normal.png".
     */
    public static final String
            SEASON_ENDS_DIALOG = PACKAGE_PREFIX + "Season.Dialog.Ends.Normal" +
            ".png";
    public static final String COACH_YELLOW_CARD = PACKAGE_PREFIX + "Coach.Yellow.Card" + ".Normal.png";
    public static final String COACH_DIALOG_LOGIN_POINTS = PACKAGE_PREFIX + "Coach.Dialog.LogInPoints" +
            ".Normal.png";
    public static final String COACH_GIFT = PACKAGE_PREFIX + "Coach.Gift.Normal.png";

    /**
     * TextCreator loads this image for each %currency% marker.
     */
    public static final String CURRENCY = PACKAGE_PREFIX + "General.Currency" +
            ".Normal.png";
    /**
     * This is the only asset with the ".Disabled" state instead of ".Normal", and it differs from
     * CURRENCY only in that segment.
     */
    public static final String CURRENCY_DISABLED =
            PACKAGE_PREFIX + "General.Currency.Disabled.png";
}
