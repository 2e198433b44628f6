/*
 * Turns RecordModel queries into SearchRequest objects and posts them to
 * MediaDataModel.searchHandler, so the search itself runs when that handler processes the message.
 * The message code records the kind of query: queryById sends 0, queryByFilters 1 and queryByType
 * 2. SearchTypeHandler maps these to SEARCH_RANDOM, SEARCH_SONG and SEARCH_ARTIST. Fields a query
 * does not use are set to empty strings, and clear cancels through the model.
 */
package cn.gardario.proguard;

import android.os.Message;

import cn.gardario.vui.interfaces.ListResultListener;
import cn.gardario.vui.interfaces.RecordModel;

class SearchCallbackAdapter implements RecordModel {
    final MediaDataModel dataModel;

    @Override
    public void queryByType(String song, int count, ListResultListener listener) {
        // SearchRequest is an inner class, so each request is created through dataModel and tied
        // to it.
        MediaDataModel.SearchRequest searchRequest = dataModel.new SearchRequest();
        searchRequest.album = "";
        searchRequest.type = "";
        // The caller's string goes into song; with code 2, SearchTypeHandler passes it on under
        // SEARCH_ARTIST.
        searchRequest.song = song;
        searchRequest.count = count;
        searchRequest.listener = listener;
        Message message = new Message();
        message.what = 2;
        message.obj = searchRequest;
        // If searchHandler is null the request is silently dropped and the listener is never called.
        if (dataModel.searchHandler != null)
            dataModel.searchHandler.sendMessage(message);
    }

    @Override
    public void queryById(int count, ListResultListener listener) {
        MediaDataModel.SearchRequest searchRequest = dataModel.new SearchRequest();
        searchRequest.album = "";
        searchRequest.type = "";
        searchRequest.song = "";
        searchRequest.count = count;
        searchRequest.listener = listener;
        Message message = new Message();
        // Only count and listener are supplied; all text fields stay empty for the random search.
        message.what = 0;
        message.obj = searchRequest;
        if (dataModel.searchHandler != null)
            dataModel.searchHandler.sendMessage(message);
    }

    @Override
    public void queryByFilters(String type, String song, String album,
            int count, ListResultListener listener) {
        MediaDataModel.SearchRequest searchRequest = dataModel.new SearchRequest();
        searchRequest.album = album;
        searchRequest.type = type;
        searchRequest.song = song;
        searchRequest.count = count;
        searchRequest.listener = listener;
        Message message = new Message();
        message.what = 1;
        message.obj = searchRequest;
        if (dataModel.searchHandler != null)
            dataModel.searchHandler.sendMessage(message);
    }

    @Override
    public void clear() {
        dataModel.cancelSearch();
    }

    SearchCallbackAdapter(MediaDataModel mediadatamodel) {
        super();
        dataModel = mediadatamodel;

    }
}
