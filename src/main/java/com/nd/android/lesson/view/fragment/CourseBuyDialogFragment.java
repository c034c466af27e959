/*
 * Shows a purchase dialog for a course that slides in from the bottom. loadPayInfo reads and
 * reshapes the pay info passed through newInstance. A child ChapterBuyListFragment then lists the
 * chapters and reports checks back through a ChapterCheckListener, which rebuilds mCheckedChapters
 * and refreshes the price, count and to-pay texts. Pressing the ensure button dismisses the
 * dialog, starts a counsel chat, puts the checked chapters into the pay info and opens
 * PayDialogFragment. The pay info object is changed in place: its chapter list is edited during
 * loading and replaced before payment.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.xiaoneng.user.k;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.listener.ChapterCheckListener;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

public class CourseBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * Rebuilt from scratch on each check callback and null until the child list first reports;
     * goToPay hands whatever it holds at that moment to the pay info.
     */
    private List<Chapter> mCheckedChapters;
    private CoursePayInfo mPayInfo;
    private TextView lessonPriceText;
    private TextView hasCheckedText;
    private Button ensureButton;
    private ImageView closeIcon;
    private TextView needToPayText;
    /**
     * Price of the item loadPayInfo preselects: the whole-course sale price, overwritten by a
     * matching chapter's price when currentBuyId names one, else zero; bindViews displays it
     * before any check callback arrives.
     */
    private int selectedPrice;
    private RelativeLayout chapterBuyContainer;
    private RelativeLayout payLayout;
    private LinearLayout chapterBuyLayout;
    private ProgressBarCircularIndeterminate loadingView;

    /**
     * The pay info travels as a serializable argument so it is still there when the fragment is
     * recreated; loadPayInfo reads it back under the same key.
     */
    public static CourseBuyDialogFragment newInstance(CoursePayInfo payInfo) {
        CourseBuyDialogFragment courseBuyDialogFragment = new CourseBuyDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("COURSE_PAY_INFO", payInfo);
        courseBuyDialogFragment.setArguments(bundle);
        return courseBuyDialogFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_buy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
        setCancelable(true);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // loadPayInfo must run before bindViews, because bindViews shows selectedPrice, which
        // loadPayInfo sets; missing arguments or chapters close the dialog before any view is
        // looked up.
        boolean isSuccess = loadPayInfo();
        if (!isSuccess) {
            dismissAllowingStateLoss();
            return;
        }
        bindViews();
        bindListeners();
        final ChapterBuyListFragment chapterBuyListFragment = new ChapterBuyListFragment();
        chapterBuyListFragment.setPayInfo(mPayInfo);
        // The child list reports its whole chapter list, and only the checked entries are kept;
        // for example two checked chapters priced 300 and 500 put the formatted 800 in both price
        // texts and 2 in the has-checked text.
        chapterBuyListFragment.setChapterCheckListener(new ChapterCheckListener() {
            @Override
            public void onChaptersChecked(List<Chapter> chapters) {
                if (mCheckedChapters == null) {
                    mCheckedChapters = new ArrayList<>();
                }
                mCheckedChapters.clear();
                for (Chapter chapter : chapters) {
                    if (chapter.isChecked()) {
                        mCheckedChapters.add(chapter);
                    }
                }
                ensureButton.setEnabled(mCheckedChapters.size() > 0);
                if (mCheckedChapters.size() > 0) {
                    int checkedTotalPrice = 0;
                    for (Chapter chapter : mCheckedChapters) {
                        checkedTotalPrice += chapter.getPrice();
                    }
                    lessonPriceText.setText(CommonUtils.getFormatPrice(checkedTotalPrice));
                    needToPayText.setText(CommonUtils.getFormatPrice(checkedTotalPrice));
                    //判断当前选择的是章节购买还是整体购买
                    if (mCheckedChapters.size() == 1 && mCheckedChapters.get(0).isAll()) {
                        hasCheckedText.setText(R.string.has_check_all_chapter);
                    } else {
                        hasCheckedText.setText(String.format(getString(R.string.has_checked_chapter), mCheckedChapters.size()));
                    }
                } else {
                    // With nothing checked, the price text falls back to the strategy: one price
                    // when min equals max, otherwise "min-max" such as 300 and 900 giving both
                    // formatted values joined by a dash, and the amount to pay shows zero.
                    hasCheckedText.setText(R.string.no_checked_chapter);
                    if (mPayInfo.getPriceStrategy().getMinPrice() == mPayInfo.getPriceStrategy().getMaxPrice()) {
                        lessonPriceText.setText(CommonUtils.getFormatPrice(mPayInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        String priceEX = CommonUtils.getFormatPrice(mPayInfo.getPriceStrategy().getMinPrice()) + "-" + CommonUtils.getFormatPrice(mPayInfo.getPriceStrategy().getMaxPrice());
                        lessonPriceText.setText(priceEX);
                    }
                    needToPayText.setText(CommonUtils.getFormatPrice(0));
                }
            }
        });
        // commitAllowingStateLoss attaches the list even if the host state has already been saved;
        // the list goes into rl_chapter_list_container with an empty tag.
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.rl_chapter_list_container, chapterBuyListFragment, "");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Looks up every view the listeners and the check callback use; the button starts enabled and
     * the price text shows selectedPrice until the child list reports checks.
     */
    private void bindViews() {
        lessonPriceText = findView(R.id.lesson_price);
        hasCheckedText = findView(R.id.tv_has_checked);
        closeIcon = findView(R.id.iv_close);
        ensureButton = findView(R.id.btn_ensure);
        needToPayText = findView(R.id.tv_need_to_pay_price);
        chapterBuyLayout = findView(R.id.ll_chapter_buy);
        chapterBuyContainer = findView(R.id.rl_chapter_buy);
        payLayout = findView(R.id.rl_pay_layout);
        loadingView = findView(R.id.pb_loading);
        ensureButton.setText(R.string.next_ont_step);
        lessonPriceText.setText(CommonUtils.getFormatPrice(selectedPrice));
        ensureButton.setEnabled(true);
    }

    /**
     * The two containers are registered only so onClick can ignore their taps; the close icon,
     * ensure button and chapter-buy layout all dismiss the dialog.
     */
    private void bindListeners() {
        closeIcon.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        chapterBuyContainer.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        chapterBuyLayout.setOnClickListener(this);
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogAnimFromBottom;
    }

    /**
     * Taps on rl_chapter_buy or rl_pay_layout do nothing; any other tap dismisses first, and only
     * the ensure button then goes on to the counsel chat and the pay dialog, in that order.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_chapter_buy || id == R.id.rl_pay_layout) {
            return;
        }
        dismissAllowingStateLoss();
        if (id == R.id.btn_ensure) {
            startCounselChat();
            goToPay();
        }
    }

    /**
     * Fills a k object with a string resource and a text built from AssistConfig.BASE_URL,
     * "/course/", the course id and "order", then passes it to CounselChatUtils.startAction.
     */
    private void startCounselChat() {
        k assisttantVo = new k();
        assisttantVo.a = getString(R.string.bug_cut_page);
        assisttantVo.g = AssistConfig.BASE_URL + "/course/" + mPayInfo.getCourseId() + "order";
        CounselChatUtils.startAction(assisttantVo);
    }

    /**
     * Replaces the pay info's chapter list with the checked chapters, so the pay dialog receives
     * only what was chosen, including the whole-course entry when that is the one checked.
     */
    private void goToPay() {
        mPayInfo.setChapters(mCheckedChapters);
        PayDialogFragment.show(getActivity(), mPayInfo);
    }

    /**
     * Returns false only when the arguments, the pay info or its chapter list are missing;
     * otherwise it edits the chapter list in place and marks the entry to preselect.
     */
    private boolean loadPayInfo() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return false;
        }
        mPayInfo = (CoursePayInfo) arguments.getSerializable("COURSE_PAY_INFO");
        if (mPayInfo == null || mPayInfo.getChapters() == null) {
            return false;
        }
        PriceStrategy priceStrategy = mPayInfo.getPriceStrategy();
        if (priceStrategy == null) {
            priceStrategy = new PriceStrategy();
            mPayInfo.setPriceStrategy(priceStrategy);
        }
        List<Chapter> loadedChapters = mPayInfo.getChapters();
        // A whole-course entry already at the head is dropped so that the one built below is the
        // only one in the list.
        if (!loadedChapters.isEmpty() && loadedChapters.get(0).isAll()) {
            loadedChapters.remove(0);
        }

        //1为整体购买	2按章节购买	其他为整体及章节同时售卖
        if (priceStrategy.getSaleType() != 2) {
            // Sale type 1 empties the chapter list, so the whole-course entry built below becomes
            // the only choice; other non-2 types keep the chapters and flag the first as the first
            // chapter.
            if (1 == priceStrategy.getSaleType()) {
                mPayInfo.getChapters().clear();
            } else {
                List<Chapter> chapters = mPayInfo.getChapters();
                if (chapters != null && !chapters.isEmpty()) {
                    chapters.get(0).setFirstChapter(true);
                }
            }
            Chapter chapter = new Chapter();
            chapter.setIsAll(true);
            chapter.setTitle(getString(R.string.all_course));
            int salePrice = priceStrategy.getSalePrice();
            chapter.setPrice(salePrice);
            chapter.setIsChecked(true);
            //拿到整体原价
            int originalPrice = priceStrategy.getOriginalPrice();

            // The whole-course entry is flagged favorable, with the higher price stored as its
            // original price, when the sale price is below the original price or, failing that,
            // below the chapter total; sale 800, original 800 and a chapter total of 1000 store
            // 1000, while a sale price of 1000 sets no flag.
            if (salePrice < originalPrice) {
                //出现优惠价格
                chapter.setFavorable(true);
                chapter.setOriginalPrice(originalPrice);
            } else {
                //计算章节价格总和
                int chapterTotalPrice = mPayInfo.getTotalChapterPrice();
                if (salePrice < chapterTotalPrice) {
                    //出现优惠价格
                    chapter.setFavorable(true);
                    chapter.setOriginalPrice(chapterTotalPrice);
                }
            }
            mPayInfo.getChapters().add(0, chapter);
            selectedPrice = chapter.getPrice();
        } else if (!mPayInfo.getChapters().isEmpty()) {
            mPayInfo.getChapters().get(0).setFirstChapter(true);
        }
        List<Chapter> chapters = mPayInfo.getChapters();
        //设置选中的节
        long currentBuyId = mPayInfo.getCurrentBuyId();
        for (Chapter chapter : chapters) {
            // 未指定购买项时，选中第一个未购买的项
            if (currentBuyId == 0 && chapter.getHasBuy() == 0) {
                chapter.setIsChecked(true);
                break;
            }
            if (currentBuyId != chapter.getCatalogId()) {
                continue;
            }
            selectedPrice = chapter.getPrice();
            if (chapters.get(0).isAll()) {
                chapters.get(0).setIsChecked(false);
            }
            chapter.setIsChecked(true);
            break;
        }
        return true;
    }
}
