/*
 * Defines the photo gallery screen's MVP contract: the Model lists device image paths and keeps
 * the chosen ones, saved through State; the Presenter forwards those calls to the Model and adds
 * the selection limit and a back request; the View receives the gallery type and the order to go
 * back.
 */
package sp.app.android.screen.photo_gallery;

import java.util.List;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.photo_gallery.model.State;

public interface PhotoGalleryContract {
    interface Model extends BaseModel<State> {

        List<String> getPhotoPathsFromGallery(boolean reload);

        List<String> getChosenPaths();

        void addChosenPhotoPath(String pathToAdd);

        void removeChosenPhotoPath(String pathToRemove);

        interface OnModelListener extends OnRestApiErrorListener {

        }

    }

    interface Presenter extends BasePresenter<View, State, Model>, Model.OnModelListener {
        List<String> getPhotoPathsFromGallery(boolean reload);

        List<String> getChosenPaths();

        Integer getMaxPicturesToSelect();

        void addChosenPhotoPath(String pathToAdd);

        void removeChosenPhotoPath(String pathToRemove);

        void backActionRequest();
    }


    interface View extends BaseView, RestApiErrorView {
        /**
         * Presenter.onStart calls this with the gallery type the screen was launched with.
         */
        void getGalleryType(String chosenGalleryType);

        void onGoToPreviousScreenRequested();
    }
}
