/*
 * Each test runs the app under Robolectric against a local server that answers from a per-test
 * copy of the sample data, and drives the Prizes tab of MainActivity and PrizeDetailsActivity by
 * clicks. The tests check both the texts on screen and the requests the server recorded. Some
 * tests rewrite answer files in that copy mid-test, so that later requests get a different
 * response. refuseWith, buy and read wrap those steps, and waitFor adds the recorded request list
 * to any timeout failure.
 */
package sp.app.android.screen.prizes;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.prize_details.view.PrizeDetailsActivity;
import sp.app.android.util.SharedAppContext;
import sp.rest.android.model.UserRole;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The prize shop, from the Prizes tab: cash, the shop items and my prizes, a prize's details,
 * buying it (cash check, confirmation, the validation answers) and the ghost's single page.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizesJobTest {

    /**
     * A fresh root for each test, removed afterwards, so answers rewritten by one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder mTemp = new TemporaryFolder();

    /**
     * The server is shared by the helpers: waitFor prints its requests and the tests clear and
     * inspect them.
     */
    private StandInServer mServer;
    /**
     * The copied data folder the server answers from; writeResponse and read both work on files
     * under it.
     */
    private File mData;

    @Before
    public void setUp() throws Exception {
        // An own copy of the sample data, so a test can change an answer while it runs.
        mData = AppDriver.copySampleData(mTemp.getRoot());
        // Started on the copy rather than on the shared sample data, so writeResponse changes
        // reach only this test's server.
        mServer = AppDriver.startServer(mData);
    }

    @After
    public void tearDown() {
        // JUnit runs this after a failing test too, so the server is stopped either way.
        AppDriver.stopServer(mServer);
    }

    @Test
    public void playerBuysAPrizeAndFindsItAmongMyPrizes() throws Exception {
        // openPrizes signs in as this user through AppDriver.startAs and taps the Prizes tab.
        MainActivity main = openPrizes("u1001", "token-player-4f1c9a");
        TextView cash = main.findViewById(R.id.prizes_toolbar_text);
        // The cash arrives asynchronously; contentEquals compares the CharSequence directly
        // without converting it to a String.
        waitFor("the cash", () -> "420".contentEquals(cash.getText()));
        TabLayout tabs = main.findViewById(R.id.prize_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("My rewards", tabs.getTabAt(1).getText().toString());

        RecyclerView grid = main.findViewById(R.id.prizes_all_grid);
        // Waiting for more than one laid-out child makes sure both row 0 and row 1 exist before
        // they are read.
        waitFor("the shop items", () -> grid.getAdapter().getItemCount() == 4 && grid.getChildCount() > 1);
        assertEquals(list("Cowboy hat", "5 available", "300"), AppDriver.viewTexts(AppDriver.row(grid, 0)));
        assertEquals(list("Sheriff mug", "12 available", "120"), AppDriver.viewTexts(AppDriver.row(grid, 1)));

        tabs.getTabAt(1).select();
        RecyclerView myPrizes = main.findViewById(R.id.prizes_my_recyclerview);
        waitFor("my prizes", () -> myPrizes.getAdapter().getItemCount() == 5);
        // Five entries: the "In progress" and "Sent" headings sit among the three prizes, in
        // adapter order.
        assertEquals(list("In progress", "Sheriff mug", "Sent", "Cowboy hat", "Leather notebook"), titles(myPrizes));

        tabs.getTabAt(0).select();
        AppDriver.row(grid, 0).performClick();
        PrizeDetailsActivity details = AppDriver.follow(PrizeDetailsActivity.class);
        // The test waits for both the description and the toolbar cash, so neither assertion below
        // runs against an empty view.
        waitFor("the item", () -> AppDriver.text(details, R.id.prize_details_desc).length() > 0
                && AppDriver.text(details, R.id.prize_details_toolbar_text).length() > 0);
        assertEquals("Cowboy hat", AppDriver.text(details, R.id.prize_details_title));
        assertEquals("A proper felt hat for the trail. One size fits most.", AppDriver.text(details, R.id.prize_details_desc));
        assertEquals("300", AppDriver.text(details, R.id.prize_details_price));
        assertEquals("Delivery within 7 days", AppDriver.text(details, R.id.prize_details_delivery_time));
        assertEquals("420", AppDriver.text(details, R.id.prize_details_toolbar_text));
        assertTrue(AppDriver.sent(mServer, "GET /shop/item/i1"));
        // The buy button is a compound view, and its label lives in the child whose id is
        // buttonText.
        TextView buy = details.findViewById(R.id.prize_details_buy_btn).findViewById(R.id.buttonText);
        View buyButton = details.findViewById(R.id.prize_details_buy_btn);
        assertTrue(buyButton.isEnabled());
        assertEquals("Take reward", buy.getText().toString());

        buyButton.performClick();
        AlertDialog confirm = AppDriver.latestAlert();
        assertEquals(list("Take this reward?", "The reward will be delivered within 7 days. Do you want to take it?", "Cancel", "Take"),
                AppDriver.viewTexts(confirm.getWindow().getDecorView()));
        // The server now holds the bought item among the ordered prizes.
        AppDriver.writeResponse(mData, "api/GET/shop/history.json", read("api/GET/shop/history.json")
                .replace("\"ordered\": [", "\"ordered\": [\n      {\"title\": \"Cowboy hat\", \"itemId\": \"i1\", \"ordered\": -5, \"pictureUrl\": \"/images/shop/i1.png\"},"));
        // Cleared here so that requests().get(0) below is the purchase POST and not one of the
        // earlier loads.
        mServer.clearRequests();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The details screen finishing is the sign that the purchase answer was a success.
        waitFor("the purchase", details::isFinishing);
        StandInServer.Request bought = mServer.requests().get(0);
        assertEquals("POST /shop/buyItem", bought.method + " " + bought.path);
        // The body carries the item id and the price the client showed, 300.
        assertEquals("{\"itemId\":\"i1\",\"price\":300}", bought.body);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());

        // Delivers the RESULT_OK to main. Main then moves the pager to page 1 and reloads, giving
        // 6 items: the 5 from before plus the bought one.
        AppDriver.returnResult(main, details);
        ViewPager pages = main.findViewById(R.id.prize_pager);
        waitFor("my prizes again", () -> pages.getCurrentItem() == 1
                && ((RecyclerView) main.findViewById(R.id.prizes_my_recyclerview)).getAdapter().getItemCount() == 6);
        RecyclerView reloaded = main.findViewById(R.id.prizes_my_recyclerview);
        // The new "Cowboy hat" leads the "In progress" section, and the earlier entries follow
        // unchanged.
        assertEquals(list("In progress", "Cowboy hat", "Sheriff mug", "Sent", "Cowboy hat", "Leather notebook"), titles(reloaded));
        // Each of these was sent after the clear above, so the purchase reloaded history, cash and
        // shop items.
        assertTrue(AppDriver.sent(mServer, "GET /shop/history") && AppDriver.sent(mServer, "GET /profile/cash") && AppDriver.sent(mServer, "GET /shop/items"));

        // A prize among my prizes opens its history details, without a Buy.
        AppDriver.row(reloaded, 1).performClick();
        PrizeDetailsActivity history = AppDriver.follow(PrizeDetailsActivity.class);
        waitFor("the history item", () -> AppDriver.text(history, R.id.prize_details_desc).length() > 0);
        assertTrue(AppDriver.sent(mServer, "GET /shop/history/item/i1"));
        assertEquals("Cowboy hat", AppDriver.text(history, R.id.prize_details_title));
        // Opened from history, the details screen hides both the buy button and the price.
        assertEquals(View.GONE, history.findViewById(R.id.prize_details_buy_btn).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.prize_details_price).getVisibility());
    }

    @Test
    public void buyIsOffWhenTheCashIsBelowThePrice() {
        MainActivity main = openPrizes("u1001", "token-player-4f1c9a");
        RecyclerView grid = main.findViewById(R.id.prizes_all_grid);
        // A non-null holder at position 0 means a row is laid out and can be clicked.
        waitFor("the shop items", () -> grid.getAdapter().getItemCount() == 4 && grid.findViewHolderForAdapterPosition(0) != null);
        // "Day off" costs 900, the player holds 420.
        AppDriver.row(grid, 2).performClick();
        PrizeDetailsActivity details = AppDriver.follow(PrizeDetailsActivity.class);
        waitFor("the item", () -> AppDriver.text(details, R.id.prize_details_desc).length() > 0
                && AppDriver.text(details, R.id.prize_details_toolbar_text).length() > 0);
        View buyButton = details.findViewById(R.id.prize_details_buy_btn);
        assertEquals(View.VISIBLE, buyButton.getVisibility());
        assertFalse(buyButton.isEnabled());
        TextView buyText = buyButton.findViewById(R.id.buttonText);
        // The label shows the shortfall: 900 − 420 = 480.
        assertEquals("You need 480 more", buyText.getText().toString());
        // The disabled currency beside it, no larger than a currency icon.
        waitFor("the currency icon", () -> buyText.getCompoundDrawablesRelative()[2] != null);
        int maxSize = details.getResources().getDimensionPixelSize(R.dimen.currency_max_size);
        assertTrue(buyText.getCompoundDrawablesRelative()[2].getBounds().width() <= maxSize);
    }

    @Test
    public void eachRefusalOfThePurchaseShowsItsOwnMessage() throws Exception {
        MainActivity main = openPrizes("u1001", "token-player-4f1c9a");
        RecyclerView grid = main.findViewById(R.id.prizes_all_grid);
        waitFor("the shop items", () -> grid.getAdapter().getItemCount() == 4 && grid.findViewHolderForAdapterPosition(0) != null);
        AppDriver.row(grid, 1).performClick();
        PrizeDetailsActivity details = AppDriver.follow(PrizeDetailsActivity.class);
        View buyButton = details.findViewById(R.id.prize_details_buy_btn);
        // Waiting for isEnabled as well: with 420 cash and a price of 120 the button should turn
        // on once both loads are in.
        waitFor("the item", () -> AppDriver.text(details, R.id.prize_details_desc).length() > 0
                && AppDriver.text(details, R.id.prize_details_toolbar_text).length() > 0 && buyButton.isEnabled());

        // Each refuseWith makes the next buyItem POST answer 400 with that code.
        refuseWith("itemNotAvailable");
        AlertDialog notAvailable = buy(buyButton);
        assertEquals(list("Reward unavailable", "This reward can't be taken right now.", "OK"), AppDriver.viewTexts(notAvailable.getWindow().getDecorView()));
        // Cleared so that the check below only sees requests made after dismissing the dialog.
        mServer.clearRequests();
        notAvailable.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the dialog to close", () -> !notAvailable.isShowing());
        // After "OK" on an unavailable item, the screen neither reloads the item nor closes.
        assertFalse(AppDriver.sent(mServer, "GET /shop/item/i2"));
        assertFalse(details.isFinishing());

        refuseWith("notEnoughCurrency");
        AlertDialog notEnough = buy(buyButton);
        assertEquals(list("Not enough cash", "You don't have enough cash to take this reward.", "Close"), AppDriver.viewTexts(notEnough.getWindow().getDecorView()));
        notEnough.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // "Close" on not-enough-cash reloads the item. The GET is new, because none had been sent
        // since the clear before the previous dialog.
        waitFor("the item to reload", () -> AppDriver.sent(mServer, "GET /shop/item/i2") && buyButton.getVisibility() == View.VISIBLE);

        // The price went up meanwhile: the reload shows the new one.
        refuseWith("itemValueChanged");
        // The answer file's price goes from 120 to 150 before buying, so the reload after "Back"
        // shows 150 while the POST still refuses.
        AppDriver.writeResponse(mData, "api/GET/shop/item/i2.json", read("api/GET/shop/item/i2.json").replace("\"price\": 120", "\"price\": 150"));
        AlertDialog valueChanged = buy(buyButton);
        assertEquals(list("Price changed", "The price of this reward has changed. Check it and try again.", "Back"),
                AppDriver.viewTexts(valueChanged.getWindow().getDecorView()));
        mServer.clearRequests();
        valueChanged.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new price on screen proves the reload happened, and the assertions after it confirm
        // the GET and that the screen stayed open.
        waitFor("the new price", () -> "150".equals(AppDriver.text(details, R.id.prize_details_price)));
        assertTrue(AppDriver.sent(mServer, "GET /shop/item/i2"));
        assertFalse(details.isFinishing());
    }

    @Test
    public void theGhostSeesOnePageAndNoBuy() {
        // The coach left the app in ghost mode; the start keeps the stored role.
        UserDataStorage storage = SharedAppContext.getServiceProvider().getService(R.id.module_user_data_storage);
        // The role is stored before startAs, so the app starts in ghost mode.
        storage.setCurrentRole(UserRole.GHOST);
        MainActivity main = openPrizes("u2001", "token-coach-8b2e7d");
        RecyclerView grid = main.findViewById(R.id.prizes_all_grid);
        waitFor("the team's shop items", () -> grid.getAdapter().getItemCount() == 4 && grid.findViewHolderForAdapterPosition(0) != null);
        // As the ghost, the shop items come from the team-scoped path carrying the team id.
        assertTrue(AppDriver.sent(mServer, "GET /shop/items/team-north"));
        // Ghost mode keeps one pager page and hides the tabs and the cash.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.prize_pager)).getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.prize_tabs).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.prizes_toolbar_text).getVisibility());

        AppDriver.row(grid, 0).performClick();
        PrizeDetailsActivity details = AppDriver.follow(PrizeDetailsActivity.class);
        waitFor("the item", () -> AppDriver.text(details, R.id.prize_details_desc).length() > 0);
        // Item details are also requested on the team-scoped path.
        assertTrue(AppDriver.sent(mServer, "GET /shop/item/i1/team-north"));
        assertEquals(View.GONE, details.findViewById(R.id.prize_details_buy_btn).getVisibility());
        assertEquals("Bratislava Office, Kosice Office", AppDriver.text(details, R.id.prize_details_ghost_available_for_groups_text));
    }

    // ---------------------------------------------------------------------------------------------

    private MainActivity openPrizes(String userId, String token) {
        // The Prizes tab is tapped straight after start; the tests wait for each list themselves.
        MainActivity main = AppDriver.startAs(userId, token);
        main.findViewById(R.id.tab_prizes).performClick();
        return main;
    }

    private void refuseWith(String code) throws IOException {
        // The answer file path mirrors method and route, here POST /shop/buyItem. The file holds a
        // status of 400 and a body whose code picks the dialog.
        AppDriver.writeResponse(mData, "api/POST/shop/buyItem.json", "{\"status\": 400, \"body\": {\"code\": \"" + code + "\", \"message\": \"refused\"}}");
    }

    /**
     * The button must be enabled, and the confirmation must be the latest alert right after the
     * click.
     */
    private AlertDialog buy(View buyButton) {
        buyButton.performClick();
        AlertDialog confirm = AppDriver.latestAlert();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until a different dialog replaces the confirmation, then returns that answer
        // dialog.
        waitFor("the answer", () -> AppDriver.latestAlert() != confirm);
        return AppDriver.latestAlert();
    }

    private void waitFor(String what, java.util.function.BooleanSupplier condition) {
        try {
            // On timeout the failure is rethrown with the recorded requests appended, and the
            // original is kept as the cause.
            AppDriver.waitUntil(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; requests: " + mServer.requests(), e);
        }
    }

    /**
     * The first text of each laid-out row, in adapter order.
     */
    private static List<String> titles(RecyclerView list) {
        // Uses AppDriver.waitUntil directly because this static helper has no server to report.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A RecyclerView only lays out rows near the viewport, so each position is scrolled to
            // and waited for before its first text is read.
            list.scrollToPosition(i);
            int position = i;
            AppDriver.waitUntil("row " + i, () -> list.findViewHolderForAdapterPosition(position) != null);
            titles.add(AppDriver.viewTexts(list.findViewHolderForAdapterPosition(i).itemView).get(0));
        }
        return titles;
    }

    private static List<String> list(String... items) {
        // Arrays.asList compares element by element with any List, which is what the assertEquals
        // calls rely on.
        return java.util.Arrays.asList(items);
    }

    private String read(String path) throws IOException {
        // Reads the current answer file as UTF-8 so a test can edit it with replace. If the target
        // text is absent, replace changes nothing and the later wait times out.
        return new String(Files.readAllBytes(new File(mData, path).toPath()), StandardCharsets.UTF_8);
    }
}
