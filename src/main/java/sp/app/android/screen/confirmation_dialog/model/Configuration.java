/*
 * Immutable, serializable bundle of texts and a cancel flag for one confirmation dialog, built
 * through a fluent Builder. Every field is a String or a boolean, so it stays serializable as a
 * screen parameter.
 */
package sp.app.android.screen.confirmation_dialog.model;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class Configuration implements Serializable {

    /**
     * Any of the four texts may be null, and ConfirmationDialogDialog hides the matching widget
     * when it is.
     */
    public final String title;
    public final String message;
    public final String positiveButtonText;
    public final String negativeButtonText;
    public final boolean cancelable;

    private Configuration(Builder builder) {
        title = builder.title;
        message = builder.message;
        positiveButtonText = builder.positiveButtonText;
        negativeButtonText = builder.negativeButtonText;
        cancelable = builder.cancelable;
    }

    public static final class Builder {
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        /**
         * Defaults to true, so a dialog stays cancelable unless the caller explicitly calls
         * cancelable(false).
         */
        private boolean cancelable = true;

        public Builder() {
        }

        public Builder title(@Nullable String val) {
            title = val;
            return this;
        }

        public Builder message(@Nullable String val) {
            message = val;
            return this;
        }

        public Builder positiveButtonText(@Nullable String val) {
            positiveButtonText = val;
            return this;
        }

        public Builder negativeButtonText(@Nullable String val) {
            negativeButtonText = val;
            return this;
        }

        public Builder cancelable(boolean val) {
            cancelable = val;
            return this;
        }

        /**
         * Performs no validation, so a fresh Builder produces a cancelable dialog whose title,
         * message and both buttons are all hidden.
         */
        public Configuration build() {
            return new Configuration(this);
        }
    }

}
