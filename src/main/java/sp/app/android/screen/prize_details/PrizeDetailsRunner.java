/*
 * Screen-runner interface. Calling showPrizeDetails opens PrizeDetailsActivity for a result under
 * requestCode. It passes the prize id, title, picture and history flag as extras under the keys
 * given in the Param annotations.
 */
package sp.app.android.screen.prize_details;

import sp.app.android.screen.prize_details.view.PrizeDetailsActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Request;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

public interface PrizeDetailsRunner {

    @Screen(screen = PrizeDetailsActivity.class)
    void showPrizeDetails(@Request int requestCode,
                          @Param(key = "KEY_ITEM_ID") String prizeId,
                          @Param(key = "KEY_ITEM_TITLE") String prizeTitle,
                          @Param(key = "KEY_ITEM_PIC") String prizePic,
                          @Param(key = "KEY_ITEM_HISTORY") boolean isHistory,
                          @Runner ScreenRunner screenRunner);
}
