/*
 * Shows the REST log as a scrolling list of text rows and forwards user actions to the presenter.
 * The presenter pushes Item rows and a scroll position through onViewStateRenderRequested, which
 * replaces the adapter's list and restores the scroll. Tapping a row copies its text to the
 * clipboard and reports the row's position to the presenter. The title button triggers a refresh,
 * a long press on the title clears the log, and every scroll is reported back to the presenter.
 */
package sp.app.android.screen.rest_log.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import sp.app.android.R;
import sp.app.android.manager.rest_logger.RestLog;
import sp.app.android.mvp.PresenterReqParams;
import sp.app.android.screen.base.RestApiErrorViewActivity;
import sp.app.android.screen.rest_log.RestLogContract;
import sp.app.android.screen.rest_log.RestLogRunner;
import sp.app.android.screen.rest_log.model.Model;
import sp.app.android.screen.rest_log.model.State;
import sp.app.android.screen.rest_log.presenter.Presenter;
import sp.app.android.util.RecycleViewScrollHandler;
import sp.app.android.util.ScrollPosition;
import sp.app.android.view.MultiViewHolder;
import sp.app.android.view.ToolbarWithButtonAndTitle;
import sp.screenrunner.android.ScreenRunnerFactory;
import sp.screenrunner.android.runner.ActivityRunner;

