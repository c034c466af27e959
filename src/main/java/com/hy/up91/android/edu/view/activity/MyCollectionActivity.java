/*
 * Shows the user's collected catalog items as an expandable tree, filtered by a collection type
 * chosen from a popup under the title. currentType (0 for all, 1 to 4 for one type) becomes
 * markResult = currentType - 1 in each CollectCatalogRequest. Root loads replace the adapter data,
 * while expanding a node fetches its children and keeps them on the node. The loading, empty,
 * network-error and load-failure views are swapped around each request, and the type and title
 * change only when a request succeeds.
 */
package com.hy.up91.android.edu.view.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.network.CollectCatalogRequest;
import com.hy.up91.android.edu.view.adapter.CollectTypeAdapter;
import com.hy.up91.android.edu.view.adapter.MyCollectionAdapter;
import com.hy.up91.android.edu.view.widget.MyCollectNodeView;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.DisplayUtil;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.up591.android.R;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyCollectionActivity extends SingleActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String TAG = MyCollectionActivity.class.getSimpleName();
    RecyclerView collectionList;
    RelativeLayout emptyLayout;
    TextView titleText;
    ImageView backButton;
    ProgressBarCircularIndeterminate loadingView;
    RelativeLayout networkErrorLayout;
    RelativeLayout loadFailLayout;

    private LinearLayoutManager layoutManager;
    private MyCollectionAdapter adapter;
    /**
     * A new popup is made on every title tap. The field is kept so onItemClick can dismiss it.
     */
    private PopupWindow typePopup;
    private ListView typeListView;
    private List<String> typeNames;
    private CollectTypeAdapter typeAdapter;
    /**
     * Row index of the current type in the popup. The title, the popup's selected row and every
     * request's markResult come from it.
     */
    private int currentType = 0;
    /**
     * Callback the adapter fires for node taps. Expanding reuses the node's stored children when
     * it has any. It requests them only when the list is null or empty and the network is up, so a
     * node with an empty stored list is fetched again.
     */
    MyCollectNodeView.CollectNodeExpandListener nodeListener = new MyCollectNodeView.CollectNodeExpandListener() {
        @Override
        public void onExpandChanged(final CollectCataloge item) {
            if (item.isExpanded()) {
                adapter.collapseNode(item);
            } else {
                List<CollectCataloge> children = item.getChildren();
                if (children == null || children.size() <= 0) {
                    if ( CommonUtils.isNetworkConnected(MyCollectionActivity.this) ) {
                        loadCollection(item, currentType - 1 );
                    } else {
                        showMessage( getString( R.string.network_connet_fail ) );
                    }
                } else {
                    adapter.insertChildren( item, children );
                }
            }
        }

        @Override
        public void onErrorClick(CollectCataloge data) {
            // Puts the current mark result on the node before the exercise launch, which is given
            // the list that adapter.findChildren returns for it.
            data.setMarkResult(currentType - 1);
            ExerciseLauncher.launch(MyCollectionActivity.this, adapter.findChildren(data));
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_collection;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        collectionList=findView(R.id.lv_collection_knowledge);
        emptyLayout=findView(R.id.rl_no_collection);
        titleText=findView(R.id.tv_header_title);
        backButton=findView(R.id.btn_back);
        loadingView=findView(R.id.pb_loading);
        networkErrorLayout=findView(R.id.rl_network_connet_fail);
        loadFailLayout=findView(R.id.rl_load_fail);
        setupRecyclerView();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads the root list for the current type on every resume when online. Offline, the
        // network-error view appears only if the adapter has no data and the empty view is hidden.
        if ( CommonUtils.isNetworkConnected( this ) ) {
            loadCollection( null, currentType - 1 );
        } else if ( !adapter.hasData() && emptyLayout.getVisibility() == View.GONE ){
            networkErrorLayout.setVisibility( View.VISIBLE );
        }
    }

    /**
     * Requests one level of the tree: the roots when collectCataloge is null, otherwise that
     * node's children, filtered by markResult. The error and empty views are hidden first, so only
     * this request's outcome decides which one shows.
     */
    private void loadCollection(final CollectCataloge collectCataloge, final int markResult){
        //隐藏  异常界面
        loadFailLayout.setVisibility( View.GONE );
        networkErrorLayout.setVisibility( View.GONE );
        emptyLayout.setVisibility( View.GONE );

        //未指定目录时catalogId为0
        int catalogId = (collectCataloge == null) ? 0 : collectCataloge.getCatalogId();
        loadingView.show();
        postAction(new CollectCatalogRequest(catalogId, markResult ), new RequestCallback<ArrayList<CollectCataloge>>() {
            @Override
            public void onSuccess(ArrayList<CollectCataloge> data) {
                // The type is set only on success, so a failed switch keeps the old title and
                // currentType. Example: choosing popup row 2 sends markResult 1, and success sets
                // currentType back to 2.
                currentType = markResult + 1;
                updateTitle();
                if(collectCataloge == null) {
                    if (data == null || data.size() < 1){
                        //显示   空的界面
                        collectionList. setVisibility( View.GONE );
                        emptyLayout.setVisibility( View.VISIBLE );
                        Log.i(TAG,"暂无收藏数据");
                    }else{
                        collectionList.setVisibility( View.VISIBLE );
                        emptyLayout.setVisibility( View.GONE );
                        assignLevels(collectCataloge, data);
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                    }
                }else {
                    // The result is stored on the node even when it is empty or null, and it is
                    // passed to insertChildren as returned.
                    collectCataloge.setChildren(data);
                    if (data != null && data.size() > 0) {
                        assignLevels(collectCataloge, data);
                    }
                    adapter.insertChildren(collectCataloge, data);
                }
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                if (loadingView.getVisibility() == View.VISIBLE) {
                    loadingView.hide();
                }
                //列表未显示时，显示加载失败界面
                if ( View.GONE == collectionList.getVisibility() ) {
                    loadFailLayout.setVisibility(View.VISIBLE);
                }
                // A failure while the list is visible keeps the current list and only shows the
                // error message.
                showMessage(error.getMessage());
            }
        });
    }

    /**
     * Fills in tree-position fields on newly loaded items. Roots get level 1. A child gets its
     * parent's level + 1 and the parent's id as parentId. Its topParentId is the parent's id when
     * the parent is a root, otherwise the parent's topParentId. Level-3 items are marked not
     * expandable, which limits the tree to three levels. Example: a child 12 of root 7 gets level
     * 2, parent 7 and top 7. A child of 12 gets level 3, parent 12 and top 7, and cannot expand.
     */
    private void assignLevels(CollectCataloge collectCataloge, ArrayList<CollectCataloge> data) {
        if (collectCataloge == null) {
            for (CollectCataloge cataloge : data) {
                cataloge.setLevel(1);
            }
        } else {
            for (CollectCataloge cataloge : data) {
                cataloge.setLevel(collectCataloge.getLevel() + 1);
                cataloge.setParentId(collectCataloge.getCatalogId());
                if (collectCataloge.getLevel() == 1) {
                    cataloge.setTopParentId(collectCataloge.getCatalogId());
                } else {
                    cataloge.setTopParentId(collectCataloge.getTopParentId());
                }
                if (cataloge.getLevel() == 3) {
                    cataloge.setExpandAble(false);
                }
            }
        }
    }

    private void setupRecyclerView() {
        // Tells the RecyclerView that adapter changes never change its own size.
        collectionList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager( this );
        collectionList.setLayoutManager( layoutManager );
        collectionList.setItemAnimator( new DefaultItemAnimator() );
        adapter = new MyCollectionAdapter( this );
        adapter.setExpandStateListener( nodeListener );
        collectionList.setAdapter(adapter);
        titleText.setText(R.string.all_collection);
        // Tapping the title opens the type picker. The three failure and back views also route to
        // onClick.
        titleText.setOnClickListener(this);
        loadFailLayout.setOnClickListener(this);
        networkErrorLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_header_title) {
            showTypePopup(v);
        } else if (viewId == R.id.btn_back) {
            finish();
        } else if (viewId == R.id.rl_load_fail) {
            if ( CommonUtils.isNetworkConnected(this) ){
                loadCollection( null, currentType - 1 );
            } else {
                showMessage( getString( R.string.network_connet_fail ) );
            }
        } else if (viewId == R.id.rl_network_connet_fail) {
            if ( CommonUtils.isNetworkConnected(this) ){
                loadCollection( null, currentType - 1 );
            } else {
                showMessage( getString( R.string.network_connet_fail ) );
            }
        }
    }

    /**
     * Builds a fresh popup each time, placed relative to the title's position in the window: 46 dp
     * left of it and 49 dp below its top. Focus is turned on after the popup is shown, and
     * update() applies that to the visible window. The type names come from the collect_type array
     * and, like the adapter, are created once and then reused, with currentType marked as
     * selected.
     */
    private void showTypePopup(View anchorView) {
        View popupView = View.inflate( this, R.layout.popupwindow_collection_select, null );
        typePopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Making the popup outside-touchable and giving it a non-null background lets a tap
        // outside close it.
        typePopup.setOutsideTouchable(true);
        typePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        typePopup.setAnimationStyle( R.style.CollectPopCenterAnim );
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        int xOff = DisplayUtil.dip2px(this, 46.0F);
        int yOff = DisplayUtil.dip2px(this, 49.0F);
        typePopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] - xOff, location[1] + yOff);
        typePopup.setFocusable(true);
        typePopup.update();

        typeListView = (ListView) popupView.findViewById(R.id.lv_collection);
        typeListView.setOnItemClickListener(this);
        if (typeNames == null) {
            typeNames = new ArrayList<>();
            typeNames.addAll(Arrays.asList(getResources().getStringArray(R.array.collect_type)));
        }
        if (typeAdapter == null) {
            typeAdapter = new CollectTypeAdapter(this, typeNames);
        }
        typeAdapter.setSelectedType(currentType);
        typeListView.setAdapter(typeAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (typePopup != null && typePopup.isShowing()) {
            typePopup.dismiss();
        }
        if (position == currentType ) {
            return;
        }
        if ( CommonUtils.isNetworkConnected(this)) {
            loadCollection( null, position - 1 );
        } else {
            showMessage( getString(R.string.network_connet_fail) );
        }
    }

    /**
     * Maps currentType 0 to 4 to its title string. Any other value leaves the title unchanged.
     */
    private void updateTitle(){
        switch (currentType){
            case 0:
                titleText.setText(R.string.all_collection);
                break;
            case 1:
                titleText.setText(R.string.un_defined);
                break;
            case 2:
                titleText.setText(R.string.good_collection);
                break;
            case 3:
                titleText.setText(R.string.un_known);
                break;
            case 4:
                titleText.setText(R.string.need_to_remember);
                break;
        }
    }

}
