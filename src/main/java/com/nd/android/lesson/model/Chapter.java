/*
 * Models one node of a course catalogue tree: a chapter with its own resources and child chapters,
 * stored by ActiveAndroid (with the lists kept as JSON text) and read from JSON by Jackson.
 * initChapter walks the tree to set depth, fold state and the purchase and preview flags of each
 * resource. convertPlatform walks it again to build a PlatformCatalog tree for the course view,
 * and every catalog it builds carries its source Chapter under TAG. The free and fee list methods
 * give flat copies of the direct children filtered by price and purchase state, while UI state
 * such as fold, check and select-all sits in fields without @Column.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程章节
 */
public class Chapter extends Model implements Serializable {
    /**
     * Key under which convertPlatform places this chapter in each PlatformCatalog's extra data, so
     * the view can get the source chapter back.
     */
    public static final String TAG = Chapter.class.getSimpleName();
    /**
     * 编号
     */
    @Column
    @JsonProperty("id")
    private long catalogId;
    /**课程单元id**/
    @Column
    @JsonProperty("unit_id")
    private long unitId;
    /**父目录编号*/
    @Column
    @JsonProperty("parent_id")
    private long parentId;
    /**标题*/
    @Column
    @JsonProperty("title")
    private String title;
    /**排序*/
    @JsonProperty("sort_number")
    private int sortNumber;
    /**购买状态*/
    @Column
    @JsonProperty("has_buy")
    private int hasBuy;
    /**价格**/
    @Column
    @JsonProperty("price")
    private int price;
    /** 课程编号 */
    @Column
    private long courseId;
    /** 用户编号 */
    @Column
    private long uid;
    /**有无打包购买 */
    @Column
    @JsonProperty("has_package")
    private boolean hasPackage;
    @JsonProperty("allow_preview")
    private boolean allowPreview;



    /** 资源列表*/
    @Column(collection = ArrayList.class, isJsonText = true,element= LessonResource.class)
    @JsonProperty("resource_list")
    private List<LessonResource> lessonResources;
    /** 目录节点*/
    @Column(collection = ArrayList.class, isJsonText = true,element=Chapter.class)
    @JsonProperty("children_list")
    private List<Chapter> chapters;
    private boolean isFirstChapter;
    /**
     * initChapter sets the fold state of each child: a child with hasBuy 0 starts folded.
     */
    public void setIsFold(boolean isFold){
        this.fold = isFold;
    }
    public boolean isFold(){
        return fold;
    }
    private boolean fold;
    /** 是否全选 */
    private boolean isAll;
    private int originalPrice;

    private boolean isChecked;

