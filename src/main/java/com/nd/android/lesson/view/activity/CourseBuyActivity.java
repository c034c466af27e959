/*
 * Lets the user pick chapters of a course and pay for them. The launching intent supplies a
 * serialized pay info and an audition flag, and loadPayInfo reshapes its chapter list: it adds an
 * "all course" entry unless the sale type is 2, and it preselects the chapter matching the current
 * buy id. After that the header views are filled and a chapter list fragment is attached. The
 * fragment reports checks through a listener that keeps checkedChapters, both price labels and the
 * confirm button in step. Confirming opens a counsel chat and then shows the pay dialog with the
 * checked chapters, and every finish posts a progress-update event.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.xiaoneng.user.k;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.listener.ChapterCheckListener;
import com.nd.android.lesson.view.fragment.ChapterBuyListFragment;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.CommonUtils;
import com.nd.hy.android.hermes.assist.util.CounselChatUtils;
import com.nd.hy.android.hermes.assist.util.ImageLoaderHelper;
import com.nd.hy.android.hermes.assist.view.base.SingleActivity;
import com.nd.hy.android.hermes.assist.view.widget.CustomRectImageView;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CourseBuyActivity extends SingleActivity implements View.OnClickListener {

    private TextView priceText;
    private TextView checkedHintText;
    private Button ensureButton;
    private ImageView backButton;
    private TextView headerTitleText;
    private CustomRectImageView courseIcon;
    private TextView courseNameText;
    private TextView needToPayPriceText;
    private ProgressBarCircularIndeterminate loadingProgress;

    /**
     * Read from the intent extras; loadPayInfo edits its chapter list in place, and goPay later
     * replaces that list with the checked chapters.
     */
    private CoursePayInfo payInfo;
    /**
     * 试听是否开通
     */
    public boolean auditionOpen;
    /**
     * Stays null until the fragment's first check callback creates it.
     */
    private List<Chapter> checkedChapters;
    /**
     * Initial price label value: the sale price of the "all" entry, overwritten by the matching
     * chapter's price when a catalog id equals the current buy id; stays 0 if neither applies.
     */
    private int price;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_buy;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Closes before any view lookup, because initViews reads payInfo.
        if (!loadPayInfo()) {
            finish();
            return;
        }
        initViews();

        ChapterBuyListFragment fragment = new ChapterBuyListFragment();
        fragment.setCoursePayInfo(payInfo);
        fragment.setChapterCheckListener(new ChapterCheckListener() {
            @Override
            public void onChaptersChecked(List<Chapter> chapters) {
                // Rebuilds the checked list from the full chapter list on every callback and then
                // sums the prices; for example, checked chapters priced 300 and 500 put 800 on
                // both labels and the count 2 in the hint.
                if (checkedChapters == null) {
                    checkedChapters = new ArrayList<>();
                }
                checkedChapters.clear();
                for (Chapter chapter : chapters) {
                    if (chapter.isChecked()) {
                        checkedChapters.add(chapter);
                    }
                }
                ensureButton.setEnabled(checkedChapters.size() > 0);
                if (checkedChapters.size() > 0) {
                    int lessonPrice = 0;
                    for (Chapter chapter : checkedChapters) {
                        lessonPrice += chapter.getPrice();
                    }
                    priceText.setText(CommonUtils.getFormatPrice(lessonPrice));
                    needToPayPriceText.setText(CommonUtils.getFormatPrice(lessonPrice));
                    // A single checked entry that is the "all" entry shows the all-chapters hint
                    // instead of a count.
                    if (checkedChapters.size() == 0 || (checkedChapters.size() == 1 && checkedChapters.get(0).isAll())) {
                        checkedHintText.setText(R.string.has_check_all_chapter);
                    } else {
                        checkedHintText.setText(String.format(getString(R.string.has_checked_chapter), checkedChapters.size()));
                    }
                } else {
                    checkedHintText.setText(R.string.no_checked_chapter);
                    // With nothing checked, the label shows the strategy's range, for example min
                    // 100 and max 900 give the two formatted prices joined by "-". A single price
                    // is shown when min equals max, and the amount due resets to 0.
                    if (payInfo.getPriceStrategy().getMinPrice() == payInfo.getPriceStrategy().getMaxPrice()) {
                        priceText.setText(CommonUtils.getFormatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        priceText.setText(CommonUtils.getFormatPrice(payInfo.getPriceStrategy().getMinPrice()) + "-" + CommonUtils.getFormatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    }
                    needToPayPriceText.setText(CommonUtils.getFormatPrice(0));
                }
            }
        });
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        final int containerId = R.id.rl_chapter_list_container;
        // Added with an empty tag; commitAllowingStateLoss lets the add go through even after the
        // activity state has been saved.
        transaction.add(containerId, fragment, "");
        transaction.commitAllowingStateLoss();
    }

    /**
     * Binds the views and fills the course header, so it requires payInfo and price to be set by
     * loadPayInfo first.
     */
    private void initViews() {
        priceText = (TextView) findViewById(R.id.lesson_price);
        checkedHintText = (TextView) findViewById(R.id.tv_has_checked);
        ensureButton = (Button) findViewById(R.id.btn_ensure);
        backButton = (ImageView) findViewById(R.id.btn_back);
        headerTitleText = (TextView) findViewById(R.id.tv_header_title);
        courseIcon = (CustomRectImageView) findViewById(R.id.iv_course_icon);
        courseNameText = (TextView) findViewById(R.id.tv_course_name);
        needToPayPriceText = (TextView) findViewById(R.id.tv_need_to_pay_price);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);

        priceText.setText(CommonUtils.getFormatPrice(price));
        courseNameText.setText(payInfo.getCourseTitle());
        ImageLoader.getInstance().displayImage(payInfo.getCourseUrl(), courseIcon, ImageLoaderHelper.USER_FACE.getOptions());
        headerTitleText.setText(getResources().getString(R.string.open_course));

        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_back == v.getId()) {
            finish();
        } else if (R.id.btn_ensure == v.getId()) {
            // The chat is started before the pay dialog is shown.
            openCounselChat();
            goPay();
        }
    }

    /**
     * 打开客服会话
     */
    private void openCounselChat() {
        // Fills the chat info with the page label string and an order URL built from BASE_URL and
        // the course id.
        k info = new k();
        info.a = getString(R.string.bug_cut_page);
        info.g = AssistConfig.BASE_URL + "/course/" + payInfo.getCourseId() + "order";
        CounselChatUtils.startAction(info);
    }

    private void goPay() {
        // The audition flag is narrowed first, and then the checked chapters replace the pay
        // info's chapter list before the dialog receives it.
        if (auditionOpen) checkAuditionChapter();
        payInfo.setChapters(checkedChapters);
        payInfo.setAuditionCourse(true);
        PayDialogFragment.show(this, payInfo);
    }

    /**
     * Clears auditionOpen when no checked chapter's catalog id equals the current buy id; it never
     * sets the flag back to true.
     */
    private void checkAuditionChapter() {
        boolean isContain = false;
        for (Chapter checkedChapter : checkedChapters) {
            if (checkedChapter.getCatalogId() == payInfo.getCurrentBuyId()) {
                isContain = true;
                break;
            }
        }
        if (!isContain) auditionOpen = false;
    }

    /**
     * Returns true only when the extras, payInfo and its chapter list are all present; a missing
     * price strategy is replaced with a default one.
     */
    private boolean loadPayInfo() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            payInfo = (CoursePayInfo) extras.getSerializable("COURSE_PAY_INFO");
            auditionOpen = extras.getBoolean("IS_OPEN_AUDITION_COURSE");
            if (payInfo != null && payInfo.getChapters() != null) {
                PriceStrategy priceStrategy = payInfo.getPriceStrategy();
                if (priceStrategy == null) {
                    priceStrategy = new PriceStrategy();
                    payInfo.setPriceStrategy(priceStrategy);
                }

                // Sale types other than 2 get an "all course" entry at index 0 that is checked by
                // default. Type 1 first empties the chapter list so that this entry stands alone,
                // and other types mark the first real chapter.
                if (priceStrategy.getSaleType() != 2) {
                    if (1 == priceStrategy.getSaleType()) {
                        payInfo.getChapters().clear();
                    } else {
                        List<Chapter> chapters = payInfo.getChapters();
                        if (chapters != null && !chapters.isEmpty()) {
                            Chapter chapter = chapters.get(0);
                            chapter.setFirstChapter(true);
                        }
                    }

                    Chapter all = new Chapter();
                    all.setIsAll(true);
                    all.setTitle(getString(R.string.all_course));

                    int salePrice = priceStrategy.getSalePrice();
                    all.setPrice(salePrice);
                    all.setIsChecked(true);
                    int originalPrice = priceStrategy.getOriginalPrice();
                    // Marks the entry as favorable against the original price when the sale price
                    // is lower. Otherwise it compares against the sum of chapter prices, for
                    // example a sale of 800 against chapters totalling 1000 shows 1000 as the
                    // original.
                    if (salePrice < originalPrice) {
                        all.setFavorable(true);
                        all.setOriginalPrice(originalPrice);
                    } else {
                        int totalPrice = payInfo.getTotalChapterPrice();
                        if (salePrice < totalPrice) {
                            all.setFavorable(true);
                            all.setOriginalPrice(totalPrice);
                        }
                    }
                    payInfo.getChapters().add(0, all);
                    price = all.getPrice();
                } else {
                    // Sale type 2 has no "all" entry, and get(0) requires the list to hold at
                    // least one chapter.
                    Chapter firstChapter = payInfo.getChapters().get(0);
                    firstChapter.setFirstChapter(true);
                }

                List<Chapter> chapters = payInfo.getChapters();
                // The first chapter whose catalog id equals the current buy id is checked in place
                // of the "all" entry, and its price becomes the initial price label.
                for (Chapter chapter : chapters) {
                    if (payInfo.getCurrentBuyId() == chapter.getCatalogId()) {
                        price = chapter.getPrice();
                        if (chapters.get(0).isAll()) chapters.get(0).setIsChecked(false);
                        chapter.setIsChecked(true);
                        break;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void finish() {
        // Posts the update event after every finish, including the early finish taken when the pay
        // info fails to load.
        super.finish();
        EventBus.post("UPDATE_COURSE_PROGRESS");
    }
}
