/*
 * Immutable holder for the list of multimedia attachments shown with a post, built through its
 * Builder; the list reference is stored as passed and is null if never set.
 */
package sp.app.android.screen.social_post.model;

import java.util.List;

import sp.rest.android.model.Multimedia;

public class PostAttachmentState {

    public final List<Multimedia> attachmentList;

    private PostAttachmentState(Builder builder) {
        attachmentList = builder.attachmentList;
    }


    public static final class Builder {
        private List<Multimedia> attachmentList;

        public Builder() {
        }

        public Builder attachmentList(List<Multimedia> val) {
            attachmentList = val;
            return this;
        }

        public PostAttachmentState build() {
            return new PostAttachmentState(this);
        }
    }
}
