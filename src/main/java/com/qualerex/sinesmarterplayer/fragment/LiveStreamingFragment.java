/*
 * Shows the live channels of the logged-in account, grouped by category, as a list, a three-column
 * grid or an EPG screen stacked on top. On resume it either reuses the categories cached in
 * GlobalApplication or loads them in two chained requests: fetchCategories, then loadChannels,
 * then groupChannelsByCategory, which builds the category buckets and shows the first one. The
 * category popup and the grid menu item change the shown channels and the view mode. Both write
 * the chosen category and its channels back to GlobalApplication, and the EPG screen is built from
 * those values. The EPG path checks the local program store and, if it is empty, offers to
 * download a guide, import it on a background task and then open the guide screen.
 */
package com.qualerex.sinesmarterplayer.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.qualerex.sinesmarterplayer.R;
import com.qualerex.sinesmarterplayer.adapters.CategorySpinnerAdapter;
import com.qualerex.sinesmarterplayer.adapters.LiveStreamAdapter;
import com.qualerex.sinesmarterplayer.adapters.StreamAdapter;
import com.qualerex.sinesmarterplayer.activities.SearchLiveActivity;
import com.qualerex.sinesmarterplayer.model.CategoryInfo;
import com.qualerex.sinesmarterplayer.models.live.CategoryItem;
import com.qualerex.sinesmarterplayer.models.live.Channel;
import com.qualerex.sinesmarterplayer.utility.AppUtils;
import com.qualerex.sinesmarterplayer.utility.Constants;
import com.qualerex.sinesmarterplayer.utility.api.ApiService;
import com.qualerex.sinesmarterplayer.utility.api.RetrofitClient;
import com.qualerex.sinesmarterplayer.utility.api.TvGuideResponse;
import com.qualerex.sinesmarterplayer.utility.customview.RecyclerItemTouchListener;
import com.qualerex.sinesmarterplayer.utility.database.EpgDatabase;
import com.qualerex.sinesmarterplayer.utility.epg.presenter.EpgListener;
import com.qualerex.sinesmarterplayer.utility.epg.presenter.EpgLoader;
import com.qualerex.sinesmarterplayer.utility.singletone.GlobalApplication;
import com.qualerex.sinesmarterplayer.utility.singletone.WaveLoadingDialog;

import java.util.ArrayList;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

public class LiveStreamingFragment extends Fragment implements View.OnClickListener,EpgListener {

    /**
     * Label at the top of the list showing the current category name, shortened when long; tapping
     * it opens the category popup.
     */
    protected TextView categoryText;
    protected RecyclerView recyclerView;
    protected TextView noDataText;
    /**
     * Channels of the current category, the list that showChannels draws and that openGuide saves
     * globally; it stays null until a category with channels is chosen.
     */
    protected ArrayList<Channel> channelList;
    /**
     * Id and name of the current category, set from the first category after loading, from the
     * popup, or from the GlobalApplication selection on resume.
     */
    protected String categoryId;
    protected String categoryName;
    /**
     * The options menu is enabled from onStart and setUserVisibleHint only when both of these
     * flags are true, whichever of the two calls comes last.
     */
    protected Boolean isStarted = false;
    protected Boolean isUserVisible = false;
    protected View rootView;
    protected ApiService apiService;
    /**
     * Local program store; an empty store makes openGuide ask before downloading a guide, and
     * loadEpg replaces its rows.
     */
    EpgDatabase epgStore;
    FrameLayout streamFrame;
    private static boolean sInitialized = false;
    /**
     * Display mode counter, starting at 1 and advanced by the grid menu item: even values draw the
     * grid, odd multiples of 3 open the EPG screen, and other odd values draw the list.
     */
    protected int viewMode = 1;
    /**
     * Instance handed to CategorySpinnerAdapter in both category popups; it is created in
     * onCreateView and is not added to any container here.
     */
    LiveStreamingFragment childFragment;
    /**
     * Keeps the loader from the latest startEpgInstall call; each install creates a new one.
     */
    EpgLoader epgLoader;
    @BindView(R.id.viewpager)
    ViewPager viewpager;

    /**
     * The fragment's own EpgListener callbacks are all empty; startEpgInstall builds a separate
     * listener that does the EPG work.
     */
    public void onEpgStart() {

    }

