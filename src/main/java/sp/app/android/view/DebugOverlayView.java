/*
 * Provides an on-screen panel for editing a NetworkConditioner.Config. An API text field and
 * checkboxes for enabled, kill and delay write into a shared Config.Builder, and each edit reports
 * onConfigChanged to the single Listener, which reads the result with getConfig. renderConfig
 * loads a config into the builder and the widgets; the builder stays null until it is called, so
 * it has to run before any edit or getConfig. A keyboard checkbox enables the text field, and the
 * close button toggles a minimised state on click and asks to close on long click.
 */
package sp.app.android.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import sp.app.android.R;
import sp.app.android.manager.NetworkConditioner;

public class DebugOverlayView extends LinearLayout {

    private EditText mEditView;
    private CheckBox mStateView;
    private CheckBox mKillView;
    private CheckBox mDelayView;
    private CheckBox mKeyboardView;
    private View mCloseView;
    private View mEditContainerView;
    private View mBottomContainerView;
    /**
     * Holds the config being edited; renderConfig replaces it as a whole and every widget callback
     * changes it in place.
     */
    private NetworkConditioner.Config.Builder mConfigBuilder;

    private Listener mListener;

    /**
     * Shared by all four checkboxes and dispatched on the view id; the keyboard box goes to
     * onKeyboardStateChanged, while the other three change the config.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = (buttonView, isChecked) -> {
        switch (buttonView.getId()) {
            case R.id.debug_overlay_delay: {
                onDelayStateChanged(isChecked);
                break;
            }
            case R.id.debug_overlay_keyboard_status: {
                onKeyboardStateChanged(isChecked);
                break;
            }
            case R.id.debug_overlay_kill: {
                onKillStateChanged(isChecked);
                break;
            }
            case R.id.debug_overlay_state: {
                onStateChanged(isChecked);
                break;
            }
        }
    };

    /**
     * Each text change writes the whole current text as the API value and notifies, so typing one
     * character fires one callback.
     */
    private TextWatcher mTextWatcher = new DefaultTextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            mConfigBuilder.api(charSequence.toString());
            notifyConfigChange();
        }
    };

    public DebugOverlayView(Context context) {
        super(context);
        initView(null);
    }

    public DebugOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public DebugOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DebugOverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(attrs);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void renderConfig(NetworkConditioner.Config config) {
        // Skips reloading when the builder already builds an equal config, so an echoed config
        // does not reset the text field or fire the callbacks again. The builder is replaced
        // before the widgets are set because setText and setChecked run the listeners above, which
        // write into it and notify the listener during rendering.
        if (mConfigBuilder == null || !mConfigBuilder.build().equals(config)) {
            mConfigBuilder = new NetworkConditioner.Config.Builder(config);

            mEditView.setText(config.api);
            mStateView.setChecked(config.enabled);
            mKillView.setChecked(config.killEnabled);
            mDelayView.setChecked(config.delayEnabled);
        }
    }

    public NetworkConditioner.Config getConfig() {
        return mConfigBuilder.build();
    }

    public boolean isKeyboardEnabled() {
        return mKeyboardView.isChecked();
    }

    /**
     * The state checkbox serves as the marker because minimise and maximise change it together
     * with both containers; the close view stays visible either way.
     */
    public boolean isMinimised() {
        return mStateView.getVisibility() != VISIBLE;
    }

    public void minimise() {
        mStateView.setVisibility(GONE);
        mEditContainerView.setVisibility(GONE);
        mBottomContainerView.setVisibility(GONE);
    }

    public void maximise() {
        mStateView.setVisibility(VISIBLE);
        mEditContainerView.setVisibility(VISIBLE);
        mBottomContainerView.setVisibility(VISIBLE);
    }

    private void initView(AttributeSet attrs) {
        int px = getResources().getDimensionPixelOffset(R.dimen.offset_default);
        setPadding(px, px, px, px);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.primary_30));

        LayoutInflater.from(getContext()).inflate(R.layout.view_debug_overlay, this, true);
        findViews();
        confActions();
    }

    private void findViews() {
        mBottomContainerView = findViewById(R.id.debug_overlay_bottom_container);
        mEditContainerView = findViewById(R.id.debug_overlay_text_container);
        mKeyboardView = (CheckBox) findViewById(R.id.debug_overlay_keyboard_status);
        mCloseView = findViewById(R.id.debug_overlay_close);
        mEditView = (EditText) findViewById(R.id.debug_overlay_text);
        mStateView = (CheckBox) findViewById(R.id.debug_overlay_state);
        mKillView = (CheckBox) findViewById(R.id.debug_overlay_kill);
        mDelayView = (CheckBox) findViewById(R.id.debug_overlay_delay);
    }

    private void confActions() {
        mEditView.addTextChangedListener(mTextWatcher);

        mKeyboardView.setOnCheckedChangeListener(mCheckedChangeListener);
        mStateView.setOnCheckedChangeListener(mCheckedChangeListener);
        mKillView.setOnCheckedChangeListener(mCheckedChangeListener);
        mDelayView.setOnCheckedChangeListener(mCheckedChangeListener);

        // A click toggles the size first, so the listener can read the new state from isMinimised.
        mCloseView.setOnClickListener(v -> {
            if (isMinimised())
                maximise();
            else
                minimise();

            if (mListener != null)
                mListener.onSizeToggled(this);
        });

        // Returning true consumes the long press, so it does not also count as a click.
        mCloseView.setOnLongClickListener(v -> {
            if (mListener != null)
                mListener.onCloseRequested(this);

            return true;
        });
    }

    /**
     * Keyboard state is not part of the config; it only enables or disables the text field and
     * reports through onKeyboardStateChanged.
     */
    private void onKeyboardStateChanged(boolean isEnabled) {
        mEditView.setEnabled(isEnabled);

        if (mListener != null)
            mListener.onKeyboardStateChanged(this);
    }

    private void onDelayStateChanged(boolean isEnabled) {
        mConfigBuilder.delayEnabled(isEnabled);
        notifyConfigChange();
    }

    private void onKillStateChanged(boolean isEnabled) {
        mConfigBuilder.killEnabled(isEnabled);
        notifyConfigChange();
    }

    private void onStateChanged(boolean isEnabled) {
        mConfigBuilder.enabled(isEnabled);
        notifyConfigChange();
    }

    private void notifyConfigChange() {
        if (mListener != null)
            mListener.onConfigChanged(this);
    }

    public interface Listener {
        void onConfigChanged(DebugOverlayView debugOverlayView);

        void onSizeToggled(DebugOverlayView debugOverlayView);

        void onCloseRequested(DebugOverlayView debugOverlayView);

        void onKeyboardStateChanged(DebugOverlayView debugOverlayView);
    }

}
