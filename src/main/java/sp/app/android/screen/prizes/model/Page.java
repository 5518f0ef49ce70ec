/*
 * Lists the prize pages. Each page's id equals its tab and pager position.
 */
package sp.app.android.screen.prizes.model;

public enum Page {

    PRIZE_LIST(0),
    MY_PRIZES(1);


    private final int id;

    private Page(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
