// Stand-in for the Gensee live/recorded video SDK (com.gensee), not served by any registry.
package com.gensee.entity;

import java.util.List;

public class DocInfo {
    private String docId, docName;
    private int pageNum, type;
    private List<PageInfo> pages;

    public String getDocId() { return docId; }
    public String getDocName() { return docName; }
    public int getPageNum() { return pageNum; }
    public int getType() { return type; }
    public List<PageInfo> getPages() { return pages; }
}