    /**
     * Second step of the initial load. Once the categories are known, all live streams are fetched
     * and grouped under them. The loading dialog shown in fetchCategories is dismissed here on
     * both success and error. The full stream list is also kept globally with setRecentList.
     */
    private void loadChannels(final ArrayList<CategoryInfo> categoryItemArrayList) {

        // The request uses the stored login credentials and runs on the io scheduler, while its
        // callbacks run on the main thread, so they can touch views and the dialog.
        apiService.getLiveStreams(GlobalApplication.getInstance().getLoginUsername()
                , GlobalApplication.getInstance().getLoginPassword(), Constants.LIVE_STREAMS_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<Channel>>() {
                    @Override
                    public void onError(Throwable e) {

                        WaveLoadingDialog.dismissLoading();
                    }

                    @Override
                    public void onSuccess(ArrayList<Channel> recentList) {

                        // The raw stream list is stored before grouping, so the global copy exists
                        // even if grouping stops early.
                        GlobalApplication.getInstance().setRecentList(recentList);
                        // Grouping runs before the dialog is dismissed, so the loading dialog
                        // stays up until the first category is drawn.
                        groupChannelsByCategory(categoryItemArrayList,recentList);
                        Log.e("Getting all videos here", recentList.toString());
                        WaveLoadingDialog.dismissLoading();
                    }
                });
    }

