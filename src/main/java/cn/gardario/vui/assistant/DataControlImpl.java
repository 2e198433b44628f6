/*
 * Routes memo and contact requests from the assistant to components looked up by key in the
 * assistant's shared mDataModelCenter. Each call looks its component up again, so a component that
 * appears or disappears later is seen on the next call. When the lookup gives null, the method
 * returns a fixed fallback (-1, false, 0 or null) instead of throwing.
 */
package cn.gardario.vui.assistant;

import android.database.Cursor;

import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.MemoModel;
import cn.gardario.vui.interfaces.MemoModule;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.MemoInfo;

class DataControlImpl implements IDataControl{

    /**
     * Owning assistant whose mDataModelCenter supplies every component used here; set once in the
     * constructor.
     */
    final VoiceAssistant assistant;

    DataControlImpl(VoiceAssistant voiceAssistant){
        assistant = voiceAssistant;
    }

    @Override
    public long insertMemo(MemoInfo memo) {
        // Unlike the other memo methods, this one looks up "MEMO" through getComponentInfo and
        // casts it to MemoModel, so a registered object of another type throws ClassCastException
        // here.
        MemoModel memoModel = (MemoModel) assistant.mDataModelCenter
                .getComponentInfo("MEMO");
        if (null != memoModel) {
            return memoModel.saveMemo(memo);
        } else {
            // -1 means no memo component was found, so callers must check for it before using the
            // result.
            return -1;
        }
    }

    @Override
    public boolean updateMemo(MemoInfo memo) {
        MemoModule memoModule = (MemoModule) assistant.mDataModelCenter
                .getComponent("MEMO");
        if (null != memoModule) {
            return memoModule.addMemo(memo);
        }
        return false;
    }

    @Override
    public boolean deleteMomo(int id) {
        MemoModule memoModule = (MemoModule) assistant.mDataModelCenter
                .getComponent("MEMO");
        if (null != memoModule) {
            return memoModule.deleteMemo(id);
        }
        return false;
    }

    @Override
    public int getToDoMemoCount(long time) {
        MemoModule memoModule = (MemoModule) assistant.mDataModelCenter
                .getComponent("MEMO");
        if (null != memoModule) {
            // The count comes from indexOfTime with the given time; 0 is returned both when no
            // module exists and when the module reports zero, so callers cannot tell these apart.
            return memoModule.indexOfTime(time);
        }
        return 0;
    }

    @Override
    public boolean markMemoGoOff(int id) {
        MemoModule memoModule = (MemoModule) assistant.mDataModelCenter
                .getComponent("MEMO");
        if (null != memoModule) {
            return memoModule.completeMemo(id);
        }
        return false;
    }

    @Override
    public MemoInfo getMemo(int id) {
        MemoModule memoModule = (MemoModule) assistant.mDataModelCenter
                .getComponent("MEMO");
        if (null != memoModule) {
            return memoModule.getMemo(id);
        }
        return null;
    }

    @Override
    public Cursor getMemoCursor(String selection, String sortOrder) {
        MemoModule memoModule = (MemoModule) assistant.mDataModelCenter
                .getComponent("MEMO");
        if (null != memoModule) {
            return memoModule.queryMemos(selection, sortOrder);
        }
        // Callers must handle a null Cursor when no memo module is registered.
        return null;
    }

    @Override
    public ContactInfo searchContactsByNumber(String searchNumber) {
        // The number is passed to getContactByName on the "CONTACT" component found through
        // getComponentInfo; null means no component was registered, otherwise the component's
        // result is returned as is.
        ContactSearch search = (ContactSearch) assistant.mDataModelCenter
                .getComponentInfo("CONTACT");
        if (null != search) {
            return search.getContactByName(searchNumber);
        }
        return null;
    }
}
