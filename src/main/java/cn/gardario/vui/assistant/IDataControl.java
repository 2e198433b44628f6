/*
 * Declares memo storage operations (cursor query, fetch, insert, update, delete, go-off marking,
 * count against a time) and a contact lookup by phone number; VoiceAssistant hands out its
 * DataControlImpl as this type.
 */
package cn.gardario.vui.assistant;

import android.database.Cursor;

import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;

public interface IDataControl {

    public Cursor getMemoCursor(String selection, String sortOrder);

    public MemoInfo getMemo(int memoId);

    public long insertMemo(MemoInfo memoInfo);

    public boolean updateMemo(MemoInfo memoInfo);

    public boolean deleteMomo(int memoId);

    public boolean markMemoGoOff(int memoId);

    public int getToDoMemoCount(long time);
    
    public ContactInfo searchContactsByNumber(String number);

}