public class RestLogActivity extends RestApiErrorViewActivity<RestLogContract.View, State, RestLogContract.Model,
        RestLogContract.Presenter> implements RestLogContract.View
{
    /**
     * Builds the presenter first because the model's constructor takes it, then attaches the model
     * and registers the presenter with the activity.
     */
    @Override
    public void onCreatePresenter(PresenterReqParams requestedParams)
    {
        Presenter presenter = new Presenter(requestedParams);
        presenter.setModel(new Model(presenter, getServiceProvider()));
        setPresenter(presenter);
    }
    
    @Override
    public void findViews(@NonNull View rootView)
    {
        super.findViews(rootView);
        mRecyclerView = rootView.findViewById(R.id.rest_log_recyclerview);
        mTitleView = rootView.findViewById(R.id.rest_log_title);
        mShadowView = rootView.findViewById(R.id.rest_log_title_shadow);
    }
    
    @Override
    public void postConfigureViews(@NonNull View rootView)
    {
        super.postConfigureViews(rootView);
        
        // Kept in a field so the click listeners that the adapter attaches to rows can copy text;
        // it must be set before any row is clicked.
        mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        
        // The divider and the vertical linear layout give one full-width row per Item. The adapter
        // is attached now but reports zero rows until mItems is set.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
    }
    
    @Override
    public void configureActions(@NonNull View rootView)
    {
        super.configureActions(rootView);
        
        // The toolbar button asks the presenter to refresh. A long press asks it to clear and
        // returns true, which consumes the press so no click follows.
        mTitleView.setOnButtonClickListener(view -> getPresenter().refresh());
        mTitleView.setOnLongClickListener(view -> {
            getPresenter().clear();
            return true;
        });
        
        // On each scroll change, the title shadow is shown only while the scroll reports an
        // offset, and the position is passed to the presenter.
        mRecycleViewScrollHandler = new RecycleViewScrollHandler(mRecyclerView, (view, scroll) -> {
            mShadowView.setVisibility(scroll.hasOffset() ? View.VISIBLE : View.GONE);
            getPresenter().registerScroll(scroll);
        });
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The toolbar's up arrow behaves like the back button; any other menu item goes to the
        // base class.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Anonymous adapter that reads mItems from the enclosing activity and uses the same
     * TextView-based holder for every row kind.
     */
    private RecyclerView.Adapter<MultiViewHolder> mAdapter = new RecyclerView.Adapter<MultiViewHolder>()
    {
        // The Item type constant serves directly as the view type, so onCreateViewHolder and
        // onBindViewHolder switch on the same values.
        @Override
        public int getItemViewType(int position)
        {
            return mItems.get(position).type;
        }
        
        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Every row is one padded, full-width TextView. Only the text color differs: primary
            // for section headers, and black_87 for both data kinds.
            final int padding = getResources().getDimensionPixelSize(R.dimen.offset_default);
            final TextView sectionView = new TextView(parent.getContext());
            sectionView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            sectionView.setBackgroundResource(R.drawable.list_item_background);
            sectionView.setPadding(padding, padding, padding, padding);
            
            switch (viewType)
            {
                case Item.TYPE_SECTION:
                    sectionView.setTextColor(getResources().getColor(R.color.primary));
                    break;
                case Item.TYPE_TITLED_DATA:
                case Item.TYPE_DATA:
                    sectionView.setTextColor(getResources().getColor(R.color.black_87));
                    break;
                // Any view type other than the three Item constants is rejected here.
                default:
                    throw new IllegalArgumentException("not supported");
            }
            
            return new MultiViewHolder(sectionView);
        }
        
        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position)
        {
            final Item item = mItems.get(position);
            
            // Each bind helper attaches a fresh click listener, because a recycled view would
            // otherwise keep the listener and text of the row it showed before.
            switch (holder.getItemViewType())
            {
                case Item.TYPE_SECTION:
                    bindSectionView(((TextView) holder.getItemView()), position, item);
                    break;
                case Item.TYPE_TITLED_DATA:
                    bindTitledDataView(((TextView) holder.getItemView()), position, item);
                    break;
                case Item.TYPE_DATA:
                    bindDataView(((TextView) holder.getItemView()), position, item);
                    break;
            }
        }
        
        @Override
        public int getItemCount()
        {
            // mItems is null until the first render, so the list reports zero rows until then.
            return mItems != null ? mItems.size() : 0;
        }
        
        private void bindSectionView(TextView textView, int position, Item item)
        {
            textView.setText(item.sectionTitle);
            attachListener(textView, position, item.sectionTitle);
        }
        
        private void bindTitledDataView(TextView textView, int position, Item item)
        {
            // Title and description are joined by a newline; for example, "Url" and "/api" show as
            // two lines. The same joined text is what gets copied, and a null part appears as the
            // text null.
            final String text = item.dataTitle + "\n" + item.dataDescription;
            textView.setText(text);
            attachListener(textView, position, text);
        }
        
        private void bindDataView(TextView textView, int position, Item item)
        {
            textView.setText(item.data);
            attachListener(textView, position, item.data);
        }
        
        private void attachListener(View view, int position, String textToClip)
        {
            // Copies the row's shown text under the label "debug", shows a short toast, then
            // reports to the presenter the adapter position captured when the row was bound.
            view.setOnClickListener(clicked -> {
                
                mClipboard.setPrimaryClip(ClipData.newPlainText("debug", textToClip));
                Toast.makeText(RestLogActivity.this, "text copied", Toast.LENGTH_SHORT).show();
                getPresenter().selectItem(position);
            });
        }
    };
    
    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_rest_log;
    }
    
    @Override
    public void onRestLogDetailsRequested(RestLog restLog)
    {
        // Gets a RestLogRunner from ScreenRunnerFactory and opens the details screen for this log
        // entry, launched from this activity.
        RestLogRunner runner = new ScreenRunnerFactory().create(RestLogRunner.class);
        runner.showRestLog(restLog, new ActivityRunner(this));
    }
    
    @Override
    public void onViewStateRenderRequested(List<Item> items, ScrollPosition scrollPosition, boolean showButton)
    {
        // Replaces the whole list and redraws every row, then restores the scroll. The scroll
        // handler comes from configureActions, which must have run before any render.
        mTitleView.showButton(showButton);
        mItems = items;
        mAdapter.notifyDataSetChanged();
        mRecycleViewScrollHandler.scrollTo(scrollPosition);
    }
    
    private List<Item>                mItems;
    private ClipboardManager          mClipboard;
    private RecyclerView              mRecyclerView;
    private RecycleViewScrollHandler  mRecycleViewScrollHandler;
    private ToolbarWithButtonAndTitle mTitleView;
    private View                      mShadowView;
}
