/*
 * The abstract base for knowledge-point tree rows. The constructor calls the subclass's getView to
 * inflate a layout, then binds views by id, so every layout must contain all of those ids.
 * bindData chooses the expand icon and divider lines from the node's level and state, and fills
 * the answer bar, the title and an "answered of total" label. It also records expandState. A tap
 * on the side icon, or on a row that cannot expand, goes to rightButtonListener. A tap on an
 * expandable row toggles the state and goes to expandListener.
 */
package com.hy.up91.android.edu.view.widget;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hy.up91.android.edu.view.listener.ItemRightButtonClickListener;
import com.nd.hy.android.hermes.assist.view.drawable.ThemeManager;
import com.nd.hy.android.hermes.assist.view.widget.ErrowAreaView;
import com.up591.android.R;
import com.up91.android.exercise.service.model.AnswerSpreadData;

/**
 * 知识点节点view
 *
 */
public abstract class NodeView extends RelativeLayout implements View.OnClickListener {
    protected RelativeLayout rootLayout;
    protected ImageView expandIcon;
    protected TextView nameView;
    protected ImageView errorIcon;
    protected TextView answerCountView;
    protected ErrowAreaView answerArea;
    protected View lineAbove;
    protected View lineBelow;
    protected NodeExpandListener expandListener;
    protected ItemRightButtonClickListener rightButtonListener;
    protected Class<?> target;
    private AnswerSpreadData data;
    protected int level;
    protected int expandState;
    protected final int typeFull = 0;
    protected final int typeAbove = 1;
    protected final int typeMiddle = 2;
    protected Context context;

    /**
     * This runs inside NodeView's constructor, before any subclass field initializers. An
     * implementation may use context, which is assigned just before, and must inflate into this
     * view.
     */
    protected abstract void getView();

    public NodeView(Context context) {
        super(context);
        this.context = context;
        getView();
        initViews();
    }

    public void setTarget(Class target) {
        this.target = target;
    }

    protected void initViews() {
        rootLayout = findViewById(R.id.rl_knowledge_item_root);
        expandIcon = findViewById(R.id.iv_instructions_icon);
        nameView = findViewById(R.id.tv_knowledge_point_name);
        lineAbove = findViewById(R.id.line_above);
        lineBelow = findViewById(R.id.line_below);
        answerCountView = findViewById(R.id.tv_answer_count);
        answerArea = findViewById(R.id.eav);
        errorIcon = findViewById(R.id.iv_errow_exercise);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void bindData(AnswerSpreadData data, boolean isHighlightFirst) {
        this.data = data;
        bindClickListeners();
        level = data.getLevel();
        if (data.isExpandAble()) {
            if (level == 1) {
                int background;
                if (data.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded1));
                    background = typeAbove;
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable1));
                    background = typeFull;
                }
                // Highlighting maps variant 1 to 4 and variant 0 to 5. applyBackground gives 4 and
                // 5 the same dividers as 1 and 0.
                if (isHighlightFirst && data.isFirstNote()) {
                    background = background == typeAbove ? 4 : 5;
                }
                applyBackground(background);
            } else if (level == 2) {
                if (data.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded2));
                    applyBackground(typeMiddle);
                } else {
                    if (data.getBackgroupType() == typeMiddle) {
                        applyBackground(typeMiddle);
                    } else {
                        applyBackground(3);
                    }
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable2));
                }
            } else if (level == 3) {
                if (data.isExpanded()) {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expanded3));
                    applyBackground(typeMiddle);
                } else {
                    expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_expandable3));
                    if (data.getBackgroupType() == typeMiddle) {
                        applyBackground(typeMiddle);
                    } else {
                        applyBackground(3);
                    }
                }
            }
        } else {
            if (level == 1) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand1));
                applyBackground(isHighlightFirst && data.isFirstNote() ? 5 : typeFull);
            } else if (level == 2) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand2));
            } else if (level == 3) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            } else if (level == 4) {
                expandIcon.setImageResource(ThemeManager.getThemeResourceId(R.attr.ic_unexpand3));
            }
            // This call overrides any variant applied above for a leaf. For a level-1 leaf both 5
            // and 0 hide both dividers, so the result looks the same whether or not isFirstNote
            // held.
            if (data.getBackgroupType() == typeMiddle) {
                applyBackground(typeMiddle);
            } else if (data.getLevel() == 1) {
                if (isHighlightFirst) {
                    applyBackground(5);
                } else {
                    applyBackground(typeFull);
                }
            } else {
                applyBackground(3);
            }
        }
        // The arguments are the answered count, the remaining count, zero and the total. For
        // example, 3 answered of 10 gives 3, 7, 0, 10.
        answerArea.setValues(data.getAnswerCount(), data.getTotalCount() - data.getAnswerCount(), 0, data.getTotalCount());
        nameView.setText(data.getTitle() + " ");
        // The has_answer_item format takes two numbers: the answered count, then the total.
        answerCountView.setText(String.format(getResources().getString(R.string.has_answer_item), data.getAnswerCount(), data.getTotalCount()));

        if (!data.isExpandAble()) {
            expandState = 2;
        } else {
            if (data.isExpanded()) {
                expandState = 1;
            } else {
                expandState = 0;
            }
        }

        // The root's background is always the common selector. The variants chosen above only
        // change which divider lines show.
        rootLayout.setBackgroundResource(ThemeManager.getThemeResourceId(R.attr.bg_common_item_selector));
    }

    /**
     * Only the divider lines change here. Cases 4 and 5 match 1 and 0, and 5 falls through into
     * default, which just breaks.
     */
    private void applyBackground(int type) {
        switch (type) {
            case typeFull:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
                break;
            case typeMiddle:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.VISIBLE);
                break;
            case typeAbove:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;
            case 3:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.VISIBLE);
                break;
            case 4:
                lineBelow.setVisibility(View.VISIBLE);
                lineAbove.setVisibility(View.GONE);
                break;
            case 5:
                lineBelow.setVisibility(View.GONE);
                lineAbove.setVisibility(View.GONE);
            default:
                break;
        }
    }

    private void bindClickListeners() {
        rootLayout.setOnClickListener(this);
        errorIcon.setOnClickListener(this);
    }

    public final void setItemExpandStateListener(NodeExpandListener listener) {
        this.expandListener = listener;
    }

    public final void setItemRightButtonClickListener(ItemRightButtonClickListener listener) {
        this.rightButtonListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_errow_exercise) {
            // rightButtonListener must already be set before the first tap, or this call throws.
            rightButtonListener.onRightButtonClick(data);
        } else if (v.getId() == R.id.rl_knowledge_item_root) {
            if (!data.isExpandAble()) {
                rightButtonListener.onRightButtonClick(data);
            } else {
                // State 0 becomes 1 and 1 becomes 0. State 2 never reaches here, because
                // non-expandable rows are handled above.
                if (expandState == 0) {
                    expandState = 1;
                    expandListener.onExpandStateChanged(data);

                } else if (expandState == 1) {
                    expandState = 0;
                    expandListener.onExpandStateChanged(data);

                }
            }
        }
    }

    public interface NodeExpandListener {

        public void onExpandStateChanged(AnswerSpreadData treeNode);
    }
}
