/*
 * Holds contact settings as static fields, filled from PrivatePreference by the load methods.
 */
package cn.gardario.preference;

public class ContactPreference
{

    // 用于筛选联系人是否有号码
    public static String contactWithNoNumber;

    // 通讯录类型，默认为系统通讯录
    public static String contactType = "SYSTEM";

    public static void loadContactType()
    {
        contactType = PrivatePreference.getValue("contact_type", "SYSTEM");
    }

    /**
     * Returns true only for the exact value "ON"; the default "OFF" and any other value give
     * false.
     */
    public static boolean loadContactWithNoNumber()
    {
        contactWithNoNumber = PrivatePreference.getValue("contact_with_no_number", "OFF");
        if ("ON".equals(contactWithNoNumber))
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
