/*
 * Defines the contract of the profile photo screen: the view draws a photo from a type and a path,
 * the model holds that pair, and the presenter drives the view while also listening for model
 * errors.
 */
package sp.app.android.screen.profile_photo;

import sp.app.android.mvp.BaseModel;
import sp.app.android.mvp.BasePresenter;
import sp.app.android.mvp.BaseView;
import sp.app.android.screen.base.OnRestApiErrorListener;
import sp.app.android.screen.base.RestApiErrorView;
import sp.app.android.screen.profile_photo.model.State;

public interface ProfilePhotoContract {

    interface View extends BaseView, RestApiErrorView {

        void renderPhoto(int type, String imagePath);
    }

    interface Model extends BaseModel<State> {

        String getImagePath();

        Integer getImageType();

        /**
         * True only for a non-empty stored path, which tells the presenter whether to skip the
         * launch parameters.
         */
        boolean hasImagePath();

        void saveImage(Integer imageType, String imagePath);

        interface OnModelListener extends OnRestApiErrorListener {
        }
    }

    interface Presenter extends BasePresenter<View, State, Model>,
            Model.OnModelListener {

    }


}
