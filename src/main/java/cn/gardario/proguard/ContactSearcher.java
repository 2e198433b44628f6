/*
 * Returns contacts whose names the model's pinyin matcher matches with a score above
 * SearchConfig.fuzzyMatchScore, each with its phone list reloaded and normalized. A first pass
 * runs under the contacts lock and removes duplicate contacts. A second pass, which uses the
 * one-argument matcher, runs only if the first pass yields nothing. Normalization keeps only CJK
 * characters, letters, digits and dots, restores a leading plus, and stores NumberAttribution's
 * attribution and vendor on each phone.
 */
package cn.gardario.proguard;

import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.SearchConfig;
import cn.gardario.vui.interfaces.ContactSearch;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;
import cn.gardario.vui.util.MathUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class ContactSearcher implements ContactSearch
{
  /**
   * This is the shared model; its contacts list also serves as the lock for the first match pass.
   */
  final ContactDataModel contactModel;

  ContactSearcher(ContactDataModel contactDataModel)
  {
    this.contactModel = contactDataModel;
  }

  /**
   * The query goes unchanged to the model's findContactByNumber, and that call's result or null is
   * returned as is.
   */
  @Override
  public ContactInfo getContactByName(String query)
  {
    return this.contactModel.findContactByNumber(query);
  }

  /**
   * The result is never null; it is empty when the model has no contacts, has no matcher, or no
   * match clears the score threshold.
   */
  @Override
  public ArrayList searchContacts(String name)
  {
    LogUtil.i("ContactDataModel", "start searchContactsByName name=" + name + ">>>>>startTime=" + MathUtil.getNowTime());
    ArrayList<ContactInfo> result = new ArrayList<>();
    // A LinkedHashSet drops a contact reached through several matched names and keeps the order in
    // which the matcher found them.
    Set<ContactInfo> matchedContacts = new LinkedHashSet<>();
    synchronized (this.contactModel.contacts)
    {
      LogUtil.i("ContactDataModel", new StringBuilder().append("--searchContactsByName--").append(this.contactModel.contacts.size()).append("  ").append(this.contactModel.pinyinMatcher == null).toString());
      if (this.contactModel.contacts != null && this.contactModel.contacts.size() > 0 && this.contactModel.pinyinMatcher != null)
      {
        // The first pass passes -1 as the matcher's second argument, while the fallback pass below
        // uses the one-argument form.
        List matches = this.contactModel.pinyinMatcher.match(name, -1);
        if (matches != null && matches.size() > 0)
        {
          for (int i = 0; i < matches.size(); i++)
          {
            MatchResult2 match = (MatchResult2) matches.get(i);
            // Only non-empty names scoring strictly above the threshold are used, so a score equal
            // to fuzzyMatchScore is rejected.
            if (match != null && match.name.length() > 0 && match.score > SearchConfig.fuzzyMatchScore)
            {
              LogUtil.i("ContactDataModel", "\u62fc\u97f3\u5339\u914d\u5230\u7684\u4eba\u540d:" + match.name + "...\u7f6e\u4fe1\u5ea6\u4e3a:" + match.score);
              ArrayList found = this.contactModel.findContactsByName(match.name);
              if (found.size() > 0)
              {
                matchedContacts.addAll(found);
              }
            }
          }
        }
      }
    }
    if (matchedContacts != null && matchedContacts.size() > 0)
    {
      for (ContactInfo info : matchedContacts)
      {
        result.add(info);
      }
    }
    // Phone lists are refreshed after the lock is released; cleanPhone is called on each contact
    // before its reloaded numbers are added back.
    if (result != null && result.size() > 0)
    {
      for (int i = 0; i < result.size(); i++)
      {
        ContactInfo info = result.get(i);
        ArrayList phones = this.contactModel.getPhones(info.getContactId(), info.getContactType());
        info.cleanPhone();
        if (phones != null)
        {
          for (int j = 0; j < phones.size(); j++)
          {
            PhoneNumberInfo phone = (PhoneNumberInfo) phones.get(j);
            LogUtil.d("ContactDataModel", "----start phone>>>>>startTime=" + phone.getNumber());
            String rawNumber = phone.getNumber().toString();
            String number;
            // keep only CJK characters, letters, digits and dots; a leading '+' is preserved
            if (rawNumber.startsWith("+"))
            {
              // For example, "+86 138-0000" loses the plus, space and dash to become "861380000",
              // then gets the plus back as "+861380000".
              number = "+" + rawNumber.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9.])", "");
            }
            else
            {
              // Without a leading plus, "(010) 1234" becomes "0101234".
              number = rawNumber.replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9.])", "");
            }
            // Attribution is looked up on the cleaned number, which is the same string then stored
            // by setNumber.
            phone.setAttribution(NumberAttribution.getAttributionAndVendor(number));
            phone.setNumber(number);
            info.addPhone(phone);
          }
        }
      }
    }
    else if (this.contactModel.contacts != null && this.contactModel.contacts.size() > 0 && this.contactModel.pinyinMatcher != null)
    {
      // This branch runs only when the first pass produced no contacts and the model still has
      // contacts and a matcher. It applies the same score rule, without the contacts lock.
      LogUtil.i("ContactDataModel", "start findWordsFuzzyMatched>>>>>startTime=" + MathUtil.getNowTime());
      List matches = this.contactModel.pinyinMatcher.match(name);
      LogUtil.i("ContactDataModel", "end findWordsFuzzyMatched>>>>>endTime=" + MathUtil.getNowTime());
      if (matches != null && matches.size() > 0)
      {
        for (int i = 0; i < matches.size(); i++)
        {
          MatchResult2 match = (MatchResult2) matches.get(i);
          if (match != null && match.name.length() > 0 && match.score > SearchConfig.fuzzyMatchScore)
          {
            LogUtil.i("ContactDataModel", "\u62fc\u97f3\u5339\u914d\u5230\u7684\u4eba\u540d:" + match.name + "...\u7f6e\u4fe1\u5ea6\u4e3a:" + match.score);
            ArrayList found = this.contactModel.findContactsByName(match.name);
            if (found.size() > 0)
            {
              // Found contacts go straight into the result, and their phones are normalized in the
              // same loop rather than afterwards.
              result.addAll(found);
              for (int j = 0; j < found.size(); j++)
              {
                ContactInfo info = (ContactInfo) found.get(j);
                ArrayList phones = this.contactModel.getPhones(info.getContactId(), info.getContactType());
                info.cleanPhone();
                for (int k = 0; k < phones.size(); k++)
                {
                  PhoneNumberInfo phone = (PhoneNumberInfo) phones.get(k);
                  // A leading '+' is preserved, as in the first path.
                  String number = (phone.getNumber().startsWith("+") ? "+" : "") + phone.getNumber().replaceAll("([^\u4e00-\u9fa5a-zA-Z0-9.])", "");
                  phone.setAttribution(NumberAttribution.getAttributionAndVendor(number));
                  phone.setNumber(number);
                  info.addPhone(phone);
                }
              }
            }
          }
        }
      }
    }
    LogUtil.i("ContactDataModel", "end searchContactsByName name=" + name + ">>>>>endTime=" + MathUtil.getNowTime() + ",result size:" + result.size());
    return result;
  }
}
