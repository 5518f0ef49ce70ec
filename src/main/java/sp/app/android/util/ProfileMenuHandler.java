/*
 * Shows a popup menu of profile actions that drops down over the given anchor view. The menu view
 * is wrapped in a rounded, elevated card, and the card is wrapped in a frame with a margin on
 * every side; that frame becomes the content of a PopupWindow sized to its content. Each click in
 * the menu first closes the popup and then forwards the same event to the caller's listener. A new
 * view tree and a new window are built on every call, and nothing is kept between calls.
 */
package sp.app.android.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.PopupWindowCompat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import sp.app.android.R;
import sp.app.android.view.ProfileMenuView;
import sp.rest.android.const_list.ConstList;

public class ProfileMenuHandler {

    public void show(ConstList<ProfileMenuView.Item> items, View anchor, ProfileMenuView.Listener listener) {
        Context context = anchor.getContext();
        final ProfileMenuView menuView = new ProfileMenuView(context);
        menuView.setItems(items);

        // One pixel size is used for the card elevation, for the margins around the card and in
        // the vertical offset of the popup, so changing the dimension moves all three together.
        int defaultPadding = context.getResources().getDimensionPixelOffset(R.dimen.offset_default);
        CardView cardView = new CardView(context);
        cardView.setRadius(context.getResources().getDimension(R.dimen.offset_small));
        cardView.setCardElevation(defaultPadding);
        // Compat padding makes the card reserve space inside its bounds for its shadow, so the
        // shadow is not drawn outside the card.
        cardView.setUseCompatPadding(true);
        cardView.addView(menuView);

        // The frame puts a margin around the card, which leaves room for the elevation shadow
        // inside the popup window's bounds.
        FrameLayout decorView = new FrameLayout(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = defaultPadding;
        layoutParams.topMargin = defaultPadding;
        layoutParams.leftMargin = defaultPadding;
        layoutParams.rightMargin = defaultPadding;
        decorView.addView(cardView, layoutParams);

        final PopupWindow menuWindow = new PopupWindow(decorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menuWindow.setOutsideTouchable(true);
        menuWindow.setTouchable(true);
        menuWindow.setOnDismissListener(menuWindow::dismiss);
        menuWindow.setClippingEnabled(true);
        // A background drawable is set so the window can be dismissed by touching outside it.
        // Making it transparent keeps only the card visible.
        menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Each callback dismisses the popup before it calls the caller's listener, so the menu is
        // already gone when the caller's handler runs.
        menuView.setListener(new ProfileMenuView.Listener() {
            @Override
            public void onSwitchToGhostClicked() {
                menuWindow.dismiss();
                listener.onSwitchToGhostClicked();
            }

            @Override
            public void onSwitchToPlayerClicked() {
                menuWindow.dismiss();
                listener.onSwitchToPlayerClicked();
            }

            @Override
            public void onProfileEditionClicked() {
                menuWindow.dismiss();
                listener.onProfileEditionClicked();
            }

            @Override
            public void onApplicationAboutClicked() {
                menuWindow.dismiss();
                listener.onApplicationAboutClicked();
            }

            @Override
            public void onContactClicked() {
                menuWindow.dismiss();
                listener.onContactClicked();
            }

            @Override
            public void onLogoutClicked() {
                menuWindow.dismiss();
                listener.onLogoutClicked();
            }
        });

        // A drop-down is normally placed below the anchor. The offset lifts it by the anchor's
        // height plus the margin: with a 48px anchor and a 16px margin the offset is -64, so the
        // window's top is 16px above the anchor's top and the card inside it lines up with the
        // anchor's top. END gravity aligns the popup's end edge with the anchor's end edge.
        PopupWindowCompat.showAsDropDown(menuWindow, anchor, 0, -anchor.getHeight() - defaultPadding, Gravity.END);
    }

}
