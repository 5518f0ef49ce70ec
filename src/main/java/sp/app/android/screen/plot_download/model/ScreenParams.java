/*
 * Carries the arguments for the plot download screen, built once through the Builder and read by
 * the presenter. It is Serializable so it can pass through the screen runner as a parameter.
 */
package sp.app.android.screen.plot_download.model;

import java.io.Serializable;

import sp.app.android.manager.package_manager.PackageData;
import sp.app.android.screen.splash.model.NotificationData;
import sp.rest.android.const_list.ConstList;

public final class ScreenParams implements Serializable {

    /**
     * This is the vertical logo position that the presenter returns from getLogoYPosition. If the
     * builder never sets it, it stays 0.
     */
    public final float centerPosition;
    /**
     * The presenter passes this list to the downloader on first connect, but not when the model
     * was restored.
     */
    public final ConstList<PackageData> outdatedPackages;
    /**
     * A null value, or one with an empty type, sends the user to the main screen after download
     * instead of to the notification screen.
     */
    public final NotificationData notificationData;

    private ScreenParams(Builder builder) {
        centerPosition = builder.centerPosition;
        // The builder's packagesData becomes outdatedPackages here.
        outdatedPackages = builder.packagesData;
        notificationData = builder.notificationData;
    }

    public static final class Builder {
        private float centerPosition;
        private ConstList<PackageData> packagesData;

        private NotificationData notificationData;

        public Builder centerPosition(float centerPosition) {
            this.centerPosition = centerPosition;
            return this;
        }

        public Builder packagesData(ConstList<PackageData> packagesData) {
            this.packagesData = packagesData;
            return this;
        }

        public Builder notificationData(NotificationData data) {
            this.notificationData = data;
            return this;
        }

        public ScreenParams build() {
            return new ScreenParams(this);
        }
    }
}
