/*
 * Shows the catalog below one chapter passed in the arguments. It flattens the sub-chapters and
 * their lesson resources into TypedItem rows for CourseDetailSubCatalogAdapter. As the
 * DetailContract view, its presenter field is filled only by setPresenter, which the presenter
 * built in initPresenter must call before onStart runs. showContent builds the rows and switches
 * to the empty view when there are none; refresh swaps in a new chapter and sale type and
 * rebuilds.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.view.base.TrackAssistFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：课程目录
 */
public class CourseDetailSubCatalogFragment extends TrackAssistFragment implements
        DetailContract.DetailView {

    private int saleType;
    private Chapter chapter;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    private CourseDetailSubCatalogAdapter adapter;
    private DetailContract.DetailPresenter presenter;
    /**
     * Rebuilt from scratch on each showContent.
     */
    private List<TypedItem> catalogItems = new ArrayList<>();


    public CourseDetailSubCatalogFragment() {

    }

    public static CourseDetailSubCatalogFragment newInstance(int saleType, Chapter chapter) {
        CourseDetailSubCatalogFragment fragment = new CourseDetailSubCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CHAPTER", chapter);
        bundle.putInt("SALE_TYPE", saleType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_sub_catalog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The arguments must be read before showContent can run, and initPresenter must set the
        // presenter before onStart. These steps therefore stay in this order.
        readArguments();
        bindViews();
        initPresenter();

        presenter.onStart();

    }

    private void readArguments() {
        this.saleType = getArguments().getInt("SALE_TYPE", 0);
        this.chapter = (Chapter) getArguments().getSerializable("CHAPTER");
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        emptyView = (RelativeLayout) findView(R.id.rl_empty);
    }

    private void initPresenter() {
        new DetailPresenterImpl(this);
    }

    @Override
    public void setPresenter(DetailContract.DetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showContent() {
        catalogItems.clear();

        flattenChapters(chapter);

        if (catalogItems.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The adapter and layout manager are set up only once; later calls update the sale
            // type and notify the existing adapter.
            if (adapter == null) {
                adapter = new CourseDetailSubCatalogAdapter(getActivity(),catalogItems, saleType);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setSaleType(saleType);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Works depth first: each chapter row is followed by its resources, then by its own
     * sub-chapters, before the next sibling. The chapter passed in is not listed itself. Example:
     * a root whose children are A (resources r1 and r2, sub-chapter A1) and B gives A, r1, r2, A1,
     * then A1's rows, then B.
     */
    private void flattenChapters(Chapter parent) {
        if (parent == null || parent.getChapters() == null) {
            return;
        }
        for (Chapter chapter : parent.getChapters()) {
            // Each level is one deeper than its parent's, counted from the level of the chapter
            // passed in.
            chapter.setLevel(parent.getLevel() + 1);
            catalogItems.add(new TypedItem(0, chapter));
            List<LessonResource> resources = chapter.getLessonResources();
            if (resources != null) {
                for (LessonResource resource : resources) {
                    catalogItems.add(new TypedItem(1, resource));
                }
            }
            flattenChapters(chapter);
        }
    }

    public void refresh(int saleType, Chapter chapter) {
        // showContent clears the list again. The chapter may be null, which leads to the empty
        // view.
        catalogItems.clear();
        this.chapter = chapter;
        this.saleType = saleType;
        showContent();
    }
}