    public void setUserId(long uid){
        this.uid = uid;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getUserId(){
        return uid;
    }
    public boolean isFirstChapter() {
        return isFirstChapter;
    }

    public void setFirstChapter(boolean isFirstChapter) {
        this.isFirstChapter = isFirstChapter;
    }

    /**
     * Copies only the scalar fields; resources, children, courseId, uid and the preview flag keep
     * their defaults. getSimplizeChapterList uses it for its flat copies.
     */
    public Chapter(long catalogId, long unitId, long parentId, String title,
                   int sortNumber, int hasBuy, int price, boolean hasPackage) {
        this.catalogId = catalogId;
        this.unitId = unitId;
        this.parentId = parentId;
        this.title = title;
        this.sortNumber = sortNumber;
        this.hasBuy = hasBuy;
        this.price = price;
        this.hasPackage = hasPackage;
    }

    public Chapter() {
        super();
    }

    public boolean isAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Depth in the tree, set by initChapter, where the root call passes 0.
     */
    private int level;

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * 优惠
     */
    private boolean favorable;


    public boolean isFavorable() {
        return favorable;
    }

    public void setFavorable(boolean favorable) {
        this.favorable = favorable;
    }

    /**
     * 获取 目录编号
     *
     * @return
     */
    public long getCatalogId() {
        return catalogId;
    }

    /**
     * 设置 目录编号
     *
     * @param catalogId
     */
    public void setCatalogId(long catalogId) {
        this.catalogId = catalogId;
    }

    /**
     * 获取 课程单元编号
     *
     * @return
     */
    public long getUnitId() {
        return unitId;
    }

    /**
     * 设置 课程单元编号
     *
     * @param unitId
     */
    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    /**
     * 获取 父级编号
     *
     * @return
     */
    public long getParentId() {
        return parentId;
    }

    /**
     * 设置 父级编号
     *
     * @param parentId
     */
    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    /**
     * 获取 标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置 标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取 排序号
     *
     * @return
     */
    public int getSortNumber() {
        return sortNumber;
    }

    /**
     * 设置 排序号
     *
     * @param sortNumber
     */
    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * 获取 是否已经拥有 0=没有 1=已拥有
     *
     * @return
     */
    public int getHasBuy() {
        return hasBuy;
    }

    /**
     * 设置 是否拥有 0=没有 1=已拥有
     *
     * @param hasBuy
     */
    public void setHasBuy(int hasBuy) {
        this.hasBuy = hasBuy;
    }

    /**
     * 获取 价格
     *
     * @return
     */
    public int getPrice() {
        return price;
    }

    /**
     * 设置 价格
     *
     * @param price
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public List<LessonResource> getLessonResources() {
        return lessonResources;
    }

    public void setLessonResources(List<LessonResource> lessonResources) {
        this.lessonResources = lessonResources;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * 获取处理后的实体
     */
    public List<Chapter> getSimplizeChapterList() {
        // Copies only the direct children, not grandchildren; a null children list gives an empty
        // list, never null.
        ArrayList<Chapter> newChapterList = new ArrayList<Chapter>();
        List<Chapter> chapters = this.chapters;
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                Chapter newChapter = new Chapter(
                        chapter.getCatalogId(),
                        chapter.getUnitId(),
                        chapter.getParentId(),
                        chapter.getTitle(),
                        chapter.getSortNumber(),
                        chapter.getHasBuy(),
                        chapter.getPrice(),
                        chapter.isHasPackage()
                );
                newChapterList.add(newChapter);
            }
        }
        return newChapterList;
    }

    /**
     * 获取免费的章节目录
     */
    public List<Chapter> getFreeChapterList() {
        // Keeps children with price 0 whose hasBuy is not 1; for example, price 0 with hasBuy 1 is
        // left out, and price 0 with hasBuy 2 is kept.
        List<Chapter> currentChapter = getSimplizeChapterList();
        List<Chapter> freeChapterList = new ArrayList<>();
        if (currentChapter != null) {
            List<Chapter> newChapterList = currentChapter;
            if (newChapterList != null && !newChapterList.isEmpty()) {
                for (Chapter chapter : newChapterList) {
                    if (chapter.getPrice() == 0 && chapter.getHasBuy() != 1) {
                        freeChapterList.add(chapter);
                    }
                }
            }
        }
        return freeChapterList;
    }

    /**
     * 获取收费的章节目录
     */
    public List<Chapter> getFeeCollectChapterList() {
        // Keeps every child whose price is non-zero, whatever its purchase state.
        List<Chapter> currentChapter = getSimplizeChapterList();
        List<Chapter> freeChapterList = new ArrayList<>();
        if (currentChapter != null) {
            List<Chapter> newChapterList = currentChapter;
            if (newChapterList != null && !newChapterList.isEmpty()) {
                for (Chapter chapter : newChapterList) {
                    if (chapter.getPrice() != 0) {
                        freeChapterList.add(chapter);
                    }
                }
            }
        }
        return freeChapterList;
    }

    /**
     * Converts this chapter as the root, at level 0 and index 0.
     */
    public PlatformCatalog convertPlatform() {
        return convertPlatform(0, 0);
    }

    /**
     * Builds this node's catalog, converts each resource with its position in the list, then
     * recurses into the children with level plus one and their sibling index.
     */
    public PlatformCatalog convertPlatform(int aciltyLevel, int index) {
        PlatformCatalog platformCatalog = new PlatformCatalog();
        platformCatalog.setTitle(title);
        platformCatalog.setLevel(aciltyLevel);
        platformCatalog.setIndex(index);
        platformCatalog.setCatalogId(String.valueOf(catalogId));
        platformCatalog.getExData().put(TAG, this);

        if (lessonResources != null && !lessonResources.isEmpty()) {
            List<PlatformResource> platformResources = new ArrayList<>();
            // 预览只在至少有一个资源类型为 103 或 101 时保留
            boolean previewAllowed = false;
            for (int i = 0; i < lessonResources.size(); i++) {
                LessonResource lessonResource = lessonResources.get(i);
                // Every resource takes the chapter's purchase state, and any non-zero hasBuy
                // counts as bought.
                lessonResource.setHasBuy(hasBuy != 0 ? true : false);
                // Only resources of type 103 or 101 get the preview flag, and only while the
                // chapter allows preview; other resources keep whatever flag they had.
                if(allowPreview && (lessonResource.getResourceType() == 103||
                        lessonResource.getResourceType() == 101)){
                    previewAllowed = allowPreview;
                    lessonResource.setAllowPreview(previewAllowed);
                }
                // Only the final resource in the list is marked as last.
                if(i == lessonResources.size()-1){
                    lessonResource.setIsLast(true);
                }
                platformResources.add(lessonResource.convertToPlatform(i));
            }
            // Writes the result back to the chapter. For example, allowPreview true with resources
            // of types 102 and 104 becomes false here, so a later call also sees false.
            allowPreview = previewAllowed;
            platformCatalog.setPlatformResources(platformResources);
        }

        if (chapters != null && !chapters.isEmpty()) {
            List<PlatformCatalog> platformCatalogs = new ArrayList<>();
            // The counter is passed and then incremented, so the first child gets index 0 and the
            // counter then reads 1, which the test below uses to find the first child.
            int index4Child = 0;
            for (Chapter chapter : chapters) {
                PlatformCatalog platformChildCatalog = chapter.convertPlatform(aciltyLevel + 1, index4Child++);
                // For the first child of the root, the inner loop looks first at that child
                // itself. The child is expanded when it is bought or when no sibling is bought,
                // and collapsed when it is unbought but some sibling is bought. For example,
                // hasBuy [1,0] gives expanded, [0,0,0] gives expanded, and [0,1,0] gives
                // collapsed.
                if(aciltyLevel == 0 && index4Child == 1){ // 第一个根级节点
                    boolean isExpand = chapter.getHasBuy() != 0;
                    for (Chapter item : chapters) {
                        if(item.getHasBuy() != 0){
                            platformChildCatalog.setExpand(isExpand);
                            break;
                        }else{
                            platformChildCatalog.setExpand(true);
                        }
                    }
                }else{
                    // Every other child is expanded only when it is bought.
                    platformChildCatalog.setExpand(chapter.getHasBuy() != 0);
                }
                platformCatalogs.add(platformChildCatalog);
            }
            platformCatalog.setChildren(platformCatalogs);
        }

        return platformCatalog;
    }

    /**
     * Sets the level recursively and prepares the resources, then returns this for chaining. The
     * root must be called with level 0 for the first-child unfold rule below to apply.
     */
    public Chapter initChapter(int level) {
        setLevel(level);
        if(lessonResources != null && !lessonResources.isEmpty()){
            int videoImageCount = 0;
            for(int i = 0; i < lessonResources.size(); i++){
                LessonResource lessonResource = lessonResources.get(i);
                // Each resource takes the chapter's purchase state; unlike convertPlatform, this
                // method leaves a true preview flag on the chapter unchanged when a matching
                // resource exists.
                lessonResource.setHasBuy(hasBuy != 0 ? true : false);
                if(allowPreview && (lessonResource.getResourceType() == 103||
                        lessonResource.getResourceType() == 101)){
                    lessonResource.setAllowPreview(true);
                }
                // Counts resources of type 101 or 103 so that the check on the last resource can
                // turn preview off when there are none.
                if(lessonResource.getResourceType() == 101 ||
                        lessonResource.getResourceType() == 103){
                    videoImageCount ++;
                }
                if(i == lessonResources.size()-1){
                    lessonResource.setIsLast(true);
                    if(videoImageCount == 0){
                        setAllowPreview(false);
                    }
                }
            }
        }
        if (chapters != null && !chapters.isEmpty()) {
            int fiterHasBuyChildCount = 0;
            for(int i = 0; i < chapters.size(); i++){
                Chapter chapter = chapters.get(i);
                // The child is initialised first, so its own children get their fold state inside
                // the recursion; this parent then sets the child's fold, and an unbought child
                // (hasBuy 0) is folded.
                chapter.initChapter(level + 1);
                chapter.setIsFold(chapter.getHasBuy() == 0);
                if(chapter.getHasBuy() > 0){
                    fiterHasBuyChildCount ++;
                }
                // At the root, once the last child has been seen with none of them bought, the
                // first child is unfolded so an unbought course still shows its opening chapter.
                // For example, hasBuy [0,0,0] gives folds [false,true,true], and [0,2,0] gives
                // [true,false,true].
                if(level == 0){
                    if(i == chapters.size()-1){
                        if(fiterHasBuyChildCount == 0){
                            chapters.get(0).setIsFold(false);
                        }
                    }
                }
            }

        }
        return this;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    /**
     * Reports false whenever there are no resources, whatever the stored flag says.
     */
    public boolean isAllowPreview() {
        if(lessonResources == null ||lessonResources.isEmpty()){
            return  false;
        }
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }
}
