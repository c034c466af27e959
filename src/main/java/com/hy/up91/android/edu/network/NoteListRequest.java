/*
 * Collects the paging values and three flags when the request is built. execute adds the current
 * course id from the user state and sends everything to getUserNotes. It then throws on an error
 * entry or returns the entry's data.
 */
package com.hy.up91.android.edu.network;

import com.hy.up91.android.edu.service.api.AppClient;
import com.hy.up91.android.edu.service.model.note.NoteWithCat;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.action.Action;

/** A page of the notes of the current course under a catalog (0: all), of the type the flags ask for. */
public class NoteListRequest implements Action<NoteWithCat> {

    private final int catalogId, pageIndex, pageSize;
    /**
     * The flags are passed unchanged in the order isFirst, isQueryFavorite, isQueryNote, the same
     * order as in the constructor. Swapping two of them would still compile.
     */
    private final boolean isFirst, isQueryFavorite, isQueryNote;

    public NoteListRequest(int catalogId, int pageIndex, int pageSize, boolean isFirst, boolean isQueryFavorite,
                           boolean isQueryNote) {
        this.catalogId = catalogId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.isFirst = isFirst;
        this.isQueryFavorite = isQueryFavorite;
        this.isQueryNote = isQueryNote;
    }

    @Override
    public NoteWithCat execute() throws Exception {
        // The course id is read here rather than stored. If the course is switched between
        // building and executing the request, the notes of the new course are asked for.
        BaseEntry<NoteWithCat> entry = AppClient.INSTANCE.getApi().getUserNotes(AssistModule.INSTANCE.getUserState().getCourseId(),
                catalogId, pageIndex, pageSize, isFirst, isQueryFavorite, isQueryNote);
        entry.throwExceptionIfError();
        return entry.getData();
    }
}
