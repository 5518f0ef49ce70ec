/*
 * Chooses a post's avatar: its own avatar path when getNotEmpty returns one, otherwise the
 * author's avatar URL, which needs a non-null author.
 */
package sp.app.android.util;

import android.support.annotation.NonNull;

import sp.rest.android.model.Post;

public final class PostUtils {
    public static String getAvatarForPost(@NonNull Post post) {
        if (isTrainerPost(post)) {
            return StringUtils.getNotEmpty(post.getAvatarPath());
        } else {
            return StringUtils.getNotEmpty(post.getAuthor().getAvatarUrl());
        }
    }

    public static boolean isTrainerPost(@NonNull Post post) {
            return StringUtils.getNotEmpty(post.getAvatarPath()) != null;
    }
}
