/*
 * Feeds a RecyclerView from one flat list of wrong-question knowledge points. Row 0 is a header
 * with three count boxes, and every later row is a tree node drawn by ErrowKnowledgePointView.
 * Expanding a node inserts its children into the list right after it, and collapsing removes them,
 * with the matching insert and remove notifications. Binding the header caches the three spread
 * counts in fields, and the header's click handler reads those fields to decide between launching
 * an exercise and showing a toast. setData must run before the RecyclerView asks for the item
 * count, because the list starts as null.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.widget.ErrowKnowledgePointView;
import com.up591.android.R;
import com.up91.android.exercise.service.model.ErrowQuestionKnowledge;
import com.up91.android.exercise.service.model.Spread;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ErrowKnowledgePointListRecycleViewAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Header counts for spread types 1, 2 and 3. They are written only when the header row is
     * bound through bindSpread, so they stay 0 until then and onClick treats them as empty.
     */
    private int noMasterCount, stayIntensifyCount, hasMasterCount;
    /**
     * getItemViewType gives position 0 the header type and every other position the item type.
     */
    private final int headerType = 0;
    private final int itemType = 1;
    /**
     * The displayed rows in order. An expanded node's children sit directly after it, so list
     * indexes equal adapter positions.
     */
    private List<ErrowQuestionKnowledge> knowledges;
    AssetManager assets;
    private Context context;
    private ErrowKnowledgePointView.OnItemExpandStateListener expandStateListener;
    private ItemRightButtonClickListener rightButtonClickListener;

    public ErrowKnowledgePointListRecycleViewAdapter(Context context) {
        this.context = context;
        this.assets = context.getAssets();
    }

    public final void setExpandStateListener(ErrowKnowledgePointView.OnItemExpandStateListener expandStateListener) {
        this.expandStateListener = expandStateListener;
    }

    public void setData(List<ErrowQuestionKnowledge> knowledges) {
        // A non-empty current list is refilled in place, which keeps the list object that
        // getKnowledges handed out. Otherwise the given list is adopted. No notify is sent here,
        // so callers must refresh the view themselves.
        if (this.knowledges != null && this.knowledges.size() > 0) {
            this.knowledges.clear();
            this.knowledges.addAll(knowledges);
        } else {
            this.knowledges = knowledges;
        }

    }

    public boolean hasData() {
        return knowledges != null && knowledges.size() > 0;
    }

    @Override
    public void onClick(View v) {
        // Builds a query with catalog id -1 and type 1, 2 or 3, chosen by which header box was
        // tapped. A count of 0 or less shows that box's toast and returns before launching, so
        // noMasterCount 0 only produces the no_no_master message.
        ErrowQuestionKnowledge knowledge = new ErrowQuestionKnowledge();
        knowledge.setCatalogId(-1);
        switch (v.getId()) {
            case R.id.ll_no_master:
                if (noMasterCount <= 0) {
                    Toast.makeText(context, context.getText(R.string.no_no_master), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    knowledge.setType(1);
                    break;
                }
            case R.id.ll_stay_intensify:
                if (stayIntensifyCount <= 0) {
                    Toast.makeText(context, context.getText(R.string.no_stay_intensify), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    knowledge.setType(2);
                    break;
                }
            case R.id.ll_has_master:
                if (hasMasterCount <= 0) {
                    Toast.makeText(context, context.getText(R.string.no_has_master), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    knowledge.setType(3);
                    break;
                }
        }
        ExerciseLauncher.start(context, knowledge);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Item rows are built in code and receive both listeners at creation. Listeners must
        // therefore be set before rows are created, or existing rows keep the old ones.
        if (viewType == itemType) {
            ErrowKnowledgePointView knowledgePointView = new ErrowKnowledgePointView(context);
            knowledgePointView.setItemExpandStateListener(expandStateListener);
            knowledgePointView.setItemRightButtonClickListener(rightButtonClickListener);
            return new ViewHolder(knowledgePointView);
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.include_all_errow_area, parent, false));
    }

    private void bindSpread(ErrowQuestionKnowledge knowledge, ViewHolder itemViewHolder) {
        // Spread entries of type 1, 2 and 3 each fill one text and one cached count, and other
        // types are ignored. If a type repeats, the last entry wins.
        for (Spread sp : knowledge.getSpread()) {
            if (sp.getType() == 1) {
                itemViewHolder.noMasterCountView.setText("" + sp.getCount());
                noMasterCount = sp.getCount();
            }
            if (sp.getType() == 2) {
                itemViewHolder.stayIntensifyCountView.setText("" + sp.getCount());
                stayIntensifyCount = sp.getCount();
            }
            if (sp.getType() == 3) {
                itemViewHolder.hasMasterCountView.setText("" + sp.getCount());
                hasMasterCount = sp.getCount();
            }
        }
    }

    public void bindItem(ViewHolder itemViewHolder, int position) {
        ErrowQuestionKnowledge knowledge = knowledges.get(position);
        // Position 0 is the header. Other rows recompute their background type unless they are
        // level 1. Position 1 passes true to bind because it is the first tree row under the
        // header.
        if (position != 0) {
            if (knowledge.getLevel() != 1) updateBackgroundType(knowledge, position);
            itemViewHolder.knowledgePointView.bind(knowledge, position == 1);
        } else {
            bindClickListeners(itemViewHolder);
            // A header whose total is 0 shows the cached counts and hides the area text. Otherwise
            // the area text is shown and the counts are reread from the spread.
            if (knowledges.get(position).getTotalCount() == 0) {
                bindCounts(itemViewHolder);
            } else {
                itemViewHolder.errowAreaView.setVisibility(View.VISIBLE);
                bindSpread(knowledges.get(position), itemViewHolder);
            }
        }
    }

    public ErrowQuestionKnowledge fillNodeLevelData(ErrowQuestionKnowledge knowledge) {
        // Scans only the rows after the knowledge. For example, at index 4 in a 10-row list it
        // checks indexes 5 to 9. If the knowledge is not in the list, indexOf gives -1 and the
        // scan starts at 0.
        int startFilter = knowledges.indexOf(knowledge) + 1;
        int endFlter = knowledges.size();
        List<ErrowQuestionKnowledge> list = knowledges.subList(startFilter, endFlter);
        List<ErrowQuestionKnowledge> sameLevelData = new ArrayList<>();
        int currentLevel = knowledge.getLevel();
        // Level 1 keeps rows with the same parent id. Level 2 also keeps every level-1 row. Level
        // 3 further keeps level-2 rows under the same top parent. Any other level collects
        // nothing.
        if (currentLevel == 1) {
            for (ErrowQuestionKnowledge errow : list) {
                if (errow.getParentId() == knowledge.getParentId()) {
                    sameLevelData.add(errow);
                }
            }
        } else if (currentLevel == 2) {
            for (ErrowQuestionKnowledge errow : list) {
                if (errow.getParentId() == knowledge.getParentId() || errow.getLevel() == 1) {
                    sameLevelData.add(errow);
                }
            }
        } else if (currentLevel == 3) {
            for (ErrowQuestionKnowledge errow : list) {
                if (errow.getParentId() == knowledge.getParentId() || errow.getLevel() == 1
                        || (errow.getLevel() == 2 && errow.getTopParentId() == knowledge.getTopParentId())) {
                    sameLevelData.add(errow);
                }
            }
        }
        // nodeLevelData is replaced only when something matched, so an empty result leaves any
        // earlier value in place.
        if (sameLevelData.size() > 0) knowledge.setNodeLevelData(sameLevelData);
        return knowledge;
    }

    private void bindClickListeners(ViewHolder itemViewHolder) {
        itemViewHolder.hasMasterLayout.setOnClickListener(this);
        itemViewHolder.stayIntensifyLayout.setOnClickListener(this);
        itemViewHolder.noMasterLayout.setOnClickListener(this);
    }

    private void bindCounts(ViewHolder itemViewHolder) {
        itemViewHolder.noMasterCountView.setText(String.valueOf(noMasterCount));
        itemViewHolder.stayIntensifyCountView.setText(String.valueOf(stayIntensifyCount));
        itemViewHolder.hasMasterCountView.setText(String.valueOf(hasMasterCount));
        itemViewHolder.errowAreaView.setVisibility(View.GONE);
    }

    private void updateBackgroundType(ErrowQuestionKnowledge knowledge, int position) {
        int nextPosition = position + 1;
        // The last row gets type 3. A next row with a different parent and a different top parent
        // also gives 3. A next row that shares the parent, or only the top parent, gives 2.
        if (nextPosition == knowledges.size())
            knowledge.setBackgroupType(3);
        else if (knowledges.get(nextPosition).getParentId() != knowledge.getParentId()) {
            if (knowledge.getTopParentId() != knowledges.get(nextPosition).getTopParentId())
                knowledge.setBackgroupType(3);
            else
                knowledge.setBackgroupType(2);

        } else {
            knowledge.setBackgroupType(2);
        }
    }



    @Override
    public int getItemCount() {
        // Requires setData to have run first, since the list is not created here.
        return knowledges.size();
    }

    /**
     * Number of rows removed by the latest collapseChildren call. An outer call overwrites the
     * value its recursive inner calls left.
     */
    int expandedCount = 0;

    public void expandChildren(ErrowQuestionKnowledge father, List<ErrowQuestionKnowledge> children) {
        // Children go right after the father, so with the father at index 3 and two children,
        // positions 4 and 5 are inserted. The father is then rebound so it can draw its expanded
        // state, and its index is unchanged because the insert came after it.
        int parentIndex = knowledges.indexOf(father);
        father.setIsExpanded(true);
        knowledges.addAll(parentIndex + 1, children);
        notifyItemRangeInserted(parentIndex + 1, children.size());
        notifyItemChanged(knowledges.indexOf(father));
    }

    public void collapseChildren(ErrowQuestionKnowledge father) {
        // Expanded grandchildren are collapsed first, so their rows are removed before this node's
        // children. expandedCount holds the rows this call removed itself.
        for (ErrowQuestionKnowledge node : father.getChildren()) {
            if (node.isExpandAble() && node.isExpanded()) {
                collapseChildren(node);
            }

        }
        int sizeBefore = knowledges.size();
        // removeAll matches children by equals. Children that are already gone add nothing to the
        // count, so the notified range covers only rows removed here, starting right after the
        // father.
        knowledges.removeAll(father.getChildren());
        father.setIsExpanded(false);
        expandedCount = sizeBefore - knowledges.size();
        notifyItemRangeRemoved(knowledges.indexOf(father) + 1, expandedCount);
        notifyItemChanged(knowledges.indexOf(father));
    }

    /**
     * One holder class serves both row types. Item rows fill only knowledgePointView, and the
     * inflated header fills only the layout and text fields, so the other set stays null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout hasMasterLayout;
        public LinearLayout stayIntensifyLayout;
        public LinearLayout noMasterLayout;
        public TextView stayIntensifyCountView;
        public TextView noMasterCountView;
        public TextView hasMasterCountView;
        public TextView errowAreaView;
        ErrowKnowledgePointView knowledgePointView;

        public ViewHolder(final View view) {
            super(view);
            // The view's class decides the role, matching the two branches in
            // createItemViewHolder.
            if (view instanceof ErrowKnowledgePointView) {
                knowledgePointView = (ErrowKnowledgePointView) view;
            } else {
                hasMasterLayout = (LinearLayout) view.findViewById(R.id.ll_no_master);
                stayIntensifyLayout = (LinearLayout) view.findViewById(R.id.ll_stay_intensify);
                noMasterLayout = (LinearLayout) view.findViewById(R.id.ll_has_master);
                stayIntensifyCountView = (TextView) view.findViewById(R.id.tv_stay_intensify_count);
                noMasterCountView = (TextView) view.findViewById(R.id.tv_no_master_count);
                hasMasterCountView = (TextView) view.findViewById(R.id.tv_has_master_count);
                errowAreaView = (TextView) view.findViewById(R.id.tv_errow_area);

            }
        }

    }

    /**
     * 通过id获取错题知识点
     */
    public ErrowQuestionKnowledge findByCatalogId(int catalogId) {
        // Only rows currently in the list are searched, so children of collapsed nodes are not
        // found. The first match wins, and null means no row has that id.
        for (ErrowQuestionKnowledge errowQuestionKnowledge : knowledges) {
            if (errowQuestionKnowledge.getCatalogId() == catalogId) return errowQuestionKnowledge;
        }
        return null;
    }

    public void updateItem(ErrowQuestionKnowledge item) {
        // Rows are matched by equals. The stored row merges the new data, and an item not in the
        // list is ignored.
        if (knowledges.contains(item)) {
            int index = knowledges.indexOf(item);
            ErrowQuestionKnowledge knowledge = knowledges.get(index);
            knowledge.updateData(item);
            // A collapsed node just takes the new children list. An expanded node updates each
            // child row in place by recursion, which also sends a full refresh at every level.
            if (knowledge.isExpandAble()) {
                List<ErrowQuestionKnowledge> children = item.getChildren();
                if (!knowledge.isExpanded()) {
                    knowledge.setChildren(children);
                } else {
                    for (ErrowQuestionKnowledge child : children) {
                        updateItem(child);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public final void setItemRightButtonClickListener(ItemRightButtonClickListener listener) {
        this.rightButtonClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return headerType;
        else
            return itemType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createItemViewHolder, which builds only this ViewHolder class,
        // so the cast matches.
        bindItem((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public List<ErrowQuestionKnowledge> getKnowledges() {
        return knowledges;
    }

    /**
     * 根据传递的三个参数更新头部的相应的容器的数值
     */
    public void subtractSpreadCounts(int scount, int ncount, int mcount) {
        if (knowledges != null && knowledges.size() > 0) {
            // Reads the header row's first three spread entries by index and lowers each by its
            // argument. For example, a count of 7 with scount 2 becomes 5. The refresh rebinds the
            // header, and bindSpread then reloads the cached counts. An empty or missing list
            // makes no change.
            int scountCurrent = knowledges.get(0).getSpread().get(0).getCount();
            int ncountCurrent = knowledges.get(0).getSpread().get(1).getCount();
            int mcountCurrent = knowledges.get(0).getSpread().get(2).getCount();
            knowledges.get(0).getSpread().get(0).setCount(scountCurrent - scount);
            knowledges.get(0).getSpread().get(1).setCount(ncountCurrent - ncount);
            knowledges.get(0).getSpread().get(2).setCount(mcountCurrent - mcount);
            notifyDataSetChanged();
        }
    }
}
