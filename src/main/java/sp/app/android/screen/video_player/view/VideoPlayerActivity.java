/*
 * Plays a movie inside a WebView by wrapping its URL in an HTML iframe sized to fit the container.
 * Loading needs two inputs, which can arrive in either order. One is the movie from the presenter
 * through onMovieShowRequested. The other is the container size, measured once on its first
 * layout. loadMovieIfAllowed runs after each input and loads the page only when both are present.
 * The chrome client swaps the WebView for the player's full-screen custom view inside the same
 * container and puts it back on hide; the web client and the console handler only log.
 */
package sp.app.android.screen.video_player.view;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Locale;

import sp.app.android.R;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.video_player.VideoPlayerContract;
import sp.app.android.screen.video_player.model.Model;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.screen.video_player.model.State;
import sp.app.android.screen.video_player.presenter.Presenter;
import sp.app.android.util.ColorUtils;
import sp.log.android.SpLog;

public class VideoPlayerActivity
        extends RestApiErrorViewActivity<VideoPlayerContract.View, State, VideoPlayerContract.Model, VideoPlayerContract.Presenter>
        implements VideoPlayerContract.View {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();

    private WebView mWebView;
    private ViewGroup mVideoContainerView;
    /**
     * Callback for the custom view currently shown. It is set and cleared together with
     * mWebVideoView and is invoked when that view is removed.
     */
    private WebChromeClient.CustomViewCallback mCallback;
    /**
     * Full-screen video view handed over by the WebView. While it is non-null, further custom
     * views are refused.
     */
    private View mWebVideoView;

    /**
     * Container size in density-independent units. mWidth stays null until the first layout pass
     * and doubles as the flag that the size has been measured; mHeight is always assigned together
     * with it.
     */
    private Integer mWidth;
    private Integer mHeight;
    /**
     * Movie to show; null until the presenter delivers it.
     */
    private Movie mMovie;

    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        // Wires presenter and model in both directions: the model is built with the presenter, the
        // presenter then receives the model, and the activity keeps the presenter.
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);

        mWebView = rootView.findViewById(R.id.video_player_web_view);
        mVideoContainerView = rootView.findViewById(R.id.video_player_container);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        // Lets scripts in the loaded page run and open windows on their own, which the embedded
        // player page relies on.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);

        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setVerticalScrollBarEnabled(false);

        // This client replaces the one set above and handles full-screen video; VideoWebClient
        // only logs navigation and load errors.
        mWebView.setWebChromeClient(new VideoWebChromeClient());
        mWebView.setWebViewClient(new VideoWebClient());
    }

    @Override
    public void onMovieShowRequested(Movie movie) {
        SpLog.d(TAG, "onMovieShowRequested()");

        // Stored so that a size measured later can still trigger the load.
        mMovie = movie;
        loadMovieIfAllowed();
    }

    private void loadMovieIfAllowed() {
        // Either input may still be missing. Checking mWidth is enough for the size, because
        // mHeight is assigned right alongside it.
        if (mWidth == null || mMovie == null) {
            return;
        }

        String html = getHtml(mMovie, mWidth, mHeight);
        // Loads the generated markup directly, with an empty base URL and UTF-8 encoding.
        mWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);

        mVideoContainerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                // Only the first layout pass is used. Once mWidth is set, later layout changes
                // neither reload the page nor resize the iframe.
                if (mWidth == null) {
                    // Dividing by density gives density-independent units for the HTML attributes:
                    // a 1080 px wide container at density 3.0 gives a width of 360, and the cast
                    // drops any fraction.
                    float density = getResources().getDisplayMetrics().density;

                    mWidth = (int) (mVideoContainerView.getWidth() / density);
                    mHeight = (int) (mVideoContainerView.getHeight() / density);

                    loadMovieIfAllowed();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    /**
     * Builds a black, margin-free body holding one iframe that points at the movie URL. The URL is
     * HTML-escaped so quotes or ampersands in it cannot break the src attribute. Locale.ENGLISH
     * keeps the %d sizes in ASCII digits.
     */
    private String getHtml(Movie move, int width, int height) {
        String header = String.format("<html>" +
                        "<body bgcolor=\"%s\" style=\"margin: 0; padding: 0\">",
                ColorUtils.convertToHtmlRgbColor(getResources().getColor(R.color.black)));

        String frame = String.format(Locale.ENGLISH, "<iframe src=\"%s\" width=\"%d\" height=\"%d\" " +
                "frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe>",
                TextUtils.htmlEncode(move.url), width, height);
        String footer = "</body></html>";

        return header + frame + footer;
    }

    private class VideoWebChromeClient extends WebChromeClient {

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            boolean result = super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            SpLog.d(TAG, "onCreateWindow()");
            return result;
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty View, so nothing visible is shown while the video buffers.
            return new View(VideoPlayerActivity.this);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            SpLog.d(TAG, "onCloseWindow()");
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            SpLog.d(TAG, "onShowCustomView()");

            // Only one custom view is shown at a time. A second request is dismissed at once
            // through its own callback.
            if (mWebVideoView != null) {
                callback.onCustomViewHidden();
            } else {
                // -1 means match-parent in both directions, so the video fills the container. The
                // WebView is hidden rather than removed, so onHideCustomView can show it again.
                mVideoContainerView.addView(view, new FrameLayout.LayoutParams(-1, -1));
                mWebVideoView = view;
                mCallback = callback;
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onHideCustomView() {
            SpLog.d(TAG, "onHideCustomView()");

            // The WebView is made visible again even when no custom view was recorded.
            mWebView.setVisibility(View.VISIBLE);

            if (mWebVideoView != null) {
                mVideoContainerView.removeView(mWebVideoView);
                mWebVideoView = null;

                // mCallback is non-null here because it is always set together with mWebVideoView.
                // Calling it tells the WebView the custom view is gone.
                mCallback.onCustomViewHidden();
                mCallback = null;
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Maps WebView console levels onto android.util.Log priorities; any level not listed
            // keeps DEBUG.
            int priority = Log.DEBUG;
            switch (consoleMessage.messageLevel()) {
                case TIP:
                    priority = Log.INFO;
                    break;

                case LOG:
                    priority = Log.DEBUG;
                    break;

                case WARNING:
                    priority = Log.WARN;
                    break;

                case ERROR:
                    priority = Log.ERROR;
                    break;

                case DEBUG:
                    priority = Log.DEBUG;
                    break;
            }
            SpLog.log(priority, "onConsoleMessage(): message[%s]", consoleMessage.message());
            // Returning true marks the message as handled.
            return true;
        }
    }

    private class VideoWebClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Logs every navigation at error level, then returns false so that the WebView loads
            // the URL itself.
            SpLog.e(TAG, "shouldOverrideUrlLoading(): url[%s]", url);
            return false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            SpLog.e(TAG, "onReceivedError(): error[%s]", error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            SpLog.e(TAG, "onReceivedHttpError(): error[%s]", errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Calling super keeps the default handling, which cancels the load; after that the
            // error is only logged.
            super.onReceivedSslError(view, handler, error);
            SpLog.e(TAG, "onReceivedSslError(): error[%s]", error);
        }
    }
}
