/*
 * Shows the user's message list in a pull-to-refresh ListView, loading it page by page from the
 * server and opening each message's target when it is tapped. The activity lifecycle calls
 * afterCreate, which builds the views and starts the first fetch. Each fetch runs fetchPage, then
 * requestMessages, then the async callback, which either shows the empty layout, replaces the list
 * (first page) or appends to it. The fields pageIndex, totalCount and loadingMore are shared by
 * the scroll listener, onRefresh and the callback to decide when another page is requested. On
 * finish, every unread loaded message is reported as read.
 */
package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.hy.up91.android.edu.base.constants.AppConfig;
import com.hy.up91.android.edu.network.MessageListRequest;
import com.hy.up91.android.edu.network.MessageReadRequest;
import com.hy.up91.android.edu.service.model.Message;
import com.hy.up91.android.edu.view.adapter.MyMsgAdapter;
import com.nd.android.lesson.coupon.CourseStatusRequest;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.activity.PlaceOfReceiptActivity;
import com.nd.android.lesson.view.study.CourseStudyActivity;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.JumpWxProgramUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.smartcan.frame.util.AppContextUtils;
import com.up591.android.R;

import java.util.ArrayList;
import java.util.List;

public class MyMsgActivity extends SingleActivity implements SwipeRefreshLayout.OnRefreshListener{
    private static int DEFAULT_PAGE_INDEX = 1;
    private static int DEFAULT_MESSAGE_TYPE = 2;
    private static int MAX_RETRY_COUNT = 5;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private RelativeLayout emptyLayout;
    private MyMsgAdapter adapter;
    private TextView titleView;
    private View backButton;
    private List<Message.MessageItem> messageItems;

    /**
     * Message category sent with each mark-read request in markMessageRead.
     */
    private int messageType = 2;

    /**
     * Passed unchanged to MessageListRequest; no code here changes it from -1.
     */
    private int lastMessageId = -1;

    private int pageSize = 20;

    private int offset = 0;

    /**
     * Number of pages already loaded; 0 makes the next successful response replace the list
     * instead of appending, and each success adds one.
     */
    private int pageIndex = 0;

    /**
     * Set before a scroll-triggered fetch and cleared in both callbacks, so further scrolling
     * doesn't start a second load-more while one is pending.
     */
    private boolean loadingMore;
    /**
     * Total reported by the server, compared with pageSize * pageIndex to decide whether more
     * pages remain.
     */
    private int totalCount;
    private List<Message.MessageItem> filteredItems;

