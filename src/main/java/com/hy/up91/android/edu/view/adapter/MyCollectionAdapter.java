/*
 * Holds a flat list of collection catalogue nodes for a RecyclerView and expands or collapses them
 * in place. Each row is a MyCollectNodeView that gets the expand listener set before rows are
 * created. findChildren picks a node's children from the rows that follow it. insertChildren
 * splices loaded children in after their parent, and collapseNode removes them again, recursing
 * into expanded descendants. Bound rows below level 1 get a background type from how they relate
 * to the next row.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.view.widget.MyCollectNodeView;
import com.up91.android.exercise.service.model.CollectCataloge;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc:答题节点列表适配器
 */
public class MyCollectionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CollectCataloge> catalogues;
    private MyCollectNodeView.CollectNodeExpandListener expandListener;
    public MyCollectionAdapter(Context context) {
        this.context = context;
    }

    public final void setExpandStateListener(MyCollectNodeView.CollectNodeExpandListener expandListener) {
        this.expandListener = expandListener;
    }

    /**
     * When a non-empty list is already held, its contents are replaced inside that same list
     * object; otherwise the given list itself is adopted. No change is notified here.
     */
    public void setData(List<CollectCataloge> catalogue) {
        if (null != catalogues && catalogues.size() > 0) {
            catalogues.clear();
            catalogues.addAll(catalogue);
        } else {
            catalogues = catalogue;
        }
    }

    public boolean hasData() {
        return null != catalogues && catalogues.size() > 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyCollectNodeView nodeView = new MyCollectNodeView(context);
        nodeView.setItemExpandStateListener(expandListener);
        return new ViewHolder(nodeView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        CollectCataloge data = catalogues.get(position);
        if (data.getLevel() != 1) {//一级节点不更新背景类型
            updateBackgroundType(data, position);
        }

        viewHolder.nodeView.setNodeData(data);
    }

    /**
     * 查找该节点的下一级子节点
     */
    public CollectCataloge findChildren(CollectCataloge dirInfo) {
        // Only rows after the node are scanned. If the node is not in the list, indexOf gives -1
        // and the whole list is scanned.
        List<CollectCataloge> followingCatalogues = catalogues.subList(catalogues.indexOf(dirInfo) + 1, catalogues.size());
        List<CollectCataloge> childrens = new ArrayList<>();
        int level = dirInfo.getLevel();
        // Which rows match depends on the node's level. Level 1 takes rows with the same parent
        // id. Level 2 also takes every level-1 row. Level 3 additionally takes level-2 rows that
        // share its top parent id.
        for (CollectCataloge catalogue : followingCatalogues) {
            if (level == 1) {
                if (catalogue.getParentId() == dirInfo.getParentId()) {
                    childrens.add(catalogue);
                }
            } else if (level == 2) {
                if (catalogue.getParentId() == dirInfo.getParentId() || catalogue.getLevel() == 1) {
                    childrens.add(catalogue);
                }
            } else if (level == 3) {
                if (catalogue.getParentId() == dirInfo.getParentId() || catalogue.getLevel() == 1) {
                    childrens.add(catalogue);
                } else if (catalogue.getLevel() == 2 && catalogue.getTopParentId() == dirInfo.getTopParentId()) {
                    childrens.add(catalogue);
                }
            }
        }
        // The node gets child data only when at least one row matched; the same object is returned
        // in either case.
        if (childrens.size() > 0) {
            dirInfo.setNodeLevelData(childrens);
        }
        return dirInfo;
    }

    /**
     * Type 2 is given when the next row shares the node's parent id or top parent id. Type 3 is
     * given otherwise, and always to the final row in the list.
     */
    private void updateBackgroundType(CollectCataloge targetNode, int position) {
        int nextPos = position + 1;
        if (nextPos == catalogues.size()) {
            targetNode.setBackgroupType(3);
        } else {
            //判断是否为二级目录
            if (catalogues.get(nextPos).getParentId() == targetNode.getParentId()
                    || targetNode.getTopParentId() == catalogues.get(nextPos).getTopParentId()) {
                targetNode.setBackgroupType(2);
            } else {
                targetNode.setBackgroupType(3);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The list is laid out before the first catalogs arrive: empty until setData.
        return catalogues == null ? 0 : catalogues.size();
    }

    public void insertChildren(CollectCataloge parentNode, List<CollectCataloge> childDir) {
        // With children, the parent is marked expanded and they are inserted right after it; with
        // none, the parent is marked not expandable. Either way the parent row is redrawn so its
        // new state shows.
        int position = catalogues.indexOf(parentNode);
        if (childDir != null && childDir.size() != 0) {
            parentNode.setIsExpanded(true);
            this.catalogues.addAll(position + 1, childDir);
            notifyItemRangeInserted(position + 1, childDir.size());
        } else {
            catalogues.get(position).setExpandAble(false);
        }

        notifyItemChanged(position);
    }

    public void collapseNode(CollectCataloge parentNode) {
        // count covers only the direct children. Rows of expanded grandchildren are removed, and
        // notified, by the recursive calls before this node's own children are removed.
        int count = 0;

        for (CollectCataloge dirInfo : parentNode.getChildren()) {
            ++count;
            if (dirInfo.isExpandAble() && dirInfo.isExpanded()) {
                this.collapseNode(dirInfo);
            }
        }
        this.catalogues.removeAll(parentNode.getChildren());
        parentNode.setIsExpanded(false);
        // The removal is reported after the list has changed, starting just below the parent. The
        // parent's index is unaffected because only rows after it were removed.
        notifyItemRangeRemoved(this.catalogues.indexOf(parentNode) + 1, count);
        notifyItemChanged(this.catalogues.indexOf(parentNode));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        MyCollectNodeView nodeView;
        public ViewHolder(View collectNodeView) {
            super(collectNodeView);
            // onCreateViewHolder always passes a MyCollectNodeView, so nodeView is set for every
            // holder this adapter makes.
            if (collectNodeView instanceof MyCollectNodeView) {
                nodeView = (MyCollectNodeView) collectNodeView;
            }
        }
    }
}
