/*
 * Shows one social post as a scrolling list of typed rows and lets the user like it, open its
 * media, add comments and swipe away their own comments with an undo window. The presenter drives
 * the screen through the view callbacks: onPostRenderRequested rebuilds mItems from a Post through
 * createItems, and later callbacks patch that same list in place. PostAdapter reads mItems for
 * every count, type and bind, so every change to the list is followed by a notify call. The
 * presenter receives scroll offsets, like and comment actions and delayed deletions, and its data
 * is returned as the activity result when the user goes back.
 */
package sp.app.android.screen.social_post.view;

import android.content.Intent;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import sp.app.android.R;
import sp.app.android.manager.UserDataStorage;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.document_viewer.DocumentViewerRunner;
import sp.app.android.screen.document_viewer.model.Document;
import sp.app.android.screen.link_viewer.LinkViewerRunner;
import sp.app.android.screen.link_viewer.model.ScreenParams;
import sp.app.android.screen.player_profile.PlayerProfileRunner;
import sp.app.android.screen.profile_photo.ProfilePhotoRunner;
import sp.app.android.screen.social_likes.SocialLikesRunner;
import sp.app.android.screen.social_post.SocialPostContract;
import sp.app.android.screen.social_post.model.Model;
import sp.app.android.screen.social_post.model.PostAttachmentState;
import sp.app.android.screen.social_post.model.PostCommentState;
import sp.app.android.screen.social_post.model.PostContentState;
import sp.app.android.screen.social_post.model.PostFooterState;
import sp.app.android.screen.social_post.model.PostHeaderState;
import sp.app.android.screen.social_post.model.PostMultimediaState;
import sp.app.android.screen.social_post.model.PostProgressState;
import sp.app.android.screen.social_post.model.State;
import sp.app.android.screen.social_post.presenter.Presenter;
import sp.app.android.screen.video_player.VideoPlayerRunner;
import sp.app.android.screen.video_player.model.Movie;
import sp.app.android.util.ColorUtils;
import sp.app.android.util.PostUtils;
import sp.app.android.util.TextViewUtils;
import sp.app.android.util.date_formatter.AppTimeFormatter;
import sp.app.android.util.date_formatter.DefaultAppTimeFormatter;
import sp.app.android.view.AppProgressBar;
import sp.app.android.view.AttachmentsView;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.MultimediaCardView;
import sp.app.android.view.RecyclerItemTouchHelper;
import sp.app.android.view.SeparatorView;
import sp.app.android.view.SwipedViewHolder;
import sp.log.android.SpLog;
import sp.rest.android.model.BasicProfile;
import sp.rest.android.model.Multimedia;
import sp.rest.android.model.Post;
import sp.rest.android.model.PostComment;
import sp.rest.android.model.PostProgress;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class SocialPostActivity
        extends RestApiErrorViewActivity<SocialPostContract.View, State, SocialPostContract.Model, SocialPostContract.Presenter>
        implements SocialPostContract.View, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {

    /**
     * Extra key under which onBackPressed puts the presenter's data into the result intent.
     */
    public static final String INTENT_RESULT_DATA_POST = "social.post.activity.post";

    private View mToolbarShadowView;
    private AppProgressBar mLoaderView;
    private RecyclerView mRecyclerView;

    private PostAdapter mPostAdapter;
    private AppTimeFormatter mTimeFormatter;
    private List<Item> mItems;
    private PostInputView mPostInputView;
    private Snackbar mSnackbar;
    /**
     * Ids of swiped comments whose deletion was undone; the Snackbar dismiss callback removes an
     * id from here and skips the server delete when it finds one.
     */
    private List<String> mRestoredItems = new ArrayList<>();
    /**
     * Starts true, and a post whose comments flag is null is also treated as allowing comments, so
     * the input view stays visible unless the post explicitly forbids comments.
     */
    private boolean mAreCommentsAllowed = true;

    /**
     * The presenter and model refer to each other, so the presenter is built first, handed to the
     * model's constructor and then given that model.
     */
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams) {
        final Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }

    @Override
    public void findViews(@NonNull View rootView) {
        super.findViews(rootView);
        mToolbarShadowView = findViewById(R.id.social_post_toolbar_shadow);
        mLoaderView = findViewById(R.id.social_post_loader);
        mRecyclerView = findViewById(R.id.social_post_recycler_view);
        mPostInputView = findViewById(R.id.social_post_input);
    }

    /**
     * Runs after findViews, so the recycler and loader fields are already set; the adapter is
     * created here before any post arrives, which is why it tolerates a null mItems.
     */
    @Override
    public void postConfigureViews(@NonNull View rootView) {
        super.postConfigureViews(rootView);

        mTimeFormatter = new DefaultAppTimeFormatter(this);
        mPostAdapter = new PostAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mPostAdapter);
        // Zero drag directions and LEFT only, so rows can only be swiped leftwards; onSwiped then
        // ignores any holder that is not a SwipedViewHolder.
        ItemTouchHelper.SimpleCallback itemTouchCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchCallback).attachToRecyclerView(mRecyclerView);
        // Loader tint is overridden only when plot colors exist; otherwise the progress bar keeps
        // its own default color.
        if (ColorUtils.hasPlotColors(this)) {
            mLoaderView.setProgressColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void configureActions(@NonNull View rootView) {
        super.configureActions(rootView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step passes the absolute vertical offset to the presenter, so it
                // always has the latest position of the list.
                getPresenter().registerVerticalScrollOffset(recyclerView.computeVerticalScrollOffset());
                int firstVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition();
                // The shadow appears once row 0 is no longer the first fully visible row; a value
                // of 0, or -1 when no row is fully visible, hides it.
                if (firstVisibleItem > 0) {
                    mToolbarShadowView.setVisibility(View.VISIBLE);
                } else {
                    mToolbarShadowView.setVisibility(View.GONE);
                }
            }
        });
        mPostInputView.setOnPostInputListener((view, message) -> {
            mRecyclerView.requestFocus(); //should remove focus from PostInputView
            getPresenter().postNewComment(message);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_social_post;
    }

    /**
     * The toolbar home button goes through the presenter rather than finishing directly; other
     * menu items fall back to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                getPresenter().backActionRequest();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onGoToPreviousScreenRequested() {
        onBackPressed();
    }

    /**
     * The system back key and onGoToPreviousScreenRequested both end here, so the caller always
     * receives RESULT_OK with the presenter's current data before the activity finishes.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(INTENT_RESULT_DATA_POST, getPresenter().getData());
        setResult(RESULT_OK, returnIntent);
        super.onBackPressed();
    }


    /**
     * Replaces the whole list and then restores the requested scroll position; for example, with
     * offset 600 and a current offset of 0 the posted runnable scrolls down by 600 pixels.
     */
    @Override
    public void onPostRenderRequested(Post post, int offset) {
        // A null comments flag counts as allowed, matching the default used by the footer state in
        // createItems.
        mAreCommentsAllowed = post.areCommentsAllowed() != null ? post.areCommentsAllowed() : true;
        mItems = createItems(post);
        mPostAdapter.notifyDataSetChanged();
        mPostInputView.setVisibility(mAreCommentsAllowed ? View.VISIBLE : View.GONE);
        // The current offset is read right after notifyDataSetChanged, while the list may still
        // hold its old layout; the correction is posted so scrollBy runs only after the new layout
        // pass.
        int currentOffset = mRecyclerView.computeVerticalScrollOffset();
        mRecyclerView.post(() -> {
            if (currentOffset != offset) {
                mRecyclerView.scrollBy(0, offset - currentOffset);
            }
        });

    }

    @Override
    public void onPostLikeStateUpdated(boolean isLiked, int likes) {
        // Changes only the like fields; passing false for both comment flags leaves the comment
        // count untouched.
        updateFooter(isLiked, likes, false, false);
    }

    /**
     * The new comment is appended as a swipeable row, like the user's own comments in createItems,
     * so it can be deleted straight away.
     */
    @Override
    public void onPostNewComment(PostComment postComment) {
        mItems.add(Item.swipedComment(new PostCommentState.Builder()
                .id(postComment.getId())
                .avatarPath(postComment.getAvatarPath())
                .author(postComment.getAuthor())
                .age(postComment.getCreated())
                .message(postComment.getText())
                .build()));
        // After the list is refreshed, the input view is told the post succeeded, the footer count
        // rises by one and the list scrolls to the new last row.
        mPostAdapter.notifyDataSetChanged();
        mPostInputView.setResult(true);
        updateFooter(null, null, true, false);
        mRecyclerView.smoothScrollToPosition(mItems.size() - 1);
    }

    /**
     * Only the input view is told about the failure; the list and footer are left unchanged.
     */
    @Override
    public void onPostCommentError() {
        mPostInputView.setResult(false);
    }

    /**
     * The swiped comment is already gone from the local list when this runs, so pressing OK asks
     * the presenter to refresh the post and bring the list back in line with the server.
     */
    @Override
    public void onCommentDeleteError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
        builder.setTitle(R.string.rest_error_server_title);
        builder.setMessage(R.string.social_delete_post_error_msg);
        // Not cancelable, so the only way out is the OK button and therefore the refresh.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.positive_btn_ok, (dialogInterface, i) ->
                getPresenter().refreshPost());
        final AlertDialog dialog = builder.create();
        dialog.show();
        // The positive button is tinted after show(), because AlertDialog creates its buttons only
        // once it is shown.
        if (ColorUtils.hasPlotColors(this)) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ColorUtils.getPlotPrimaryColor(this));
        }
    }

    @Override
    public void onPostLoadError() {
        mLoaderView.setVisibility(View.GONE);
    }


    /**
     * When loading starts, the old rows are cleared so no stale post is shown under the loader;
     * mItems is null before the first render, so it is skipped then.
     */
    @Override
    public void onPostLoadingStateChanged(boolean isLoading) {
        if (isLoading && mItems != null) {
            mItems.clear();
            mPostAdapter.notifyDataSetChanged();
        }
        mLoaderView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        // The input is hidden while loading and whenever comments are not allowed; it shows only
        // when both conditions are false.
        mPostInputView.setVisibility(isLoading || !mAreCommentsAllowed ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showLikes(List<BasicProfile> likesList) {
        final SocialLikesRunner runner = new ScreenRunnerFactory().create(SocialLikesRunner.class);
        runner.showSocialLikes(likesList, new ActivityRunner(this));
    }


    /**
     * Source-retained IntDef, so it is checked only by lint on the Item constructor and
     * onCreateViewHolder and does not exist at runtime.
     */
    @IntDef({Item.HEADER, Item.CONTENT, Item.MULTIMEDIA, Item.ATTACHMENT,
            Item.LIKE, Item.SEPARATOR, Item.COMMENT, Item.SWIPED_COMMENT, Item.PROGRESS})
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type {
    }

    /**
     * One list row: a type tag plus at most one state object, chosen by the static factory for
     * that type; SEPARATOR carries no state, and all other state fields stay null.
     */
    private static class Item {

        static final int HEADER = 0;
        static final int CONTENT = 1;
        static final int MULTIMEDIA = 2;
        static final int ATTACHMENT = 3;
        static final int LIKE = 4;
        static final int SEPARATOR = 5;
        static final int COMMENT = 6;
        /**
         * Same state as COMMENT, but it gets a SwipedViewHolder so the touch helper can swipe it
         * away; it is used for the current user's comments and for newly posted ones.
         */
        static final int SWIPED_COMMENT = 7;
        static final int PROGRESS = 8;

        private final int type;
        private final PostHeaderState postHeaderState;
        private final PostContentState postContentState;
        private final PostMultimediaState postMultimediaState;
        private final PostAttachmentState attachmentState;
        private final PostFooterState postFooterState;
        private final PostCommentState postCommentState;
        private final PostProgressState postProgressState;

        static Item header(PostHeaderState postHeaderState) {
            return new Item(HEADER, postHeaderState, null, null, null, null, null, null);
        }

        static Item content(PostContentState postContentState) {
            return new Item(CONTENT, null, postContentState, null, null, null, null, null);
        }

        static Item multimedia(PostMultimediaState postMultimediaState) {
            return new Item(MULTIMEDIA, null, null, postMultimediaState, null, null, null, null);
        }

        static Item attachment(PostAttachmentState postAttachmentState) {
            return new Item(ATTACHMENT, null, null, null, postAttachmentState, null, null, null);
        }

        static Item like(PostFooterState postFooterState) {
            return new Item(LIKE, null, null, null, null, postFooterState, null, null);
        }

        static Item separator() {
            return new Item(SEPARATOR, null, null, null, null, null, null, null);
        }

        static Item comment(PostCommentState postCommentState) {
            return new Item(COMMENT, null, null, null, null, null, postCommentState, null);
        }

        /**
         * Produces the row type that onSwiped accepts; every other row is ignored when swiped.
         */
        static Item swipedComment(PostCommentState postCommentState) {
            return new Item(SWIPED_COMMENT, null, null, null, null, null, postCommentState, null);
        }

        static Item progress(PostProgressState postProgressState) {
            return new Item(PROGRESS, null, null, null, null, null, null, postProgressState);
        }

        private Item(@Type int type, PostHeaderState postHeaderState, PostContentState postContentState,
                PostMultimediaState postMultimediaState, PostAttachmentState attachmentState, PostFooterState postFooterState,
                PostCommentState postCommentState, PostProgressState postProgressState) {
            this.type = type;
            this.postHeaderState = postHeaderState;
            this.postContentState = postContentState;
            this.postMultimediaState = postMultimediaState;
            this.attachmentState = attachmentState;
            this.postFooterState = postFooterState;
            this.postCommentState = postCommentState;
            this.postProgressState = postProgressState;
        }

        PostHeaderState getPostHeaderState() {
            return postHeaderState;
        }

        PostContentState getPostContentState() {
            return postContentState;
        }

        PostMultimediaState getPostMultimediaState() {
            return postMultimediaState;
        }

        PostAttachmentState getAttachmentState() {
            return attachmentState;
        }

        PostFooterState getPostFooterState() {
            return postFooterState;
        }

        PostCommentState getPostCommentState() {
            return postCommentState;
        }

        PostProgressState getPostProgressState() {
            return postProgressState;
        }
    }

    /**
     * Acts only on SwipedViewHolder rows; the comment is removed from the list at once, but the
     * server delete waits until the Snackbar is dismissed without undo.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        if (viewHolder instanceof SwipedViewHolder) {
            // Index and item are captured before removal so that undo can put the same Item back
            // at the same position.
            final int deletedIndex = viewHolder.getAdapterPosition();
            final Item deletedItem = mItems.get(deletedIndex);
            mPostAdapter.removeItem(viewHolder.getAdapterPosition());
            // Lowers the footer comment count right away; undo raises it again.
            updateFooter(null, null, false, true);
            SpLog.d(TAG, "onSwiped: removeItem - " + deletedItem.getPostCommentState().id);
            mSnackbar = Snackbar.make(mRecyclerView, getString(R.string.social_post_delete_info), Snackbar.LENGTH_SHORT);
            mSnackbar.getView().setBackgroundColor(ColorUtils.hasPlotColors(this) ? ColorUtils.getPlotAccentColor(this) : ContextCompat.getColor(this, R.color.accent));
            mSnackbar.setActionTextColor(ColorUtils.hasPlotColors(this) ? ColorUtils.getPlotAccentTextColor(this) : ContextCompat.getColor(this, R.color.white));
            // Undo records the id before reinserting, because the dismiss callback also fires
            // after an action click and must find the id there to skip the delete.
            mSnackbar.setAction(getString(R.string.social_post_undo), view -> {
                mRestoredItems.add(deletedItem.getPostCommentState().id);
                mPostAdapter.restoreItem(deletedItem, deletedIndex);
                updateFooter(null, null, true, false);
                SpLog.d(TAG, "onSwiped: restoreItem - " + deletedItem.getPostCommentState().id);
            });
            // Dismissal from timeout, swipe or another Snackbar replacing this one all reach this
            // callback; when the id is not in mRestoredItems, remove returns false and the
            // presenter deletes the comment.
            mSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    if (!mRestoredItems.remove(deletedItem.getPostCommentState().id)) {
                        getPresenter().deleteComment(deletedItem.getPostCommentState().id);
                        SpLog.d(TAG, "onSwiped: deleteComment - " + deletedItem.getPostCommentState().id);
                    }
                }
            });
            // The Snackbar's own text view is looked up by the design library id so its text style
            // and color can be overridden.
            final TextView snackText = mSnackbar.getView().findViewById(R.id.snackbar_text);
            TextViewUtils.setTextAppearance(snackText, R.style.RobotoMed1420White);
            if (ColorUtils.hasPlotColors(this)) {
                snackText.setTextColor(ColorUtils.getPlotAccentTextColor(this));
            }
            mSnackbar.show();
        }
    }

    /**
     * Builds rows in a fixed order: header, content, one row per progress entry, one row per
     * picture, sound or video, then a single attachment row, a separator, the like footer and one
     * row per comment.
     */
    private List<Item> createItems(Post post) {
        List<Item> items = new ArrayList<>();
        items.add(Item.header(new PostHeaderState.Builder()
                .author(post.getAuthor())
                .avatarPath(post.getAvatarPath())
                .creationTime(post.getCreated().getDate())
                .isTrainerPost(PostUtils.isTrainerPost(post))
                .build()));
        items.add(Item.content(new PostContentState.Builder()
                .details(post.getDescription())
                .description(post.getText())
                .isCoachPost(post.getType() != Post.Type.AWARD && post.getType() != Post.Type.BADGE)
                .build()));
        for (PostProgress postProgress : post.getProgress()) {
            items.add(Item.progress(new PostProgressState.Builder()
                    .profileId(postProgress.getProfileId())
                    .avatarUrl(postProgress.getAvatarUrl())
                    .avatarBackgroundUrl(postProgress.getAvatarBackgroundUrl())
                    .name(postProgress.getName())
                    .progress(postProgress.getProgress())
                    .build()));
        }
        // Only PICTURE, SOUND and VIDEO get their own multimedia card; bindMultimediaView throws
        // for any other type, so this filter must stay in step with it.
        for (Multimedia multimedia : post.getMultimedia()) {
            if (multimedia.getType() == Multimedia.Type.PICTURE
                    || multimedia.getType() == Multimedia.Type.SOUND
                    || multimedia.getType() == Multimedia.Type.VIDEO) {
                items.add(Item.multimedia(new PostMultimediaState.Builder()
                        .multimedia(multimedia)
                        .build()));
            }
        }
        // The attachment row gets the post's whole multimedia list, not just the types filtered
        // out above.
        items.add(Item.attachment(new PostAttachmentState.Builder()
                .attachmentList(post.getMultimedia())
                .build()));
        items.add(Item.separator());
        // The footer starts from the server's comment count and uses defaults for missing values:
        // not liked, comments allowed and zero likes.
        items.add(Item.like(new PostFooterState.Builder()
                .comments(post.getComments().size())
                .isLiked(post.isLiked() != null ? post.isLiked() : false)
                .commentsAllowed(post.areCommentsAllowed() != null ? post.areCommentsAllowed() : true)
                .likes(post.getLikes() != null ? post.getLikes() : 0)
                .build()));
        for (PostComment postComment : post.getComments()) {
            final PostCommentState postCommentState = new PostCommentState.Builder()
                    .id(postComment.getId())
                    .author(postComment.getAuthor())
                    .avatarPath(postComment.getAvatarPath())
                    .message(postComment.getText())
                    .age(postComment.getCreated())
                    .build();
            // A comment by the current profile becomes swipeable; a comment with no author, or by
            // anyone else, is a plain row.
            if (postComment.getAuthor() != null && isOwnProfile(postComment.getAuthor().getProfileId())) {
                items.add(Item.swipedComment(postCommentState));
            } else {
                items.add(Item.comment(postCommentState));
            }
        }
        return items;
    }

    /**
     * Compares against the profile held in UserDataStorage; the call is made on the stored profile
     * id, so that id must be non-null.
     */
    private boolean isOwnProfile(String profileId) {
        final UserDataStorage userDataStorage = (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
        return userDataStorage.getCurrentProfile().getProfileId().equals(profileId);
    }

    /**
     * Rebuilds the footer row from its old state: a null isLiked or likes keeps the old value,
     * addComment alone adds one, deleteComment alone subtracts one but never goes below zero, and
     * both or neither leave the count as is. For example, 3 comments with deleteComment gives 2,
     * and 0 stays 0.
     */
    private void updateFooter(Boolean isLiked, Integer likes, boolean addComment, boolean deleteComment) {
        for (Item item : mItems) {
            if (item.type == Item.LIKE) {
                final int position = mItems.indexOf(item);
                int comments = item.getPostFooterState().comments;
                if (addComment && !deleteComment) {
                    comments += 1;
                } else if (!addComment && deleteComment) {
                    comments = comments > 0 ? (comments - 1) : comments;
                }
                final PostFooterState postFooterState = new PostFooterState.Builder()
                        .isLiked(isLiked == null ? item.getPostFooterState().isLiked : isLiked)
                        .commentsAllowed(item.getPostFooterState().commentsAllowed)
                        .likes(likes == null ? item.getPostFooterState().likes : likes)
                        .comments(comments)
                        .build();
                // The row is replaced through set, which does not change the list's size, so the
                // enhanced for loop over mItems carries on without a concurrent modification
                // error.
                mItems.set(position, Item.like(postFooterState));
                mPostAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Same lookup as isOwnProfile, but returns the profile itself, which the progress row listener
     * compares with Objects.equals.
     */
    private BasicProfile getUserProfile() {
        return (getUserDataStorage()).getCurrentProfile();
    }

    private UserDataStorage getUserDataStorage() {
        return (UserDataStorage) getServiceProvider().getService(R.id.module_user_data_storage);
    }

    /**
     * Reads mItems directly on every call, so the activity must notify it after each change to
     * that list.
     */
    private class PostAdapter extends RecyclerView.Adapter<MultiViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return mItems.get(position).type;
        }

        @Override
        public int getItemCount() {
            // Zero while mItems is still null, which keeps the adapter usable before the first
            // post is rendered.
            return mItems != null ? mItems.size() : 0;
        }

        /**
         * Click listeners are attached once, when the holder is created, rather than on every
         * bind; they read the presenter or profile only when clicked, so they stay valid across
         * rebinds.
         */
        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, @Type int viewType) {
            SpLog.d(TAG, "onCreateViewHolder: ");
            MultiViewHolder holder;
            switch (viewType) {
                case Item.HEADER:
                    // Tapping the author of the post opens their profile, except when that profile
                    // is the current user's own.
                    holder = new MultiViewHolder(new PostHeaderView(parent.getContext()));
                    ((PostHeaderView) holder.getItemView()).setPostHeaderListener((profileId, view) -> {
                        if (!isOwnProfile(profileId)) {
                            showProfile(profileId);
                        }
                    });
                    break;
                case Item.CONTENT:
                    holder = new MultiViewHolder(new PostContentView(parent.getContext()));
                    break;
                case Item.MULTIMEDIA:
                    holder = new MultiViewHolder(new MultimediaCardView(parent.getContext()));
                    break;
                case Item.ATTACHMENT:
                    holder = new MultiViewHolder(new AttachmentsView(parent.getContext()));
                    ((AttachmentsView) holder.getItemView())
                            .setOnAttachmentListener((view, multimedia) -> openMultimedia(multimedia));
                    break;
                case Item.LIKE:
                    holder = new MultiViewHolder(new PostLikeView(parent.getContext()));
                    ((PostLikeView) holder.getItemView()).setPostLikeListener(
                            new PostLikeView.PostLikeListener() {
                                @Override
                                public void onLikeClicked(PostLikeView view) {
                                    getPresenter().requestLikeAction();
                                }

                                @Override
                                public void onShowLikesClicked(PostLikeView view) {
                                    getPresenter().requestShowLikesAction();
                                }
                            }
                    );
                    break;
                case Item.SEPARATOR:
                    // Transparent spacer with the medium offset as its height; it has no state, so
                    // onBindViewHolder has nothing to bind for it.
                    final SeparatorView separatorView = new SeparatorView(parent.getContext());
                    separatorView.setHeightPx(getResources().getDimensionPixelOffset(R.dimen.offset_medium));
                    separatorView.setColor(android.R.color.transparent);
                    holder = new MultiViewHolder(separatorView);
                    break;
                // Background and foreground views are handed to the SwipedViewHolder so the touch
                // helper can slide the foreground and reveal the background; these rows get no
                // profile click listener.
                case Item.SWIPED_COMMENT:
                    final PostCommentView swipedPostCommentView = new PostCommentView(parent.getContext());
                    holder = new SwipedViewHolder(swipedPostCommentView);
                    ((SwipedViewHolder) holder).setViewBackground(swipedPostCommentView.getBackgroundView());
                    ((SwipedViewHolder) holder).setViewForeground(swipedPostCommentView.getForegroundView());
                    break;
                case Item.COMMENT:
                    // Other people's comments open the author's profile with no own-profile check.
                    holder = new MultiViewHolder(new PostCommentView(parent.getContext()));
                    ((PostCommentView) holder.getItemView()).setPostCommentListener(
                            (profileId, view) -> showProfile(profileId));
                    break;
                case Item.PROGRESS:
                    final PostProgressView postProgressView = new PostProgressView(parent.getContext());
                    holder = new MultiViewHolder(postProgressView);
                    // Uses Objects.equals, so a null profile id on either side does not throw; it
                    // simply counts as a different profile.
                    postProgressView.setOnPostProgressListener((profileId, view) -> {
                        if (!Objects.equals(getUserProfile().getProfileId(), profileId)) {
                            showProfile(profileId);
                        }
                    });
                    break;
                // Any view type outside the IntDef values is rejected immediately rather than
                // producing an empty row.
                default:
                    throw new IllegalArgumentException("not supported");
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            SpLog.d(TAG, "onBindViewHolder: ");
            // COMMENT and SWIPED_COMMENT share one binding; they differ only in their holder.
            // SEPARATOR falls through to default because it has no state.
            switch (holder.getItemViewType()) {
                case Item.HEADER:
                    bindHeaderView(mItems.get(position).getPostHeaderState(), (PostHeaderView) holder.getItemView());
                    break;
                case Item.CONTENT:
                    bindContentView(mItems.get(position).getPostContentState(), (PostContentView) holder.getItemView());
                    break;
                case Item.MULTIMEDIA:
                    bindMultimediaView(mItems.get(position).getPostMultimediaState().multimedia,
                            (MultimediaCardView) holder.getItemView());
                    break;
                case Item.ATTACHMENT:
                    bindAttachmentsView(mItems.get(position).getAttachmentState().attachmentList,
                            (AttachmentsView) holder.getItemView());
                    break;
                case Item.LIKE:
                    bindFooterView(mItems.get(position).getPostFooterState(), (PostLikeView) holder.getItemView());
                    break;
                case Item.COMMENT:
                case Item.SWIPED_COMMENT:
                    bindCommentView(mItems.get(position).getPostCommentState(), (PostCommentView) holder.getItemView());
                    break;
                case Item.PROGRESS:
                    bindProgressView(mItems.get(position).getPostProgressState(), (PostProgressView) holder.getItemView());
                    break;
                default:
                    break;
            }
        }

        /**
         * Releases per-row resources when a holder is recycled so a reused view does not show or
         * keep loading old content; multimedia cards have their Glide target cleared.
         */
        @Override
        public void onViewRecycled(MultiViewHolder holder) {
            SpLog.d(TAG, "onViewRecycled: ");
            super.onViewRecycled(holder);
            switch (holder.getItemViewType()) {
                case Item.HEADER:
                    ((PostHeaderView) holder.getItemView()).onUnbindView(getImageHandler());
                    break;
                case Item.CONTENT:
                    ((PostContentView) holder.getItemView()).onUnbindView();
                    break;
                case Item.MULTIMEDIA:
                    getImageHandler().get().clear(((MultimediaCardView) holder.getItemView()).getTarget());
                    break;
                case Item.COMMENT:
                case Item.SWIPED_COMMENT:
                    ((PostCommentView) holder.getItemView()).onUnbindView();
                    break;
                case Item.PROGRESS:
                    ((PostProgressView) holder.getItemView()).onUnbindView();
                    break;
                default:
                    break;
            }
        }

        private void bindHeaderView(PostHeaderState state, PostHeaderView view) {
            view.renderState(state, mTimeFormatter, getImageHandler());
        }

        private void bindContentView(PostContentState state, PostContentView view) {
            view.renderState(state, getImageHandler());
        }

        private void bindProgressView(PostProgressState state, PostProgressView view) {
            view.renderState(state, getImageHandler());
        }

        /**
         * Opens a viewer by media type: pictures in the photo screen at index 0, sound and video
         * in the video player, links in the link viewer, PDFs as external documents; any other
         * type does nothing.
         */
        private void openMultimedia(Multimedia multimedia) {
            switch (multimedia.getType()) {
                case PICTURE:
                    final ProfilePhotoRunner profilePhotoRunner = new ScreenRunnerFactory().create(ProfilePhotoRunner.class);
                    profilePhotoRunner.showProfilePhoto(0, multimedia.getUrl(), new ActivityRunner(SocialPostActivity.this));
                    break;
                case SOUND:
                case VIDEO:
                    final VideoPlayerRunner videoPlayerRunner = new ScreenRunnerFactory().create(VideoPlayerRunner.class);
                    videoPlayerRunner.showVideoPlayer(new Movie(multimedia.getUrl()), new ActivityRunner(SocialPostActivity.this));
                    break;
                case LINK:
                    final LinkViewerRunner linkViewerRunner = new ScreenRunnerFactory().create(LinkViewerRunner.class);
                    linkViewerRunner.showLinkViewer(new ScreenParams(multimedia.getUrl()), new ActivityRunner(SocialPostActivity.this));
                    break;
                case PDF:
                    DocumentViewerRunner runner = new ScreenRunnerFactory().create(DocumentViewerRunner.class);
                    runner.showDocumentViewer(
                            new sp.app.android.screen.document_viewer.model.ScreenParams(Document.externalFile(multimedia.getUrl())),
                            new ActivityRunner(SocialPostActivity.this));
                    break;
                default:
                    break;
            }
        }

        /**
         * The listener is set again on each bind; its callbacks use the Multimedia they receive,
         * so a recycled card acts on the item it currently shows.
         */
        private void bindMultimediaView(final Multimedia multimedia, MultimediaCardView view) {
            view.setOnMultimediaListener(new MultimediaCardView.OnMultimediaListener() {
                @Override
                public void onMultimediaClicked(MultimediaCardView multimediaCardView, Multimedia multimedia) {
                    SpLog.v(TAG, "onMultimediaClicked()");
                    openMultimedia(multimedia);
                }

                @Override
                public void onTryAgainClicked(MultimediaCardView multimediaCardView, Multimedia multimedia) {
                    // Retry repeats the load for the card's media type; any other type is ignored.
                    switch (multimedia.getType()) {
                        case PICTURE:
                            getImageHandler().get()
                                    .asBitmap()
                                    .load(multimedia.getUrl())
                                    .apply(RequestOptions.centerInsideTransform())
                                    .into(multimediaCardView.getTarget());
                            break;
                        case SOUND:
                        case VIDEO:
                            getImageHandler().get()
                                    .asBitmap()
                                    .load(multimedia.getThumbUrl() == null && multimedia.getUrl() != null ? multimedia.getUrl() : multimedia.getThumbUrl())
                                    .into(multimediaCardView.getTarget());
                            break;
                        default:
                            break;
                    }
                }
            });
            switch (multimedia.getType()) {
                case PICTURE:
                    view.configureCardView(multimedia);
                    // load the image
                    getImageHandler().get()
                            .asBitmap()
                            .load(multimedia.getUrl())
                            .apply(RequestOptions.centerInsideTransform())
                            .into(view.getTarget());
                    break;
                case SOUND:
                case VIDEO:
                    view.configureCardView(multimedia);
                    getImageHandler().get()
                            .asBitmap()
                            .load(multimedia.getThumbUrl() == null && multimedia.getUrl() != null ? multimedia.getUrl() : multimedia.getThumbUrl())
                            .apply(RequestOptions.centerInsideTransform())
                            .into(view.getTarget());
                    break;
                // Cannot be reached from createItems, which makes multimedia rows only for
                // PICTURE, SOUND and VIDEO.
                default:
                    throw new IllegalArgumentException("not implemented");
            }
        }

        /**
         * The view is reset first because recycled attachment views may still show another row's
         * list.
         */
        private void bindAttachmentsView(List<Multimedia> multimediaList, AttachmentsView view) {
            view.resetView();
            view.renderState(multimediaList);
        }

        private void bindFooterView(PostFooterState state, PostLikeView view) {
            view.renderState(state);
        }

        private void bindCommentView(PostCommentState state, PostCommentView view) {
            view.renderState(state, getImageHandler());
        }

        /**
         * Uses item-level notifications instead of notifyDataSetChanged, so the swipe removal and
         * undo reinsertion are animated and positions stay consistent with mItems.
         */
        void removeItem(int position) {
            mItems.remove(position);
            notifyItemRemoved(position);
        }

        void restoreItem(Item item, int position) {
            mItems.add(position, item);
            notifyItemInserted(position);
        }

        /**
         * Opens the player profile screen for the given id; callers decide whether the current
         * user's own id is filtered out first.
         */
        private void showProfile(String profileId){
            final PlayerProfileRunner runner = new ScreenRunnerFactory().create(PlayerProfileRunner.class);
            runner.showPlayerProfile(
                    new sp.app.android.screen.player_profile.model.ScreenParams(
                            profileId),
                    new ActivityRunner(SocialPostActivity.this)
            );
        }
    }
}
