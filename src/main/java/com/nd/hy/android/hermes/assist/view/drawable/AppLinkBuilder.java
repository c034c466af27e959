/*
 * Turns a map of link fields into an in-app link string made of a fixed scheme and host prefix
 * followed by a path and query chosen by the link_type value. Each link type reads its own id keys
 * from the map. Question bank and paper links also carry a specialid, taken from the map when
 * present and otherwise from the current AssistSession.
 */
package com.nd.hy.android.hermes.assist.view.drawable;

import com.nd.hy.android.hermes.assist.AssistSession;

import java.util.Map;

/**
 * <P>Description: AppLink 构建器</P>
 */
public class AppLinkBuilder {

    public static String buildAppLink(Map<String, String> json) {
        // A null map, or a map without link_type, yields an empty string instead of a bare prefix.
        if (json == null)
            return "";
        if (!json.containsKey("link_type"))
            return "";
        StringBuilder sb = new StringBuilder();

        //1、付费知识：course、book
        //2、答疑讨论：qa
        //3、题库：paper、questionbank
        //4、真题/模考/仿真：simulatexam
        //5、地址信息：express -> address/:address_id/:express_id
        //6、每日作业：dailytask

        sb.append("comndup91overall://").append("app.example").append("/applink/");
        // An unrecognised link_type matches no case and returns only the prefix, with an empty
        // path.
        switch (json.get("link_type")) {
            case "paper":
                sb.append("questionbank");
                // Keys are not checked: Map.get returns null and StringBuilder appends it as the
                // text null. For example, bank_id 7, paper_id 42, version 3 and no specialid give
                // questionbank/7/paper/42/typein?v=3&specialid= followed by the session's special
                // id.
                sb.append("/").append(json.get("bank_id"));
                sb.append("/").append("paper");
                sb.append("/").append(json.get("paper_id"));
                sb.append("/").append("typein");
                sb.append("?v=").append(json.get("version"));
                sb.append("&");
                sb.append("specialid").append("=");
                if (json.containsKey("specialid")) {
                    sb.append(json.get("specialid"));
                } else {
                    sb.append(AssistSession.getInstance().getSpecialId());
                }
                break;
            case "simulatexam":
                sb.append("simulatexam");
                sb.append("?");
                // Both ids go into the query string, for example
                // simulatexam?course_id=5&simulate_id=9.
                sb.append("course_id").append("=").append(json.get("course_id"));
                sb.append("&");
                sb.append("simulate_id").append("=").append(json.get("simulate_id"));
                break;
            case "questionbank":
                sb.append("questionbank");
                sb.append("/").append(json.get("bank_id"));
                sb.append("?");

                sb.append("specialid").append("=");
                if (json.containsKey("specialid")) {
                    sb.append(json.get("specialid"));
                } else {
                    sb.append(AssistSession.getInstance().getSpecialId());
                }
                break;
            case "course":
                sb.append("course");
                sb.append("/").append(json.get("course_id"));
                break;
            case "book":
                sb.append("book");
                sb.append("/").append(json.get("book_id"));
                break;
            case "qa":
                sb.append("qa");
                sb.append("/").append(json.get("qa_id"));
                break;
            case "express":
                // Express links map to the address path, with the address id first and then the
                // express id, for example address/3/8.
                sb.append("address");
                sb.append("/").append(json.get("address_id"));
                sb.append("/").append(json.get("express_id"));
                break;
            case "dailytask":
                sb.append("dailytask");
                sb.append("?");
                sb.append("task_id").append("=").append(json.get("task_id"));
                break;
        }
        return sb.toString();
    }
}