    private int sourceType = AppConfig.getSourceType();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_msg;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        checkNetworkAndLoad();
        setListeners();
    }

    private void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The message URL decides the target; an empty URL or an unmatched scheme does
                // nothing.
                Message.MessageItem item = (Message.MessageItem) parent.getItemAtPosition(position);
                String url = item.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // The course id is the text after the prefix up to the first '/', '?' or '#';
                    // for a URL ending in prefix plus "123?x=1", courses[1] is "123?x=1" and the
                    // id becomes 123.
                    if (url.contains("http://courses.example/course/")) {// 课程
                        String [] courses = url.split("http://courses.example/course/");
                        String courseIdStr = courses[1].split("[/?#]")[0];
                        String title = item.getTitle();
                        openCourse(Long.valueOf(courseIdStr), title);
                    }else if (url.startsWith("http")) {
                        Intent intent = new Intent(MyMsgActivity.this, AdvertisementActivity.class);
                        intent.putExtra("title", getString(R.string.message_detail));
                        intent.putExtra("url", url);
                        startActivity(intent);
                    } else if (url.startsWith("wxminiprogram")) {
                        JumpWxProgramUtils.startWx(AppContextUtils.getContext(), AppConfig.WX_APP_ID, url);

                    }
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Only when scrolling stops with the last row visible is another page
                    // considered.
                    if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
                        // With totalCount 45 and pageSize 20, pages are requested at pageIndex 1
                        // (45 > 20) and 2 (45 > 40), but not at 3 (45 > 60 is false).
                        if (!loadingMore && (totalCount) > (pageSize * pageIndex)) {
                            loadingMore = true;
                            fetchPage();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initViews() {


        listView = (ListView) findViewById(R.id.lv_msg);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        // Cleared here; no other title is set in this class.
        titleView.setText("");
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_no_message);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        refreshLayout.setColorSchemeResources(ThemeManager.getThemeResourceId(R.attr.color_progress_bar_arrow));
        refreshLayout.setProgressBackgroundColorSchemeResource(ThemeManager.getThemeResourceId(R.attr.color_common_bg));
        refreshLayout.setOnRefreshListener(this);
        backButton = findViewById(R.id.ib_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });
        // Starts non-null and empty so finish and the "nothing to show" check work before any page
        // arrives.
        messageItems = new ArrayList<>();

    }

    private void checkNetworkAndLoad() {

        // Without a network only a toast is shown and no request is made; pull-to-refresh can
        // still trigger fetchPage later.
        if (!CommonUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_connet_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        fetchPage();
    }

    private void requestMessages() {
        // Both callbacks clear loadingMore and hide the spinner, so a failed page can be requested
        // again by scrolling.
        postAction(new MessageListRequest(offset, lastMessageId, pageIndex, pageSize), new RequestCallback<BaseEntry<Message>>() {
            @Override
            public void onSuccess(BaseEntry<Message> result) {
                loadingMore = false;
                showRefreshing(false);
                Message message = result.getData();
                // 返回正确但是数据为空
                if (pageIndex == 0 && (message == null || message.getTotalCount() <= 0)) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                totalCount = message.getTotalCount();
                filteredItems = filterVipContent(message.getItems());
                // 没有可显示的数据
                if (filteredItems.size() <= 0 && (messageItems==null||messageItems.size() == 0)) {
                    listView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // A first page, including one after onRefresh, gets a new adapter over the new
                // list, discarding what was shown before.
                if (pageIndex == 0) {
                    // 第一页数据
                    pageIndex++;
                    messageItems = filteredItems;
                    adapter = new MyMsgAdapter(MyMsgActivity.this,
                            messageItems);
                    listView.setAdapter(adapter);
                } else {
                    pageIndex++;
                    adapter.appendMessages(filteredItems);

                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // pageIndex is not advanced on failure, so the same page is requested on the next
                // attempt.
                loadingMore = false;
                showRefreshing(false);
            }
        });
    }

    private void markMessageRead(int messageId) {
        // Sent without waiting and with both callbacks empty, so the outcome of each mark-read
        // request is ignored.
        final MessageReadRequest request = new MessageReadRequest(messageType, messageId);
        postAction(request, new RequestCallback<BaseEntry<Boolean>>() {
            @Override
            public void onFail(RequestCallback.RequestError error) {

            }

            @Override
            public void onSuccess(BaseEntry<Boolean> result) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes the response replace the current list rather than append to it.
        pageIndex = 0;
        fetchPage();
    }

    private void fetchPage() {
        showRefreshing(true);
        requestMessages();
    }

    /**
     * Issues one mark-read request per loaded message whose getHasRead is false, before the
     * activity closes.
     */
    @Override
    public void finish() {
        if (messageItems != null) {
            int size = messageItems.size();
            for (int i = 0; i < size; i++) {
                if (!messageItems.get(i).getHasRead()) {
                    markMessageRead(messageItems.get(i).getId());
                }
            }
        }
        super.finish();
    }

    public void showRefreshing(final boolean isLoading) {
        // The 50 ms delay defers the change to a later run of the UI thread; the spinner state is
        // only changed while the layout is shown.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isShown()) {
                    refreshLayout.setRefreshing(isLoading);
                }
            }
        }, 50);
    }

    /**
     * 过滤课程content中的 *vip
     */
    private List<Message.MessageItem> filterVipContent(List<Message.MessageItem> items) {
        // Removes every "*vip" occurrence from each item's content, keeps all items, and returns a
        // fresh list (empty for a null input); the result is also stored in the filteredItems
        // field.
        filteredItems = new ArrayList<>();
        if (items != null) {
            for (Message.MessageItem item :
                    items) {
                String content = item.getContent();
                if (content.contains("*vip")) {
                    content = content.replace("*vip", "");
                    item.setContent(content);
                }
                filteredItems.add(item);
            }
        }
        return filteredItems;
    }

    /**
     * 去看课
     */
    private void openCourse(final long liveCourseId, final String title) {
        // The server says whether the user is already studying the course: true opens the study
        // page, false the course detail page, and a null result does nothing. The id is narrowed
        // to int for CourseStudyActivity.
        postAction(new CourseStatusRequest(liveCourseId), new RequestCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isStudying) {
                if (isStudying == null) {
                    return;
                }

                if (isStudying) {
                    // 进入上课页
                    CourseStudyActivity.start(MyMsgActivity.this, (int) liveCourseId, false);
                } else {
                    // 进入课程详情页
                    CourseDetailActivityV2.start(MyMsgActivity.this, liveCourseId, title);
                }
            }

            @Override
            public void onFail(RequestCallback.RequestError error) {
                // The request error's message is shown to the user; no navigation happens.
                showMessage(error.getMessage());
            }
        });
    }

    @ReceiveEvents(name = "MODIFY_PACKAGE_ADDRESS")
    private void goAddressPage(String[] addressId) {
        // Clears sticky events with an empty name array, then opens the address page with the
        // first two entries of the event payload, so the array needs at least two elements.
        EventBus.clearStickyEvents(new String[]{});
        PlaceOfReceiptActivity.start(this, addressId[0], addressId[1]);
    }

    @ReceiveEvents(name = "RELOAD_H5_PAGE")
    private void reLoadPage() {
        EventBus.clearStickyEvents(new String[]{});
        // Builds the express page URL from a string resource formatted with
        // AppConfig.EXPRESS_URL_ARG and opens it in AdvertisementActivity.
        String url = getString(R.string.express_url, AppConfig.EXPRESS_URL_ARG);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startActivity(AdvertisementActivity.class, bundle, false);
    }
}
