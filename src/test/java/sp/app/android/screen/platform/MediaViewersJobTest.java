/*
 * Checks that each attachment of the coach's post in the social feed opens its viewer and that the
 * viewer receives the content. The test logs in, opens the feed tab and then clicks the photo,
 * video thumb, PDF row and link row in turn, following each started activity with AppDriver.
 * Server fetches are checked for the session's bearer token. Every viewer except the last is
 * finished before the next click, so the test keeps working from the same main screen.
 */
package sp.app.android.screen.platform;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sp.app.android.AppDriver;
import sp.app.android.R;
import sp.app.android.screen.document_viewer.view.DocumentViewerActivity;
import sp.app.android.screen.link_viewer.view.LinkViewerActivity;
import sp.app.android.screen.main.view.MainActivity;
import sp.app.android.screen.profile_photo.view.ProfilePhotoActivity;
import sp.app.android.screen.video_player.view.VideoPlayerActivity;
import sp.app.android.view.MultimediaDoubleTextWithLeftIconView;
import sp.stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The attachments of the coach's post in the feed open the photo, video, PDF and link
 * viewers.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersJobTest {

    /**
     * Session token given to AppDriver.startAs; the checks on the Authorization header expect it
     * after "Bearer ".
     */
    private static final String TOKEN = "token-player-4f1c9a";

    private StandInServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = AppDriver.startServer(AppDriver.SAMPLE_DATA);
    }

    @After
    public void tearDown() {
        // Screens launched through Ui are destroyed before the server stops, so none of them is
        // still talking to a stopped server.
        Ui.destroyScreens();
        AppDriver.stopServer(mServer);
    }

    @Test
    public void feedAttachmentsOpenThePhotoVideoPdfAndLinkViewers() {
        MainActivity main = AppDriver.startAs("u1001", TOKEN);
        main.findViewById(R.id.tab_social).performClick();
        // Waiting for the link's title makes sure the post has been laid out before its views are
        // looked up by id.
        AppDriver.awaitText(main, "This month's offer");
        // Root for Ui.find, which searches this view tree depth first for the rows named by their
        // text.
        View feed = main.findViewById(R.id.social_list);

        // The picture, fetched from the server through Glide with the session, opens full screen.
        assertEquals("Bearer " + TOKEN, AppDriver.awaitRequest(mServer, "GET", "/images/media/shelf.png").header("Authorization"));
        // The photo request was awaited first, so the image has been fetched before the click
        // opens the full-screen viewer.
        main.findViewById(R.id.mtg_main_image).performClick();
        ProfilePhotoActivity photo = AppDriver.follow(ProfilePhotoActivity.class);
        ImageView image = photo.findViewById(R.id.profile_photo_iv);
        // The drawable arrives asynchronously, so a single check right after the activity starts
        // could fail.
        AppDriver.waitUntil("the photo", () -> image.getDrawable() != null);
        assertEquals(View.GONE, photo.findViewById(R.id.profile_photo_loader).getVisibility());
        photo.finish();

        // The video's thumb plays the movie's page in the player's web view.
        main.findViewById(R.id.mtg_first_thumb_img).performClick();
        VideoPlayerActivity video = AppDriver.follow(VideoPlayerActivity.class);
        WebView player = video.findViewById(R.id.video_player_web_view);
        // The player fills its web view by loading HTML data rather than a URL, so the shadow's
        // record of the last loadDataWithBaseURL call is what gets polled.
        AppDriver.waitUntil("the movie", () -> shadowOf(player).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(player).getLastLoadDataWithBaseURL().data;
        // The HTML is passed as the message so that a failing check prints what was actually
        // loaded.
        assertTrue(html, html.contains("<iframe src=\"http://127.0.0.1/pages/demo-video.html\""));
        video.finish();

        // The PDF is fetched and handed to the PDF view, which shows its first of two pages.
        Ui.find(feed, MultimediaDoubleTextWithLeftIconView.class, "Product guide").performClick();
        DocumentViewerActivity document = AppDriver.follow(DocumentViewerActivity.class);
        assertEquals("Bearer " + TOKEN,
                AppDriver.awaitRequest(mServer, "GET", "/files/documents/product-guide.pdf").header("Authorization"));
        PDFView pdf = document.findViewById(R.id.document_viewer_content);
        // The sample PDF has two pages, so a count of 2 shows the whole file has been parsed.
        AppDriver.waitUntil("the PDF", () -> pdf.getPageCount() == 2);
        assertEquals(0, pdf.getCurrentPage());
        assertEquals(View.GONE, document.findViewById(R.id.document_viewer_loader).getVisibility());
        document.finish();

        // The link loads its address.
        MultimediaDoubleTextWithLeftIconView link = Ui.find(feed, MultimediaDoubleTextWithLeftIconView.class, "This month's offer");
        // Ui.find returns null when no shown row matches, and this turns that case into a clear
        // failure instead of a NullPointerException.
        assertNotNull(link);
        link.performClick();
        LinkViewerActivity linkViewer = AppDriver.follow(LinkViewerActivity.class);
        WebView page = linkViewer.findViewById(R.id.link_viewer_web_view);
        // Checked once, without waiting, so the link screen must load its address while it is
        // being set up.
        assertEquals("http://127.0.0.1/pages/offer.html", shadowOf(page).getLastLoadedUrl());
    }
}
