/*
 * Receives search messages on MediaDataModel's handler, names the search type from message.what
 * and passes the SearchRequest fields to searchMusic.
 */
package cn.gardario.proguard;

import android.os.Handler;
import android.os.Message;

class SearchTypeHandler extends Handler {

	final MediaDataModel dataModel;

	SearchTypeHandler(MediaDataModel mediadatamodel) {
		dataModel = mediadatamodel;
	}
	
	@Override
	public void handleMessage(Message message) {
		// message.obj must be a SearchRequest. A what value outside 0 to 3 leaves searchtype null,
		// and searchMusic is still called.
		MediaDataModel.SearchRequest searchrequest = (MediaDataModel.SearchRequest) message.obj;
		String searchtype = null;
		
		switch (message.what) {
		case 0:
			searchtype = "SEARCH_RANDOM";
			break;

		case 3:
			searchtype = "SEARCH_ALBUM";
			break;

		case 2:
			searchtype = "SEARCH_ARTIST";
			break;

		case 1:
			searchtype = "SEARCH_SONG";
			break;
		}
		
		dataModel.searchMusic(searchtype, searchrequest.type, searchrequest.song,
				searchrequest.artist, searchrequest.album, searchrequest.count, searchrequest.listener);
	}

}