    /**
     * Builds one CategoryItem per category that has at least one matching channel, matching ids
     * case-insensitively, and then appends a synthetic "-3" bucket holding every channel whose
     * category id is null. It scans the whole stream list once per category. For example,
     * categories A and B with channels a1 in "A", b1 in "b" and x with a null id give A with a1, B
     * with b1 and UnCategorized Live with x. A channel whose id matches no category lands in no
     * bucket. Any exception thrown inside is caught and dropped, which ends the method silently.
     */
    private void groupChannelsByCategory(ArrayList<CategoryInfo> categoryItemArrayList, ArrayList<Channel> recentList) {

        try {
            // With no categories or no streams nothing is built, shown or attached, and the global
            // category list keeps its previous value.
            if (categoryItemArrayList != null && categoryItemArrayList.size() > 0
                    && recentList != null && recentList.size() > 0)
            {

                ArrayList<Channel> categoryChannels;

                ArrayList<CategoryItem> mCategoryItemList = new ArrayList<>();
                CategoryItem categoryItem;
                for (int i = 0; i < categoryItemArrayList.size(); i++) {
                    categoryChannels = new ArrayList<>();

                    // A fresh item per category; its id and name are set only when a channel
                    // matches, so an unmatched item keeps no id and is dropped below.
                    categoryItem = new CategoryItem();
                    for (Channel channel : recentList) {
                        if (channel != null && channel.getCategoryId() != null &&
                                channel.getCategoryId().equalsIgnoreCase(categoryItemArrayList.get(i).getCategoryId())) {
                            categoryItem.setCategoryId(categoryItemArrayList.get(i).getCategoryId());
                            categoryItem.setCategoryName(categoryItemArrayList.get(i).getCategoryName());

                            // Each matching channel is copied field by field into a new Channel,
                            // and a null or empty source field is not set on the copy.
                            Channel liveStream = new Channel();

                            if (channel.getCategoryId() != null && !channel.getCategoryId().isEmpty())
                            {
                                liveStream.setCategoryId(channel.getCategoryId());
                            }
                            if (channel.getEpgChannelId() != null && !channel.getEpgChannelId().isEmpty())
                            {
                                liveStream.setEpgChannelId(channel.getEpgChannelId());
                            }
                            if (channel.getTvArchive() != null && !channel.getTvArchive().isEmpty())
                            {
                                liveStream.setTvArchive(channel.getTvArchive());
                            }
                            if (channel.getStreamIcon() != null && !channel.getStreamIcon().isEmpty())
                            {
                                liveStream.setStreamIcon(channel.getStreamIcon());
                            }
                            if (channel.getStreamId() != null && !channel.getStreamId().isEmpty())
                            {
                                liveStream.setStreamId(channel.getStreamId());
                            }
                            if (channel.getName() != null && !channel.getName().isEmpty())
                            {
                                liveStream.setName(channel.getName());
                            }
                            if (channel.getStreamType() != null && !channel.getStreamType().isEmpty())
                            {
                                liveStream.setStreamType(channel.getStreamType());
                            }
                            if (channel.getCustomSid() != null && !channel.getCustomSid().isEmpty())
                            {
                                liveStream.setCustomSid(channel.getCustomSid());
                            }
                            if (channel.getNum() != null && !channel.getNum().isEmpty())
                            {
                                liveStream.setNum(channel.getNum());
                            }
                            if (channel.getAdded() != null && !channel.getAdded().isEmpty())
                            {
                                liveStream.setAdded(channel.getAdded());
                            }

                            Log.e("liveStream",liveStream.toString());

                            categoryChannels.add(liveStream);
                            Log.e("sortedlist", categoryChannels.toString());
                        }
                    }

                    categoryItem.setChannels(categoryChannels);

                    // Categories without channels are skipped, so the positions in the global list
                    // count only categories that are shown.
                    if (categoryItem.getChannels() == null || categoryItem.getChannels().isEmpty() || categoryItem.getChannels().size() <= 0)
                    {
                        continue;
                    }
                    mCategoryItemList.add(categoryItem);
                }

                CategoryItem CategoryUnCategorized = new CategoryItem();
                CategoryUnCategorized.setCategoryId("-3");
                CategoryUnCategorized.setCategoryName("UnCategorized Live");
                CategoryUnCategorized.setParentId("-3");
                ArrayList<Channel> categoryFiltered = new ArrayList<>();

                // The second pass collects only channels with no category id at all, so an
                // empty-string id is not treated as uncategorized.
                for (Channel channel : recentList) {
                    if (channel.getCategoryId() == null) {
                        categoryFiltered.add(channel);

                        // The same list object is set on each hit, so after the loop the bucket
                        // holds every null-id channel in stream order.
                        CategoryUnCategorized.setChannels(categoryFiltered);
                    }
                }

                // The bucket is appended last, after all real categories, and only if it received
                // at least one channel.
                if (CategoryUnCategorized.getChannels() != null && !CategoryUnCategorized.getChannels().isEmpty() && CategoryUnCategorized.getChannels().size() > 0) {
                    mCategoryItemList.add(CategoryUnCategorized);
                }

                // The first surviving category becomes the current one. The list is empty when no
                // channel matched and the UnCategorized bucket stayed empty; then no category is
                // chosen, and the popup listener is still attached below.
                GlobalApplication.getInstance().setLiveCategories(mCategoryItemList);
                if (!mCategoryItemList.isEmpty()) {
                    categoryId = GlobalApplication.getInstance().getLiveCategories().get(0).getCategoryId();
                    categoryName = GlobalApplication.getInstance().getLiveCategories().get(0).getCategoryName();
                }

                // The first category is drawn only if it has channels; the selection is published
                // globally before drawing so other screens see the same category.
                if (!mCategoryItemList.isEmpty() && mCategoryItemList.get(0).getChannels() != null && !mCategoryItemList.get(0).getChannels().isEmpty() && mCategoryItemList.get(0).getChannels().size() > 0) {
                    GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                    GlobalApplication.getInstance().setSelectedCategoryName(categoryName);
                    // Names shorter than 11 characters are shown whole; otherwise the first 12
                    // characters plus "..." are shown. For example, "Sports Premium HD" (17
                    // characters) becomes "Sports Premi...", and an 11-character name keeps all 11
                    // characters and still gets "...".
                    if (categoryName.length() < 11) {
                        categoryText.setText(categoryName);
                    } else {
                        String str_create = categoryName.substring
                                (0, Math.min(categoryName.length(), 12));
                        categoryText.setText(str_create + "...");
                    }
                    LiveStreamAdapter liveStreamAdapter = new LiveStreamAdapter(mCategoryItemList.get(0).getChannels(), getActivity(),false,null,"3");
                    channelList = mCategoryItemList.get(0).getChannels();

                    // Channels are drawn and channelList is set before openGuideIfAsked runs,
                    // because openGuide does nothing without channels.
                    showChannels(channelList,viewMode);
                    openGuideIfAsked();
                }

                // Replaces the click handler set in bindViews with the popup listener; it is
                // attached even when the first category drew nothing.
                setCategoryClickListener();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Replaces all stored programs with the downloaded guide. Existing rows are deleted before the
     * background insert starts, so a failed insert leaves the store empty rather than holding the
     * old guide. A null response, or one without programmes, skips the database entirely and opens
     * the EPG screen with whatever is stored.
     */
    private void loadEpg(final TvGuideResponse epgResponse)
    {
        if (epgResponse != null && epgResponse.programmes != null)
        {
            if (epgStore != null)
            {
                epgStore.deleteAllPrograms();
            }
            // A local AsyncTask: doInBackground delegates to loadInBackground on a worker thread,
            // and onPostExecute hands the result to handleResult on the main thread.
            class EpgLoadTask extends AsyncTask<String, Integer, Boolean>
            {
                private volatile boolean running = true;
                Context context = null;

                EpgLoadTask(Context context)
                {
                    this.context = context;
                }

                protected Boolean loadInBackground(final String... params)
                {
                    // The progress value reaches reportProgress, which does nothing with it.
                    publishProgress(0);

                    if (epgStore != null)
                    {
                        try
                        {
                            // A failure while inserting is logged and the task returns false, so
                            // the EPG screen is not opened on a partial guide.
                            epgStore.insertPrograms(epgResponse.programmes);
                        }
                        catch (Exception e)
                        {
                            Log.e("OutOf memory execption",String.valueOf(e.getMessage()));
                            return false;
                        }
                    }

                    return true;
                }

                protected void reportProgress(Integer... percent)
                {
                }

                @Override
                protected void onPreExecute()
                {
                }

                   /**
                    * Runs on the main thread after the insert; it checks isAdded because the
                    * fragment may have been detached while the task ran.
                    */
                   protected void handleResult(Boolean result)
                   {

                    // A screen the user has left, or a failed insert, only closes the loading dialog.
                    if (!isAdded() || !result)
                    {
                        WaveLoadingDialog.dismissLoading();
                        return;
                    }
                    // A non-empty guide shows a toast before the EPG screen opens; an empty
                    // programme list skips the toast and opens the screen with an empty store.
                    if (epgResponse!=null && epgResponse.programmes!=null && epgResponse.programmes.size()>0)
                    {
                        if (epgResponse.programmes.size() > 0)
                        {
                            AppUtils.showToast(getContext(),"Epg imported successfully");
                            WaveLoadingDialog.dismissLoading();
                            NewEPGFragment newEPGFragment = new NewEPGFragment();
                            showFragment(newEPGFragment);
                        }
                    }
                    else
                    {
                        NewEPGFragment newEPGFragment = new NewEPGFragment();
                        WaveLoadingDialog.dismissLoading();
                        showFragment(newEPGFragment);
                    }

                }

                @Override
                protected Boolean doInBackground(String... params)
                {
                    return loadInBackground(params);
                }

                @Override
                protected void onProgressUpdate(Integer... values)
                {
                    reportProgress(values);
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    handleResult(result);
                }

                @Override
                protected void onCancelled() {
                    running = false;
                }
            }

            // From API 11, execute would queue the task behind other AsyncTasks, so the thread
            // pool executor is used to let the insert start at once.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                new EpgLoadTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                new EpgLoadTask(getActivity()).execute();
            }
        }
        else
        {
            WaveLoadingDialog.dismissLoading();
            NewEPGFragment newEPGFragment = new NewEPGFragment();
            showFragment(newEPGFragment);
        }
    }

    /**
     * Looks up the views from rootView; it must run before any method that touches categoryText,
     * recyclerView or noDataText, which is why onCreateView calls it.
     */
    private void bindViews() {

        categoryText = rootView.findViewById(R.id.tv_category);
        recyclerView  = rootView.findViewById(R.id.liveseries_recycleView);
        // Until setCategoryClickListener replaces it, a tap on the label goes to this fragment's
        // onClick.
        categoryText.setOnClickListener(this);
        noDataText = rootView.findViewById(R.id.tv_nodata);
        streamFrame = rootView.findViewById(R.id.livestream_frame);

    }

    /**
     * First step of the initial load. It shows the loading dialog and fetches the live categories.
     * On success it stores them globally and chains into loadChannels. On error it only
     * dismisses the dialog, and no streams are requested.
     */
    private void fetchCategories() {

        WaveLoadingDialog.showLoading(getActivity());
        apiService.getLiveCategories(GlobalApplication.getInstance().getLoginUsername()
                , GlobalApplication.getInstance().getLoginPassword(), Constants.LIVE_CATEGORIES_ACTION)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ArrayList<CategoryInfo>>() {
                    @Override
                    public void onError(Throwable e) {

                        WaveLoadingDialog.dismissLoading();

                    }

                    @Override
                    public void onSuccess(ArrayList<CategoryInfo> categoryItemArrayList) {
                        // Getting all categories of live streams
                        Log.e("Getting all videos here", categoryItemArrayList.toString());
                        // The raw category list is stored globally before the streams are
                        // requested; the grouped list is stored later in groupChannelsByCategory.
                        GlobalApplication.getInstance().setQueuedList(categoryItemArrayList);
                        loadChannels(categoryItemArrayList);
                    }
                });
    }

    /**
     * Attaches a label click handler that builds a new category popup on every tap, backed by the
     * global live category list. A chosen category updates the label, the global selection, the
     * shown channels and, in modes divisible by 3, opens the EPG screen.
     */
    private void setCategoryClickListener()
    {
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog mDialog = new Dialog(getActivity());
                mDialog.setCancelable(false);
                mDialog.setCanceledOnTouchOutside(true);
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                mDialog.setContentView(R.layout.category_popup);

                TextView txt_category = mDialog.findViewById(R.id.tv_category);
                RecyclerView mRecycleCategory = mDialog.findViewById(R.id.category_recycleView);
                LinearLayout mLinearButton = mDialog.findViewById(R.id.linear_layout_button);

                final CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(GlobalApplication.getInstance().getLiveCategories(), getActivity()
                        , mDialog, categoryText,viewMode,childFragment);
                mRecycleCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                mRecycleCategory.setHasFixedSize(false);
                mRecycleCategory.setNestedScrollingEnabled(false);
                mRecycleCategory.setAdapter(categoryAdapter);
                categoryAdapter.getSelectedPosition();

                // This handler reads the adapter's selected position instead of a tapped row, and
                // then runs the same selection steps as the row handler below.
                mRecycleCategory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = categoryAdapter.getSelectedPosition();

                        CategoryItem category = GlobalApplication.getInstance().getLiveCategories().get(position);

                        String name = categoryText.getText().toString();

                        categoryId = category.getCategoryId();
                        categoryName = category.getCategoryName();

                        if (categoryName.length() < 11) {
                            categoryText.setText(categoryName);
                        } else {
                            String str_create = categoryName.substring
                                    (0, Math.min(categoryName.length(), 12));
                            categoryText.setText(str_create + "...");
                        }

                        GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                        GlobalApplication.getInstance().setSelectedCategoryName(categoryName);

                        // A category without channels still changes the label and the global
                        // selection, but the previously shown channels stay on screen.
                        if (category.getChannels() != null && !category.getChannels().isEmpty() && category.getChannels().size() > 0) {
                            channelList = category.getChannels();
                            if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                                GlobalApplication.getInstance().setFavoriteList(channelList);
                                GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                            }
                            showChannels(channelList,viewMode);

                            // The check is divisibility by 3 alone, so grid mode 6 also opens the
                            // EPG screen after a category is chosen, as do EPG modes 3 and 9.
                            if (viewMode%3==0)
                            {
                                GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                                GlobalApplication.getInstance().setSelectedCategoryName(categoryName);
                                if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                                    GlobalApplication.getInstance().setFavoriteList(channelList);
                                    GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                                }

                                NewEPGFragment newEPGFragment = new NewEPGFragment();
                                showFragment(newEPGFragment);
                            }


                        }

