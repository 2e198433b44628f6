/*
 * Keeps an in-memory copy of contacts and their phone numbers, read either from the Android
 * contacts provider ("SYSTEM") or from a local database reached through DatabaseHelper ("CUSTOM"),
 * depending on ContactPreference.contactType. start() registers content observers on the chosen
 * contact and phone URIs, then startSync() runs a sync task on a low-priority background thread.
 * Each sync task fills the staging collections (syncContacts, syncIndex, syncPhoneMap), copies
 * them into the live collections (contacts, contactIndex, phoneMap) under their locks, and
 * rebuilds the PinyinMatcher. In SYSTEM mode the model then queues itself on dataListener, so a
 * later execute(helper) writes the live contacts and phones into the database. Name, number and
 * all-names lookups read only the live collections, and onContentChanged() starts a new sync
 * through refresh().
 */
package cn.gardario.proguard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import cn.gardario.common.NumberFormat;
import cn.gardario.common.PinyinConverter;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.ContactPreference;
import cn.gardario.vui.database.operation.ContactProvider;
import cn.gardario.vui.database.operation.ContactQuery;
import cn.gardario.vui.database.operation.DatabaseHandle;
import cn.gardario.vui.database.operation.DatabaseHelper;
import cn.gardario.vui.database.operation.OperateCallback;
import cn.gardario.vui.interfaces.ServiceModule;
import cn.gardario.vui.interfaces.ContactModule;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.interfaces.Model;
import cn.gardario.vui.interfaces.ServiceCallback;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class ContactDataModel extends ContentObserverDataModel implements ServiceModule, ContactModule, OperateCallback {

    /**
     * Column order matters: syncSystemContacts reads these by position (0 id, 1 name, 2 photo id,
     * 3 has-phone flag).
     */
    private static final String[] CONTACT_PROJECTION = new String[]{
            ContactsContract.Contacts._ID, // 0
            ContactsContract.Contacts.DISPLAY_NAME, // 1
            ContactsContract.Contacts.PHOTO_ID, // 2
            ContactsContract.Contacts.HAS_PHONE_NUMBER, // 3
    };


    /**
     * Column order matters: syncSystemPhones reads these by position, 0 through 5, in the order
     * listed.
     */
    private static final String[] PHONE_PROJECTION = new String[]{
            ContactsContract.CommonDataKinds.Phone.CONTACT_ID, // 0
            ContactsContract.CommonDataKinds.Phone.NUMBER, // 1
            ContactsContract.CommonDataKinds.Phone.TYPE, // 2
            ContactsContract.CommonDataKinds.Phone.LABEL, // 3
            ContactsContract.CommonDataKinds.Phone.IS_PRIMARY, // 4
            ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY, // 5
    };

    protected static Object SYNC_LOCK = new Object();
    /**
     * startSync starts a new thread only when this is null or no longer alive, so at most one sync
     * task per instance runs at a time and owns the staging collections.
     */
    private Thread syncThread = null;

    /**
     * Set in start() to the provider URIs for SYSTEM mode or the ContactProvider URIs for CUSTOM
     * mode. Both are registered as observers.
     */
    private Uri contactUri, phoneUri;

    /**
     * Supplied by init(). Used to mark the "CONTACT" sync task as running, to get the
     * DatabaseHelper in CUSTOM mode, and to queue this model for execute().
     */
    private DatabaseHandle dataListener = null;
    private ServiceCallback callback = null;

    // 当前显示的联系人
    ArrayList contacts = new ArrayList();

    // 同步的临时联系人表
    private ArrayList syncContacts = new ArrayList();

    // 被过滤掉没电话的联系人
    private ArrayList exContacts = new ArrayList();

    // 当前显示的联系人key到列表下标对应表
    private HashMap contactIndex = new HashMap();

    // 同步的联系人key到列表下标对应表
    private HashMap syncIndex = new HashMap();

    // 当前显示的联系人电话表
    private HashMap phoneMap = new HashMap();

    // 同步的联系人电话表
    private HashMap syncPhoneMap = new HashMap();

    /**
     * Rebuilt from scratch by buildPinyinMatcher after each sync. When the live list is empty it
     * keeps its previous value, which is null before the first non-empty sync.
     */
    PinyinMatcher pinyinMatcher = null;

    /**
     * The latest count passed to onContentChanged. It is only written to the log.
     */
    private int changeCount = 0;

    /**
     * Handed out by getModel(). It is built with a reference back to this model.
     */
    private ContactSearch observer2 = new ContactSearcher(this);

    /**
     * 根据联系人id和联系人类型获取其下的电话号码
     *
     * @param contactId
     *            联系人id
     * @param contactType
     *            联系人类型
     * @return 联系人下的电话
     */
    ArrayList getPhones(long contactId, int contactType) {
        LogUtil.d("ContactDataModel", "getPhones:contactId " + contactId + ",contactType " + contactType);
        ArrayList phones;

        synchronized (phoneMap) {
            // The key is built the same way as in the sync methods. The live list stored in
            // phoneMap is returned directly, and null is returned when the contact has no phone
            // entry.
            phones = (ArrayList)phoneMap.get(makeKey(contactId, contactType));
            if (phones != null && phones.size() > 0) {
                LogUtil.d("ContactDataModel", "\tphones:" + phones);
            } else {
                // On a miss or an empty list, every key and its phone list are logged to help
                // trace key mismatches.
                LogUtil.d("ContactDataModel", "not found phones! Current phones as follow:");
                Set keys = phoneMap.keySet();
                for (Iterator t = keys.iterator(); t.hasNext();) {
                    Long key = (Long)t.next();
                    LogUtil.d("ContactDataModel", "\tkey:" + key + ",value:" + phoneMap.get(key));
                }
            }
            return phones;
        }
    }

    /**
     * 清除HashMap<Long,ArrayList>表
     *
     * @param map
     *            HashMap<Long,ArrayList>表
     */
    private void clearMap(HashMap map) {
        // Each stored list is emptied before the map is cleared. A list that a caller got earlier
        // from getPhones therefore becomes empty as well.
        Set<Long> keySet = map.keySet();
        ArrayList arrayList = null;
        for (long key : keySet) {
            arrayList = (ArrayList)map.get(key);
            if (arrayList != null) {
                arrayList.clear();
            }
        }
        map.clear();
    }

    /**
     * 以Long型式构建联系人的key
     *
     * @param contactId
     *            联系人id
     * @param type
     *            联系人类型
     * @return 主键
     */
    private long makeKey(long contactId, int type) {
        // Packs the id and the type into one key, e.g. id 42 and type 1 give 421. Type must stay
        // within 0–9, or keys collide: id 4 with type 12 gives 52, the same as id 5 with type 2.
        return 10 * contactId + type;
    }

    /**
     * 根据联系人名称查找联系人
     *
     * @param name
     *            名称
     * @return 结果
     */
    final ArrayList findContactsByName(String name) {
        // Matching is exact string equality on the display name and on each nickname. If any
        // nickname matches, only the nickname matches are returned. For example, "Li" matching one
        // contact's display name and another's nickname returns just the second contact.
        ArrayList result = new ArrayList();
        ArrayList nickNameList = new ArrayList();
        synchronized (contacts) {
            if (contacts != null && contacts.size() > 0) {
                synchronized (contacts) {
                    for (int i = 0; i < contacts.size(); i++) {
                        ContactInfo contact = (ContactInfo)contacts.get(i);
                        final String displayName = contact.getDisplayName();
                        final ArrayList tmpNickNames = contact.getNickName();
                        // The sync selections exclude null and empty display names, so displayName
                        // is non-null here.
                        if (displayName.equals(name)) {
                            result.add(contact);
                        }

                        if ((tmpNickNames != null) && tmpNickNames.size() > 0) {
                            if (tmpNickNames.contains(name)) {
                                nickNameList.add(contact);
                            }
                        }
                    }
                }
            }
        }
        LogUtil.i("ContactDataModel", "-result size-" + result.size() + " -nickNameList-" + nickNameList.size());
        if (nickNameList.size() > 0) {
            return nickNameList;
        } else {
            return result;
        }
    }

    /**
     * 根据手机号码查找到相对应的联系人
     *
     * @param phoneNumber
     *            手机号码
     * @return 联系人
     */
    final ContactInfo findContactByNumber(String phoneNumber) {
        String pNumber;
        // A null number becomes an empty string, so it can only match a stored number that is
        // empty after cleaning.
        if (phoneNumber == null) {
            pNumber = "";
        } else {
            pNumber = NumberFormat.getCleanPhoneNumber(phoneNumber);
        }

        // Locks are taken in the order phoneMap, contacts, contactIndex. The first match found in
        // HashMap iteration order wins, so when two contacts share a number, which one is returned
        // is not fixed.
        synchronized (phoneMap) {
            Set keys = phoneMap.keySet();

            for (Iterator t = keys.iterator(); t.hasNext();) {
                Long key = (Long)t.next();
                ArrayList list = (ArrayList)phoneMap.get(key);
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    PhoneNumberInfo item = (PhoneNumberInfo)it.next();
                    String number = item.getRawNumber();
                    // Spaces and hyphens are stripped again from the stored raw number, so "138
                    // 0013-8000" compares as "13800138000".
                    number = number.replaceAll("( )*", "");
                    number = number.replaceAll("(-)*", "");

                    if (number.equals(pNumber)) {
                        synchronized (contacts) {
                            synchronized (contactIndex) {
                                // The phone's key is looked up through contactIndex to get the
                                // position in contacts. This relies on the index and the list
                                // having been swapped in from the same sync. A phone whose contact
                                // was filtered out has no index entry and is skipped.
                                Integer index = (Integer)contactIndex.get(makeKey(item.getContactId(),
                                        item.getContactType()));
                                if (index != null) {
                                    return (ContactInfo)contacts.get(index);
                                }
                            }
                        }

                    }
                }
            }
        }
        // Reached when no phone matches, or when every matching phone belongs to a contact that
        // has no entry in contactIndex.
        return null;
    }

    /**
     * Runs at the end of every sync, after the live contacts have been replaced, and registers
     * each display name and nickname together with its toneless spelling.
     */
    private void buildPinyinMatcher() {
        LogUtil.d("ContactDataModel", "onDataDone");

        synchronized (contacts) {
            if (contacts != null && contacts.size() > 0) {
                LogUtil.d("ContactDataModel", "init PinyinMatcher data size: " + contacts.size());
                // A fresh matcher is created for each run, so words from the previous sync are not
                // carried over.
                pinyinMatcher = new PinyinMatcher();
                for (int i = 0; i < contacts.size(); i++) {
                    ContactInfo contact = (ContactInfo)contacts.get(i);
                    String spell = contact.getQuanpin();
                    if (spell != null) {
                        // Drops the tone digit that follows each letter run, e.g. "zhang1san1"
                        // becomes "zhangsan". A missing spelling is registered as an empty string.
                        spell = spell.replaceAll("([a-zA-Z]+)[0-4]", "$1");
                    } else {
                        spell = "";
                    }
                    pinyinMatcher.addWord(contact.getDisplayName(), spell);

                    ArrayList nickNameList = contact.getNickName();
                    for (int j = 0; nickNameList != null && j < nickNameList.size(); j++) {
                        String nickName = (String)nickNameList.get(j);
                        // A nickname's spelling comes from the first element returned by the
                        // converter. A nickname for which the converter returns null is not added.
                        String[] spellStrings = PinyinConverter.getNameSpell1(nickName);
                        if (spellStrings != null) {
                            spell = spellStrings[0];
                            if (spell != null) {
                                spell = spell.replaceAll("([a-zA-Z]+)[0-4]", "$1");
                            } else {
                                spell = "";
                            }
                            pinyinMatcher.addWord(nickName, spell);
                        }
                    }
                }
            }
        }

        // Removes the "CONTACT" sync-task marker that the sync task's run() added at the start.
        if (dataListener != null) {
            dataListener.removeSyncTask("CONTACT");
        }
        if (callback != null) {
            callback.onFailed();
        }
    }

    /**
     * Builds the data from the Android providers, then hands it to saveDatas, which applies it,
     * rebuilds the matcher and queues the database write.
     */
    private class SystemSyncTask implements Runnable {

        /**
         * When false, the staged data is read but never applied to the live collections.
         */
        private boolean save = true;

        @Override
        public void run() {
            if (dataListener != null) {
                dataListener.addSyncTask("CONTACT");
            }
            // The staging collections are cleared first, so leftovers from an earlier run do not
            // mix with this one.
            syncContacts.clear();
            syncIndex.clear();
            exContacts.clear();
            syncPhoneMap.clear();

            long startTime = System.currentTimeMillis();
            long gap = 0;
            LogUtil.d("ContactDataModel", "start sync contact mOnChangeCount2 : " + changeCount);
            syncSystemContacts();
            syncSystemPhones();
            gap = System.currentTimeMillis() - startTime;
            LogUtil.d("ContactDataModel", "end sync contact:" + gap + " ms");
            if (save) {
                saveDatas();
            }
        }

    }

    /**
     * Reads from the local database through DatabaseHelper and applies the result in the order
     * index, contacts, phones. It does not queue execute(), so the database it reads from is not
     * rewritten. If no helper is available, nothing is staged, and the apply steps empty the live
     * data.
     */
    private class CustomSyncTask implements Runnable {

        @Override
        public void run() {
            if (dataListener != null) {
                dataListener.addSyncTask("CONTACT");
            }
            syncContacts.clear();
            syncIndex.clear();
            syncPhoneMap.clear();
            exContacts.clear();
            long startTime = System.currentTimeMillis();
            long gap = 0;
            LogUtil.d("ContactDataModel", "start sync contact");
            syncCustomContacts();
            syncCustomPhones();
            applyContactIndex();
            applyContactSync();
            applyPhoneSync();
            gap = System.currentTimeMillis() - startTime;
            LogUtil.d("ContactDataModel", "end sync contact:" + gap + " ms");
            buildPinyinMatcher();
        }
    }

    private void startSync() {
        LogUtil.d("ContactDataModel", "sycContacts mOnChangeCount : " + changeCount);
        // A request that arrives while a sync is still running is dropped, not queued.
        if (syncThread == null || !syncThread.isAlive()) {
            Runnable task = null;
            // The contact type is read on every call, so a sync follows whatever type the
            // preference holds at that moment.
            if ("SYSTEM".equals(ContactPreference.contactType)) {
                task = new SystemSyncTask();
            } else if ("CUSTOM".equals(ContactPreference.contactType)) {
                task = new CustomSyncTask();
            } else {
                LogUtil.e("ContactDataModel", "Unsupported contact type!");
                return;
            }

            syncThread = new Thread(task);
            // Minimum priority keeps the full reload from competing with foreground work.
            syncThread.setPriority(Thread.MIN_PRIORITY);
            syncThread.setName("ContactDataModel_SyncContact_" + ContactPreference.contactType);
            syncThread.start();
        }
    }

    /**
     * 添加系统联系人
     */
    private void syncSystemContacts() {
        // 循环读取联系人
        LogUtil.d("ContactDataModel", "sycSystemContact start mOnChangeCount : " + changeCount);
        final String selection;

        // When contacts without numbers are allowed, only the empty-name filter applies. Otherwise
        // the query also requires the provider's has-phone flag to equal 1.
        if (cn.gardario.preference.ContactPreference.loadContactWithNoNumber()) {
            selection = Contacts.DISPLAY_NAME + " NOTNULL AND " + Contacts.DISPLAY_NAME + " != '' ";
        } else {
            selection = Contacts.DISPLAY_NAME + " NOTNULL AND " + Contacts.DISPLAY_NAME + " != ''" + " AND " + Contacts.HAS_PHONE_NUMBER + "=1";
        }
        LogUtil.d("ContactDataModel", "sycSystemContact select : " + selection);

        Cursor contactCursor = ContactQuery.query(context, context.getContentResolver(), Contacts.CONTENT_URI,
                CONTACT_PROJECTION, selection, null, null);
        if (contactCursor != null) {
            if (contactCursor.getCount() > 0) {
                LogUtil.d("ContactDataModel", "sycSystemContact size : " + contactCursor.getCount() + ";mOnChangeCount : " + changeCount);

                NicknameBuilder nicknameBuilder = new NicknameBuilder();
                while (contactCursor.moveToNext()) {
                    ContactInfo contact = new ContactInfo();
                    // Every contact gets type 1, so its key is 10 * id + 1.
                    contact.setContactId(contactCursor.getLong(0 ));
                    contact.setContactType(1);

                    String name = contactCursor.getString(1);
                    int hasPhone = contactCursor.getInt(3);
                    contact.setDisplayName(name);

                    // Nicknames are derived from the display name only. They are later used for
                    // name lookup, the matcher and getAllNames.
                    ArrayList nicknames = nicknameBuilder.extractKeywords(new String[]{name});
                    contact.setNickNameList(nicknames);

                    contact.setPhotoId(contactCursor.getInt(2));
                    contact.setHasPhoneNumber(hasPhone);

                    // Only the first spelling returned for the name is kept as its quanpin.
                    String[] spells = PinyinConverter.getNameSpell1(name);
                    if (spells != null) {
                        contact.setQuanpin(spells[0]);
                    }

                    StringBuilder nameBuilder = new StringBuilder();
                    for (int j = 0; nicknames != null && j < nicknames.size(); j++) {
                        nameBuilder.append((String)nicknames.get(j) + " ");
                    }
                    // The contact's id is the lookup key narrowed to int.
                    contact.setId((int)makeKey(contact.getContactId(), contact.getContactType()));
                    // The index stored is the position just added in syncContacts, e.g. the third
                    // contact added gets 2. This is how contactIndex later resolves a key into the
                    // contacts list.
                    if (cn.gardario.preference.ContactPreference.loadContactWithNoNumber()) {
                        syncContacts.add(contact);
                        int id = syncContacts.size() - 1;
                        syncIndex.put(makeKey(contact.getContactId(), contact.getContactType()), id);
                    } else {
                        if (contact.hasPhoneNumber() == 1) {
                            syncContacts.add(contact);
                            int id = syncContacts.size() - 1;
                            syncIndex.put(makeKey(contact.getContactId(), contact.getContactType()), id);
                        } else {
                            // Contacts whose flag is not 1 go only to exContacts and get no
                            // syncIndex entry, so number lookup cannot reach them.
                            exContacts.add(contact);
                        }
                    }
                }
            }
            LogUtil.d("ContactDataModel", "sycSystemContact end mContacts_Syc size : " + syncContacts.size() + ";mContactsEx_Syc size : " + exContacts.size());
            // The cursor is closed only when the query returned one.
            contactCursor.close();
        }
    }

    /**
     * 添加自定义联系人
     */
    private void syncCustomContacts(){
        // 循环读取联系人
        LogUtil.d("ContactDataModel", "syncCustomContact");
        final String selection;
        // The same name and has-phone filter is applied to the local database query.
        if (cn.gardario.preference.ContactPreference.loadContactWithNoNumber()) {
            selection = Contacts.DISPLAY_NAME + " NOTNULL AND " + Contacts.DISPLAY_NAME + " != '' ";
        } else {
            selection = Contacts.DISPLAY_NAME + " NOTNULL AND " + Contacts.DISPLAY_NAME + " != ''" + " AND " + Contacts.HAS_PHONE_NUMBER + "=1";
        }
        if (dataListener != null) {
            DatabaseHelper helper = dataListener.getDbHelper();
            if (helper != null) {
                LogUtil.d("ContactDataModel", "select : " + selection);

                Cursor contactCursor = null;
                contactCursor = helper.queryContacts(null,selection, null);

                if(contactCursor != null){
                    LogUtil.d("ContactDataModel", "syncCustomContact contactCursor.getCount() : " + contactCursor.getCount());
                    if (contactCursor.getCount() > 0) {

                        NicknameBuilder nicknameBuilder = new NicknameBuilder();
                        while (contactCursor.moveToNext()) {
                            LogUtil.d("ContactDataModel"," contact cursor colummn num: " + contactCursor.getColumnCount()+" contact curssor infos: "+contactCursor.toString());

                            ContactInfo contact = new ContactInfo();
                            // The local table uses different column positions from the provider
                            // projection: id 0, name 2, photo id 3, has-phone flag 5.
                            contact.setContactId(contactCursor.getInt(0));
                            contact.setContactType(1);

                            String name = contactCursor.getString(2);
                            int hasPhone = contactCursor.getInt(5);
                            contact.setDisplayName(name);

                            ArrayList nicknames = nicknameBuilder.extractKeywords(new String[] { name });
                            contact.setNickNameList(nicknames);

                            contact.setPhotoId(contactCursor.getInt(3));
                            contact.setHasPhoneNumber(hasPhone);

                            String[] spells = PinyinConverter.getNameSpell1(name);
                            if (spells != null) {
                                contact.setQuanpin(spells[0]);
                            }

                            StringBuilder nameBuilder = new StringBuilder();
                            for (int j = 0; nicknames != null && j < nicknames.size(); j++) {
                                nameBuilder.append((String)nicknames.get(j) + " ");
                            }
                            // As in the system path, the id is the key narrowed to int, and the
                            // index stored is the position in syncContacts.
                            contact.setId((int)makeKey(contact.getContactId(), contact.getContactType()));
                            if (cn.gardario.preference.ContactPreference.loadContactWithNoNumber()) {
                                syncContacts.add(contact);
                                int id = syncContacts.size() - 1;
                                syncIndex.put(makeKey(contact.getContactId(), contact.getContactType()), id);
                            } else {
                                if (contact.hasPhoneNumber() == 1) {
                                    syncContacts.add(contact);
                                    int id = syncContacts.size() - 1;
                                    syncIndex.put(makeKey(contact.getContactId(), contact.getContactType()), id);
                                } else {
                                    exContacts.add(contact);
                                }
                            }
                        }
                    }
                    contactCursor.close();
                }

            }
        }
    }


    /**
     * The list is refilled in place, not replaced, because other methods synchronize on this
     * contacts object. Assigning a new list would change the monitor that readers lock.
     */
    private void applyContactSync() {
        LogUtil.d("ContactDataModel", "applyContactSync");
        synchronized (contacts) {
            LogUtil.d("ContactDataModel", "applyContactSync mContacts size : " + contacts.size() + ";mContacts_Syc size : " + syncContacts.size());

            contacts.clear();
            contacts.addAll(syncContacts);
            LogUtil.d("ContactDataModel", "applyContactSync size:" + contacts.size());
        }
        // Only the staging list is emptied. The ContactInfo objects are now held by contacts.
        syncContacts.clear();
    }
    private void applyPhoneSync() {
        LogUtil.d("ContactDataModel", "applyPhoneSync:phone size=" + syncPhoneMap.size());
        synchronized (phoneMap) {
            // Empties the old lists and the map before the new lists are put in.
            clearMap(phoneMap);
            Set<Long> keySet = syncPhoneMap.keySet();
            for (long key : keySet) {
                ArrayList value = (ArrayList)syncPhoneMap.get(key);
                // The list objects move from the staging map into phoneMap by reference. That is
                // why syncPhoneMap is cleared with clear(), not clearMap, which would empty the
                // lists phoneMap now holds.
                phoneMap.put(key, value);
            }
        }
        syncPhoneMap.clear();
    }
    /**
     * Must be applied together with applyContactSync from the same run, because the positions it
     * stores point into the list that run built.
     */
    private void applyContactIndex() {
        synchronized (contactIndex) {
            contactIndex.clear();
            Set keySet = syncIndex.keySet();
            for (Iterator it = keySet.iterator(); it.hasNext();) {
                Long key = (Long)it.next();
                contactIndex.put(key, syncIndex.get(key));
            }

        }
        syncIndex.clear();
    }

    /**
     * Holds contacts and then contactIndex while swapping both, so findContactByNumber, which
     * takes the same locks in the same order, never pairs an index with a list from a different
     * sync.
     */
    private void saveDatas() {
        LogUtil.d("ContactDataModel", "saveDatas");

        synchronized (contacts) {
            synchronized (contactIndex) {
                applyContactIndex();
                applyContactSync();
            }
        }
        // Phones are swapped after the contacts and the index, under the phoneMap lock only.
        applyPhoneSync();
        buildPinyinMatcher();
        if (dataListener != null) {
            // Queues this model as an OperateCallback on dataListener, which can later call
            // execute(helper) to persist the live data.
            dataListener.addOperate(this);
        }
    }

    /**
     * add phone number to contact
     */

    private void syncSystemPhones() {
        // add phone number to contact
        LogUtil.d("ContactDataModel", "sycSystemPhoneNumber start");

        ContentResolver cr = context.getContentResolver();
        // All phone rows are read, with no selection. Rows are grouped by contact in code below
        // rather than joined in the query.
        Cursor phones = cr.query(CommonDataKinds.Phone.CONTENT_URI, PHONE_PROJECTION , null, null, null);

        if (phones != null){
            if (phones.getCount() > 0)
            {
                LogUtil.d("ContactDataModel", "sycSystemPhoneNumber phones size : " + phones.getCount());

                while (phones.moveToNext())
                {
                    PhoneNumberInfo item = new PhoneNumberInfo();
                    // Column positions follow PHONE_PROJECTION: 0 contact id, 1 number, 2 type, 3
                    // label, 4 primary flag, 5 super-primary flag.
                    item.setContactId(phones.getInt(0));
                    item.setContactType(1);
                    item.setLabel(phones.getString(3));
                    item.setNumber(phones.getString(1));
                    // 去除空格、'-'
                    item.setRawNumber(NumberFormat.getCleanPhoneNumber(item.getNumber()));
                    item.setType(phones.getInt(2));
                    item.setPrimaryValue(phones.getInt(4));
                    item.setSuperPrimaryValue(phones.getInt(5));

                    ArrayList tmpList;
                    long key = makeKey(item.getContactId(), item.getContactType());

                    // Phones are grouped per contact key. For example, two numbers of contact 42
                    // both end up in the list stored under key 421.
                    if (syncPhoneMap.containsKey(key)) {
                        tmpList = (ArrayList) syncPhoneMap.get(key);
                        tmpList.add(item);
                    } else {
                        tmpList = new ArrayList();
                        tmpList.add(item);
                        syncPhoneMap.put(key, tmpList);
                    }
                }
            }
            phones.close();
        }
    }

    private void syncCustomPhones(){
        // add phone number to contact
        if (dataListener != null) {
            DatabaseHelper helper = dataListener.getDbHelper();
            if (helper != null) {
                LogUtil.d("ContactDataModel", "sycCustomPhoneNumber");

                Cursor phones = null;
                // No filter is passed, so every phone row in the local table is read.
                phones = helper.queryPhone(null, null);
                LogUtil.d("ContactDataModel", "sycCustomPhoneNumber phones.getCount() : " + (phones != null ? String.valueOf(phones.getCount()) : "null"));
                if ((phones != null) && (phones.getCount() > 0)) {
                    while (phones.moveToNext()) {
                        PhoneNumberInfo item = new PhoneNumberInfo();
                        // Local table positions are 1 contact id, 3 number, 4 type, 5 label, 6
                        // primary flag, 7 super-primary flag.
                        item.setContactId(phones.getInt(1));
                        item.setContactType(1);
                        item.setLabel(phones.getString(5));
                        item.setNumber(phones.getString(3));
                        // 去除空格、'-'
                        item.setRawNumber(NumberFormat.getCleanPhoneNumber(item.getNumber()));
                        item.setType(phones.getInt(4));
                        item.setPrimaryValue(phones.getInt(6));
                        item.setSuperPrimaryValue(phones.getInt(7));

                        ArrayList tmpList;
                        long key = makeKey(item.getContactId(), item.getContactType());

                        if (syncPhoneMap.containsKey(key)) {
                            tmpList = (ArrayList) syncPhoneMap.get(key);
                            tmpList.add(item);
                        } else {
                            tmpList = new ArrayList();
                            tmpList.add(item);
                            syncPhoneMap.put(key, tmpList);
                        }
                    }
                }

                // Closed even when the cursor is empty, as long as the query returned one.
                if (phones != null) {
                    phones.close();
                }

            }
        }
    }

    /**
     * Flattens each contact's display name followed by its nicknames into one list, keeping
     * duplicates. A contact with two nicknames contributes three strings.
     */
    private ArrayList getAllNames() {
        ArrayList result = new ArrayList();

        synchronized (contacts) {
            if (contacts != null && contacts.size() > 0) {
                for (int i = 0; i < contacts.size(); i++) {
                    String name;
                    ContactInfo contact = (ContactInfo)contacts.get(i);
                    name = contact.getDisplayName();
                    result.add(name);

                    if (contact.getNickName() != null && contact.getNickName().size() > 0) {
                        result.addAll(contact.getNickName());
                    } else {
                        LogUtil.e("ContactDataModel", "---the contact nickname is null---");
                    }
                }

            } else {
                LogUtil.e("ContactDataModel", "---mContacts != null---" + (contacts != null) + " size: " + contacts.size());
            }

            return result;
        }
    }

    @Override
    public ContactInfo getContact(String phoneNumber) {
        // Delegates to the number lookup. It returns null when no contact is found.
        return findContactByNumber(phoneNumber);
    }

    @Override
    public ArrayList getAllContacts() {
        // Returns name strings from the live list, not ContactInfo objects.
        return getAllNames();
    }

    @Override
    protected void onContentChanged(int onChangeCount) {
        LogUtil.d("ContactDataModel", "ContactDataModel onChange onChangeCount : " + onChangeCount);
        // The count is only stored for logging. Every change notification triggers a new sync
        // attempt.
        changeCount = onChangeCount;
        refresh();
    }

    @Override
    public void init(Context context, DatabaseHandle listener) {
        // Must run before start(), because the sync methods use context and dataListener.
        this.context = context;
        dataListener = listener;
    }

    @Override
    public void execute(DatabaseHelper helper) {
        LogUtil.d("ContactDataModel", "saveData");

        // Existing contact rows are deleted first, and the inserts are then wrapped in a
        // transaction that the finally block always ends.
        if (helper != null) {
            helper.deleteContacts();
            helper.beginTransaction2();
            try {
                // Inserts are made while holding the contacts lock, so a concurrent
                // applyContactSync cannot refill the list while it is being written.
                synchronized (contacts) {
                    if (contacts != null && contacts.size() > 0) {
                        int i;
                        synchronized (contacts) {
                            for (i = 0; i < contacts.size(); i++) {
                                helper.insertContactInfo((ContactInfo)contacts.get(i));
                            }
                        }
                    }

                }
                // Every non-empty phone list is written, one row per PhoneNumberInfo, under the
                // phoneMap lock.
                synchronized (phoneMap) {
                    if (phoneMap != null) {
                        Set<Long> keyset = phoneMap.keySet();
                        Iterator it = keyset.iterator();
                        while (it.hasNext()) {
                            long key = (Long)it.next();
                            if (phoneMap.get(key) != null && ((ArrayList)phoneMap.get(key)).size() > 0) {
                                if (phoneMap.get(key) != null && ((ArrayList)phoneMap.get(key)).size() > 0) {
                                    for (int i = 0; i < ((ArrayList)phoneMap.get(key)).size(); i++) {
                                        helper.insertPhoneInfo((PhoneNumberInfo)(((ArrayList)phoneMap.get(key)).get(i)));
                                    }
                                }
                            }
                        }
                    }
                }

            } finally {
                // Runs even if an insert throws, so the transaction is closed and the superclass
                // flag is reset.
                helper.endTransaction2();
                syncInProgress = false;
            }
        }

    }

    @Override
    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void start() {
        LogUtil.d("ContactDataModel", "contact init startTime:" + MathUtil.getNowTime());

        // Loads the preference first, because the mode chosen next depends on contactType.
        cn.gardario.preference.ContactPreference.loadContactType();
        if ("SYSTEM".equals(ContactPreference.contactType)) {
            super.startOnChangeThread();
            contactUri = ContactsContract.Contacts.CONTENT_URI;
            phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        } else if ("CUSTOM".equals(ContactPreference.contactType)) {
            super.startSyncTaskThread();
            contactUri = ContactProvider.CONTACT_CONTENT_URI;
            phoneUri = ContactProvider.PHONE_CONTENT_URI;
        } else {
            LogUtil.e("ContactDataModel", "Unsupported contact type!");
            // With an unsupported type, no observers are registered, the callback is not told
            // anything, and no sync starts.
            return;
        }

        // Both URIs are observed, so a change to either contacts or phones leads to
        // onContentChanged and a resync.
        super.registerObserver(contactUri);
        super.registerObserver(phoneUri);

        // onReady is sent before the first sync finishes, so lookups made right after it may see
        // empty data.
        if (callback != null) {
            callback.onReady();
        }
        // The first load runs in the background, and start() returns without waiting for it.
        startSync();
        LogUtil.d("ContactDataModel", "contact init endTime: " + MathUtil.getNowTime());

    }

    @Override
    public Model getModel() {
        return observer2;
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void release2() {

        // After this returns, the collections are null, so no lookup, sync or start may follow.
        LogUtil.d("ContactDataModel", "release");
        super.release();
        context = null;
        dataListener = null;
        callback = null;
        if (pinyinMatcher != null) {
            pinyinMatcher.release();
            pinyinMatcher = null;
        }

        if (contactIndex != null) {
            contactIndex.clear();
            contactIndex = null;
        }
        if (syncIndex != null) {
            syncIndex.clear();
            syncIndex = null;
        }

        // The contacts list is emptied and dropped while holding its own lock, so a reader already
        // inside a contacts block finishes first.
        synchronized (contacts) {
            if (contacts != null) {
                contacts.clear();
                contacts = null;
            }
        }
        if (syncContacts != null) {
            syncContacts.clear();
            syncContacts = null;
        }
        if (exContacts != null) {
            exContacts.clear();
            exContacts = null;
        }

        // Phone lists are emptied and the map dropped while holding the phoneMap lock.
        synchronized (phoneMap) {
            clearMap(phoneMap);
            phoneMap = null;
        }
        clearMap(syncPhoneMap);
        syncPhoneMap = null;

        contactUri = null;
        phoneUri = null;
        observer2 = null;
    }

    public void refresh() {
        LogUtil.d("ContactDataModel", "contact update startTime: " + MathUtil.getNowTime());
        // Same dropping rule as startSync: if a sync is already running, this call does nothing.
        startSync();
        LogUtil.d("ContactDataModel", "contact update endTime: " + MathUtil.getNowTime());
    }

}
