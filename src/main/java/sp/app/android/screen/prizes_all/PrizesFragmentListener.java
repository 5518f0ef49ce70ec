/*
 * Callback through which the prize grid reports a tapped prize.
 */
package sp.app.android.screen.prizes_all;

public interface PrizesFragmentListener {
    void onMoveToPrizeDetails(String electionItemId, String title, String pictueUrl, boolean lastPrize);
}
