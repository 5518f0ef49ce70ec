package sp.app.android.screen.document_viewer;

import sp.app.android.screen.document_viewer.model.ScreenParams;
import sp.app.android.screen.document_viewer.view.DocumentViewerActivity;
import sp.screenrunner.android.annotation.Param;
import sp.screenrunner.android.annotation.Runner;
import sp.screenrunner.android.annotation.Screen;
import sp.screenrunner.android.runner.ScreenRunner;

/**
 * Screen-runner entry that opens DocumentViewerActivity with one ScreenParams under
 * KEY_SCREEN_PARAMS; the receiving screen must read the parameter under that exact key.
 */
public interface DocumentViewerRunner {

    @Screen(screen = DocumentViewerActivity.class)
    void showDocumentViewer(
            @Param(key = "KEY_SCREEN_PARAMS")
                    ScreenParams screenParams,
            @Runner ScreenRunner screenRunner
    );

}