                        // The popup closes after every selection, including one whose category has
                        // no channels.
                        mDialog.dismiss();
                    }

                });


                // Row taps are handled through the touch listener. The position indexes the global
                // live category list, so the adapter must show that same list in the same order.
                mRecycleCategory.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(),mRecycleCategory,new RecyclerItemTouchListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        CategoryItem category = GlobalApplication.getInstance().getLiveCategories().get(position);

                        String name = categoryText.getText().toString();

                        categoryId = category.getCategoryId();
                        categoryName = category.getCategoryName();

                        if (categoryName.length() < 11) {
                            categoryText.setText(categoryName);
                        } else {
                            String str_create = categoryName.substring
                                    (0, Math.min(categoryName.length(), 12));
                            categoryText.setText(str_create + "...");
                        }

                        GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                        GlobalApplication.getInstance().setSelectedCategoryName(categoryName);

                        if (category.getChannels() != null && !category.getChannels().isEmpty() && category.getChannels().size() > 0) {
                            channelList = category.getChannels();
                            if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                                GlobalApplication.getInstance().setFavoriteList(channelList);
                                GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                            }
                            showChannels(channelList,viewMode);

                            if (viewMode%3==0)
                            {
                                GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                                GlobalApplication.getInstance().setSelectedCategoryName(categoryName);
                                if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                                    GlobalApplication.getInstance().setFavoriteList(channelList);
                                    GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                                }

                                NewEPGFragment newEPGFragment = new NewEPGFragment();
                                showFragment(newEPGFragment);
                            }


                        }

                        mDialog.dismiss();
                    }

                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                }));


                // The popup's button only closes it, without changing the category.
                mLinearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.show();
            }
        });

    }

    /**
     * The EPG step of the grid item. The current category and its channels are saved globally
     * first, so the EPG screen can be built from them.
     */
    private void openGuide() {
        if (categoryId != null && !categoryId.isEmpty() && categoryName!=null && !categoryName.isEmpty()) {
            GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
            GlobalApplication.getInstance().setSelectedCategoryName(categoryName);
        }

        // With no channels nothing happens, so neither the guide nor the install prompt appears.
        if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
            GlobalApplication.getInstance().setFavoriteList(channelList);
            GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
            // An empty store leads to the install prompt instead of an EPG screen with no
            // programs.
            if (epgStore.getProgramCount() > 0)
            {
                NewEPGFragment newEPGFragment = new NewEPGFragment();
                showFragment(newEPGFragment);
            }
            else
            {
                showEpgInstallDialog();
            }
        }
    }

    /**
     * The More tab's TV guide entry opens this screen with the "guide" argument: once the
     * channels are shown, the EPG step runs, once.
     */
    private void openGuideIfAsked() {
        if (getArguments() != null && getArguments().getBoolean("guide")) {
            // The flag is removed after use because onResume runs each time the screen returns and
            // would otherwise reopen the guide.
            getArguments().remove("guide");
            openGuide();
        }
    }

    /**
     * Asks before downloading the guide: Yes starts the download and import, and No opens the EPG
     * screen with the store as it is.
     */
    private void showEpgInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (builder != null)
        {
            builder.setTitle("Confirm to Install EPG ...");
            builder.setMessage("Do you want to proceed ?");
            builder.setCancelable(true);

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    startEpgInstall();
                    dialog.cancel();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    NewEPGFragment newEPGFragment = new NewEPGFragment();
                    showFragment(newEPGFragment);

                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = builder.create();

            if (alertDialog != null) {
                alertDialog.show();
            }
        }
    }

    /**
     * Downloads the guide for the logged-in account. The guide is imported only if the program
     * store exists. On a download error, the loading dialog is closed and a short toast is shown.
     */
    private void startEpgInstall()
    {
        EpgListener epgListener = new EpgListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEpgLoaded(TvGuideResponse tvGuideResponse) {

                try
                {
                    if (epgStore != null)
                    {
                        // The guide is passed to loadEpg only when the store exists; otherwise the
                        // downloaded guide is dropped.
                        loadEpg(tvGuideResponse);
                    }
                }
                catch (Exception e)
                {
                    // Catches exceptions from the synchronous part of loadEpg, such as the delete
                    // or the task start; errors inside the background insert are handled in the
                    // task.
                    Log.e("Exception",e.getMessage());
                }
            }

            @Override
            public void onError(String message) {
                // General errors are only logged here; onEpgError also closes the loading dialog
                // and shows a toast.
                Log.e("More fragment",String.valueOf(message));
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onEpgError(String message) {
                Log.e("More fragment",message);
                WaveLoadingDialog.dismissLoading();

                // The callback can arrive after the fragment has detached, so the toast is shown
                // only while an activity is still attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"failed to load EPG",Toast.LENGTH_SHORT).show();
            }
        };

        // The listener above receives the loader's results; the download uses the same login
        // credentials as the stream requests.
        epgLoader = new EpgLoader(epgListener,getActivity());
        epgLoader.loadEpg(GlobalApplication.getInstance().getLoginUsername()
                , GlobalApplication.getInstance().getLoginPassword());
    }

    /**
     * Adds the fragment over livestream_frame instead of replacing it, so the channel list stays
     * underneath. Back removes the added screen. Every call stacks another fragment under the same
     * tag. A guide whose import ends while the screen is stopped is still added, and shows when the
     * screen comes back.
     */
    public void showFragment(android.support.v4.app.Fragment fragment) {

        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // The tag is the same on every call, so looking up by this tag returns only one of the
        // stacked fragments.
        fragmentTransaction.add(R.id.livestream_frame,fragment,"NewFragmentTag");
        fragmentTransaction.addToBackStack(null);
        // Committing with state loss lets a result that arrives after the state is saved still add
        // the screen, instead of throwing.
        fragmentTransaction.commitAllowingStateLoss();

    }


    @Override
    public void onEpgLoaded(TvGuideResponse tvGuideResponse) {

    }

    @Override
    public void onError(String message) {

    }

    /**
     * Draws the given channels with a new adapter and layout manager on each call. A null list
     * shows the no-data text, while an empty non-null list hides it and leaves the recycler empty.
     */
    public void showChannels(ArrayList<Channel> channelArrayList,int viewMode)
    {
        RecyclerView.Adapter adapter;
        if (channelArrayList == null) {
            noDataText.setVisibility(View.VISIBLE);
        } else {
            noDataText.setVisibility(View.GONE);
        }

        // The layout follows the fragment's current view mode, not the argument
        if (this.viewMode%2==0)
        {
            // Even modes use StreamAdapter in a three-column grid, and odd modes, the EPG ones
            // included, use LiveStreamAdapter in a vertical list.
            adapter = new StreamAdapter(channelArrayList, getActivity(),false,null,null,"3");
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }
        else
        {
            adapter = new LiveStreamAdapter(channelArrayList, getActivity(),false,null,"3");
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onEpgError(String message) {

    }

    /**
     * The first label handler, set in bindViews and used until setCategoryClickListener replaces
     * it. It builds the same category popup but handles only row taps, not the adapter's selected
     * position.
     */
    @Override
    public void onClick(View v) {
        // Custom Dialog Box
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mDialog.setContentView(R.layout.category_popup);

        TextView txt_category = mDialog.findViewById(R.id.tv_category);
        RecyclerView mRecycleCategory = mDialog.findViewById(R.id.category_recycleView);
        LinearLayout mLinearButton = mDialog.findViewById(R.id.linear_layout_button);

        final CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(GlobalApplication.getInstance().getLiveCategories(), getActivity()
                , mDialog, categoryText,viewMode,childFragment);
        mRecycleCategory.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecycleCategory.setHasFixedSize(false);
        mRecycleCategory.setNestedScrollingEnabled(false);
        mRecycleCategory.setAdapter(categoryAdapter);

        // Row positions index the global live category list, so the adapter must be built from
        // that same list.
        mRecycleCategory.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(),mRecycleCategory,new RecyclerItemTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CategoryItem category = GlobalApplication.getInstance().getLiveCategories().get(position);

                String name = categoryText.getText().toString();

                categoryId = category.getCategoryId();
                categoryName = category.getCategoryName();

                if (categoryName.length() < 11) {
                    categoryText.setText(categoryName);
                } else {
                    String str_create = categoryName.substring
                            (0, Math.min(categoryName.length(), 12));
                    categoryText.setText(str_create + "...");
                }

                GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                GlobalApplication.getInstance().setSelectedCategoryName(categoryName);

                if (category.getChannels() != null && !category.getChannels().isEmpty() && category.getChannels().size() > 0) {
                    channelList = category.getChannels();
                    if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                        GlobalApplication.getInstance().setFavoriteList(channelList);
                        GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                    }
                    showChannels(channelList,viewMode);

                    // As in the other popup, any mode divisible by 3, including grid mode 6, also
                    // opens the EPG screen after a selection.
                    if (viewMode%3==0)
                    {
                        GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                        GlobalApplication.getInstance().setSelectedCategoryName(categoryName);
                        if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                            GlobalApplication.getInstance().setFavoriteList(channelList);
                            GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                        }

                        NewEPGFragment newEPGFragment = new NewEPGFragment();
                        showFragment(newEPGFragment);
                    }


                }

                // The popup closes whether or not the chosen category had channels.
                mDialog.dismiss();

            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        mLinearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The menu is enabled from creation; onStart and setUserVisibleHint enable it again once
        // both flags are true.
        setHasOptionsMenu(true);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // The search and grid items are not inflated here, so the menu must already contain them,
        // or findItem returns null.
        MenuItem mMenuMySearch = menu.findItem(R.id.mysearch);
        mMenuMySearch.setVisible(true);

        //Grid Layout
        final MenuItem mGrid = menu.findItem(R.id.grid);
        mGrid.setVisible(true);

        // Each tap advances viewMode by one, and the next mode is chosen from its value. Even
        // modes give the grid, odd multiples of 3 give the EPG screen, and other odd modes give
        // the list. Starting from 1, the sequence is 2 grid, 3 EPG, 4 grid, 5 list, 6 grid, 7
        // list, 8 grid, 9 EPG. The mode is also stored as a string with setLiveViewMode and read
        // back a few lines below.
        mGrid.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The new mode is saved globally before the branches run, and the check below
                // reads this saved value.
                viewMode++;
                GlobalApplication.getInstance().setLiveViewMode(String.valueOf(viewMode));

                if (viewMode % 2 == 0) {

                    // Pushes a fresh LiveStreamingFragment on top only for even modes above 3 that
                    // are not multiples of 3. That covers 4, 8, 10 and 14, but not 2, 6 or 12. The
                    // check parses the value just stored with setLiveViewMode, so it always equals
                    // viewMode here.
                    if (viewMode > 3 && Integer.parseInt(GlobalApplication.getInstance().getLiveViewMode())%3!=0)
                    {

                        LiveStreamingFragment childFragment = new LiveStreamingFragment();
                        showFragment(childFragment);
                    }

                    // The icon is set by branch: ic_epg after even modes, and ic_list after odd
                    // modes, the EPG ones included.
                    mGrid.setIcon(R.drawable.ic_epg);

                    // With no channels the mode still advances and the icon still changes, but
                    // nothing is redrawn.
                    if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                        showChannels(channelList, viewMode);
                    } else {
                        return true;
                    }

                } else {
                    // An odd multiple of 3 opens the EPG screen rather than redrawing the list.
                    if (viewMode % 3 == 0) {

                        mGrid.setIcon(R.drawable.ic_list);
                        // openGuide saves the current category and channels and then opens the EPG
                        // screen or the install prompt.
                        openGuide();
                    } else {
                        mGrid.setIcon(R.drawable.ic_list);
                        if (channelList != null && !channelList.isEmpty() && channelList.size() > 0) {
                            showChannels(channelList, viewMode);
                        } else {
                            return true;
                        }
                    }
                }
                return true;
            }
        });



        //Search
        mMenuMySearch.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Search runs in its own activity; the FRAGMENT_POSITION extra is passed as the
                // string "3", and the flags start a new task and clear activities above the
                // target.
                Intent intent = new Intent(getActivity(), SearchLiveActivity.class);
                intent.putExtra("FRAGMENT_POSITION", String.valueOf("3"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                return true;
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       // The API client, the program store and the child instance are created each time the view
       // is created, before onResume uses them.
       rootView = inflater.inflate(R.layout.fragment_live_streaming, container, false);
       apiService = RetrofitClient.createRetrofit(getActivity()).create(ApiService.class);
       epgStore = new EpgDatabase(getActivity());
       // A fresh instance passed only to the category adapters; the grid menu builds its own
       // instance when it pushes one.
       childFragment = new LiveStreamingFragment();
        bindViews();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.grid) {
            // The grid item is consumed here, but its work is done in the listener set in
            // onCreateOptionsMenu, which returns true first.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Notifications are switched off each time this screen resumes.
        GlobalApplication.getInstance().setNotificationsEnabled(false);

        // Only an empty global category list triggers the network load; otherwise the cached
        // categories are reused without a request.
        if (GlobalApplication.getInstance().getLiveCategories() == null || GlobalApplication.getInstance().getLiveCategories().isEmpty()
                || GlobalApplication.getInstance().getLiveCategories().size() <= 0)
        {
            //Fetching all categories
            fetchCategories();
        }
        else
        {
            // If the first cached category has no channels, nothing is drawn, but the popup
            // listener is still attached.
            if (GlobalApplication.getInstance().getLiveCategories().get(0).getChannels() != null && !GlobalApplication.getInstance().getLiveCategories().get(0).getChannels().isEmpty()
                    && GlobalApplication.getInstance().getLiveCategories().get(0).getChannels().size() > 0) {

                // With no saved channel list, the first category becomes the selection; otherwise
                // the saved selection is restored. For example, after the user picks News and
                // leaves, the saved name and favorite list bring News back instead of the first
                // category.
                if (GlobalApplication.getInstance().getFavoriteList() == null || GlobalApplication.getInstance().getFavoriteList().isEmpty()
                        || GlobalApplication.getInstance().getFavoriteList().size() <= 0)
                {
                    categoryId = GlobalApplication.getInstance().getLiveCategories().get(0).getCategoryId();
                    categoryName = GlobalApplication.getInstance().getLiveCategories().get(0).getCategoryName();

                    if (categoryName.length() < 11) {
                        categoryText.setText(categoryName);
                    } else {
                        String str_create = categoryName.substring
                                (0, Math.min(categoryName.length(), 12));
                        categoryText.setText(str_create + "...");
                    }

                    GlobalApplication.getInstance().setSelectedCategoryId(categoryId);
                    GlobalApplication.getInstance().setSelectedCategoryName(categoryName);

                    channelList = GlobalApplication.getInstance().getLiveCategories().get(0).getChannels();
                    GlobalApplication.getInstance().setFavoriteList(channelList);
                    GlobalApplication.getInstance().setSelectedChannelCount(String.valueOf(channelList.size()));
                }

                else
                {
                    // The restored name must not be null, because its length is read right after.
                    categoryId = GlobalApplication.getInstance().getSelectedCategoryId();
                    categoryName = GlobalApplication.getInstance().getSelectedCategoryName();

                    if (categoryName.length() < 11) {
                        categoryText.setText(categoryName);
                    } else {
                        String str_create = categoryName.substring
                                (0, Math.min(categoryName.length(), 12));
                        categoryText.setText(str_create + "...");
                    }
                    channelList =  GlobalApplication.getInstance().getFavoriteList();
                }

                // Channels are drawn before the guide check, because openGuide needs channelList
                // to be set.
                showChannels(channelList,viewMode);
                openGuideIfAsked();
            }

            setCategoryClickListener();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart and setUserVisibleHint can come in either order, so each sets its own flag and
        // checks both.
        isStarted = true;
        if (isUserVisible && isStarted) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // A pager or host sets this hint; the menu is enabled only once the fragment is also
        // started.
        isUserVisible = isVisibleToUser;
        if (isUserVisible && isStarted) {
            setHasOptionsMenu(true);
        }
    }
}
