/*
 * Supplies the licenses screen with a fixed array of attribution texts and keeps the last scroll
 * position the presenter registers. That position is the only saved state: getCurrentState wraps
 * it in a State and restoreWithState reads it back, so a recreated screen can return to the same
 * offset. The license texts themselves come from constants, not from any request.
 */
package sp.app.android.screen.licenses.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import sp.app.android.screen.base.BaseNetworkModuleModel;
import sp.app.android.screen.licenses.LicensesContract;
import sp.app.android.util.ScrollPosition;
import sp.app.android.util.ServiceProvider;

public class Model extends BaseNetworkModuleModel<LicensesContract.Model.OnModelListener> implements LicensesContract.Model {
    private static final String LICENSE_GSON = "Gson\n" +
            "Copyright 2008 Google Inc.\n" +
            "https://github.com/google/gson";
    private static final String LICENSE_OKHTTP = "OkHttp\n" +
            "Copyright 2016 Square, Inc.\n" +
            "https://github.com/square/okhttp";
    private static final String LICENSE_RETROFIT = "Rerofit\n" +
            "Copyright 2013 Square, Inc.\n" +
            "https://github.com/square/retrofit";
    private static final String LICENSE_GLIDE = "Glide\n" +
            "https://github.com/bumptech/glide";
    private static final String LICENSE_NUMBER_PICKER = "NumberPicker\n" +
            "Copyright (c) 2018 jdoedev\n" +
            "https://github.com/jdoedev/NumberPicker";
    private static final String LICENSE_ANDROID_PDFVIEWER = "Android PdfViewer\n" +
            "Copyright 2017 Alex Sample\n" +
            "https://github.com/asample/AndroidPdfViewer";

    /**
     * getLicenses returns this array itself, not a copy, in this order, so callers must not write
     * into it.
     */
    private static final String[] LICENSES = {
            LICENSE_GSON,
            LICENSE_OKHTTP,
            LICENSE_RETROFIT,
            LICENSE_GLIDE,
            LICENSE_NUMBER_PICKER,
            LICENSE_ANDROID_PDFVIEWER
    };

    /**
     * Null until an offset is registered or a state is restored, and getCurrentState then wraps
     * that null.
     */
    private ScrollPosition mScrollPosition;

    public Model(LicensesContract.Model.OnModelListener onModelListener, ServiceProvider serviceProvider) {
        super(onModelListener, serviceProvider);
    }

    @Nullable
    @Override
    public State getCurrentState() {
            return new State(mScrollPosition);
    }

    @Override
    public void restoreWithState(@NonNull State state) {
        mScrollPosition = state.scrollPosition;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void ping() {
        super.ping();
    }

    @Override
    public ScrollPosition getRegisteredScrollPosition() {
        return mScrollPosition;
    }

    @Override
    public void registerVerticalOffset(ScrollPosition scrollPosition) {
        mScrollPosition = scrollPosition;
    }

    @Override
    public String[] getLicenses() {
        return LICENSES;
    }
}
