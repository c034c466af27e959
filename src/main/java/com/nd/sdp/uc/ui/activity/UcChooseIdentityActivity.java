/*
 * Lets the signed-in user choose which organisation node to act as. onCreate fixes the orientation
 * from login config, builds the list and starts LoadNodesTask, which fetches the nodes and the
 * current node id off the main thread and ticks the current node. The Yes menu item runs
 * UpdateNodeTask to set the chosen node and clear the account cache. On success, and on Back,
 * UcComponentUtils.afterLoginWithCallback is called with a callback that finishes the activity.
 * Both tasks share one progress dialog, shown in onPreExecute and dismissed in onPostExecute or
 * onDestroy, and neither starts when the network is down, which only shows an error toast.
 */
package com.nd.sdp.uc.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.sdp.uc.R;
import com.nd.sdp.uc.ui.ToastUtils;
import com.nd.sdp.uc.util.ContextInitializer;
import com.nd.sdp.uc.util.UcComponentUtils;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.accountclient.core.AccountException;
import com.nd.smartcan.accountclient.core.OrgNode;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择身份界面
 */
public class UcChooseIdentityActivity extends UcBaseActivity {
    private final String logTag = "UcChooseIdentityActivity";
    /**
     * Built lazily by showProgress and set back to null on dismiss, so the next show creates a new
     * dialog.
     */
    private ProgressDialog progressDialog;
    private IdentityAdapter adapter;
    private UpdateNodeTask updateTask;
    private String pageName = getClass().getSimpleName();
    private boolean isLandscape = false; //是否支持横屏

    @Override
    public void onBackPressed() {
        // super is not called, so Back leaves only through this callback.
        UcComponentUtils.afterLoginWithCallback(this, new ContextInitializer() {
            @Override
            public void initialize(Context context) {
                finish();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.uc_component_activity_choose_identity_menu,
                menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumeClick = true;
        // The menu item is recognised by its title text rather than its id; any other title falls
        // through to super.
        if (TextUtils.equals(item.getTitle(), getString(R.string.uc_component_yes))) {
            boolean netValid = UcComponentUtils.isNetworkAvailable(this);
            if (!netValid) {
                ToastUtils.showToastResource(this,
                        R.string.uc_component_network_error, Toast.LENGTH_SHORT);
            } else {
                // Only this task is kept in updateTask. Cancelling the progress dialog therefore
                // reaches an UpdateNodeTask, not a LoadNodesTask.
                updateTask = new UpdateNodeTask();
                updateTask.execute();
            }
        } else {
            consumeClick = super.onOptionsItemSelected(item);
        }

        return consumeClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the orientation is requested before any content is
        // inflated.
        loadLandscapeConfig();
        int screenOrientation = isLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        Logger.d(logTag, "screenOrientation=" + screenOrientation);
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_component_activity_choose_identity);
        UcComponentUtils.initDataAnalytics(this);
        setTitle(R.string.uc_component_choose_identity);
        initListView();
        loadIdentities();
    }

    private void loadLandscapeConfig() {
        isLandscape = (Boolean) UcComponentUtils.getLoginPageConfig().get("uc_is_landscape");
    }

    private void loadIdentities() {
        boolean netValid = UcComponentUtils.isNetworkAvailable(this);
        if (!netValid) {
            ToastUtils.showToastResource(this, R.string.uc_component_network_error,
                    Toast.LENGTH_SHORT);
        } else {
            new LoadNodesTask().execute();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageStart", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onresume", null);
    }

    @Override
    public void onPause() {
        super.onPause();
        UcComponentUtils.trackAnalyticsEvent(this, "onPageEnd", pageName);
        UcComponentUtils.trackAnalyticsEvent(this, "onpause", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog left open by a task that was still running when the activity was
        // destroyed.
        dismissProgress();
    }

    /**
     * 初始化ListView
     */
    private void initListView() {
        // Hides the Up arrow that UcBaseActivity.setContentView enabled, so this must run after
        // setContentView.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
        // 初始化节点数据
        final ListView listView = (ListView) findViewById(R.id.lv_identity);
        adapter = new IdentityAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A click only moves the tick; nothing is saved until the Yes menu item is
                // pressed.
                adapter.setSelectedIndex(position);

            }
        });
    }

