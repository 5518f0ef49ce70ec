/*
 * Shows a floating debug panel above other apps that edits the network conditioner's settings
 * while the app runs. onCreate fetches the conditioner from the network module and, only when one
 * exists, builds the panel. Its listener sends edits straight to the conditioner and window
 * changes to the WindowManager, and the panel is placed at the right edge, vertically centred. A
 * touch listener drags the panel up and down, and onDestroy removes it.
 */
package sp.app.android.manager;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import sp.app.android.R;
import sp.app.android.SalesPistolsApplication;
import sp.app.android.view.DebugOverlayView;

public class DebugOverlayService extends Service {

    private DebugOverlayView mDebugOverlayView;
    private WindowManager mWindowManager;
    /**
     * True from a down event until the matching up or cancel; move events reposition the panel
     * only while it is set.
     */
    private boolean mIsMoving;
    /**
     * Raw screen Y of the last processed touch, used to turn each move into a relative offset.
     */
    private float mLastPosY;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate() {
        super.onCreate();

        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        final NetworkModule networkModule = (NetworkModule) SalesPistolsApplication.getServiceProvider()
                .getService(R.id.module_network);

        final NetworkConditioner networkConditioner = networkModule.getNetworkConditioner();
        // Without a conditioner no view is created; the service keeps running with nothing on
        // screen, and onDestroy skips removal because the view stays null.
        if (networkConditioner != null) {

            mDebugOverlayView = new DebugOverlayView(DebugOverlayService.this);
            // The panel starts minimised, so the initial window width below resolves to
            // WRAP_CONTENT.
            mDebugOverlayView.minimise();
            mDebugOverlayView.renderConfig(networkConditioner.getConfig());
            mDebugOverlayView.setListener(new DebugOverlayView.Listener() {
                @Override
                public void onConfigChanged(DebugOverlayView view) {
                    // The conditioner only swaps in the panel's config when it differs from the
                    // current one.
                    networkConditioner.setConfig(mDebugOverlayView.getConfig());
                }

                @Override
                public void onCloseRequested(DebugOverlayView view) {
                    stopSelf();
                }

                @Override
                public void onKeyboardStateChanged(DebugOverlayView view) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mDebugOverlayView.getLayoutParams();
                    layoutParams.flags = getFlagsForKeyboardState(view.isKeyboardEnabled());
                    mWindowManager.updateViewLayout(mDebugOverlayView, layoutParams);
                }

                @Override
                public void onSizeToggled(DebugOverlayView view) {
                    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mDebugOverlayView.getLayoutParams();
                    // A minimised panel wraps its content; an expanded one spans the full screen
                    // width.
                    if (view.isMinimised()) {
                        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    } else {
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }

                    mWindowManager.updateViewLayout(mDebugOverlayView, layoutParams);
                }
            });

            mDebugOverlayView.setOnTouchListener(mOnTouchListener);

            // The window type depends on the platform: TYPE_SYSTEM_ALERT before API 26, and
            // TYPE_APPLICATION_OVERLAY from API 26 on, where overlays must use the newer type.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    mDebugOverlayView.isMinimised() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Build.VERSION.SDK_INT < 26 ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    getFlagsForKeyboardState(mDebugOverlayView.isKeyboardEnabled()),
                    PixelFormat.TRANSLUCENT
            );

            params.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
            mWindowManager.addView(mDebugOverlayView, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mDebugOverlayView != null) {
            mWindowManager.removeView(mDebugOverlayView);
            mDebugOverlayView = null;
        }
    }

    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {

            boolean eventConsumed = false;
            // Masking drops the pointer-index bits, so multi-touch variants compare equal to the
            // plain action constants.
            int action = event.getAction() & MotionEvent.ACTION_MASK;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Consuming the down event is what makes the view receive the move and up
                    // events that follow.
                    eventConsumed = true;
                    mIsMoving = true;
                    mLastPosY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    eventConsumed = false;
                    mIsMoving = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    eventConsumed = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    eventConsumed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mIsMoving) {
                        // Example: last Y 500 and new raw Y 530 give diffY 30, so the window's y
                        // offset grows by 30 and 530 becomes the new reference; the compound add
                        // truncates any fractional part.
                        float diffY = event.getRawY() - mLastPosY;
                        if (diffY != 0) {
                            mLastPosY = event.getRawY();
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) mDebugOverlayView.getLayoutParams();
                            layoutParams.y += diffY;
                            mWindowManager.updateViewLayout(mDebugOverlayView, layoutParams);
                        }
                    }
                    // Moves are consumed only while dragging, so any other move passes through.
                    eventConsumed = mIsMoving;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    eventConsumed = false;
                    mIsMoving = false;
                    break;
            }

            return eventConsumed;
        }
    };

    /**
     * With the keyboard enabled the overlay can take focus for text input; otherwise
     * FLAG_NOT_FOCUSABLE leaves input with the app underneath. FLAG_NOT_TOUCH_MODAL in both cases
     * lets touches outside the panel reach other windows.
     */
    private int getFlagsForKeyboardState(boolean keyboardEnabled) {
        if (keyboardEnabled) {
            return WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        } else {
            return WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
    }
}
