/*
 * Feeds a RecyclerView with a header row at position 0 and a flat list of AnswerSpreadData nodes
 * after it. Expanding a node inserts its children directly after it, and collapsing removes them.
 * The list starts with an empty placeholder so index 0 lines up with the header, and each node row
 * is a RefreshQuestionNodeViewV2 wired at creation to this adapter's listeners. Binding writes
 * first and last flags, background type and a cached list of related rows onto each node, and
 * NodeViewV2 reads these to draw its lines.
 */
package com.hy.up91.android.edu.view.main.v2.itemview.refreshquestion;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.hy.up91.android.edu.view.adapter.PaperListAdapter;
import com.nd.hy.android.hermes.frame.base.AppContextHolder;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;
import com.up91.android.exercise.service.model.Bank;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.view.activity.BrushExerciseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 多级展开Adapter
 */
public class RefreshQuestionV2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private List<AnswerSpreadData> spreadDataList;
	private Context context;
	private final int headerViewType = 0;
	private final int nodeViewType = 1;
	private NodeViewV2.ItemExpandStateListener expandStateListener;
	private ItemRightButtonClickListener rightButtonClickListener;
	private Course course;
	private List<Bank> bankList;
	private RefreshQuestion refreshQuestion;

	public RefreshQuestionV2Adapter(Context context) {
		this.context = context;
		spreadDataList = new ArrayList<AnswerSpreadData>();
		// Placeholder for the header slot; position 0 is never bound as a node.
		spreadDataList.add(new AnswerSpreadData());
	}

	public void setCourse(Course course) {
		this.course = course;
	}

	/**
	 * When more than two banks are given, only the first two are kept; a list of two or fewer is
	 * stored as passed, not copied.
	 */
	public final void setBankList(List<Bank> banks) {
		if (banks.size() > 2) {
			this.bankList = new ArrayList<Bank>();
			bankList.add(banks.get(0));
			bankList.add(banks.get(1));
		} else {
			this.bankList = banks;
		}
	}

	public final void setExpandStateListener(NodeViewV2.ItemExpandStateListener listener) {
		this.expandStateListener = listener;
	}

	public final void setRightButtonClickListener(
			ItemRightButtonClickListener listener) {
		this.rightButtonClickListener = listener;
	}

	/**
	 * A non-empty list is refilled in place, while an empty or missing one is replaced by the
	 * caller's list itself. Either way, whatever ends up at index 0 sits under the header and is
	 * never shown as a node.
	 */
	public void updateSpreadDataList(List<AnswerSpreadData> children) {
		if (spreadDataList != null && spreadDataList.size() > 0) {
			spreadDataList.clear();
			spreadDataList.addAll(children);
		} else {
			this.spreadDataList = children;
		}
	}

	public boolean hasSpreadData() {
		return spreadDataList != null && spreadDataList.size() > 0;
	}

	/**
	 * Matching relies on AnswerSpreadData equality. A collapsed local node just takes the remote
	 * children. An expanded one has its children on screen as rows, so each remote child is merged
	 * into its own row by recursion, and every recursive call notifies the adapter again.
	 */
	public void updateNodeData(AnswerSpreadData remoteNode) {// 更新各个节点数据
		if (!spreadDataList.contains(remoteNode)) {
			return;
		}
		int index = spreadDataList.indexOf(remoteNode);
		AnswerSpreadData local = spreadDataList.get(index);
		local.updateData(remoteNode);
		if (local.isExpandAble()) {
			List<AnswerSpreadData> remoteChildren = remoteNode.getChildren();
			if (!local.isExpanded()) { // 未展开
				local.setChildren(remoteChildren);
			} else {
				for (AnswerSpreadData child : remoteChildren) {
					updateNodeData(child);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void setRefreshQuestion(RefreshQuestion refreshQuestion) {
		// A null argument is ignored, so an earlier value survives.
		if (refreshQuestion != null) {
			this.refreshQuestion = refreshQuestion;
		}
	}

	/**
	 * The listeners are read here, so they must be set before rows are created; later setter calls
	 * do not reach rows that already exist.
	 */
	public ViewHolder buildViewHolder(ViewGroup parent, int viewType) {
		if (viewType == nodeViewType) {
			NodeViewV2 view = new RefreshQuestionNodeViewV2(context);
			view.setTarget(BrushExerciseActivity.class);
			view.setItemExpandStateListener(expandStateListener);
			view.setItemRightButtonClickListener(rightButtonClickListener);
			return new ViewHolder(view);
		}
		// The header is inflated against the parent for layout params but not attached;
		// RecyclerView attaches it itself.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.refresh_question_view_header_v2, parent, false));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
													  int viewType) {
		return buildViewHolder(parent, viewType);

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		ViewHolder holder = (ViewHolder) viewHolder;
		if (position == 0) {// 0位置为头部
			// Until setRefreshQuestion supplies data, the header keeps the text from its layout.
			if (refreshQuestion == null) {
				return;
			}
			bindHeader(holder);
		} else {
			AnswerSpreadData nodeData = spreadDataList.get(position);
			// These flags are set here. insertChildren and collapseNode clear the old last flag
			// before the list changes, so the new last row gets flagged when it is bound.
			if (spreadDataList.size() - 1 == position) {
				nodeData.setIsLastNote(true);
			}
			if (position == 1) {
				nodeData.setFirstNote(true);
			}
			if (nodeData.getLevel() != 1) {
				updateBackgroundType(nodeData, position);
			}
			// Computed once and cached on the node. It collects later rows with the same parent
			// id, shallower rows under the same top parent, and level-1 rows under a different top
			// parent.
			if (nodeData.getNodeLevelData() == null) {
				List<AnswerSpreadData> mLevelData = new ArrayList<AnswerSpreadData>();
				for (int i = position + 1; i < spreadDataList.size(); i++) {
					if (spreadDataList.get(i).getParentId() == nodeData
							.getParentId()
							|| (spreadDataList.get(i).getLevel() < nodeData
							.getLevel() && spreadDataList.get(i)
							.getTopParentId() == nodeData
							.getTopParentId())
							|| (spreadDataList.get(i).getLevel() == 1 && spreadDataList
							.get(i).getTopParentId() != nodeData
							.getTopParentId())) {
						mLevelData.add(spreadDataList.get(i));
					}
				}
				nodeData.setNodeLevelData(mLevelData);
			}
			if (holder.nodeView != null) {
				// A course being set turns on first-row handling for level-1 lines.
				holder.nodeView.bindData(nodeData, this.course != null);
			}
		}
	}



	protected void bindHeader(final ViewHolder holder) {
		String correctRate = "-";

		// A rate of 0 or less shows "-", and the same format string serves both the correct rate
		// and the master rate.
		if (refreshQuestion.getCorrectRate() > 0) {
			correctRate = AppContextHolder
					.getString(R.string.correct_rate_refresh,
							String.valueOf(refreshQuestion.getCorrectRate()));
		}

		String masterRate = "-";

		if (refreshQuestion.getMasterRate() > 0) {
			masterRate = AppContextHolder
					.getString(R.string.correct_rate_refresh,
							String.valueOf(refreshQuestion.getMasterRate()));
		}

		// The header counts come from the summary node carried by the RefreshQuestion, not from
		// the rows.
		int answerCount = refreshQuestion.getAnswerSpreadData().getAnswerCount();
		int totalCount = refreshQuestion.getAnswerSpreadData().getTotalCount();
		String hasAnswerText = AppContextHolder.getString(R.string.has_answer_total,
				answerCount, totalCount);
		holder.hasAnswerView.setText(hasAnswerText);
		holder.masterRateView.setText(masterRate);
		holder.correctRateView.setText(correctRate);

	}

	/**
	 * 复制该结点及其后续相关结点，相关结点存入复制结点的NodeLevelData
	 */
	public AnswerSpreadData cloneWithDescendants(AnswerSpreadData rootNode) {
		// If rootNode is not in the list, indexOf gives -1 and the scan covers the whole list, header
		// included.
		int rootIndex = spreadDataList.indexOf(rootNode);
		List<AnswerSpreadData> currentList = spreadDataList.subList(rootIndex + 1,
				spreadDataList.size());
		List<AnswerSpreadData> childList = new ArrayList<AnswerSpreadData>();
		AnswerSpreadData node = null;
		int root_level = rootNode.getLevel();// 根结点的层级数
		// Which later rows are copied depends on the root's level. Level 1 takes rows with its
		// parent id, level 2 also takes every level-1 row, and level 3 further adds level-2 rows
		// under the same top parent. Each copy has its bank id set alongside cloneData.
		for (AnswerSpreadData subNode : currentList) {
			int subLevel = subNode.getLevel();
			if (root_level == 1) {
				if (subNode.getParentId() == rootNode.getParentId()) {
					node = new AnswerSpreadData();
					node.cloneData(subNode);
					node.setBankId(subNode.getBankId());
					childList.add(node);
				}
			} else if (root_level == 2) {
				if (subNode.getParentId() == rootNode.getParentId()
						|| subLevel == 1) {
					node = new AnswerSpreadData();
					node.cloneData(subNode);
					node.setBankId(subNode.getBankId());
					childList.add(node);
				}
			} else if (root_level == 3) {
				if (subNode.getParentId() == rootNode.getParentId() || subLevel == 1 || (subLevel == 2 && subNode.getTopParentId() == rootNode.getTopParentId())) {
					node = new AnswerSpreadData();
					node.cloneData(subNode);
					node.setBankId(subNode.getBankId());
					childList.add(node);
				}
			}
		}

		AnswerSpreadData sectionInfo = new AnswerSpreadData();
		sectionInfo.cloneData(rootNode);
		sectionInfo.setBankId(rootNode.getBankId());
		// With no related rows, setNodeLevelData is skipped for the copy.
		if (childList.size() > 0) {
			sectionInfo.setNodeLevelData(childList);
		}
		return sectionInfo;
	}

	/**
	 * 根据下一个结点更新该结点的背景类型
	 */
	private void updateBackgroundType(AnswerSpreadData nodeData, int position) {
		// The type is 3 when this is the last row, or when the next row shares neither its parent
		// id nor its top parent id; otherwise it is 2, which makes the row draw both lines. For
		// example, a level-2 row followed by its sibling gets 2, and one followed by a row under
		// another top parent gets 3.
		int next = position + 1;
		if (next == spreadDataList.size()) {
			nodeData.setBackgroupType(3);
		} else {
			if (spreadDataList.get(next).getParentId() != nodeData.getParentId()
					&& nodeData.getTopParentId() != spreadDataList.get(next)
					.getTopParentId()) {
				nodeData.setBackgroupType(3);
			} else {
				nodeData.setBackgroupType(2);
			}

		}

	}

	@Override
	public int getItemCount() {
		// The count includes the header placeholder.
		return spreadDataList.size();
	}

	public void insertChildren(AnswerSpreadData data,
			List<AnswerSpreadData> children) {
		List<AnswerSpreadData> mLevelData = spreadDataList;
		// The current last row loses its flag because it may not stay last; onBindViewHolder flags
		// whichever row ends up last.
		mLevelData.get(mLevelData.size() - 1).setIsLastNote(false);
		int insertionIndex = spreadDataList.indexOf(data);// 需要插入children的位置
		// An empty child list turns the node into a leaf, so its row redraws with the leaf icon
		// and later taps go to the right-button listener.
		if (children.size() > 0) {
			// 展开
			data.setIsExpanded(true);
			spreadDataList.addAll(insertionIndex + 1, children);
			notifyDataSetChanged();
		} else {// 节点没有可展开的子项
			data.setExpandAble(false);
			notifyItemChanged(insertionIndex);
		}
	}

	public void collapseNode(AnswerSpreadData current) {// 收拢
		// Scans the rows after current and stops at the first row of the same or a shallower level or the row
		// flagged last.
		int index = spreadDataList.indexOf(current) + 1;
		List<AnswerSpreadData> removingItems = new ArrayList<AnswerSpreadData>();
		for (; index < spreadDataList.size(); index++) {
			AnswerSpreadData node = spreadDataList.get(index);
			// A level-1 node removes rows whose top parent id equals its catalog id; a deeper node
			// removes deeper rows that have the same top parent.
			if (current.getLevel() == 1) {
				if (node.getTopParentId() == current.getCatalogId()) {
					removingItems.add(node);
				}
			} else {
				if (current.getTopParentId() == node.getTopParentId()
						&& current.getLevel() < node.getLevel()) {
					removingItems.add(node);
				}
			}
			// Rows passed before the stop have their expanded flag cleared, so expanding again
			// starts with collapsed children.
			if (node.getLevel() <= current.getLevel() || node.isLastNote()) {
				break;
			} else {
				if (node.isExpandAble() && node.isExpanded()) {
					node.setIsExpanded(false);
				}
			}
		}
		List<AnswerSpreadData> mLevelData = spreadDataList;
		// The flag is cleared before removal because the flagged last row may be among those
		// removed.
		mLevelData.get(mLevelData.size() - 1).setIsLastNote(false);
		spreadDataList.removeAll(removingItems);
		current.setIsExpanded(false);
		// The removed rows are reported as one block directly after current, which stays in the
		// list, and then current redraws with its collapsed icon.
		notifyItemRangeRemoved(spreadDataList.indexOf(current) + 1, removingItems.size());
		notifyItemChanged(spreadDataList.indexOf(current));

	}

	/**
	 * Serves both row types. nodeView is set only for node rows and the text views only for the
	 * header; the other fields stay null.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		RefreshQuestionNodeViewV2 nodeView;// 节点信息布局

		TextView correctRateView;
        TextView hasAnswerView;
        TextView masterRateView;
        TextView hasPastDueView;

		public ViewHolder(View mainView) {
			super(mainView);
			if (mainView instanceof RefreshQuestionNodeViewV2) {
				nodeView = (RefreshQuestionNodeViewV2) mainView;
			} else {
				bindViews(mainView);
			}
		}

		private void bindViews(View mainView) {
			correctRateView = findViewByIdSafe(mainView, R.id.tv_correct_rate);
            hasAnswerView = findViewByIdSafe(mainView, R.id.tv_has_answer);
            masterRateView = findViewByIdSafe(mainView, R.id.tv_master_rate);
            hasPastDueView = findViewByIdSafe(mainView, R.id.tv_has_past_due);
		}


		/**
		 * Finds and returns a view with the given ID.
		 * @param root The view on which to find and return the view.
		 * @param idRes The resource ID of the view to be found.
		 * @return - The view with the given ID.
		 */
		@SuppressWarnings("unchecked")
		public final <E extends View> E findViewByIdSafe(View root, int idRes) {
			// The cast to E is unchecked; a ClassCastException caught here is logged under
			// PaperListAdapter's name and rethrown.
			try {
				return (E) root.findViewById(idRes);
			} catch (ClassCastException e) {
				Log.e(PaperListAdapter.class.getSimpleName(),"Could not cast View to concrete class.", e);
				throw e;
			}
		}
	}

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header.
        return position == 0 ? headerViewType : nodeViewType;
    }

	public void setHeaderVisible(boolean visible) {
	}

	/**
	 * A linear scan that returns the first row with that catalog id, or null if there is none; the
	 * header placeholder is scanned too.
	 */
	public AnswerSpreadData findByCatalogId(int catalogId) {
		for (AnswerSpreadData item : spreadDataList) {
			if (item.getCatalogId() == catalogId) {
				return item;
			}
		}
		return null;
	}

}