    /**
     * 显示进度条
     *
     * @param resId 提示文字id
     */
    public void showProgress(int resId) {
        // One dialog is reused while it stays open, and its cancel listener always targets
        // updateTask, whichever task showed it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setTitle(null);
            // Only the back key can cancel it, and that also cancels a running update task.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTask(updateTask);
                    dismissProgress();
                }
            });
        }
        // A resId of 0 or below keeps the message already on a reused dialog.
        if (resId > 0) {
            progressDialog.setMessage(getString(resId));
        }
        progressDialog.show();
    }

    /**
     * 关闭进度条
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 取消异步任务
     *
     * @param task asynctask
     * @return 是否成功
     */
    @SuppressWarnings("rawtypes")
    public boolean cancelTask(AsyncTask task) {
        boolean result = false;
        if (task != null) {
            Status status = task.getStatus();
            if (status == Status.RUNNING) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so its own
                // dismissProgress does not run and the caller must dismiss; PENDING or FINISHED
                // tasks and null are left alone and return false.
                task.cancel(true);
                result = true;
            }
        }
        return result;
    }

    /**
     * Holds one row's views; stored as the row's tag so a recycled row skips findViewById.
     */
    class ViewHolder {
        public ImageView icon;
        public ImageView tick;
        public TextView nameText;
    }

    /**
     * 节点Adapter
     */
    class IdentityAdapter extends BaseAdapter {

        private Context context;
        private List<OrgNode> nodes = new ArrayList<OrgNode>();
        /**
         * Position of the ticked row; 0 by default, so the first row stays ticked until the
         * current node is found.
         */
        private int selectedIndex = 0;

        public IdentityAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies into the adapter's own list, and null just empties it. Selection resets to 0, and
         * the list is redrawn right away.
         */
        public void setNodes(List<OrgNode> nodes) {
            this.nodes.clear();
            if (nodes != null) {
                this.nodes.addAll(nodes);
            }
            selectedIndex = 0;
            notifyDataSetChanged();
        }

        public void setSelectedIndex(int index) {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @Override
        public int getCount() {
            return nodes.size();
        }

        public OrgNode getNodeAt(int position) {
            return nodes.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getNodeAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows the node name, plus a second line from getDisplayName when that is
         * non-empty; for example, name "Dept" with full name "A|B|C" and level 1 gives "Dept\nBC".
         * Without the component, the name appears on both lines.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.uc_component_identity_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_identity);
                holder.tick = (ImageView) convertView.findViewById(R.id.iv_tick);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_identity);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (position == selectedIndex) {
                holder.tick.setVisibility(View.VISIBLE);
            } else {
                holder.tick.setVisibility(View.INVISIBLE);
            }

            String textString = getDisplayName(position);
            if (TextUtils.isEmpty(textString)) {
                holder.nameText.setText(getNodeAt(position).getNodeName());
            } else {
                holder.nameText.setText(getNodeAt(position).getNodeName() + "\n" + textString);
            }

            // The tag is set on every bind, so a recycled row always carries its holder.
            convertView.setTag(holder);
            return convertView;
        }

        /**
         * Joins the "|"-separated parts of the node's full name from the configured level onward,
         * with no separator. A level out of range becomes 0, a full name without "|" is returned
         * whole, and an empty one is returned as it is. For example, "School|Grade|Class" with
         * level 1 gives "GradeClass".
         */
        private String getDisplayName(int position) {
            String displayName = getNodeAt(position).getNodeName();
            ComponentBase component = AppFactory.instance().getComponent("com.nd.sdp.uc_component");
            if (component != null) {
                int level = component.getPropertyInt("choose_identity_org_name_level", 0);
                displayName = getNodeAt(position).getNodeFullName();
                if (TextUtils.isEmpty(displayName)) {
                    return displayName;
                }
                // split takes a regular expression, so the pipe must be escaped.
                String[] levels = displayName.split("\\|");
                if (levels.length != 1) {

                    if (level < 0 || level >= levels.length) {///越界了
                        level = 0;
                    }
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = level; i < levels.length; i++) {
                        stringBuffer.append(levels[i]);
                    }
                    displayName = stringBuffer.toString();
                }
            }
            return displayName;
        }


    }

    /**
     * 加载节点信息
     */
    class LoadNodesTask extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the worker thread and read in onPostExecute, which AsyncTask runs on the main
         * thread after doInBackground.
         */
        List<OrgNode> nodes = null;
        long currentNodeId = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.uc_component_getting_identity);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // 加载节点数据
            nodes = UcComponentUtils.getOrgNodes();

            // 当前节点Id
            currentNodeId = UcComponentUtils.getCurrentNodeId();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null result leaves the list empty but still closes the progress dialog.
            if (nodes != null && adapter != null) {
                // setNodes ticks row 0; the loop then moves the tick to the current node, or
                // leaves row 0 when no node matches.
                adapter.setNodes(nodes);
                int current = 0;
                for (OrgNode node : nodes) {
                    if (currentNodeId == node.getNodeId()) {
                        adapter.setSelectedIndex(current);
                        break;
                    }
                    current++;
                }
            }
            dismissProgress();
        }
    }

    /**
     * 更新当前节点
     */
    class UpdateNodeTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(R.string.uc_component_setting_identity);
        }


        @Override
        protected Boolean doInBackground(Void... params) {
            // Also true when nothing changes: same node, no current user, no adapter, or no nodes.
            boolean success = true;
            if (adapter != null && adapter.getCount() > 0) {
                long nodeId = adapter.getNodeAt(adapter.getSelectedIndex()).getNodeId();

                long currentNodeId = UcComponentUtils.getCurrentNodeId();
                // Choosing the current node skips the call but still counts as success, so the
                // activity finishes just as it does after a change.
                if (nodeId == currentNodeId) {
                    Logger.i(logTag, "选择节点与当前节点相同，不用更新");
                } else {
                    try {
                        if (UCManager.getInstance().getCurrentUser() != null) {
                            UCManager.getInstance().getCurrentUser().setCurrentNode(nodeId);
                            Logger.w(logTag, "更新当前节点成功，清除缓存");
                            // The cache is cleared only after setCurrentNode returns without an
                            // exception.
                            UCManager.getInstance().clearCache();
                        }
                    } catch (AccountException | DaoException e) {
                        Logger.w(logTag, "更新当前节点失败：" + e.getMessage());
                        success = false;
                    }
                }
            }
            return success;

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissProgress();

            // doInBackground always returns a boxed boolean, so unboxing here cannot meet null.
            if (result) {
                UcComponentUtils.afterLoginWithCallback(UcChooseIdentityActivity.this, new ContextInitializer() {
                    @Override
                    public void initialize(Context context) {
                        finish();
                    }
                });

            } else {
                // On failure the activity stays open so another node can be chosen.
                ToastUtils.showToastResource(UcChooseIdentityActivity.this, R.string.uc_component_choose_identity_fail,
                        Toast.LENGTH_SHORT);
            }

        }
    }

}
